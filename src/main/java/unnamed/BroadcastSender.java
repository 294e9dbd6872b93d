package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Map;

/** Sends a broadcast explicitly to each receiver of its action, as implicit ones no longer reach manifest receivers. */
public final class BroadcastSender {
    /** The extras may be String, Boolean or Integer values. */
    public static void send(Context context, String action, Map<String, Object> extras) {
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(new Intent(action), 0)) {
            Intent intent = new Intent(action).setComponent(
                    new ComponentName(receiver.activityInfo.packageName, receiver.activityInfo.name));
            for (Map.Entry<String, Object> extra : extras.entrySet()) {
                Object value = extra.getValue();
                if (value instanceof String) {
                    intent.putExtra(extra.getKey(), (String) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(extra.getKey(), (boolean) (Boolean) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(extra.getKey(), (int) (Integer) value);
                }
            }
            context.sendBroadcast(intent);
        }
    }
}
