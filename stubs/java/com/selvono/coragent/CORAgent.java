package com.selvono.coragent;

import android.util.Log;

/**
 * Stand-in for the analytics agent: the analytics service can't be had, so sign-ins and events
 * are only written to the local log, under the signed-in member's id, and sent nowhere.
 */
public class CORAgent {

    private static final String TAG = "CORAgent";
    private static String sUserId;

    /** Names the signed-in member; later events are recorded under this id. */
    public static void onSignIn(String userId, String userName, String phone, String orgName,
                                String positionName, String positionPath, String orgPath) {
        sUserId = userId;
        record("signIn", userName, orgName, positionName);
    }

    public static void onEvent(String eventId, String label) {
        record(eventId, label);
    }

    public static void onEvent(String eventId, String label, String value) {
        record(eventId, label, value);
    }

    private static void record(String... fields) {
        StringBuilder sb = new StringBuilder(String.valueOf(sUserId));
        for (String f : fields) {
            sb.append('|').append(f);
        }
        Log.i(TAG, sb.toString());
    }
}
