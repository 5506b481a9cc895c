/*
 * Cancel or continue button callback that receives the dialog it came from.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;

public interface OnDialogCancelClickListener {
    void onDialogCancelClick(Dialog dialog);
}
