/*
 * Builds a full-width dialog with one button from the given strings, with an optional title row
 * and an optional timestamp line. An empty title hides the title row. Certain exact title strings
 * make the dialog non-cancelable, overriding the cancelable default set at the start. A confirm
 * tap passes the dialog to the ok listener without dismissing it. The dialog is shown only when
 * the host activity is not finishing.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;
import com.peldera.pvcvp.utils.AppUtil;

public class SingleCustomDialog extends Dialog {
    OnDialogOkClickListener okListener;
    Dialog dialog;
    TextView confirmButton;
    TextView titleView;
    TextView messageView;
    TextView dateTimeView;
    LinearLayout titleLayout;

    public SingleCustomDialog(@NonNull Context context, String title, String message,
                              String confirmText, OnDialogOkClickListener okListener, boolean isdate) {
        super(context);
        this.okListener = okListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is only the default; the switch on title below can turn it off.
        setCancelable(true);
        setContentView(R.layout.layout_single_dialog);
        titleLayout = findViewById(R.id.linTitle);
        titleView = findViewById(R.id.tv_title);
        confirmButton = findViewById(R.id.tvConfirm);
        messageView = findViewById(R.id.tv_msg);
        dateTimeView = findViewById(R.id.tv_date_time);
        // When isdate is false, the date view keeps the visibility the layout gives it.
        if (isdate) {
            dateTimeView.setVisibility(View.VISIBLE);
            // The timestamp is taken once, at construction, and is not refreshed while the dialog
            // is showing.
            String currentDateTimeString = AppUtil.Companion.getTimeStamp();
            dateTimeView.setText(currentDateTimeString);
        }
        // title must not be null: a null title throws NullPointerException here, before the switch
        // below would throw again.
        if (title.equals("")) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        messageView.setText(message);
        confirmButton.setText(confirmText);

        // Matching is exact and case-sensitive. "Braking rating" turns off back and outside
        // dismissal, while "braking rating", or a title with a trailing space, leaves the dialog
        // cancelable.
        switch (title) {
            case "Acceleration rating", "Braking rating", "Safety rating", "New version available",
                    "Gear shift rating", "Fuel economy rating" -> dialog.setCancelable(false);
        }

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // context must be an Activity, or the cast throws. The listener and layout are set up even
        // when the dialog is not shown.
        if (!((Activity) context).isFinishing()) {
            show();
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okListener.onDialogOkClick(dialog);
            }

        });
        // Applied after show, so the window takes the full screen width and its height follows the
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (title.equals("New version available") || message.equals("To use this application notification enabled required.")) {
        }
    }
}
