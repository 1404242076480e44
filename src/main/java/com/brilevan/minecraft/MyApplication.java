/*
 * Runs app-wide setup and holds shared services. onCreate sets up the image loader, push token,
 * analytics, ad config, OneSignal and the billing processor, in that order. The tracking methods
 * go through the APP tracker of AnalyticsTrackers, so they only work once onCreate has called
 * initialize(). Purchase code shares two fields: billingProcessor, made at the end of onCreate,
 * and purchaseCallback, which the subscribe methods overwrite and the billing success callback
 * reads. The two ownership checks read product lists from AdsConfig ad data and ask the billing
 * processor about each enabled entry.
 */
package com.brilevan.minecraft;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import c.b.b.a.h.h;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.g;
import com.google.android.gms.analytics.i;
import com.google.android.gms.analytics.j;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.a_2;
import com.onesignal.OneSignal;
import com.brilevan.minecraft.action.BillingListener;
import com.brilevan.minecraft.ads.AdsConfig;
import com.brilevan.minecraft.ads.AdsManager;
import com.brilevan.minecraft.api.Preferences;

import lib.common.core.util.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    /**
     * Assigned partway through onCreate, so getInstance() returns null before then. The billing
     * callbacks read it, which is why it is set before the billing processor is built.
     */
    private static MyApplication instance;

    /**
     * Shared default display options that onCreate hands to the image loader. Images are cached in
     * memory and on disk, EXIF data is ignored and bitmaps use ARGB_8888.
     */
    public static DisplayImageOptions createImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(0);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(false);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        // With Universal Image Loader's argument order, this is a 500 ms fade that runs only for
        // images loaded from the network, not from the disk or memory caches.
        builder.displayer(new FadeInBitmapDisplayer(500, true, false, false));
        return builder.build();
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }
    /**
     * Listener of the most recent subscribe or subscribeProduct call. A later call replaces it, so
     * only the latest caller hears of a successful purchase.
     */
    BillingListener purchaseCallback;

    /**
     * Throws IllegalStateException from AnalyticsTrackers if used before onCreate has called
     * initialize().
     */
    public synchronized j getTracker() {
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
    }

    public void subscribe(Activity activity, BillingListener listener) {
        purchaseCallback = listener;
        // If the static check on this context fails, the listener gets onBillingUnavailable. If
        // the processor is not ready, isBillingReady() calls c() and the listener gets no callback
        // at all. If e() or f() is false, the listener gets onBillingUnavailable. Otherwise
        // b(activity, id) runs with the subscription id from AdsConfig.
        if (!c.a.a.a.a.c_2.a(this)) {
            listener.onBillingUnavailable();
        } else if (!isBillingReady()) {
        } else {
            if (!billingProcessor.e()) {
                listener.onBillingUnavailable();
            } else if (!billingProcessor.f()) {
                listener.onBillingUnavailable();
            } else {
                String subscriptionId = AdsConfig.getInstance(this).getSubscriptionId();
                String subscribeLog = "call subscribe->" + subscriptionId;
                this.billingProcessor.b(activity, subscriptionId);
            }
        }
    }

    /**
     * A null exception sends nothing. The description is built by i from the current thread's name
     * and the exception, then sent as one hit on the APP tracker.
     */
    public void trackException(Exception exception) {
        if (exception != null) {
            j tracker = getTracker();
            com.google.android.gms.analytics.e exceptionBuilder = new com.google.android.gms.analytics.e();
            exceptionBuilder.a(new i(this, null).a(Thread.currentThread().getName(), exception));
            exceptionBuilder.a(false);
            tracker.a(exceptionBuilder.a());
        }
    }

    public void trackScreen(String screenName) {
        j tracker = getTracker();
        tracker.f(screenName);
        tracker.a(new g().a());
        com.google.android.gms.analytics.c_2.a(this).d();
    }

    /**
     * Sends one event through the APP tracker. onCreate uses it for the one-time install event and
     * the billing callbacks use it under the "Billing" category.
     */
    public void trackEvent(String category, String action, String label) {
        j tracker = getTracker();
        d_2 eventBuilder = new d_2();
        eventBuilder.b(category);
        eventBuilder.a(action);
        eventBuilder.c(label);
        tracker.a(eventBuilder.a());
    }

    /**
     * The token is stored in Preferences only when task.e() is true. On the other path nothing is
     * saved.
     */
    public void registerPushToken() {
        a_2.a().a("all");
        FirebaseInstanceId.i().a().a(new c.b.b.a.h.c_2<com.google.firebase.iid.a_2>() {
            @Override
            public void a(h<com.google.firebase.iid.a_2> task) {
                if (!task.e()) {
                    return;
                }
                Preferences.setIdToken(MyApplication.this.getApplicationContext(), task.b().a());
            }
        });
    }

    /**
     * Stays null until the end of onCreate, where it is built from the apikey and id_app string
     * resources.
     */
    c.a.a.a.a.c_2 billingProcessor;

    /**
     * Takes the same path as subscribe, but uses the product id from AdsConfig and starts
     * a(activity, id) on the processor.
     */
    public void subscribeProduct(Activity activity, BillingListener listener) {
        purchaseCallback = listener;
        if (!c.a.a.a.a.c_2.a(this)) {
            listener.onBillingUnavailable();
        } else if (!isBillingReady()) {
        } else {
            if (!billingProcessor.e()) {
                listener.onBillingUnavailable();
            } else if (!billingProcessor.f()) {
                listener.onBillingUnavailable();
            } else {
                String productId = AdsConfig.getInstance(this).getProductId();
                String subscribeLog = "call subscribe product->" + productId;
                this.billingProcessor.a(activity, productId);
            }
        }
    }

    /**
     * Returns true only when the processor exists and d() is true. Otherwise it calls c() and
     * returns false, and the callers then skip their work instead of waiting.
     */
    public boolean isBillingReady() {
        c.a.a.a.a.c_2 processor = this.billingProcessor;
        if (processor == null || !processor.d()) {
            this.billingProcessor.c();
            return false;
        }
        return true;
    }

    /**
     * Returns false at once when products are disabled in AdsConfig or billing is not ready.
     * Otherwise g() is called and the enabled entries of the "list_product" JSON array are checked
     * in order.
     */
    public boolean hasPurchasedProduct() {
        if (!AdsConfig.getInstance(this).isProductEnabled()) {
            return false;
        }
        if (!isBillingReady()) {
            return false;
        }
        billingProcessor.g();
        JSONArray listProducts;
        try {
            // A missing or empty "list_product" yields "", which the JSONArray constructor rejects
            // with JSONException, so the method returns false.
            listProducts = new JSONArray(AdsConfig.getInstance(this).getAdsData().optString("list_product", ""));
            for (int index = 0; index < listProducts.length(); index++) {
                JSONObject productJson = listProducts.getJSONObject(index);
                String productId = productJson.optString("id", "");
                // The default of true skips entries that have no "disable" field. For example,
                // {"id":"pro"} is skipped and {"id":"pro","disable":false} is checked.
                if (productJson.optBoolean("disable", true)) {
                    continue;
                }
                // A stored purchase that does not auto-renew ends the check; missing details are ignored.
                try {
                    // The lookup uses the product id configured in AdsConfig, not the id of the
                    // current entry. Any exception here, including a null dereference on details
                    // or its fields, is swallowed and the check goes on to c(productId).
                    c.a.a.a.a.g details = billingProcessor.b(AdsConfig.getInstance(getApplicationContext()).getProductId());
                    String purchaseTimeLog = "purchaseTime: " + details.f.d.e;
                    String purchaseStateLog = "purchaseState: " + details.f.d.f_2;
                    String autoRenewingLog = "autoRenewing: " + details.f.d.i;
                    String purchasedLog = productId + " isPurchased: " + billingProcessor.c(productId);
                    if (!details.f.d.i) {
                        return false;
                    }
                } catch (Exception ignored) {
                }
                // The first enabled entry for which c(productId) is true makes the result true. If
                // no entry qualifies, the loop ends and the method returns false.
                if (billingProcessor.c(productId)) {
                    return true;
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Mirrors hasPurchasedProduct, but is gated by isIapEnabled(), reads the "list_sub" array,
     * looks up details by the configured subscription id and asks d(id) per entry.
     */
    public boolean hasActiveSubscription() {
        if (!AdsConfig.getInstance(this).isIapEnabled()) {
            return false;
        }
        if (!isBillingReady()) {
            return false;
        }
        billingProcessor.g();
        JSONArray listProducts;
        try {
            // As with products, an empty or missing "list_sub" throws JSONException and gives
            // false.
            listProducts = new JSONArray(AdsConfig.getInstance(this).getAdsData().optString("list_sub", ""));
            for (int index = 0; index < listProducts.length(); index++) {
                JSONObject subscriptionJson = listProducts.getJSONObject(index);
                String subscriptionId = subscriptionJson.optString("id", "");
                if (subscriptionJson.optBoolean("disable", true)) {
                    continue;
                }
                // A stored subscription that does not auto-renew ends the check; missing details are ignored.
                try {
                    c.a.a.a.a.g details = billingProcessor.b(AdsConfig.getInstance(getApplicationContext()).getSubscriptionId());
                    String purchaseTimeLog = "purchaseTime: " + details.f.d.e;
                    String purchaseStateLog = "purchaseState: " + details.f.d.f_2;
                    String autoRenewingLog = "autoRenewing: " + details.f.d.i;
                    String subscribedLog = subscriptionId + " isSubscribed: " + billingProcessor.d(subscriptionId);
                    if (!details.f.d.i) {
                        return false;
                    }
                } catch (Exception ignored) {
                }
                if (billingProcessor.d(subscriptionId)) {
                    return true;
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public void onCreate() {
        // Order matters here. The image loader must be set up before any load, initialize() must
        // come before any getTracker(), and instance must be set before the billing callbacks can
        // fire.
        super.onCreate();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        configBuilder.defaultDisplayImageOptions(createImageOptions());
        // Keeps only one decoded size per image URI in the memory cache.
        configBuilder.denyCacheImageMultipleSizesInMemory();
        ImageLoader.getInstance().init(configBuilder.build());
        registerPushToken();
        AnalyticsTrackers.initialize(this);
        // Creates the APP tracker now, so later track calls reuse the cached one.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
        AdsManager.getInstance(this).initialize(this);
        AdsManager.getInstance(this).fetchAdConfig();
        // Runs only while the stored count is 0. The first launch saves the content time and
        // stores 1, and later launches see 1 and skip this.
        if (Preferences.getInstallCount(this) == 0) {
            AdsConfig.getInstance(this).saveContentTime();
            int installCount = Preferences.getInstallCount(this);
            Preferences.setInstallCount(this, installCount + 1);
        }
        // The billing callbacks below call getInstance(), so this is set before the processor is
        // built.
        instance = this;
        // The "app_install" key makes the install event fire once for as long as PrefsHelper
        // keeps the entry.
        if (!PrefsHelper.contains("app_install", this)) {
            PrefsHelper.put("app_install", "ok", this);
            trackEvent("install", "install", "install");
        }
        OneSignal.p initBuilder = OneSignal.o(this);
        initBuilder.a(OneSignal.b0.Notification);
        initBuilder.a(true);
        initBuilder.a();
        // The callback's a(int, Throwable) reports errors, a(String, g) reports a purchase, and
        // the two no-argument methods do nothing.
        billingProcessor = c.a.a.a.a.c_2.a(this, getString(R.string.apikey), getString(R.string.id_app), new c.a.a.a.a.c_2.c_3() {
            @Override
            public void a(int errorCode, Throwable error) {
                // A null Throwable gives an empty message, so the event labels below never end in
                // "null".
                String message;
                String errorLog = "onBillingError: " + errorCode;
                if (error != null) {
                    message = error.getMessage();
                } else {
                    message = "";
                }
                // Codes 101, 102, 103 and 104 each map to their own event. Codes 100 and 110 to
                // 113 send an event whose label adds the error message, and any other code sends
                // nothing.
                if (errorCode != 101) {
                    if (errorCode != 102) {
                        if (errorCode == 103) {
                            MyApplication application = MyApplication.getInstance();
                            String errorName = "BILLING_ERROR_LOST_CONTEXT";
                            application.trackEvent("Billing", errorName, errorName);
                        } else if (errorCode != 104) {
                            switch (errorCode) {
                                case 100: {
                                    MyApplication application = MyApplication.getInstance();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("Error in loadPurchasesByType ");
                                    sb.append(message);
                                    application.trackEvent("Billing", "BILLING_ERROR_FAILED_LOAD_PURCHASES", sb.toString());
                                    return;
                                }
                                case 110: {
                                    MyApplication application = MyApplication.getInstance();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("Error in purchase ");
                                    sb.append(message);
                                    application.trackEvent("Billing", "BILLING_ERROR_OTHER_ERROR", sb.toString());
                                    return;
                                }
                                case 111: {
                                    MyApplication application = MyApplication.getInstance();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("Error in consumePurchase ");
                                    sb.append(message);
                                    application.trackEvent("Billing", "BILLING_ERROR_CONSUME_FAILED", sb.toString());
                                    return;
                                }
                                case 112: {
                                    MyApplication application = MyApplication.getInstance();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("Failed to call getSkuDetails ");
                                    sb.append(message);
                                    application.trackEvent("Billing", "BILLING_ERROR_SKUDETAILS_FAILED", sb.toString());
                                    return;
                                }
                                case 113: {
                                    MyApplication application = MyApplication.getInstance();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("error in bindPlayServices ");
                                    sb.append(message);
                                    application.trackEvent("Billing", "BILLING_ERROR_BIND_PLAY_STORE_FAILED", sb.toString());
                                    return;
                                }
                                default:
                                    return;
                            }
                        } else {
                            MyApplication application = MyApplication.getInstance();
                            StringBuilder sb = new StringBuilder();
                            sb.append("Invalid or tampered merchant id! ");
                            sb.append(message);
                            application.trackEvent("Billing", "BILLING_ERROR_INVALID_MERCHANT_ID", sb.toString());
                        }
                    } else {
                        MyApplication application = MyApplication.getInstance();
                        StringBuilder sb = new StringBuilder();
                        sb.append("Public key signature doesn't match! ");
                        sb.append(message);
                        application.trackEvent("Billing", "BILLING_ERROR_INVALID_SIGNATURE", sb.toString());
                    }
                } else {
                    MyApplication application = MyApplication.getInstance();
                    String errorName = "BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE";
                    application.trackEvent("Billing", errorName, errorName);
                }
            }

            // Records a "Billing"/"OK" event, then notifies the listener stored by the latest
            // subscribe call, if there is one.
            @Override
            public void a(String productId, c.a.a.a.a.g details) {
                String productLog = "productId: " + productId;
                String responseLog = "responseData: " + details.f.b;
                String purchaseLog = "purchaseData: " + details.f.d;
                MyApplication.getInstance().trackEvent("Billing", "OK", "Success");
                BillingListener listener = MyApplication.this.purchaseCallback;
                if (listener != null) {
                    listener.onPurchaseSuccess();
                }
            }

            @Override
            public void a() {
            }

            @Override
            public void b() {
            }
        });
        // Calls c() right after construction, the same call isBillingReady() makes when the
        // processor is not ready.
        billingProcessor.c();
    }
}
