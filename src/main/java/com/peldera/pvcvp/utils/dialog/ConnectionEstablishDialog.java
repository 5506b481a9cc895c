package com.peldera.pvcvp.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

/**
 * Bottom dialog that closes itself 3000 ms after construction. Tapping it notifies the listener
 * but does not close it.
 */
public class ConnectionEstablishDialog extends Dialog {
    Dialog dialog;
    LinearLayout container;
    OnDialogOkClickListener onDialogOkClickListener;

    public ConnectionEstablishDialog(@NonNull Context context, OnDialogOkClickListener onDialogOkClickListener) {
        super(context);
        this.onDialogOkClickListener = onDialogOkClickListener;
        dialog = ConnectionEstablishDialog.this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.layout_connection_establish);
        container = findViewById(R.id.llContainer);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.x = 180;
        windowParams.y = 180;

        if (!((Activity) context).isFinishing())
            show();

        container.setOnClickListener(view -> {
            onDialogOkClickListener.onDialogOkClick(dialog);
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // new Handler() binds to the calling thread's looper, so build this on the main thread.
        // The timed dismiss also runs if the dialog was already closed; dismissing a closed dialog
        // does nothing. It is skipped once the activity is finishing or destroyed.
        new android.os.Handler().postDelayed(() -> {
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                dialog.dismiss();
        }, 3000);


    }
}
