/*
 * Shows a bottom-anchored, cancelable notice that a connection failed, and controls a progress bar
 * the caller owns. When shown, it hides the bar if the host activity is DashboardActivity and
 * shows it otherwise. The FAQ link forwards this dialog to the listener and then closes it; the
 * close area only closes it; both hide the bar. A timer hides the bar and closes the dialog after
 * four seconds.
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

public class ConnectionNotEstablishDialog extends Dialog {
    Dialog dialog;
    TextView faqsView;
    View lineView;
    LinearLayout closeLayout;
    OnDialogOkClickListener onDialogOkClickListener;

    public ConnectionNotEstablishDialog(@NonNull Context context, int cmd, ProgressBar progressBar, OnDialogOkClickListener onDialogOkClickListener) {
        super(context);
        this.onDialogOkClickListener = onDialogOkClickListener;
        dialog = ConnectionNotEstablishDialog.this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_connection_not_establish);
        faqsView = findViewById(R.id.tv_view_faqs);
        lineView = findViewById(R.id.view_line);
        closeLayout = findViewById(R.id.ll_close_dialog);

        dialog.setCancelable(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.x = 180;
        windowParams.y = 180;

        // The context must be an Activity because of this cast. When the activity is finishing,
        // neither the dialog nor the bar changes here.
        if (!((Activity) context).isFinishing()) {
            if (!dialog.isShowing())
                show();

            // This compares the runtime simple class name, so a subclass with a different name
            // takes the else branch, and that branch needs a non-null progressBar.
            if (context.getClass().getSimpleName().equals("DashboardActivity")) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        closeLayout.setOnClickListener(view -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            dialog.dismiss();
        });

        faqsView.setOnClickListener(view -> {
            onDialogOkClickListener.onDialogOkClick(dialog);
            dialog.dismiss();

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The no-argument Handler posts to the looper of the thread running this constructor. The
        // task still runs if the dialog was closed earlier, and then only repeats the hide and
        // dismiss.
        new android.os.Handler().postDelayed(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (dialog != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                dialog.dismiss();
        }, 4000);

    }
}
