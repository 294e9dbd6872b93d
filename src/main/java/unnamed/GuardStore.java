/*
 * Implements device control through system broadcasts and a local TCP service. reboot and
 * installApp send broadcasts built from a fixed action and extras. launchApp exchanges one framed
 * packet with a service on loopback port 5000. getPreviousApkFile returns a fixed path in the
 * public downloads folder. The application context is stored rather than the one passed in.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

public final class GuardStore implements VendorController {
   public final Context context;
   public final File previousApk;
   /**
    * Copied after the three leading request values; the whole packet is 3 + 5 + 1 = 9 bytes, which
    * matches request[0].
    */
   public static final int[] PROBE_HEADER = new int[]{172, 24, 0, 1, 0};

   public GuardStore(Context context) {

      this.context = context.getApplicationContext();
      this.previousApk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "neoscreen-previous.apk");
   }

   @Override
   public final void reboot() {
      BroadcastSender.send(context, "php.intent.action.REBOOT", NoExtras.INSTANCE);
   }

   // Sends a request framed with an XOR checksum to the local service and checks its 6-byte reply.
   @Override
   public final boolean launchApp(String target) {
      try {
         int[] request = new int[3 + PROBE_HEADER.length];
         request[0] = 9;
         request[1] = 1;
         request[2] = 0;
         System.arraycopy(PROBE_HEADER, 0, request, 3, PROBE_HEADER.length);

         // XOR of the eight request values, appended as the ninth byte; here 9^1^0^172^24^0^1^0 =
         // 189.
         int checksum = 0;
         for (int value : request) {
            checksum ^= value;
         }

         int[] packet = Arrays.copyOf(request, request.length + 1);
         packet[request.length] = checksum;
         // Each int is narrowed to a byte, so 172 and 189 become negative byte values but keep
         // their low 8 bits.
         ArrayList<Byte> packetBytes = new ArrayList<>(packet.length);
         for (int value : packet) {
            packetBytes.add(Byte.valueOf((byte)value));
         }

         byte[] payload = new byte[packetBytes.size()];
         for (int index = 0; index < payload.length; index++) {
            payload[index] = packetBytes.get(index);
         }

         boolean matched = false;
         Socket socket = new Socket();
         try {
            // The connect and each read time out after 2000 ms; a timeout throws and is rethrown
            // below.
            socket.connect(new InetSocketAddress("127.0.0.1", 5000), 2000);
            socket.setSoTimeout(2000);
            socket.getOutputStream().write(payload);
            byte[] reply = new byte[6];
            int received = 0;

            // Reads loop because a stream read may return fewer bytes than asked; end of stream
            // stops early and leaves the result false.
            while(received < 6) {
               int read = socket.getInputStream().read(reply, received, 6 - received);
               if (read < 0) {
                  break;
               }

               received += read;
            }

            // Only the reply length and bytes 3 and 4 are checked.
            if (received == 6 && reply[3] == 0 && reply[4] == 6) {
               matched = true;
            }
         } catch (Throwable error) {
            // On failure the socket is closed with the error attached and the error propagates; on
            // success it is closed after the try.
            try {
               throw error;
            } finally {
               Closeables.closeFinally(socket, error);
            }
         }

         socket.close();
         return matched;
      } catch (Throwable error) {
         // Checked exceptions from socket I/O are rethrown unwrapped through this method, which
         // declares no checked exceptions.
         throw GuardStore.<RuntimeException>sneakyThrow(error);
      }
   }

   @Override
   public final boolean installApp(String packageName, String filePath) {
      // The activity name is the package name plus .MainActivity; true is returned once the
      // broadcast is sent, without waiting for the install.
      KeyValue[] extras = new KeyValue[]{new KeyValue("filePath", filePath), new KeyValue("keep", Boolean.TRUE), new KeyValue("isAllowDowngrade", Boolean.TRUE), new KeyValue("packageName", packageName), new KeyValue("activityName", packageName.concat(".MainActivity"))};
      BroadcastSender.send(context, "php.intent.action.UPDATE_APK", MapUtils.of(extras));
      return true;
   }

   @Override
   public final File getPreviousApkFile() {
      return this.previousApk;
   }

   // Rethrows any throwable, checked or not, without wrapping it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
