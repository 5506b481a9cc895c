/*
 * Shows a centered, cancelable prompt offering an arcade add-on, as a Dialog set up entirely in
 * its constructor. Each of the two choice buttons reports its own view id to one shared listener
 * and then closes the dialog. The close area, a back press or an outside tap close it without
 * calling the listener.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class ArcadeAddOnDialog extends Dialog {

    Dialog dialog;

    LinearLayout closeLayout;
    TextView continueWithoutArcadeButton, addArcadeButton;
    OnDialogMultipleClickListener onDialogMultipleClickListener;

    public ArcadeAddOnDialog(@NonNull Context context, OnDialogMultipleClickListener onDialogMultipleClickListener) {
        super(context);
        this.onDialogMultipleClickListener = onDialogMultipleClickListener;
        dialog = ArcadeAddOnDialog.this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_arcade_add_dialog);


        closeLayout = findViewById(R.id.ll_close_dialog_ac);
        continueWithoutArcadeButton = findViewById(R.id.tv_continue_without_arcade);
        addArcadeButton = findViewById(R.id.tv_add_arcade);

        dialog.setCancelable(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.CENTER;

        // The context must be an Activity, or this cast throws. If the activity is finishing, the
        // dialog is not shown, but the click listeners below are still set.
        if (!((Activity) context).isFinishing()) {
            if (!dialog.isShowing())
                show();
        }

        continueWithoutArcadeButton.setOnClickListener(view -> {
            // The listener runs before dismiss, so it still sees the dialog as showing, and the
            // view id tells it which choice was made.
            onDialogMultipleClickListener.onDialogOkClick(dialog, R.id.tv_continue_without_arcade);
            dialog.dismiss();
        });

        addArcadeButton.setOnClickListener(view -> {
            onDialogMultipleClickListener.onDialogOkClick(dialog, R.id.tv_add_arcade);
            dialog.dismiss();
        });

        closeLayout.setOnClickListener(view -> {
            dialog.dismiss();
        });


        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }
}
