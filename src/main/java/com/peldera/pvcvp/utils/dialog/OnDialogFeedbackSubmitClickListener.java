/*
 * FeedbackCustomDialog passes the type tag as data and the text as data2.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;

public interface OnDialogFeedbackSubmitClickListener {
    void onDialogFeedbackSubmitClick(Dialog dialog, String data, String data2);
}
