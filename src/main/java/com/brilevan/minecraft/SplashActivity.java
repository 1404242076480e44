package com.brilevan.minecraft;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.d_2;

import com.brilevan.minecraft.ads.AdsManager;

public class SplashActivity extends d_2 {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AdsManager.getInstance(this).fetchAdConfig();
        // After a fixed 3000 ms delay, opens MainActivity and finishes the splash so Back does not
        // return here. A splash left (Back) before then opens nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SplashActivity.this.isFinishing()) {
                    return;
                }
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                SplashActivity.this.finish();
            }
        }, 3000);
    }
}
