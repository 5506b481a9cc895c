/*
 * Callback that receives only the dialog it belongs to.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;

public interface OnDialogRatingsRateNowClickListener {
    void onDialogRatingsRateNowClick(Dialog dialog);
}
