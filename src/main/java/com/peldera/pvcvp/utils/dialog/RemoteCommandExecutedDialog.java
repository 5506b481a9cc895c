/*
 * Shows a cancelable, full-width notice anchored to the bottom after a remote command runs, and
 * ties an outside progress bar to the notice's lifetime. On show, the bar is hidden when the host
 * is the dashboard activity and made visible otherwise. Tapping the command area calls the ok
 * listener and hides the bar, but leaves the dialog open. Tapping close hides the bar and
 * dismisses. After 4000 ms a posted task hides the bar and dismisses the dialog if AppUtil still
 * reports the activity as active.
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

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;
import com.peldera.pvcvp.utils.AppUtil;

public class RemoteCommandExecutedDialog extends Dialog {
    OnDialogOkClickListener okListener;
    Dialog dialog;
    LinearLayout remoteCommandLayout;
    LinearLayout closeLayout;

    public RemoteCommandExecutedDialog(@NonNull Context context, ProgressBar progressBar,
                                       OnDialogOkClickListener okListener) {
        super(context);
        this.okListener = okListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_remote_command_executed);
        remoteCommandLayout = findViewById(R.id.ll_remote_command);
        closeLayout = findViewById(R.id.ll_close_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The attributes are changed in place before show. With BOTTOM gravity, y lifts the window
        // 180 px above the bottom edge. x only takes effect with a left, right, start or end
        // gravity, and none is set here.
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        WMLP.gravity = Gravity.BOTTOM;
        WMLP.x = 180;   //x position
        WMLP.y = 180;   //y position
        // context must be an Activity, or the cast throws. If the activity is finishing, nothing
        // is shown, but the handlers and the timer below are still set up.
        if (!((Activity) context).isFinishing()) {
            show();
            // Matched on the runtime class's simple name, so renaming that activity changes which
            // branch runs. progressBar must be non-null here and in the tap handler below.
            if (context.getClass().getSimpleName().equals("DashboardActivity")) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        remoteCommandLayout.setOnClickListener(v -> {
            // The dialog stays open after this tap; the 4000 ms task or the close area dismisses
            // it.
            okListener.onDialogOkClick(dialog);
            progressBar.setVisibility(View.GONE);
        });

        closeLayout.setOnClickListener(v -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            dialog.dismiss();
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The no-argument Handler binds to the calling thread's Looper, so this constructor must
        // run on a looper thread such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // The activity check keeps the dialog from being dismissed after its activity has gone
            // away during the 4 s delay.
            if (AppUtil.Companion.isActivityActive((Activity) context))
                dialog.dismiss();
        }, 4000);
    }
}
