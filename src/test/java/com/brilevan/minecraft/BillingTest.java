/*
 * Billing tests for MyApplication: a subscribe and a product purchase end without any listener
 * call, the app reports a subscription or product as held only while c_2.setOwned marks its id,
 * and error codes handed to the processor's handler become analytics events. billingEvents
 * rebuilds those events from the Analytics log lines, reading each hit's action and label. The
 * handler is taken from the processor by reflection, so errors can be fed to it directly.
 */
package com.brilevan.minecraft;

import android.app.Activity;
import android.os.Looper;

import com.brilevan.minecraft.action.BillingListener;
import com.brilevan.minecraft.ads.AdsConfig;
import com.brilevan.minecraft.api.Preferences;

import c.a.a.a.a.c_2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends AppTest {

    /** The stand-in ends every purchase unpaid: the listener hears nothing, no Billing event. */
    @Test
    public void subscribeAndBuyEndUnpaid() {
        List<String> heard = new ArrayList<>();
        BillingListener listener = new BillingListener() {
            @Override
            public void onPurchaseSuccess() {
                heard.add("success");
            }

            @Override
            public void onBillingUnavailable() {
                heard.add("unavailable");
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app().subscribe(activity, listener);
        app().subscribeProduct(activity, listener);
        // Draining the main looper lets any posted listener call arrive before the empty list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), heard);
        // Empty means no hit with the Billing category appears in the Analytics log.
        assertEquals(List.of(), billingEvents());
    }

    /** With iap and is_product on, only an owned id that auto-renews counts. */
    @Test
    public void ownedOnlyWhenBoughtAndRenewing() throws Exception {
        // Waits for the start-up config fetch, whose store could otherwise overwrite the config
        // saved next.
        waitFor(() -> !Preferences.getAppIdApk(app()).isEmpty());
        // Both flags are on and each list has one enabled id, so the answers below depend only on
        // whether p and s are marked owned.
        AdsConfig.saveAdsData(new JSONObject("{iap:true, is_product:true, list_product:'[{id:p,disable:false}]',"
                + " list_sub:'[{id:s,disable:false}]'}"), app());
        MyApplication app = app();
        // Neither id is marked yet, so both answers start false.
        assertFalse(app.hasActiveSubscription() || app.hasPurchasedProduct());
        c_2.setOwned("p", true);
        c_2.setOwned("s", true);
        assertTrue(app.hasActiveSubscription());
        assertTrue(app.hasPurchasedProduct());
        c_2.setOwned("p", false);
        c_2.setOwned("s", false);
        assertFalse(app.hasActiveSubscription() || app.hasPurchasedProduct());
    }

    /** The processor's errors reach the handler MyApplication gave it; known codes become events. */
    @Test
    public void billingErrorsAsEvents() throws Exception {
        Field field = c_2.class.getDeclaredField("handler");
        field.setAccessible(true);
        c_2.c_3 handler = (c_2.c_3) field.get(app().billingProcessor);
        // Twelve codes go in and the expected list holds nine events, so three of the codes log
        // nothing. 101 and 113 are passed a null error, which covers errors that arrive without an
        // exception.
        for (int code : new int[] {101, 102, 103, 104, 100, 110, 111, 112, 113, 1, 105, 114}) {
            handler.a(code, code == 101 || code == 113 ? null : new Exception("x"));
        }
        assertEquals(Arrays.asList(
                "FAILED_TO_INITIALIZE_PURCHASE|BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE",
                "INVALID_SIGNATURE|Public key signature doesn't match! x",
                "LOST_CONTEXT|BILLING_ERROR_LOST_CONTEXT",
                "INVALID_MERCHANT_ID|Invalid or tampered merchant id! x",
                "FAILED_LOAD_PURCHASES|Error in loadPurchasesByType x",
                "OTHER_ERROR|Error in purchase x",
                "CONSUME_FAILED|Error in consumePurchase x",
                "SKUDETAILS_FAILED|Failed to call getSkuDetails x",
                "BIND_PLAY_STORE_FAILED|error in bindPlayServices "), billingEvents());
    }

    private static List<String> billingEvents() {
        List<String> events = new ArrayList<>();
        // Takes the action, minus any leading BILLING_ERROR_, and the label from a hit whose
        // category is Billing; hits of other categories do not match.
        Pattern hit = Pattern.compile("&ea=(?:BILLING_ERROR_)?(.*), &ec=Billing, &el=(.*), &t=event");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            Matcher m = hit.matcher(item.msg);
            if (m.find()) {
                // Joined as action|label to compare with the expected strings.
                events.add(m.group(1) + "|" + m.group(2));
            }
        }
        return events;
    }
}
