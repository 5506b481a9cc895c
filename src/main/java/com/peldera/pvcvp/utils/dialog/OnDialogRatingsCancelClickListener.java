/*
 * Pairs the dialog with a boxed remindLater flag, which may be null.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;

public interface OnDialogRatingsCancelClickListener {
    void onDialogRatingsCancelClick(Dialog dialog, Boolean remindLater);
}
