// Stands in for kotlin.io's file functions; like them, an IOException is thrown undeclared.
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public final class FileUtils {
    public static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public static String readText(File file) {
        return StringUtils.decodeUtf8(readBytes(file));
    }

    public static ArrayList<String> readLines(File file) {
        try {
            // Malformed UTF-8 throws here, unlike kotlin's readLines, which decodes it to
            // replacement characters.
            return new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /** Replaces the file's content with the text in UTF-8. */
    public static void writeText(File file, String text) {
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /** Copies source over target. */
    public static void copyFile(File source, File target) {
        try {
            // A missing parent folder makes this throw, while kotlin's copyTo creates it first.
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
