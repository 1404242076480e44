/* Stand-in for the OneSignal push SDK: the player id is a random id made once per install, no network. */
package com.onesignal;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.UUID;

public final class OneSignal {
    private OneSignal() {
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /** How a notification shows while the app is in front. */
    public enum b0 {
        Notification
    }

    /** The init builder. */
    public static final class p {
        /** In-focus display option. */
        public p a(b0 option) {
            return this;
        }

        /** Unsubscribe when notifications are disabled. */
        public p a(boolean unsubscribe) {
            return this;
        }

        /** Init: no server to register with. */
        public void a() {
        }
    }

    public static p o(Context context) {
        return new p();
    }

    /** Calls the handler at once with this install's player id and the push token (null when none). */
    public static void idsAvailable(IdsAvailableHandler handler) {
        Context app = ActivityThread.currentApplication();
        if (app == null) {
            return;
        }
        SharedPreferences prefs = app.getSharedPreferences("service_stand_ins", Context.MODE_PRIVATE);
        String playerId = prefs.getString("onesignal_player_id", null);
        if (playerId == null) {
            playerId = UUID.randomUUID().toString();
            prefs.edit().putString("onesignal_player_id", playerId).apply();
        }
        c.b.b.a.h.h<com.google.firebase.iid.a_2> token = FirebaseInstanceId.i().a();
        handler.idsAvailable(playerId, token.e() ? token.b().a() : null);
    }
}
