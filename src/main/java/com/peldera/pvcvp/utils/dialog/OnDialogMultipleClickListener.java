/*
 * Pairs the dialog with a boxed Integer option id, which may be null.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;

public interface OnDialogMultipleClickListener {
    void onDialogOkClick(Dialog dialog, Integer optionId);
}
