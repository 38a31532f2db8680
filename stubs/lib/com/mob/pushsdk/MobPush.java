// Stand-in for MobPush (com.mob.pushsdk.MobPush): keeps the push alias and the local notifications in memory
// (there is no push server).
package com.mob.pushsdk;

import java.util.ArrayList;
import java.util.List;

public class MobPush {
    private static String alias;
    private static final List<Object> localNotifications = new ArrayList<>();

    public static void setAlias(String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias() {
        alias = null;
    }

    public static void clearLocalNotifications() {
        localNotifications.clear();
    }
}
