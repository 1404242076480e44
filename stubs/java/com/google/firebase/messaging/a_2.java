/* Stand-in for Firebase messaging: topic subscription with no server to tell. */
package com.google.firebase.messaging;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    /** Subscribe to a topic: nothing to send. */
    public void a(String topic) {
    }
}
