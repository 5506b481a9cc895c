/*
 * Collects a required feedback text before a profile deletion and reports it through listeners. A
 * text watcher keeps the latest input in a field, updates a remaining-characters counter and
 * toggles an error line. The delete button passes that text on only when it is non-empty. The
 * dialog cannot be cancelled and neither button closes it, so the listeners must dismiss it.
 */
package com.peldera.pvcvp.utils.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class DeleteProfileCustomDialog extends Dialog {
    /**
     * The text starts empty, so pressing delete before typing anything shows the error.
     */
    String text = "";
    /**
     * This is used only for the counter display; for example, 5 typed characters show "195 chars
     * left".
     */
    int maxLength = 200;
    TextView errorView, counterView, cancelButton, deleteButton;
    Dialog dialog;
    EditText feedbackInput;

    public DeleteProfileCustomDialog(@NonNull Context context,  OnDialogDeleteProfileClickListener onDialogDeleteProfileClickListener, OnDialogCancelClickListener onDialogCancelClickListener) {
        super(context);
        dialog = DeleteProfileCustomDialog.this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.layout_delete_profile_dialog);
        errorView = findViewById(R.id.error);
        counterView = findViewById(R.id.tvCounter);
        cancelButton = findViewById(R.id.tvCancel);
        deleteButton = findViewById(R.id.tvDelete);
        feedbackInput = findViewById(R.id.etFeedback);
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                text = charSequence.toString();
                counterView.setText((maxLength-text.length()) + " chars left");
                // Clearing the field brings the error back at once, while whitespace-only input
                // counts as non-empty.
                if (text.isEmpty()) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    errorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
        cancelButton.setOnClickListener(view -> {
            onDialogCancelClickListener.onDialogCancelClick(dialog);
        });
        deleteButton.setOnClickListener(view -> {
            // This checks the same field the watcher updates, so the listener gets the text
            // exactly as last typed.
            if (text.isEmpty()) {
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
                onDialogDeleteProfileClickListener.onDialogDeleteProfileClick(dialog, text);
            }
        });


    }
}
