package com.priletec.ads;

import com.priletec.analytics.AsdLog;

/**
 * Bridge from the ads wrapper to a game engine. This app has no engine, so each message is only
 * written to the ads log.
 */
public class AdsCallbackCenter {

    private static void send(String kind, String value) {
        AsdLog.LogD("engine", kind + ": " + value);
    }

    public static void sendMessageToEngine(String message) {
        send("message", message);
    }

    public static void sendGoogleId(String id) {
        send("googleId", id);
    }

    public static void sendReYunId(String id) {
        send("reYunId", id);
    }

    public static void sendReYunResultData(String json) {
        send("reYunResult", json);
    }

    public static void sendRewardSecretBase64(String value) {
        send("rewardSecret", value);
    }

    public static void sendAdImpressionData(String json) {
        send("impression", json);
    }
}
