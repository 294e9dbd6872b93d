// Stands in for kotlin.text.Regex: a compiled java.util.regex pattern.
package unnamed;

import java.util.regex.Pattern;

public final class TextPattern {
    public final Pattern pattern;

    public TextPattern(String regex) {
        pattern = Pattern.compile(regex);
    }
}
