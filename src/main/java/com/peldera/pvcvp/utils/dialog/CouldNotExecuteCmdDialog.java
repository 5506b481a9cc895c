/*
 * Shows a bottom-anchored, cancelable notice that a command could not be carried out, and controls
 * a progress bar passed in by the caller. When shown, the bar is hidden if the host activity's
 * simple class name is DashboardActivity and made visible otherwise. The FAQ link calls the
 * listener with this dialog and then closes it; the close area only closes it; both hide the bar.
 * A 4000 ms timer does the same hide and dismiss.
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

public class CouldNotExecuteCmdDialog extends Dialog {
    Dialog dialog;
    TextView faqsView;
    View lineView;
    LinearLayout closeLayout;
    OnDialogOkClickListener onDialogOkClickListener;

    public CouldNotExecuteCmdDialog(@NonNull Context context, int cmd, ProgressBar progressBar, OnDialogOkClickListener onDialogOkClickListener) {
        super(context);
        this.onDialogOkClickListener = onDialogOkClickListener;
        dialog = CouldNotExecuteCmdDialog.this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_could_not_execute_cmd);
        faqsView = findViewById(R.id.tv_view_faqs);
        lineView = findViewById(R.id.view_line);
        closeLayout = findViewById(R.id.ll_close_dialog);

        dialog.setCancelable(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The gravity and the 180-pixel offsets take effect once setLayout at the end writes the
        // attributes back.
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.x = 180;
        windowParams.y = 180;

        // The context must be an Activity for this cast. Callers outside DashboardActivity must
        // pass a non-null progressBar, since the else branch uses it directly.
        if (!((Activity) context).isFinishing()) {
            if (!dialog.isShowing())
                show();

            if (context.getClass().getSimpleName().equals("DashboardActivity")) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        faqsView.setOnClickListener(view -> {
            // The listener is called before dismiss, so it still receives a showing dialog.
            onDialogOkClickListener.onDialogOkClick(dialog);
            dialog.dismiss();

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        });

        closeLayout.setOnClickListener(view -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            dialog.dismiss();
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Once the activity is finishing or destroyed, the dismiss is skipped, but the bar is
        // still hidden.
        new android.os.Handler().postDelayed(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (dialog != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                dialog.dismiss();
        }, 4000);

    }
}
