/* Stand-in for Firebase instance id: the push token is a random id made once per install, no network. */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import c.b.b.a.h.h;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId i() {
        return INSTANCE;
    }

    /** The token task; fails when no application is running yet. */
    public h<a_2> a() {
        Context app = ActivityThread.currentApplication();
        if (app == null) {
            return new h<>(null, new IllegalStateException("no application"));
        }
        SharedPreferences prefs = app.getSharedPreferences("service_stand_ins", Context.MODE_PRIVATE);
        String token = prefs.getString("push_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("push_token", token).apply();
        }
        return new h<>(new a_2(token), null);
    }
}
