/*
 * Builds, shows and wires a feedback form entirely inside its constructor. The user picks one of
 * four feedback types, whose radio buttons clear each other by hand, and types text whose
 * remaining length is counted live. The click and text listeners keep the chosen type tag and the
 * text in fields, and submit reads those fields rather than the views. Nothing here dismisses the
 * dialog, and back press or an outside touch cannot cancel it, so the cancel and submit listeners
 * decide when it closes.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class FeedbackCustomDialog extends Dialog {

    RadioButton rbSuggestion,rbQuestion,rbPraise,rbIssue;
    TextView errorText,counterText,cancelButton,submitButton;
    EditText feedbackInput;
    /**
     * Empty means no type is chosen yet. Submit tests this before the text, and each radio handler
     * overwrites it with its own tag.
     */
    String selectedType="";
    Dialog dialog;
    /**
     * Kept in step with the field by onTextChanged, so submit never reads the EditText itself.
     */
    String feedbackText="";
    /**
     * Used only for the counter: with 150 characters typed it shows "50 chars left". Nothing here
     * caps the text length.
     */
    int maxLength=200;

    public FeedbackCustomDialog(@NonNull Context context, OnDialogFeedbackSubmitClickListener submitListener, OnDialogCancelClickListener cancelListener) {
        super(context);
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.layout_feedback_dialog);
        rbSuggestion = (RadioButton) findViewById(R.id.rbSuggestion);
        rbQuestion = (RadioButton) findViewById(R.id.rbQuestion);
        rbPraise = (RadioButton) findViewById(R.id.rbPraise);
        rbIssue = (RadioButton) findViewById(R.id.rbIssue);
        errorText = (TextView) findViewById(R.id.error);
        counterText = (TextView) findViewById(R.id.tvCounter);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        submitButton = (TextView) findViewById(R.id.tvSubmit);
        feedbackInput = (EditText) findViewById(R.id.etFeedback);


        // Each button is handled on its own rather than through a group, so every handler must
        // uncheck the other three, or two types would look selected at once.
        rbSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbSuggestion.setChecked(true);
                rbQuestion.setChecked(false);
                rbPraise.setChecked(false);
                rbIssue.setChecked(false);

                selectedType="SUGGESTION";
            }
        });

        rbQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbSuggestion.setChecked(false);
                rbQuestion.setChecked(true);
                rbPraise.setChecked(false);
                rbIssue.setChecked(false);
                selectedType="QUESTION";
            }
        });

        rbPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbSuggestion.setChecked(false);
                rbQuestion.setChecked(false);
                rbPraise.setChecked(true);
                rbIssue.setChecked(false);
                selectedType="PRAISE";
            }
        });

        rbIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbSuggestion.setChecked(false);
                rbQuestion.setChecked(false);
                rbPraise.setChecked(false);
                rbIssue.setChecked(true);
                selectedType="ISSUE";
            }
        });

        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                feedbackText = charSequence.toString();
                counterText.setText((maxLength-feedbackText.length())+" chars left");
                // The error reappears as soon as the field is emptied again, not only on submit.
                if(feedbackText.isEmpty()){
                    errorText.setVisibility(View.VISIBLE);
                }else {
                    errorText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onDialogCancelClick(dialog);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: a missing type only gives a toast, then empty text shows
                // the inline error, and only with both set does the listener run.
                if(selectedType.isEmpty()){
                    Toast.makeText(context,"Please select one of the options",Toast.LENGTH_LONG).show();
                }else {
                    if(feedbackText.isEmpty()){
                        errorText.setVisibility(View.VISIBLE);
                    }
                    else {
                        errorText.setVisibility(View.GONE);
                        // The dialog stays open here. The listener gets the type tag first, then
                        // the text.
                        submitListener.onDialogFeedbackSubmitClick(dialog,selectedType,feedbackText);
                    }
                }


            }
        });


    }
}
