/*
 * Shows a cancelable, centered, full-width dialog whose submit and cancel buttons both report
 * through a single listener. Each tap calls onDialogOkClick with the dialog and the tapped view's
 * id, either R.id.tv_submit or R.id.tv_cancel, so the listener tells the buttons apart by that id.
 * The dialog then dismisses itself. It is shown only when the host activity is not finishing.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class ProfileUpdateDialog extends Dialog {
    OnDialogMultipleClickListener multipleClickListener;
    Dialog dialog;
    TextView cancelButton;
    TextView submitButton;

    public ProfileUpdateDialog(@NonNull Context context,
                           OnDialogMultipleClickListener multipleClickListener) {
        super(context);
        this.multipleClickListener = multipleClickListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_profile_update_dialog);
        cancelButton = findViewById(R.id.tv_cancel);
        submitButton = findViewById(R.id.tv_submit);
        dialog.setCancelable(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The gravity is written into the window's attribute object before show, so it is in place
        // when the window is first added.
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        WMLP.gravity = Gravity.CENTER;
        // context must be an Activity, or this cast throws ClassCastException. A freshly built
        // dialog is not showing, so here the finishing check is what decides.
        if (!((Activity) context).isFinishing() && !dialog.isShowing()) {
            show();
        }
        submitButton.setOnClickListener(v -> {
            // The listener runs before dismiss, so it still sees the dialog on screen.
            multipleClickListener.onDialogOkClick(dialog, R.id.tv_submit);
            dialog.dismiss();
        });
        cancelButton.setOnClickListener(v -> {
            multipleClickListener.onDialogOkClick(dialog, R.id.tv_cancel);
            dialog.dismiss();
        });
        // Set after show: the window spans the screen width, and its height follows the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
