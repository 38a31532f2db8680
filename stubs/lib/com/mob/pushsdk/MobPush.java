// Stand-in for MobPush (com.mob.pushsdk.MobPush): keeps the push alias in memory (there is no push server, so no
// notifications either).
package com.mob.pushsdk;

public class MobPush {
    private static String alias;

    public static void setAlias(String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias() {
        alias = null;
    }

    /** Clears the notifications the push server showed; with none there is nothing to clear. */
    public static void clearLocalNotifications() {
    }
}
