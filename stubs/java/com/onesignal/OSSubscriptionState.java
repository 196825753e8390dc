// Stand-in for com.onesignal:OneSignal 3.x (OSSubscriptionState), which no registry serves.
package com.onesignal;

public class OSSubscriptionState {
    private final String userId;

    OSSubscriptionState(String userId) {
        this.userId = userId;
    }

    /** The push subscription (player) id; null until OneSignal is initialised. */
    public String getUserId() {
        return userId;
    }
}
