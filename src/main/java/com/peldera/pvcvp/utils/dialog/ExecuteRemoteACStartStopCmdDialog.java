/*
 * Shows a bottom-anchored, cancelable notice about a remote AC start or stop command, and controls
 * a progress bar owned by the caller. When shown, the bar is hidden for a host activity whose
 * simple class name is DashboardActivity and made visible for any other. The FAQ link hands this
 * dialog to the listener, then dismisses it and hides the bar. The close area hides the bar and
 * dismisses. A delayed task on the constructing thread's looper repeats both after 4000 ms.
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

public class ExecuteRemoteACStartStopCmdDialog extends Dialog {
    Dialog dialog;
    TextView faqsView;
    View lineView;
    LinearLayout closeLayout;
    OnDialogOkClickListener onDialogOkClickListener;

    public ExecuteRemoteACStartStopCmdDialog(@NonNull Context context, ProgressBar progressBar, OnDialogOkClickListener onDialogOkClickListener) {
        super(context);
        this.onDialogOkClickListener = onDialogOkClickListener;
        dialog = ExecuteRemoteACStartStopCmdDialog.this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_ac_start_execute_cmd);
        faqsView = findViewById(R.id.tv_view_faqs);
        lineView = findViewById(R.id.view_line);
        closeLayout = findViewById(R.id.ll_close_dialog);

        dialog.setCancelable(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.x = 180;
        windowParams.y = 180;

        // The cast requires an Activity context. Outside DashboardActivity the bar is made
        // visible, so those callers need a non-null progressBar.
        if (!((Activity) context).isFinishing()) {
            if (!dialog.isShowing())
                show();

            if (context.getClass().getSimpleName().equals("DashboardActivity")) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        // Closing through this area hides the bar first. A back press or outside tap dismisses
        // without touching the bar, which leaves the hiding to the timed task.
        closeLayout.setOnClickListener(view -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            dialog.dismiss();
        });

        faqsView.setOnClickListener(view -> {
            // The listener runs while the dialog is still showing, and the dismiss follows right
            // after.
            onDialogOkClickListener.onDialogOkClick(dialog);
            dialog.dismiss();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Auto-dismisses after 4000 ms even if already closed manually, but not once the activity
        // is finishing or destroyed; hiding and dismissing twice has no further effect.
        new android.os.Handler().postDelayed(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (dialog != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                dialog.dismiss();
        }, 4000);

    }
}
