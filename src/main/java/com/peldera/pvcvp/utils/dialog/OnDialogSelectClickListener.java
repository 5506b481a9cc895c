package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;

/**
 * LocationCustomDialog passes true for current location and false for car location.
 */
public interface OnDialogSelectClickListener {
    void onDialogSelectClick(Dialog dialog, boolean isCurrentLocation);
}
