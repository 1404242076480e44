package com.brilevan.minecraft.action;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a plain AlertDialog. A null label leaves out that button; a null title or message leaves
 * out that text.
 */
public class ActionDialog {

    public static void show(Activity activity, String positiveLabel, String title, String message,
                            ActionDialogListener listener) {
        show(activity, positiveLabel, null, title, message, listener);
    }

    public static void show(Activity activity, String positiveLabel, String negativeLabel, String title,
                            String message, final ActionDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        if (positiveLabel != null) {
            builder.setPositiveButton(positiveLabel, (dialog, which) -> listener.onPositive());
        }
        if (negativeLabel != null) {
            builder.setNegativeButton(negativeLabel, (dialog, which) -> listener.onNegative());
        }
        builder.show();
    }

    /**
     * Positive buys; negative is the free way, watching an ad.
     */
    public static void showPurchaseDialog(Activity activity, ActionDialogListener listener) {
        show(activity, "Buy", "Watch an ad", "Download",
                "Buy to download, or watch an ad to get it free.", listener);
    }
}
