// Stand-in for com.onesignal:OneSignal 3.x, which no registry serves. Push is an outside service; this
// keeps what the app reads from it: after init, one subscription (player) id per install, kept in
// SharedPreferences, so the app's device registration runs.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {
    private static String userId;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(new OSSubscriptionState(userId));
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public void init() {
            SharedPreferences prefs = context.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
            String id = prefs.getString("userId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("userId", id).apply();
            }
            userId = id;
        }
    }
}
