/*
 * Shows a non-cancelable message dialog with the given text as soon as it is constructed. The OK
 * view is the only view given a handler. That handler just dismisses the dialog and never calls
 * the stored listener.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class RegistrationNumberSupport extends Dialog {
    OnDialogOkClickListener okListener;
    Dialog dialog;
    TextView messageView;
    TextView okButton;
    TextView confirmButton;

    public RegistrationNumberSupport(@NonNull Context context, String Message,
                                     OnDialogOkClickListener okListener) {
        super(context);
        this.okListener = okListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches are ignored, so the OK view is the only way given here
        // to close the dialog.
        setCancelable(false);
        setContentView(R.layout.layout_registration_number_support);
        messageView = findViewById(R.id.tv_msg);
        okButton = findViewById(R.id.tvOK);
        // The caller's text replaces whatever the layout defines for the message view.
        messageView.setText(Message);
        confirmButton = findViewById(R.id.tvConfirm);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; no callback runs, so the caller is not told when it goes
                // away.
                dialog.dismiss();
            }
        });
    }
}
