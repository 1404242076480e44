package com.brilevan.minecraft.action;

/**
 * Hears which button of an ActionDialog was pressed.
 */
public interface ActionDialogListener {
    void onPositive();

    void onNegative();
}
