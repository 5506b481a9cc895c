/*
 * Callback that hands over the dialog and a password string.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;

public interface OnDialogOkPasswordClickListener {
    void OnDialogOkPasswordClick(Dialog dialog, String password);
}
