/*
 * Shows a dialog asking for an email address, with a caller-supplied title, message and button
 * labels. Typing validates the text live and shows or hides an inline error. Confirm checks only
 * that the field is not empty before passing the text and the dialog to the submit listener.
 * Cancel hands the dialog to the cancel listener. The dialog is not cancelable and nothing here
 * dismisses it, so closing is left to the listeners.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

import java.util.regex.Pattern;

public class InputCustomDialog extends Dialog {

    TextView titleText,confirmButton,messageText,cancelButton,errorText;
    LinearLayout titleLayout;
    EditText inputField;
    Dialog dialog;
    OnDialogInputSubmitClickListener submitListener;
    OnDialogCancelClickListener cancelListener;
    Pattern emailPattern = Patterns.EMAIL_ADDRESS;


    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    public InputCustomDialog(@NonNull Context context, String title, String message, String confirmTxt, String cancelTxt, OnDialogInputSubmitClickListener submitListener, OnDialogCancelClickListener cancelListener) {
        super(context);
        this.submitListener = submitListener;
        this.cancelListener =cancelListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.layout_input_dialog);
        titleLayout = (LinearLayout) findViewById(R.id.linTitle);
        titleText = (TextView) findViewById(R.id.tv_title);
        confirmButton = (TextView) findViewById(R.id.tvConfirm);
        messageText = (TextView) findViewById(R.id.tv_msg);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        errorText = (TextView) findViewById(R.id.tvInputError);
        inputField = (EditText) findViewById(R.id.etInput);


        // An empty title hides the whole title row. The title must not be null, since equals is
        // called on it.
        if(title.equals("")){
            titleLayout.setVisibility(View.GONE);
        }else {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        messageText.setText(message);
        confirmButton.setText(confirmTxt);
        cancelButton.setText(cancelTxt);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String input=charSequence.toString();

                // Empty text skips both branches, so clearing the field leaves any earlier error
                // message shown.
                if(!input.equals("")){
                if(isValidEmail(input)){
                    errorText.setVisibility(View.GONE);
                }else {
                    errorText.setText(context.getResources().getString(R.string.email_error));
                    errorText.setVisibility(View.VISIBLE);
                }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Confirm checks only for empty text, so a non-empty invalid address still reaches the
        // listener even while the live error is visible.
        confirmButton.setOnClickListener(view -> {
            String input=inputField.getText().toString();
            if(input.isEmpty()){
                errorText.setText(context.getResources().getString(R.string.empty_email_error));
                errorText.setVisibility(View.VISIBLE);
            }
            else {
                errorText.setVisibility(View.GONE);
                submitListener.onDialogInputSubmitClick(dialog,input);
            }
        });

        cancelButton.setOnClickListener(view -> cancelListener.onDialogCancelClick(dialog));
        // Width is set to match the parent after show(), with the height following the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    }
}
