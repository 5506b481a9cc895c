/*
 * Shows a non-cancelable two-button confirmation with a title, message and button labels supplied
 * by the caller. Each button only forwards this dialog to its own listener, so closing it is up to
 * the callers. Back presses and outside taps do nothing.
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

public class CallCustomDialog extends Dialog {
    TextView cancelButton, confirmButton, titleView, messageView;
    Dialog dialog;
    LinearLayout titleLayout;
    OnDialogOkClickListener onDialogOkClickListener;

    public CallCustomDialog(@NonNull Context context, String title, String message, String positiveBtn, String negativeBtn,
                            OnDialogOkClickListener onDialogOkClickListener, OnDialogCancelClickListener onDialogCancelClickListener) {
        super(context);
        // Only the OK listener is kept in a field; the cancel listener is captured directly by its
        // click handler.
        this.onDialogOkClickListener = onDialogOkClickListener;
        dialog = CallCustomDialog.this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.layout_call_dialog);
        cancelButton = findViewById(R.id.tvCancel);
        cancelButton.setText(negativeBtn);

        titleLayout = findViewById(R.id.linTitle);
        titleView = findViewById(R.id.tv_title);
        confirmButton = findViewById(R.id.tvConfirm);
        confirmButton.setText(positiveBtn);
        messageView = findViewById(R.id.tv_msg);

        // An empty title hides the whole title row, so passing "" gives a message-only dialog. The
        // title must not be null, since equals is called on it.
        if (title.equals("")) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        messageView.setText(message);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // No gravity or size is set, so the window keeps the default dialog placement and width.
        show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogCancelClickListener.onDialogCancelClick(dialog);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogOkClickListener.onDialogOkClick(dialog);
            }
        });

    }
}
