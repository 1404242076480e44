package com.brilevan.minecraft.action;

/**
 * Outcome of a subscribe or product purchase started through MyApplication.
 */
public interface BillingListener {
    void onPurchaseSuccess();

    void onBillingUnavailable();
}
