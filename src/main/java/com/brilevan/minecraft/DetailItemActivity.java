/*
 * Shows one downloadable item passed in the launching intent: its counters, description, cover
 * image, a like toggle, a comment popup and a list of related items. Every server call is a
 * FetchTask reporting to the shared responseHandler, which tells replies apart by request code: 3
 * like or unlike, 5 view counter, 6 comment page, 7 new comment, 9 related items. onCreate must
 * bind the views before populateDetails fills them and starts the first requests. A download click
 * goes through config checks (APK, subscription, one-time product, rewarded video) that end in
 * startDownload. startDownload runs DownloadTask off the main thread, then either installs an APK
 * or offers to open the file.
 */
package com.brilevan.minecraft;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.core.model.Item;
import lib.common.core.task.BaseTask;
import lib.common.core.task.TaskManager;
import shared.common.lib.util.KeyboardUtils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brilevan.minecraft.action.ActionDialog;
import com.brilevan.minecraft.action.ActionDialogListener;
import com.brilevan.minecraft.action.BillingListener;
import com.brilevan.minecraft.action.PermissionHelper;
import com.brilevan.minecraft.adapter.CommentAdapter;
import com.brilevan.minecraft.adapter.ItemAdapter2;
import com.brilevan.minecraft.ads.AdsConfig;
import com.brilevan.minecraft.ads.AdsManager;
import com.brilevan.minecraft.ads.RewardedCallback;
import com.brilevan.minecraft.analytics.Analytics;
import com.brilevan.minecraft.api.FetchTask;
import com.brilevan.minecraft.api.Preferences;
import com.brilevan.minecraft.keys.ItemKeys;
import com.brilevan.minecraft.keys.PostKeys;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DetailItemActivity extends SwipeBackActivity {

    /**
     * Replaced by a new full-screen window on each showCommentPopup call; bindViews gives it an
     * empty window first, so the field is never null before the first popup.
     */
    PopupWindow commentPopup;
    ImageView coverImage;
    TextView descriptionText;
    TextView versionText;
    TextView likeCountText;
    TextView viewCountText;
    TextView downloadCountText;
    TextView commentCountText;
    LinearLayout likeLayout;
    TextView likeLabel;
    ImageView likeIcon;
    LinearLayout commentLayout;
    View downloadButton;
    TextView typeText;
    /**
     * Overwritten in populateDetails with the parcelable "data" extra; its keys feed the views,
     * the paths and the download URL.
     */
    Item itemData = new Item();
    String category = "";
    String type = "";
    String itemId = "";
    /**
     * Set to the item's post id on each like click, and used as the preference key when the server
     * confirms the reaction in case 3.
     */
    String likePostKey = "post_id";
    /**
     * Local like state. It is read again from Preferences before each toggle and is written back
     * only when request 3 succeeds.
     */
    boolean liked;
    CommentAdapter commentAdapter;
    String commentText;
    /**
     * Holds the last list received, either a comment page (code 6) or a related-items page (code
     * 9).
     */
    ArrayList<Item> items;
    ItemAdapter2 smallItemAdapter;
    RecyclerView smallItemList;
    /**
     * Checked by the purchase-dialog "free" path and by the plain gating chain; when true, the
     * rewarded video is skipped.
     */
    boolean unlocked = false;
    private PublisherAdView adView;
    int likeCount = 0;
    /**
     * One page counter is shared by comment loads and related-item loads, and both success
     * branches advance it.
     */
    int page = 1;
    int perPage = 10;
    /**
     * Cleared by loadCommentsIfNeeded before a request, and set again only when a full page of
     * perPage results comes back.
     */
    Boolean canLoadMore = true;

    /**
     * Needs commentAdapter, which populateDetails creates; the comment layout's click listener is
     * only attached after that.
     */
    private void showCommentPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_window_cmt, null);
        // The window is made focusable below so the EditText can take keyboard input while the
        // popup is over the activity.
        commentPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
        commentPopup.setTouchable(true);
        commentPopup.setFocusable(true);
        commentPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        RecyclerView recyclerView = view.findViewById(R.id.rcView);
        TextView tvtypeComt = view.findViewById(R.id.tvtypeComt);
        ImageView imgBack = view.findViewById(R.id.imgBack);
        tvtypeComt.setText("Comment");
        EditText edtCmt = view.findViewById(R.id.edtCmt);
        ImageView imgSendCmt = view.findViewById(R.id.imgSendCmt);

        edtCmt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open right away, so the user can start typing the comment
        // without tapping the field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(commentAdapter);

        // Any touch or drag on the comment list hides the keyboard. Returning false leaves the
        // event to the RecyclerView, so scrolling still works.
        recyclerView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    KeyboardUtils.hideKeyboard(DetailItemActivity.this, edtCmt);
                    break;
            }
            return false;
        });

        edtCmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The send icon is shown only while the field holds at least one character; for
            // example, deleting the last letter hides it again.
            @Override
            public void afterTextChanged(Editable s) {
                commentText = s.toString();
                if (!commentText.isEmpty()) {
                    imgSendCmt.setVisibility(View.VISIBLE);
                } else {
                    imgSendCmt.setVisibility(View.GONE);
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(DetailItemActivity.this, edtCmt);
                commentPopup.dismiss();
            }
        });

        imgSendCmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentText = edtCmt.getText().toString();
                // Whitespace-only text is not sent even though the icon is visible; for example, "
                // " trims to length 0 and the method returns.
                if (commentText.trim().length() == 0) {
                    return;
                }
                // The device's ANDROID_ID is passed as the client id, together with an empty
                // parent id.
                String android_id = Settings.Secure.getString(getActivityContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                postComment(itemId, "", android_id, commentText);
                // The field is cleared as soon as the request starts, before the server replies;
                // the list refreshes through case 7.
                edtCmt.setText("");
            }
        });
    }

    /**
     * Receives the result of every FetchTask started here. Each reply first calls hideLoading,
     * then branches on the request code passed to the FetchTask.
     */
    TaskManager responseHandler = new TaskManager() {
        @Override
        public void onSuccess(int requestCode, Object result, String message) {
            super.onSuccess(requestCode, result, message);
            hideLoading();
            switch (requestCode) {
                case 7: // comment posted: the first page again, with the new comment on top
                    page = 1;
                    loadComments();
                    break;
                case 6: // comment list
                    items = (ArrayList<Item>) result;
                    // The counter shows the size of the page just received, not a running total
                    // across pages.
                    commentCountText.setText("" + items.size());
                    // Page 1 replaces the adapter's comments, so a reload after posting shows a
                    // fresh list; later pages are appended.
                    if (page == 1) {
                        commentAdapter.setComments(items);
                    } else {
                        commentAdapter.addComments(items);
                    }
                    // With perPage 10, a reply of 10 comments moves page from 1 to 2 and allows
                    // another load. A reply of 7 leaves canLoadMore false, which stops further
                    // loading.
                    if (items.size() == perPage) {
                        page += 1;
                        canLoadMore = true;
                    }
                    break;
                case 4:
                    break;
                case 5: // view counter
                    break;
                case 3: // like / unlike
                    Preferences.setLiked(likePostKey, DetailItemActivity.this, liked);
                    break;
                case 9: // related items
                    items = (ArrayList<Item>) result;
                    // Any page other than 0 is passed to setItems; only a page of 0 goes to
                    // replaceItems.
                    if (page == 0) {
                        smallItemAdapter.replaceItems(items);
                    } else {
                        smallItemAdapter.setItems(items);
                    }
                    if (items.size() == perPage) {
                        page += 1;
                        canLoadMore = true;
                    }
                    break;
            }
        }

        // Only the six known request codes produce a toast with the server message; any other code
        // fails silently after hideLoading.
        @Override
        public void onError(int requestCode, String message) {
            super.onError(requestCode, message);
            hideLoading();
            switch (requestCode) {
                case 7:
                case 6:
                case 4:
                case 5:
                case 3:
                case 9:
                    Toast.makeText(DetailItemActivity.this, message, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * The reaction string ("like" or "unlike") and the post id go to the server under request code
     * 3, whose success stores the new like state.
     */
    private void sendReaction(String id, String reaction) {
        Item object = new Item();
        object.putString("reaction", reaction);
        object.putString("pid", id);
        object.build();
        BaseTask task = new FetchTask(responseHandler, 3, this);
        task.addParam("parram", object);
        task.start();
    }

    /**
     * request server statistics
     *
     * @param postId : post id
     * @param type : view
     */
    private void sendStat(String postId, String type, int requestType) {
        Item object = new Item();
        object.putString("postcount", type);
        object.putString("pid", postId);
        object.build();
        // requestType picks the responseHandler branch; populateDetails passes 5, which does
        // nothing on success.
        BaseTask task = new FetchTask(responseHandler, requestType, this);
        task.addParam("parram", object);
        task.start();
    }

    /**
     * Reads itemId, page and perPage at call time, so populateDetails must set itemId before the
     * first call.
     */
    private void loadComments() {
        Item param = new Item();
        param.putString("pid", itemId);
        param.putInt("per_page", perPage);
        param.putInt("page", page);
        BaseTask requestTask = new FetchTask(responseHandler, 6, this);
        requestTask.addParam("parram", param);
        requestTask.start();
    }

    /**
     * Sent with code 7; its success resets page to 1 and reloads the comments, so the new comment
     * appears in a replaced list.
     */
    private void postComment(String itemId, String parentId, String clientId, String content) {
        Item param = new Item();
        param.putString("pid", itemId);
        param.putString("parent_id", parentId);
        param.putString("client_id", clientId);
        param.putString("content", content);
        BaseTask commentTask = new FetchTask(responseHandler, 7, this);
        commentTask.addParam("parram", param);
        commentTask.start();
    }

    public void loadRelatedItems() {
        Item param = new Item();
        // The category comes from the stored type category in Preferences, not from the "category"
        // intent extra.
        param.putString("cat", Preferences.getTypeCatId(this));
        param.putInt("per_page", perPage);
        param.putInt("page", page);
        BaseTask requestTask = new FetchTask(responseHandler, 9, this);
        requestTask.addParam("parram", param);
        requestTask.start();
    }

    /**
     * Must run after bindViews, since it writes to every bound view. It ends by starting the view
     * stat, the first comment page and the first related-items page.
     */
    private void populateDetails() {
        itemData = getIntent().getParcelableExtra("data");
        category = getIntent().getStringExtra("category");
        type = getIntent().getStringExtra("type");

        // A missing like value gives 0 here, and an empty string in the like text view below.
        likeCount = itemData.getInt(PostKeys.postLikeKey, 0);

        itemId = itemData.getString(PostKeys.postIdKey, "");

        likeCountText.setText(itemData.getString(PostKeys.postLikeKey, ""));
        viewCountText.setText(itemData.getString(PostKeys.viewsKey, ""));
        downloadCountText.setText(itemData.getString(PostKeys.downloadKey, ""));

        // The stored like flag sets the starting look of the like button. If the item is liked,
        // one is added to the displayed count; for example, a server count of 12 shows 13.
        liked = Preferences.isLiked(itemData.getString(PostKeys.postIdKey, ""), DetailItemActivity.this);
        if (!liked) {
            likeLayout.setBackground(getResources().getDrawable(R.drawable.custom_unlike));
            likeLabel.setText("Like this");
            likeLabel.setTextColor(getResources().getColor(R.color.black_overlay));
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_black));
        } else {
            likeCount = likeCount + 1;
            likeCountText.setText("" + likeCount);

            likeLayout.setBackground(getResources().getDrawable(R.drawable.custom_like));
            likeLabel.setText("Liked!");
            likeLabel.setTextColor(getResources().getColor(R.color.white));
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlike));
        }

        // Reports one view of this item each time the screen is created.
        sendStat(itemId, "view", 5);

        typeText.setText(itemData.getString(ItemKeys.nameKey, ""));
        // The thumbnail is tried first. Whether it loads or fails, the full image under the image
        // key is then shown in the same view, so the cover ends on that image.
        ImageLoader.getInstance().displayImage(itemData.getString(ItemKeys.thumbnailKey, ""), coverImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ImageLoader.getInstance().displayImage(itemData.getString(PostKeys.imageKey, ""), coverImage, MyApplication.createImageOptions());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageLoader.getInstance().displayImage(itemData.getString(PostKeys.imageKey, ""), coverImage, MyApplication.createImageOptions());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        descriptionText.setText(itemData.getString(PostKeys.descriptionKey, ""));
        versionText.setText("Version: " + itemData.getString(PostKeys.versionKey, ""));

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance(DetailItemActivity.this).logEvent("Click_Download");
                handleDownloadClick();
            }
        });

        // Items without a file link get no download button at all.
        if (itemData.getString(PostKeys.fileKey, "").isEmpty()) {
            downloadButton.setVisibility(View.GONE);
        }

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id and the stored flag are read again on each click, so the toggle starts
                // from the last state the server confirmed.
                likePostKey = itemData.getString(PostKeys.postIdKey, "");
                liked = Preferences.isLiked(likePostKey, DetailItemActivity.this);
                toggleLike(likePostKey);
            }
        });

        // Created before loadCommentsIfNeeded, so the first comment reply always has an adapter to
        // fill.
        commentAdapter = new CommentAdapter(DetailItemActivity.this);

        loadCommentsIfNeeded();

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentPopup();
            }
        });

        loadRelatedItems();
    }

    /**
     * Looks up the views and sets up the related-items list. populateDetails depends on every
     * field assigned here.
     */
    private void bindViews() {
        commentPopup = new PopupWindow(this);
        coverImage = findViewById(R.id.img);
        descriptionText = findViewById(R.id.tvDescription);
        versionText = findViewById(R.id.tvVersion);
        likeCountText = findViewById(R.id.tvLike);
        viewCountText = findViewById(R.id.tvView);
        downloadCountText = findViewById(R.id.tvDownload);
        commentCountText = findViewById(R.id.tvComment);
        likeLayout = findViewById(R.id.lnClickLike);
        likeLabel = findViewById(R.id.tvSetLike);
        likeIcon = findViewById(R.id.imgLike);
        commentLayout = findViewById(R.id.lnComment);
        downloadButton = findViewById(R.id.btnDownload);
        typeText = findViewById(R.id.tvType);

        smallItemAdapter = new ItemAdapter2(this);
        smallItemList = findViewById(R.id.listItemSmall);

        // Turns off the list's own nested scrolling, so scroll gestures go to an enclosing
        // scrolling parent.
        smallItemList.setNestedScrollingEnabled(false);
        smallItemList.setHasFixedSize(true);
        smallItemList.setItemAnimator(new DefaultItemAnimator());
        smallItemList.setLayoutManager(new LinearLayoutManager(this));
        smallItemList.setAdapter(smallItemAdapter);

        setupActivity(this);
    }

    /**
     * Order matters: the layout is inflated, views are bound, the content is filled and requests
     * start, then the banner ad loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        bindViews();
        populateDetails();

        adView = findViewById(R.id.mPublisherAdView);
        AdsManager.getInstance(this).loadBanner(adView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the screen was opened with the "notifi" type, closing it starts MainActivity, so
        // the user lands on the main screen.
        if (type.equals("notifi")) {
            Intent intent = new Intent(DetailItemActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Whatever request code arrives, the download restarts once write storage is granted; a
        // refusal leaves nothing running.
        PermissionHelper.with(this);
        if (PermissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startDownload();
        }
    }

    /**
     * The checks run in a fixed order, and the first one that matches wins: trial APK,
     * subscription, one-time product, the unlocked flag, rewarded ads, then a plain download.
     */
    public void handleDownloadClick() {
        // The APK path applies only when the config allows it and no app with the stored package
        // id can be launched. DownloadTask tests the same condition to pick the source and target.
        if (AdsConfig.getInstance(this).isApkAllowed() && getPackageManager().getLaunchIntentForPackage(Preferences.getAppIdApk(this)) == null) {
            Analytics.getInstance(DetailItemActivity.this).logEvent("isAPK");
            startDownload();
        } else if (AdsConfig.getInstance(this).isIapEnabled()) {
            // With subscriptions on, an active subscriber downloads at once. Others see a dialog:
            // the free choice leads to the rewarded video unless the item is unlocked, and the
            // purchase choice downloads only after a successful subscription.
            Analytics.getInstance(DetailItemActivity.this).logEvent("isIAP");
            if (MyApplication.getInstance().hasActiveSubscription()) {
                startDownload();
            } else {
                ActionDialog.showPurchaseDialog(this, new ActionDialogListener() {
                    @Override
                    public void onNegative() {
                        MyApplication.getInstance().trackEvent("DialogIAP->Free", category, type);
                        Analytics.getInstance(DetailItemActivity.this).logEvent("DialogIAP->Free");

                        if (unlocked) {
                            startDownload();
                        } else {
                            unlockItem();
                        }
                    }

                    @Override
                    public void onPositive() {
                        MyApplication.getInstance().trackEvent("DialogIAP->Purchases", category, type);
                        Analytics.getInstance(DetailItemActivity.this).logEvent("DialogIAP->Purchases");
                        // A billing failure only shows a toast; no download starts on that path.
                        MyApplication.getInstance().subscribe(DetailItemActivity.this, new BillingListener() {
                            @Override
                            public void onPurchaseSuccess() {
                                startDownload();
                            }

                            @Override
                            public void onBillingUnavailable() {
                                DetailItemActivity.this.showToast("Error Billing!");
                            }
                        });
                    }
                });
            }
        } else if (AdsConfig.getInstance(this).isProductEnabled()) {
            // Same dialog flow as the subscription branch, but buying goes through
            // subscribeProduct and the owned check is hasPurchasedProduct.
            Analytics.getInstance(DetailItemActivity.this).logEvent("isProduct");
            if (MyApplication.getInstance().hasPurchasedProduct()) {
                startDownload();
            } else {
                ActionDialog.showPurchaseDialog(this, new ActionDialogListener() {
                    @Override
                    public void onNegative() {
                        MyApplication.getInstance().trackEvent("DialogIAP->Free", category, type);
                        Analytics.getInstance(DetailItemActivity.this).logEvent("DialogIAP->Free");

                        if (unlocked) {
                            startDownload();
                        } else {
                            unlockItem();
                        }
                    }

                    @Override
                    public void onPositive() {
                        MyApplication.getInstance().trackEvent("DialogIAP->Purchases", category, type);
                        Analytics.getInstance(DetailItemActivity.this).logEvent("DialogIAP->Purchases");
                        MyApplication.getInstance().subscribeProduct(DetailItemActivity.this, new BillingListener() {
                            @Override
                            public void onPurchaseSuccess() {
                                startDownload();
                            }

                            @Override
                            public void onBillingUnavailable() {
                                DetailItemActivity.this.showToast("Error Billing!");
                            }
                        });
                    }
                });
            }
        } else if (unlocked) {
            startDownload();
        } else if (AdsConfig.getInstance(this).isAdsEnabled()) {
            // With no purchase model on and the item still locked, a rewarded video is shown when
            // ads are enabled.
            unlockItem();
        } else {
            // Every monetisation switch is off, so the file downloads directly.
            startDownload();
        }
    }

    /**
     * Opens the downloaded trial APK for installation from the app's private files directory.
     */
    protected void installApk() {
        String fileName = getTrialApkPath();
        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
        promptInstall.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            promptInstall.setDataAndType(Uri.fromFile(new File(fileName)),
                    "application/vnd.android.package-archive");
            startActivity(promptInstall);
        } catch (Exception e) {
            promptInstall.setDataAndType(FileProvider.getUriForFile(DetailItemActivity.this, DetailItemActivity.this.getPackageName(), new File(fileName)),
                    "application/vnd.android.package-archive");
            startActivity(promptInstall);
        }
    }

    /**
     * Opens the downloaded file with any app that handles ACTION_VIEW, through a FileProvider URI
     * whose authority is the package name.
     */
    protected void openManualPdf() {
        try {
            String fileName = getDownloadPath();
            Uri path = FileProvider.getUriForFile(this, getPackageName(), new File(fileName));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(path);
            startActivity(intent);
        } catch (Exception e) {
            // If the file can't be shared or opened, a dialog is shown, and its positive button
            // sends the user to a web manual in a browser. If no app can open that link, the
            // exception is swallowed.
            ActionDialog.show(this, "User manual", "Close", null, "Minecraft not install", new ActionDialogListener() {
                @Override
                public void onNegative() {

                }

                @Override
                public void onPositive() {
                    try {
                        Intent manual = new Intent(Intent.ACTION_VIEW, Uri.parse("http://manual.example/policy/hdsd-app.pdf"));
                        startActivity(manual);
                    } catch (ActivityNotFoundException ex) {
                        // no app available to open the link
                    }
                }
            });
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Logs the unlock attempt, then shows a rewarded video.
     */
    public void unlockItem() {
        MyApplication.getInstance().trackEvent("Unlock", category, type);
        Analytics.getInstance(DetailItemActivity.this).logEvent("Unlock");
        // Both callbacks call startDownload, so the outcome of the video does not decide whether
        // the download runs.
        AdsManager.getInstance(this).showRewardedVideo(new RewardedCallback() {
            @Override
            public void onFail(String error) {
                startDownload();
            }

            @Override
            public void onClosed(String returnStatus) {
                startDownload();
            }
        });
    }

    /**
     * The analytics events are logged before the permission check, so they are recorded even when
     * the download is put off.
     */
    public void startDownload() {
        MyApplication.getInstance().trackEvent("Download", category, type);
        Analytics.getInstance(DetailItemActivity.this).logEvent("Download_File");
        PermissionHelper.with(this);
        // If permissions are missing, nothing starts now; onRequestPermissionsResult restarts the
        // download once write storage is granted.
        if (!PermissionHelper.checkPermissions()) {
            return;
        }
        AsyncTask<Void, String, Void> task = new DownloadTask();
        // Running on the thread pool executor lets the download run alongside other AsyncTasks
        // instead of waiting in the serial queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
        // The toast appears right after the task is queued, before any bytes arrive.
        showToast("Start download!");
    }

    /**
     * Updates the button and count at once and sends the reaction. The stored flag changes only
     * when request 3 succeeds, so a failed request leaves the preference as it was.
     */
    public void toggleLike(String postId) {
        if (!liked) {
            sendReaction(postId, "like");

            likeLayout.setBackground(getResources().getDrawable(R.drawable.custom_like));
            likeLabel.setText("Liked!");
            likeLabel.setTextColor(getResources().getColor(R.color.white));
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlike));

            likeCount = likeCount + 1;
            likeCountText.setText("" + likeCount);

            liked = true;
        } else {
            sendReaction(postId, "unlike");

            likeLayout.setBackground(getResources().getDrawable(R.drawable.custom_unlike));
            likeLabel.setText("Like this");
            likeLabel.setTextColor(getResources().getColor(R.color.black_overlay));
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_black));

            // Unliking never takes the count below zero; for example, a count of 0 stays 0.
            if (likeCount > 0) {
                likeCount = likeCount - 1;
            }
            likeCountText.setText("" + likeCount);

            liked = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds the local file name from the last path segment of the file URL, with any query
     * removed. For example, a link ending in files%2Fpack.zip?token=1 becomes
     * files/pack.zip?token=1, then pack.zip, stored at the root of external storage.
     */
    public String getDownloadPath() {
        try {
            String fileUrl = itemData.getString(PostKeys.fileKey, "");
            // Encoded slashes are decoded first so that the split on "/" finds the real last
            // segment.
            fileUrl = fileUrl.replaceAll("%2F", "/");
            String[] bits = fileUrl.split("/");
            String lastOne = bits[bits.length - 1];
            String[] filePathParrams = lastOne.split("\\?");
            String lastBits = filePathParrams[0];
            return Environment.getExternalStorageDirectory() + "/" + lastBits;
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
        // Reached only after an exception, which has already been reported; the caller then gets
        // the bare relative name file.tmp.
        return "file.tmp";
    }

    /**
     * The trial APK always goes to the same name in the app's private files directory, so a new
     * download overwrites the previous one.
     */
    public String getTrialApkPath() {
        return getFilesDir() + "/Minecraft Trial.apk";
    }

    /**
     * Lets only one comment request run at a time. While a reply is pending, or after a short last
     * page, calls return at once.
     */
    public void loadCommentsIfNeeded() {
        if (!canLoadMore) {
            return;
        }
        canLoadMore = false;
        loadComments();
    }

    /**
     * onPreExecute shows a progress dialog that can't be cancelled. doInBackground streams the
     * file to disk, onProgressUpdate moves the bar, and onPostExecute dismisses it and installs or
     * offers to open the result.
     */
    private class DownloadTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog progressDialog;
        /**
         * Set by any exception during the download; onPostExecute then shows an error toast
         * instead of opening anything.
         */
        private boolean failed;

        @Override
        protected Void doInBackground(Void... objects) {
            try {
                URL url = null;
                OutputStream output = null;
                // The same APK condition as handleDownloadClick chooses both the source (the
                // stored APK link or the item's file link) and the target path.
                if (AdsConfig.getInstance(DetailItemActivity.this).isApkAllowed() && getPackageManager().getLaunchIntentForPackage(Preferences.getAppIdApk(DetailItemActivity.this)) == null) {
                    url = new URL(Preferences.getApkLink(DetailItemActivity.this));
                    output = new FileOutputStream(getTrialApkPath());
                } else {
                    url = new URL(itemData.getString(PostKeys.fileKey, ""));
                    output = new FileOutputStream(getDownloadPath());
                }
                // This first connection only supplies the content length. The bytes are read from
                // a second stream opened by url.openStream.
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress is the percentage of the reported length read so far, sent as a
                    // string; for example, 512 of 2048 bytes publishes "25".
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                failed = true;
                MyApplication.getInstance().trackException(e);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(new ContextThemeWrapper(
                    DetailItemActivity.this,
                    android.R.style.Theme_Holo_Light_Dialog));
            progressDialog.setMessage("Downloading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();


        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Turns the published string back into the percentage set on the horizontal bar.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(Void result) {
            // The APK condition is checked again here, so the result handling matches the file the
            // background step wrote.
            if (failed) {
                progressDialog.dismiss();
                showToast("Download error!");
            } else if (AdsConfig.getInstance(DetailItemActivity.this).isApkAllowed() && getPackageManager().getLaunchIntentForPackage(Preferences.getAppIdApk(DetailItemActivity.this)) == null) {
                // For the trial APK, the installer is launched before the progress dialog is
                // dismissed.
                Analytics.getInstance(DetailItemActivity.this).logEvent("Download_Success_Apk");
                installApk();
                progressDialog.dismiss();
            } else {
                // For a regular file, a success dialog is shown; "Open" goes to openManualPdf and
                // "Close" only logs the choice.
                Analytics.getInstance(DetailItemActivity.this).logEvent("Download_Success_Link");
                progressDialog.dismiss();
                ActionDialog.show(DetailItemActivity.this, "Open", "Close", "Download success!", null, new ActionDialogListener() {
                    @Override
                    public void onNegative() {
                        MyApplication.getInstance().trackEvent("Download->Close", category, type);
                        Analytics.getInstance(DetailItemActivity.this).logEvent("Download->Close");
                    }

                    @Override
                    public void onPositive() {
                        MyApplication.getInstance().trackEvent("Download->Open", category, type);
                        Analytics.getInstance(DetailItemActivity.this).logEvent("Download->Open");
                        openManualPdf();
                    }
                });
            }
        }
    }
}
