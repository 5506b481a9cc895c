/*
 * Shows a bottom-anchored, cancelable message with an OK button that forwards this dialog to the
 * listener without closing it. Five seconds after construction, a timer hides the caller's
 * progress bar and closes the dialog.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class EngineACStartCommandDialog extends Dialog {
    Dialog dialog;
    TextView okButton;
    OnDialogOkClickListener onDialogOkClickListener;

    public EngineACStartCommandDialog(@NonNull Context context, ProgressBar progressBar, OnDialogOkClickListener onDialogOkClickListener) {
        super(context);
        this.onDialogOkClickListener = onDialogOkClickListener;
        dialog = EngineACStartCommandDialog.this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_engine_ac_start_command);
        okButton = findViewById(R.id.tv_okay_btn);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.x = 180;
        windowParams.y = 180;

        // The context must be an Activity. While that activity is finishing, the dialog stays
        // hidden, but the timer below is still scheduled.
        if (!((Activity) context).isFinishing())
            show();

        okButton.setOnClickListener(view -> {
            onDialogOkClickListener.onDialogOkClick(dialog);
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        new android.os.Handler().postDelayed(() -> {
            // This call has no null check, so the progressBar argument must be non-null. The bar
            // is hidden even when the dismiss below is skipped.
            progressBar.setVisibility(View.GONE);
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                dialog.dismiss();
        }, 5000);


    }
}
