/*
 * Shows a non-cancelable confirmation dialog with cancel and confirm buttons as soon as it is
 * constructed. Each tap goes to its own listener along with this dialog. The cancel listener is
 * not stored in a field; the cancel handler captures it from the constructor parameter. Neither
 * handler dismisses, so closing the dialog is left to the listeners.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class PinCustomDialog extends Dialog {
    OnDialogOkClickListener okListener;
    Dialog dialog;
    TextView confirmButton;
    TextView cancelButton;
    TextView titleView;
    TextView messageView;

    public PinCustomDialog(@NonNull Context context, OnDialogOkClickListener okListener,
                           OnDialogCancelClickListener cancelListener) {
        super(context);
        this.okListener = okListener;
        // Self-reference that the anonymous handlers pass to the listeners, since "this" inside
        // them means the handler.
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, back presses and outside touches do nothing, so only the two
        // buttons can lead to a close.
        setCancelable(false);
        setContentView(R.layout.layout_command_confirmation_dialog);
        cancelButton = findViewById(R.id.tv_cancel);
        titleView = findViewById(R.id.tv_title);
        confirmButton = findViewById(R.id.tvConfirm);
        messageView = findViewById(R.id.tv_msg);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor parameter is captured here as effectively final, because it is
                // never assigned to a field.
                cancelListener.onDialogCancelClick(dialog);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okListener.onDialogOkClick(dialog);
            }
        });
    }
}
