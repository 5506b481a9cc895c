/*
 * Shows the same redirection layout as the plain redirection prompt, but with its own title, and
 * opens it from the constructor. The switch button calls the ok listener and cancel calls the
 * cancel listener, each with this dialog.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class NewAppRedirectionNewDialog extends Dialog {
    OnDialogOkClickListener okListener;
    Dialog dialog;
    TextView titleText, switchButton, messageText, cancelButton;
    LinearLayout titleLayout;

    public NewAppRedirectionNewDialog(@NonNull Context context, OnDialogOkClickListener okListener, OnDialogCancelClickListener cancelListener) {
        super(context);
        this.okListener = okListener;
        dialog = this;
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.layout_new_app_redirection_dialog);
        // The title row and message views are looked up but left as the layout defines them.
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        titleLayout = (LinearLayout) findViewById(R.id.linTitle);
        titleText = (TextView) findViewById(R.id.tv_title);
        switchButton = (TextView) findViewById(R.id.tvSwitch);
        messageText = (TextView) findViewById(R.id.tv_msg);
        // This fixed text replaces whatever title the layout holds, and the newline splits it over
        // two lines.
        titleText.setText("Vehicle Added Successfully.\nNew App Available!");

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
        // The dialog is not cancelable, so the ok or cancel listener must dismiss it.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okListener.onDialogOkClick(dialog);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onDialogCancelClick(dialog);
            }
        });
    }
}
