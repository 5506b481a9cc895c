/*
 * Shows a redirection prompt with switch and continue buttons as soon as it is built. The switch
 * button goes to the ok listener and continue goes to the cancel listener. The dialog is not
 * cancelable.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class NewAppRedirectionForRegistrationDialog extends Dialog {
    OnDialogOkClickListener okListener;
    Dialog dialog;
    TextView titleText, switchButton, messageText, continueButton;
    LinearLayout titleLayout;

    public NewAppRedirectionForRegistrationDialog(String message, @NonNull Context context, OnDialogOkClickListener okListener, OnDialogCancelClickListener cancelListener) {
        super(context);
        this.okListener = okListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.layout_new_app_registration_redirection_dialog);
        continueButton = (TextView) findViewById(R.id.tvContinue);
        titleLayout = (LinearLayout) findViewById(R.id.linTitle);
        titleText = (TextView) findViewById(R.id.tv_title);
        switchButton = (TextView) findViewById(R.id.tvSwitch);
        messageText = (TextView) findViewById(R.id.tv_msg);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
        // A null or empty message falls back to the string resource. Setting the text after show()
        // still updates the visible view.
        if (message != null && !message.isEmpty())
            messageText.setText(message);
        else
            messageText.setText(R.string.new_app_redirection_registration_dialog_body);

        switchButton.setOnClickListener(view -> okListener.onDialogOkClick(dialog));
        // Continue is routed to the cancel listener, so callers handle it there.
        continueButton.setOnClickListener(view -> cancelListener.onDialogCancelClick(dialog));

    }
}
