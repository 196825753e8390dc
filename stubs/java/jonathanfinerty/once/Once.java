// Stand-in for com.jonathanfinerty.once:once, which no registry serves. Tracks one-off actions: the time
// each tag was last marked done is kept in SharedPreferences; the tags done in this app session are kept in
// memory, and initialise (once per process, from the Application) starts a new session.
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Once {
    public static final int THIS_APP_INSTALL = 0;
    public static final int THIS_APP_SESSION = 1;

    private static SharedPreferences prefs;
    private static final Set<String> session = new HashSet<>();

    public static void initialise(Context context) {
        prefs = context.getSharedPreferences("Once", Context.MODE_PRIVATE);
        session.clear();
    }

    public static boolean beenDone(String tag) {
        return beenDone(THIS_APP_INSTALL, tag);
    }

    public static boolean beenDone(int scope, String tag) {
        return scope == THIS_APP_SESSION ? session.contains(tag) : prefs.contains(tag);
    }

    /** True when tag was last marked done no longer than amount timeUnits ago. */
    public static boolean beenDone(TimeUnit timeUnit, long amount, String tag) {
        long last = prefs.getLong(tag, -1);
        return last >= 0 && System.currentTimeMillis() - last <= timeUnit.toMillis(amount);
    }

    public static void markDone(String tag) {
        prefs.edit().putLong(tag, System.currentTimeMillis()).apply();
        session.add(tag);
    }
}
