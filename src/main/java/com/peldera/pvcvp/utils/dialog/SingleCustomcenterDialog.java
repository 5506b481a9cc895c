/*
 * Shows a full-width message dialog with a confirm button and an optional cancel button, each
 * routed to its own listener together with this dialog. The caller decides whether the dialog is
 * cancelable and whether the cancel button is made visible. An empty title hides the title row.
 * Neither handler dismisses, so the listeners close the dialog. It is shown only when the host
 * activity is not finishing.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class SingleCustomcenterDialog extends Dialog {
    OnDialogOkClickListener okListener;
    OnDialogCancelClickListener cancelListener;
    /**
     * Self-reference the anonymous handlers pass to the listeners.
     */
    Dialog dialog;
    TextView confirmButton;
    TextView cancelButton;
    TextView titleView;
    TextView messageView;
    LinearLayout titleLayout;

    public SingleCustomcenterDialog(@NonNull Context context, String title, String message,
                                    String confirmText, OnDialogOkClickListener okListener,
                                    OnDialogCancelClickListener cancelListener, boolean isCancelable, boolean isVisibleCancelButton) {
        super(context);
        this.okListener = okListener;
        this.cancelListener = cancelListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // isCancelable decides whether back and outside touches close this dialog.
        setCancelable(isCancelable);
        setContentView(R.layout.layout_single_centerdialog);
        titleLayout = findViewById(R.id.linTitle);
        titleView = findViewById(R.id.tv_title);
        confirmButton = findViewById(R.id.tvConfirm);
        cancelButton = findViewById(R.id.tv_cancel);
        messageView = findViewById(R.id.tv_msg);
        // When the flag is false, the cancel button keeps the visibility the layout gives it. Its
        // click handler is attached either way.
        if (isVisibleCancelButton) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        // A null title throws NullPointerException here. An empty string hides the whole title
        // row, not just the text.
        if (title.equals("")) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        messageView.setText(message);
        // The caller's text replaces the label the layout gives the confirm button.
        confirmButton.setText(confirmText);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // context must be an Activity, or this cast throws ClassCastException.
        if (!((Activity) context).isFinishing()) {
            show();
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okListener.onDialogOkClick(dialog);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelListener is read from the field, so whatever was passed at construction,
                // null included, is what this tap calls.
                cancelListener.onDialogCancelClick(dialog);
            }
        });
        // Called after show, so the window spans the screen width and wraps its content in height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
