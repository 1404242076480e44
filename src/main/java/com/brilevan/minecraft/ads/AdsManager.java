/*
 * Loads and shows interstitial and rewarded video ads through a shared singleton, using unit ids
 * from Preferences and the flags held by AdsConfig. fetchAdConfig starts a FetchTask and loads
 * both ad kinds once it succeeds. Each show method reports through its callback, calling onFail
 * and starting a reload when it has nothing to show. The interstitial and rewardedAd fields hold
 * the latest objects and are replaced on each reload, and the rewarded flag carries state between
 * the rewarded listener's callbacks.
 */
package com.brilevan.minecraft.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brilevan.minecraft.api.Preferences;
import com.brilevan.minecraft.api.FetchTask;

import lib.common.core.task.TaskManager;

public class AdsManager {
    public static AdsManager instance = null;
    Context context;
    /**
     * Placement name passed to RewardedCallback; interstitial callbacks use "Publisher" instead.
     */
    public static String  adTaskName = "TASK_ADMOB_ADS";
    private PublisherInterstitialAd interstitial;
    private RewardedVideoAd rewardedAd;
    /**
     * Set true by onRewarded and back to false only in the listener's o(); J() reads it to decide
     * whether to report a close.
     */
    boolean rewarded;
    public AdsManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the context from the first call; later arguments are ignored.
     */
    public static AdsManager getInstance(Context context) {
        if(instance == null){
            instance = new AdsManager(context);
        }
        return instance;
    }

    private PublisherAdRequest buildAdRequest(){
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        // test device hash
        builder.a("98DC07E8A247F4835FC3382B959DB0A9");
        return builder.a();
    }

    public void fetchAdConfig(){
        // FetchTask runs with action code 2; loads start only on success, and a failure leaves the
        // current ad objects as they are.
        new FetchTask(new TaskManager(){
            @Override
            public void onSuccess(int code, Object data, String msg) {
                super.onSuccess(code, data, msg);
                loadInterstitial();
                loadRewardedVideo();
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        }, 2, context).start();
    }

    public void initialize(Context mContext) {
        MobileAds.b(mContext);
    }

    /**
     * Loads into whatever view is given, without checking isAdsEnabled or the show interval.
     */
    public void loadBanner(PublisherAdView mAdView) {
        PublisherAdRequest adRequest = buildAdRequest();
        mAdView.loadAd(adRequest);
    }

    public void showInterstitial(final AdCallback callback) {
        // Refused inside the time_show interval since the last recorded show, before any ad object
        // is touched.
        if(!AdsConfig.getInstance(context).canShowAd()){
            callback.onFail("Publisher");
            return;
        }
        // Nothing has been created yet, for instance because ads were disabled or no unit id was
        // set, so a load is attempted and this call fails.
        if (interstitial == null) {
            loadInterstitial();
            callback.onFail("Publisher");
            return;
        }
        if (interstitial.a()) {
            interstitial.b();
        }  else {
            callback.onFail("Publisher");
            loadInterstitial();
        }

        // Reached on both branches above; it replaces the listener loadInterstitial attached, on
        // whatever object the field holds now. Its a() reports onClosed, records the show time
        // that canShowAd checks, then loads the next ad.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void a() {
                callback.onClosed("Publisher");
                AdsConfig.getInstance(context).saveAdShowTime();
                loadInterstitial();
            }
        });
    }

    public void showRewardedVideo(final RewardedCallback callback) {
        // With no object yet, the caller is told at once and a load starts; no listener is
        // attached in this case.
        if(rewardedAd == null ){
              callback.onFail(adTaskName);
            loadRewardedVideo();
         return;
        }
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
            // The analytics event is logged when show() is called, not when a reward is granted.
            FirebaseAnalytics.getInstance(context).logEvent("show_Video_Admob", new Bundle());

        } else {
             callback.onFail(adTaskName);
            loadRewardedVideo();
        }
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                rewarded = true;
            }
            @Override
            public void o() {
                rewarded = false;
            }
            @Override
            public void J() {
                // Reloading here prepares the next video whether or not a reward was granted.
                loadRewardedVideo();
                // only report a close after a reward was granted
                if(rewarded){
                  callback.onClosed(adTaskName);
                }
            }
            @Override
            public void R() {
            }
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }
            @Override
            public void L() {
            }
            @Override
            public void M() {
            }
            @Override
            public void onRewardedVideoCompleted() {
            }
        });

    }

    /**
     * Returns without loading when ads are disabled, when the locale country equals
     * Preferences.getCountry, or when no unit id is set. In those cases interstitial keeps its
     * previous value.
     */
    public void loadInterstitial() {
        if(!AdsConfig.getInstance(context).isAdsEnabled())
            return;
        // no interstitials when the device country matches the configured one
        if(context.getResources().getConfiguration().locale.getCountry().equals(Preferences.getCountry(context))){
            return;
        }
        String id_Admob_Full = Preferences.getFullAdmob(context);
        if (id_Admob_Full.isEmpty()) {
            return;
        }
        // The field is replaced before the request is sent, so a show right after this call works
        // on the new object.
        interstitial = new PublisherInterstitialAd(context);
        interstitial.a(id_Admob_Full);
        PublisherAdRequest adRequest = buildAdRequest();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
            }
            @Override
            public void d() {
                super.d();
            }
        });
    }


    /**
     * Unlike loadInterstitial there is no country check, and the request comes from
     * AdsConfig.buildAdRequest.
     */
    public void loadRewardedVideo() {
        if(!AdsConfig.getInstance(context).isAdsEnabled()) //ads flag enable
            return;
        String id_VideoAdsmob  = Preferences.getVideoAdmob(context);
        if (id_VideoAdsmob.isEmpty()) {
            return;
        }
        rewardedAd = MobileAds.a(context);
        rewardedAd.loadAd(id_VideoAdsmob, AdsConfig.getInstance(context).buildAdRequest());
    }
}
