/*
 * Shows a cancelable, full-width notice anchored to the bottom after a vehicle connects, and
 * manages an outside progress bar. An okay tap calls the listener and hides the bar but leaves the
 * dialog open. A close tap hides the bar and dismisses. After 4000 ms a posted task hides the bar
 * and, only when name equals "DISMISS", dismisses the dialog if the activity is neither finishing
 * nor destroyed. progressBar may be null.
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

public class VehicleConnectedDialog extends Dialog {
    OnDialogOkClickListener okListener;
    Dialog dialog;
    TextView okayButton;
    LinearLayout closeLayout;

    /**
     * name only controls whether the 4 s task closes the dialog; it is not shown anywhere.
     */
    public VehicleConnectedDialog(String name, @NonNull Context context, ProgressBar progressBar,
                                  OnDialogOkClickListener okListener) {
        super(context);
        this.okListener = okListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_vehicle_connected);
        okayButton = findViewById(R.id.tv_okay);
        closeLayout = findViewById(R.id.ll_close_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Set before show. BOTTOM gravity with y = 180 places the window 180 px above the bottom
        // edge. x needs a horizontal gravity to apply.
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        WMLP.gravity = Gravity.BOTTOM;
        WMLP.x = 180;   //x position
        WMLP.y = 180;   //y position
        // The cast requires an Activity context. A finishing activity gets no dialog, but the
        // timer still runs.
        if (!((Activity) context).isFinishing()) {
            show();
        }
        okayButton.setOnClickListener(v -> {
            // No dismiss follows, so the dialog stays until the listener, the close area, back
            // press or the timer closes it.
            okListener.onDialogOkClick(dialog);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        });
        closeLayout.setOnClickListener(v -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            dialog.dismiss();
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Handler handler = new Handler();
        // The Handler uses the constructing thread's Looper and fires once after 4000 ms.
        handler.postDelayed(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // The match is exact and case-sensitive: "DISMISS" closes the dialog, "dismiss" leaves
            // it open. A null name throws NullPointerException inside this task, 4 s after
            // construction.
            if (name.equals("DISMISS")) {
                // Checking both finishing and destroyed keeps dismiss from running against a
                // window whose activity has already gone.
                if (dialog != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    dialog.dismiss();
                }
            }
        }, 4000);
    }
}
