/*
 * InputCustomDialog passes the dialog and the non-empty entered text.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;

public interface OnDialogInputSubmitClickListener {
    void onDialogInputSubmitClick(Dialog dialog, String inputText);
}
