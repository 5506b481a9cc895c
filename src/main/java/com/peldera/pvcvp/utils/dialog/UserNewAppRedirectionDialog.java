/*
 * Displays the given message in a dialog that is shown right away, with no check on the host
 * activity. A switch tap goes to the ok listener and a cancel tap goes to the cancel listener,
 * each with this dialog. The title views are looked up, but no title text is set, so the title row
 * shows what the layout defines.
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

/**
 * Non-cancelable message dialog. The switch and cancel buttons have handlers, and their listeners
 * receive the dialog and must close it.
 */
public class UserNewAppRedirectionDialog extends Dialog {
    OnDialogOkClickListener okListener;
    Dialog dialog;
    TextView switchButton;
    TextView cancelView;

    TextView titleView;
    TextView messageView;
    LinearLayout titleLayout;

    public UserNewAppRedirectionDialog(@NonNull Context context, String message,
                                       OnDialogOkClickListener okListener, OnDialogCancelClickListener cancelListener) {
        super(context);
        this.okListener = okListener;
        // Self-reference passed to the listeners from the anonymous handlers.
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.layout_new_app_redirection_dialog);
        cancelView = findViewById(R.id.tv_cancel);
        titleLayout = findViewById(R.id.linTitle);
        titleView = findViewById(R.id.tv_title);
        switchButton = findViewById(R.id.tvSwitch);
        messageView = findViewById(R.id.tv_msg);
        // The caller's message replaces the layout's text before the dialog is shown.
        messageView.setText(message);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // There is no Activity cast here, so the context does not have to be an Activity for
        // construction to proceed.
        show();

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okListener.onDialogOkClick(dialog);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener is captured from the constructor parameter; it is not stored
                // in a field.
                cancelListener.onDialogCancelClick(dialog);
            }
        });

    }
}
