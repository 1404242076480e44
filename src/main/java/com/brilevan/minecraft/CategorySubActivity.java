/*
 * Shows one category's sub-pages as tabs and adds a search mode that sends a request on every text
 * change. onCreate binds the views before setup, which reads the category from the "data" extra,
 * builds the tab pages from its menu string and wires the search controls. Typed text becomes the
 * "s" param of a request with code 8, whose result replaces the list in resultAdapter.
 * searchVisible and setSearchMode together decide whether the type header or the search bar is
 * shown.
 */
package com.brilevan.minecraft;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import lib.common.core.task.TaskManager;
import lib.common.core.model.Item;
import lib.common.core.util.CommentParser;
import shared.common.lib.util.KeyboardUtils;

import com.google.android.material.tabs.TabLayout;
import com.brilevan.minecraft.adapter.ItemAdapter;
import com.brilevan.minecraft.adapter.TabPagerAdapter;
import com.brilevan.minecraft.api.FetchTask;
import com.brilevan.minecraft.keys.ItemKeys;

import java.util.ArrayList;

import org.json.JSONException;

public class CategorySubActivity extends SwipeBackActivity implements View.OnClickListener {

	Item category = new Item();
	TextView typeText;
	TextView versionText;

	ViewPager viewPager;
	TabLayout tabLayout;
	TabPagerAdapter pagerAdapter;

	LinearLayout viewTypeLayout;
	LinearLayout searchLayout;
	RelativeLayout searchButton;
	ImageView backSearchButton;
	ImageView cancelSearchButton;
	EditText searchInput;
	RecyclerView searchList;

	ItemAdapter resultAdapter;
	FetchTask requestTask;

	/**
	 * Flipped after each open or close in onClick and passed to setSearchMode, so false means the
	 * search bar is about to open.
	 */
	boolean searchVisible = false;
	String query = "";
	/**
	 * Replaced only for a non-empty query, so after the text is cleared requestResults still sends
	 * the last non-empty one.
	 */
	Item searchParams = new Item();
	ArrayList<Item> results = new ArrayList<>();

	/**
	 * Handles request code 8 from requestResults: the result list replaces results and the
	 * adapter's items. Errors go only to the base handler.
	 */
	TaskManager callback = new TaskManager() {
		@Override
		public void onSuccess(int requestCode, Object result, String message) {
			super.onSuccess(requestCode, result, message);
			switch (requestCode) {
			case 8:
				results = (ArrayList<Item>) result;
				resultAdapter.setItems(results);
				break;
			}

		}

		@Override
		public void onError(int requestCode, String message) {
			super.onError(requestCode, message);

		}

	};

	/**
	 * Closing clears the text, which fires afterTextChanged and hides the cancel button and the
	 * result list.
	 */
	private void setSearchMode(boolean state) {
		if (!state) {
			viewTypeLayout.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			searchInput.requestFocus();
			KeyboardUtils.showKeyboard(this, searchInput);
		} else {
			viewTypeLayout.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			searchInput.setText("");
		}
	}

	private void setup() {
		setSplashVisible(this);
		pagerAdapter = new TabPagerAdapter(l());
		viewPager.setAdapter(pagerAdapter);
		category = getIntent().getParcelableExtra("data");
		typeText.setText(getCategoryName());
		versionText.setText("1.1.6");
		try {
			// On a JSONException, setPages and the tab setup are skipped and the exception is
			// reported.
			pagerAdapter
					.setPages(CommentParser.parse(category.getString(ItemKeys.menusKey, "")));
			tabLayout.setupWithViewPager(viewPager);
		} catch (JSONException exception) {
			MyApplication.getInstance().trackException(exception);
		}
		// The loading view is hidden after a fixed 2000 ms, whether or not the pages parsed.
		versionText.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideLoading();
			}
		}, 2000L);

		searchButton.setOnClickListener(this);
		backSearchButton.setOnClickListener(this);
		cancelSearchButton.setOnClickListener(this);
		resultAdapter = new ItemAdapter(this);
		searchList.setHasFixedSize(true);
		searchList.setItemAnimator(new DefaultItemAnimator());
		searchList.setLayoutManager(new LinearLayoutManager(this));
		searchList.setAdapter(resultAdapter);
		// Hide the keyboard as soon as the result list is touched.
		searchList.setOnTouchListener((view, ev) -> {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:
					KeyboardUtils.hideKeyboard(CategorySubActivity.this, searchInput);
					break;
			}
			// Returning false leaves the event to the list, so it still scrolls once the keyboard
			// is hidden.
			return false;
		});
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, so each keystroke starts a new request: typing "ab" sends
				// "a", then "ab".
				query = s.toString();
				int status = View.GONE;
				if (!query.isEmpty()) {
					searchParams = new Item();
					searchParams.putString("s", query);
					status = View.VISIBLE;
				}
				cancelSearchButton.setVisibility(status);
				searchList.setVisibility(status);
				requestResults();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	private void bindViews () {
		viewPager = findViewById(R.id.viewpager);
		tabLayout = findViewById(R.id.navigation);
		typeText = findViewById(R.id.tvType);
		versionText = findViewById(R.id.tvVersion);
		viewTypeLayout = findViewById(R.id.lnViewType);
		searchLayout = findViewById(R.id.lnViewTextSearch);
		searchButton = findViewById(R.id.rlBtSearch);
		backSearchButton = findViewById(R.id.imgBackSearch);
		cancelSearchButton = findViewById(R.id.imgCancelSearch);
		searchInput = findViewById(R.id.edtSearch);
		searchList = findViewById(R.id.rcListSearch);

		// Starts with the type header and search button shown and the search bar and cancel button
		// hidden; toolbar is inherited.
		toolbar.setVisibility(View.VISIBLE);
		viewTypeLayout.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		cancelSearchButton.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		versionText.setText("1.1.6");
	}

	@Override
	public void onClick(View view) {
		// Trace: searchVisible starts false; tapping search calls setSearchMode(false) to open the
		// bar and flips it to true; back then calls setSearchMode(true), hides the keyboard and
		// flips it to false. Cancel only clears the text and returns before the flip.
		switch (view.getId()) {
		case R.id.rlBtSearch:
			setSearchMode(searchVisible);
			break;
		case R.id.imgBackSearch:
			setSearchMode(searchVisible);
			KeyboardUtils.hideKeyboard(this, searchInput);
			break;
		case R.id.imgCancelSearch:
			searchInput.setText("");
			return;
		default:
			return;
		}
		searchVisible = !searchVisible;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_category);
		bindViews();
		setup();
	}

	public String getCategoryName() {
		return category.getString(ItemKeys.nameKey, "");
	}
	
	public void requestResults() {
		// Each call replaces requestTask with a new task using code 8, the one the callback's
		// switch handles; searchParams goes under the key "parram".
		requestTask = new FetchTask(callback, 8, this);
		requestTask.addParam("parram", searchParams);
		requestTask.start();
	}
}
