/*
 * Shows a non-cancelable ratings prompt with later, no-thanks and rate-now buttons as soon as it
 * is constructed. Later and no-thanks both go to the cancel listener and are told apart by a
 * boolean. Rate now goes to its own listener with just the dialog. No handler dismisses the
 * dialog, so the listeners must close it.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class RatingsCustomDialog extends Dialog {
    OnDialogRatingsRateNowClickListener rateNowListener;
    Dialog dialog;
    TextView laterButton;
    TextView noThanksButton;
    TextView rateNowButton;

    public RatingsCustomDialog(@NonNull Context context, OnDialogRatingsRateNowClickListener rateNowListener,
                               OnDialogRatingsCancelClickListener cancelListener) {
        super(context);
        this.rateNowListener = rateNowListener;
        // Self-reference passed to the listeners from inside the anonymous handlers.
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.layout_ratings_dialog);
        laterButton = findViewById(R.id.tvLater);
        noThanksButton = findViewById(R.id.tvNoThanks);
        rateNowButton = findViewById(R.id.tvRateNow);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true marks "later", so the listener can ask again another time; the no-thanks
                // button below sends false for the same callback.
                cancelListener.onDialogRatingsCancelClick(dialog, true);
            }
        });

        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false marks "no thanks", as opposed to the true sent by the later button.
                cancelListener.onDialogRatingsCancelClick(dialog, false);
            }
        });

        rateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rate now carries no flag; its listener alone decides what follows and whether
                // the dialog closes.
                rateNowListener.onDialogRatingsRateNowClick(dialog);
            }
        });
    }
}
