/*
 * Builds and immediately shows modal popups on top of the Android Dialog class. The full
 * constructor fills an alert layout with an icon, title, message and button label, pins the window
 * to the top with a custom animation, and passes the button tap to the caller's listener. That
 * listener receives this dialog and decides when to close it. The single-argument constructor
 * instead shows a cancelable informational layout whose button simply dismisses it.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class AlertCustomDialog extends Dialog {
    Dialog dialog;
    TextView titleView, messageView, okButton, gotItButton;
    ImageView iconView;
    String message;

    public AlertCustomDialog(@NonNull Context context, int imageIcon, String title, String message, String btnText, OnDialogOkClickListener onDialogOkClickListener) {
        super(context);
        this.message = message;
        // The listener is handed this reference, which is the dialog object itself.
        dialog = AlertCustomDialog.this;
        // This must run before setContentView, because the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so back presses and outside taps do nothing and only the
        // listener can close it.
        setCancelable(false);
        setContentView(R.layout.alert_dialog);

        titleView = findViewById(R.id.tvTitle);
        messageView = findViewById(R.id.tvMessage);
        okButton = findViewById(R.id.tvDismiss);
        iconView = findViewById(R.id.ivAlertIcon);
        iconView.setImageResource(imageIcon);

        // These attribute edits reach the window when setLayout at the end writes the attributes
        // back.
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.TOP;
        windowParams.windowAnimations = R.style.MyDialogAnimation;

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        titleView.setText(title);
        messageView.setText(message);
        okButton.setText(btnText);

        // The dialog is shown before the listener is attached, but taps cannot be handled until
        // this constructor returns on the UI thread.
        if (!dialog.isShowing())
            show();

        //When the OK BUTTON IS CLICKED CALLS THE INTERFACE METHOD
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogOkClickListener.onDialogOkClick(dialog);
            }
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public AlertCustomDialog(@NonNull Context context) {
        super(context);
        dialog = AlertCustomDialog.this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the alert form, this one is cancelable, so a back press also dismisses it.
        setCancelable(true);
        setContentView(R.layout.vehicle_name_dialog_layout);
        gotItButton = findViewById(R.id.tvGotIt);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
