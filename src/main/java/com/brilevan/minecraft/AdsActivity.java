/*
 * Shows a full-screen ad layout, and tapping either the banner image or the close button only
 * calls finish, so both lead back to the previous screen.
 */
package com.brilevan.minecraft;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class AdsActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_full);
		final ImageView imgBanner = findViewById(R.id.imgBanner);
		final View btnClose = findViewById(R.id.btnClose);
		imgBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
