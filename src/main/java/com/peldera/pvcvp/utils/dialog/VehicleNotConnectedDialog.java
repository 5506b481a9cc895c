/*
 * Builds, positions and shows the not-connected popup in its constructor, so creating one displays
 * it unless the activity is finishing. The caller's progress bar, which may be null, is hidden by
 * either button.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

/**
 * Bottom popup telling that the vehicle is not connected. Retry notifies the listener, which must
 * dismiss the dialog; close hides the bar and dismisses without notifying it.
 */
public class VehicleNotConnectedDialog extends Dialog {
    OnDialogOkClickListener okListener;
    Dialog dialog;
    TextView retryButton;
    LinearLayout closeLayout;

    public VehicleNotConnectedDialog(@NonNull Context context, ProgressBar progressBar,
                                     OnDialogOkClickListener okListener) {
        super(context);
        this.okListener = okListener;
        dialog = this;
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_vehicle_not_connected);
        retryButton = findViewById(R.id.tv_retry);
        closeLayout = findViewById(R.id.ll_close_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        // With bottom gravity, y lifts the window 180 pixels above the bottom edge.
        WMLP.gravity = Gravity.BOTTOM;
        WMLP.x = 180;   //x position
        WMLP.y = 180;   //y position
        // The context must be an Activity or this cast fails; the buttons are still wired when
        // show is skipped.
        if (!((Activity) context).isFinishing()) {
            show();
        }
        retryButton.setOnClickListener(v -> {
            // The listener receives this dialog itself, held in the dialog field.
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

        // Makes the window span the full width while its height fits the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
