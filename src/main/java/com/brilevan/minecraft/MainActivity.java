/*
 * Home screen that loads the category list from the server, shows it under a banner pager, and
 * opens CategorySubActivity with the category matching each of seven image buttons. onCreate binds
 * views, starts the load in setupLists, then fetches the ad config, registers a OneSignal ids
 * handler and loads the banner ad. The loaded list is kept in categories, which onClick scans by
 * id; until it arrives, taps are ignored. A failed load shows the message and, without a network,
 * a dialog whose positive button closes the screen.
 */
package com.brilevan.minecraft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import lib.common.core.task.TaskManager;
import lib.common.core.http.WebClient;
import lib.common.core.model.Item;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.onesignal.OneSignal;
import com.brilevan.minecraft.action.ActionDialog;
import com.brilevan.minecraft.action.ActionDialogListener;
import com.brilevan.minecraft.ads.AdsManager;
import com.brilevan.minecraft.adapter.BannerPagerAdapter;
import com.brilevan.minecraft.adapter.CategoryAdapter;
import com.brilevan.minecraft.analytics.Analytics;
import com.brilevan.minecraft.api.FetchTask;
import com.brilevan.minecraft.api.Preferences;
import com.brilevan.minecraft.api.TaskListener;
import com.brilevan.minecraft.keys.ItemKeys;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class MainActivity extends SwipeBackActivity implements TaskListener, View.OnClickListener {
	RecyclerView list;
	CategoryAdapter categoryAdapter;
	TextView toolbarText;
	TextView versionText;

	private ViewPager viewPager;
	private CircleIndicator indicator;
	private BannerPagerAdapter pagerAdapter;

	/**
	 * Scratch fields of onClick: after any scan they hold the last list item and its id, not
	 * necessarily the matched one.
	 */
	Item selectedCategory;
	/**
	 * Null until the request with code 0 succeeds; after a failure it stays null, so the buttons
	 * keep doing nothing.
	 */
	ArrayList<Item> categories;
	String category = "";
	View splashView;

	ImageView mapsButton;
	ImageView buildingButton;
	ImageView modsButton;
	ImageView seedsButton;
	ImageView serversButton;
	ImageView packsButton;
	ImageView texturesButton;

	/**
	 * Must run after bindViews, since it uses every bound view; the splash stays up until the
	 * request succeeds or fails.
	 */
	private void setupLists () {
		setSplashVisible(this);
		splashView.setVisibility(View.VISIBLE);
		pagerAdapter = new BannerPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);

		categoryAdapter = new CategoryAdapter(this);
		list.setHasFixedSize(true);
		list.setItemAnimator(new DefaultItemAnimator());
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(categoryAdapter);

		// Request code 0. On success, the same list feeds both the adapter and the icon lookups in
		// onClick. The splash is hidden either way.
		FetchTask task = new FetchTask(new TaskManager() {
			@Override
			public void onSuccess(int requestCode, Object result, String message) {
				super.onSuccess(requestCode, result, message);
				// The same list object goes to the adapter and to categories; the casts expect
				// request code 0 to yield an ArrayList of Item.
				categoryAdapter.setItems((ArrayList<Item>) result);
				categories = (ArrayList<Item>) result;
				splashView.setVisibility(View.GONE);
				hideLoading();
			}

			// The toast always shows on failure; the dialog is added only when WebClient reports
			// no network. Its negative button does nothing, and its positive one finishes this
			// activity.
			@Override
			public void onError(int requestCode, String message) {
				super.onError(requestCode, message);
				splashView.setVisibility(View.GONE);
				hideLoading();
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
				if (!WebClient.isNetworkAvailable(MainActivity.this)) {
					ActionDialog.show(MainActivity.this, "Clode", "Network not connected!", null, new ActionDialogListener() {
						@Override
						public void onNegative() {

						}

						@Override
						public void onPositive() {
							MainActivity.this.finish();
						}
					});
				}
			}
		}, 0, this);
		task.start();
		toolbarText.setText(getResources().getText(R.string.app_name));
		versionText.setText("1.1.6");

		// All seven buttons share onClick, which tells them apart by view id.
		mapsButton.setOnClickListener(this);
		buildingButton.setOnClickListener(this);
		modsButton.setOnClickListener(this);
		seedsButton.setOnClickListener(this);
		serversButton.setOnClickListener(this);
		packsButton.setOnClickListener(this);
		texturesButton.setOnClickListener(this);
	}

	private void bindViews () {
		splashView = findViewById(R.id.layoutSplash);
		toolbarText = findViewById(R.id.tvToolBar);
		versionText = findViewById(R.id.tvVersion);
		viewPager = findViewById(R.id.view_pager);
		indicator = findViewById(R.id.circle);
		list = findViewById(R.id.list);

		mapsButton = findViewById(R.id.imgMaps);
		buildingButton = findViewById(R.id.imgBuilDing);
		modsButton = findViewById(R.id.imgMods);
		seedsButton = findViewById(R.id.imgSeeds);
		serversButton = findViewById(R.id.imgServers);
		packsButton = findViewById(R.id.imgPacks);
		texturesButton = findViewById(R.id.imgTextures);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		versionText.setText("1.1.6");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The intent is built before the null check, so it is dropped unused when the list has not
		// loaded yet.
		Intent intent = new Intent(this, CategorySubActivity.class);
		int i = 0;
		// Each case scans the whole list and stores the matching category as "data". If several
		// share the id, the last one wins. For example, ids maps, mods, maps send the third item.
		// With no match, or a view not listed here, the screen still opens without the extra.
		// Before the list has loaded, a tap does nothing.
		if (categories == null) {
			return;
		}
		switch (id) {
			case R.id.imgMaps:
				while (i < categories.size()) {
					selectedCategory = categories.get(i);
					category = selectedCategory.getString(ItemKeys.idKey, "");
					if (category.equals("maps")) {
						intent.putExtra("data", selectedCategory);
					}
					i++;
				}
				break;
			// The building button matches the id "builder", while the other six buttons match ids
			// equal to their names, such as "maps" or "seeds".
			case R.id.imgBuilDing:
				while (i < categories.size()) {
					selectedCategory = categories.get(i);
					category = selectedCategory.getString(ItemKeys.idKey, "");
					if (category.equals("builder")) {
						intent.putExtra("data", selectedCategory);
					}
					i++;
				}
				break;
			case R.id.imgMods:
				while (i < categories.size()) {
					selectedCategory = categories.get(i);
					category = selectedCategory.getString(ItemKeys.idKey, "");
					if (category.equals("mods")) {
						intent.putExtra("data", selectedCategory);
					}
					i++;
				}
				break;
			case R.id.imgSeeds:
				while (i < categories.size()) {
					selectedCategory = categories.get(i);
					category = selectedCategory.getString(ItemKeys.idKey, "");
					if (category.equals("seeds")) {
						intent.putExtra("data", selectedCategory);
					}
					i++;
				}
				break;
			case R.id.imgServers:
				while (i < categories.size()) {
					selectedCategory = categories.get(i);
					category = selectedCategory.getString(ItemKeys.idKey, "");
					if (category.equals("servers")) {
						intent.putExtra("data", selectedCategory);
					}
					i++;
				}
				break;
			case R.id.imgPacks:
				while (i < categories.size()) {
					selectedCategory = categories.get(i);
					category = selectedCategory.getString(ItemKeys.idKey, "");
					if (category.equals("packs")) {
						intent.putExtra("data", selectedCategory);
					}
					i++;
				}
				break;
			case R.id.imgTextures:
				while (i < categories.size()) {
					selectedCategory = categories.get(i);
					category = selectedCategory.getString(ItemKeys.idKey, "");
					if (category.equals("textures")) {
						intent.putExtra("data", selectedCategory);
					}
					i++;
				}
				break;
		}
		startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		bindViews();
		setupLists();
		AdsManager.getInstance(this).fetchAdConfig();
		// When OneSignal delivers the ids, the handler stores the player id in Preferences and
		// logs an "install" event; registrationId is not used.
		OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
			@Override
			public void idsAvailable(String playerId, String registrationId) {
				Preferences.setOneSignalId(MainActivity.this, playerId);
				Analytics.getInstance(MainActivity.this).logEvent("install");
			}
		});

		// adView is declared at the end of the class; the banner is requested here after the ad
		// config fetch has been started above.
		adView = findViewById(R.id.mPublisherAdView);
		AdsManager.getInstance(MainActivity.this).loadBanner(adView);
	}

	private PublisherAdView adView;
}
