/*
 * Confirm or switch button callback that receives only the dialog.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;

public interface OnDialogOkClickListener {
    void onDialogOkClick(Dialog dialog);
}
