/*
 * Shows a centered, cancelable attention notice. Its OK button hands this dialog to the caller's
 * listener without closing it, so the listener decides whether to dismiss.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class AttentionDialog extends Dialog {
    Dialog dialog;
    TextView okButton;
    OnDialogOkClickListener onDialogOkClickListener;

    public AttentionDialog(@NonNull Context context, OnDialogOkClickListener onDialogOkClickListener) {
        super(context);
        this.onDialogOkClickListener = onDialogOkClickListener;
        dialog = AttentionDialog.this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_attention_dialog);
        okButton = findViewById(R.id.tv_ok_btn);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.CENTER;
        // These are pixel offsets from the centered position. The edited attributes reach the
        // window through the setLayout call at the end.
        windowParams.x = 180;
        windowParams.y = 180;

        // The context must be an Activity, or the cast throws. Nothing is shown once that activity
        // is finishing.
        if (!((Activity) context).isFinishing())
            show();

        okButton.setOnClickListener(view -> {
            onDialogOkClickListener.onDialogOkClick(dialog);
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }
}
