/*
 * Shows a non-cancelable password prompt with no title bar as soon as it is constructed, and
 * passes what the user typed to a listener. A confirm tap reads the input field at that moment and
 * hands the text, together with this dialog, to the ok listener. A forgot tap hands over only the
 * dialog. Neither handler dismisses the dialog, so each listener decides whether it closes.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class PasswordCustomDialog extends Dialog {
    OnDialogOkPasswordClickListener okListener;
    OnDialogForgotPasswordClickListener forgotListener;
    Dialog dialog;
    TextView confirmButton;
    TextView forgotButton;
    EditText passwordInput;

    public PasswordCustomDialog(@NonNull Context context, OnDialogOkPasswordClickListener okListener,
                                OnDialogForgotPasswordClickListener forgotListener) {
        super(context);
        this.okListener = okListener;
        this.forgotListener = forgotListener;
        // The anonymous click handlers below need this self-reference to pass the dialog on,
        // because inside them "this" means the handler.
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.dialog_password);
        passwordInput = findViewById(R.id.password_input);
        confirmButton = findViewById(R.id.tvConfirm);
        forgotButton = findViewById(R.id.tvForgotPin);
        // A transparent window background lets the layout's own shape show at the corners instead
        // of the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time. An empty field gives an empty string, which is
                // passed on unchecked.
                String password = passwordInput.getText().toString();
                okListener.OnDialogOkPasswordClick(dialog,password);
            }
        });

        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot listener gets no text, only the dialog, so it must close or replace
                // the dialog itself.
                forgotListener.OnDialogForgotPasswordClick(dialog);
            }
        });
    }
}
