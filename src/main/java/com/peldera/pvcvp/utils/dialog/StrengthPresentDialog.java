/*
 * Shows a cancelable, full-width notice anchored to the bottom, and hides an outside progress bar
 * within 100 ms of construction. Both the okay button and the close area hide the bar and dismiss
 * the dialog. Only okay calls the listener first, with the dialog still showing. The bar reference
 * may be null, and every access checks for that.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class StrengthPresentDialog extends Dialog {
    OnDialogOkClickListener okListener;
    Dialog dialog;
    TextView okayButton;
    LinearLayout closeLayout;

    public StrengthPresentDialog(@NonNull Context context, ProgressBar progressBar,
                                 OnDialogOkClickListener okListener) {
        super(context);
        this.okListener = okListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_strength_present);
        okayButton = findViewById(R.id.tv_okay);
        closeLayout = findViewById(R.id.ll_close_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Written in place before show. y = 180 sits the window 180 px above the bottom. x = 180
        // has no effect without a left, right, start or end gravity.
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        WMLP.gravity = Gravity.BOTTOM;
        WMLP.x = 180;   //x position
        WMLP.y = 180;   //y position
        // The cast requires an Activity context. A finishing activity gets no dialog, but
        // listeners and the timer are still attached.
        if (!((Activity) context).isFinishing()) {
            show();
        }
        okayButton.setOnClickListener(v -> {
            // Listener first, then dismiss, so the listener sees a showing dialog and need not
            // close it.
            okListener.onDialogOkClick(dialog);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            dialog.dismiss();
        });
        // The close area bypasses the listener entirely; the caller is not told about this path.
        closeLayout.setOnClickListener(v -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            dialog.dismiss();
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Handler handler = new Handler();
        // Runs on the constructing thread's Looper after 100 ms and only hides the bar, leaving
        // the dialog open.
        handler.postDelayed(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }, 100);
    }
}
