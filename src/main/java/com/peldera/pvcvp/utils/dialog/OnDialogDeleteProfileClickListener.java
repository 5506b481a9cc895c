/*
 * Callback carrying the dialog together with an access token string.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;

public interface OnDialogDeleteProfileClickListener {
    void onDialogDeleteProfileClick(Dialog dialog, String accessToken);
}
