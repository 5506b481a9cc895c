/*
 * Shows a two-button confirm dialog as soon as it is built, in one of two forms. One form uses a
 * fixed layout with an optional title and a message. The other takes any layout id and may prefill
 * an input field. In both forms the dialog is not cancelable: confirm hands only the dialog to the
 * ok listener and cancel hands it to the cancel listener, so those listeners must close it.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class MultipleCustomDialog extends Dialog {
    /**
     * Only the ok listener is kept as a field. The click handler captures the cancel listener from
     * the constructor argument.
     */
    OnDialogOkClickListener okListener;
    Dialog dialog;
    TextView titleText, confirmButton, messageText, cancelButton;
    LinearLayout titleLayout;
    EditText inputField;


    public MultipleCustomDialog(@NonNull Context context, String title, String message, String confirmTxt, String cancelTxt, OnDialogOkClickListener okListener, OnDialogCancelClickListener cancelListener) {
        super(context);
        this.okListener = okListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.layout_multiple_dialog);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        titleLayout = (LinearLayout) findViewById(R.id.linTitle);
        titleText = (TextView) findViewById(R.id.tv_title);
        confirmButton = (TextView) findViewById(R.id.tvConfirm);
        messageText = (TextView) findViewById(R.id.tv_msg);


        // An empty title hides the title row. A null title throws, since equals is called on it.
        if (title.equals("")) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        messageText.setText(message);
        confirmButton.setText(confirmTxt);
        cancelButton.setText(cancelTxt);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onDialogCancelClick(dialog);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okListener.onDialogOkClick(dialog);

            }
        });
    }


    /**
     * The given layout must contain tvCancel and tvConfirm, plus tvValue when inputTxt is not
     * empty, since those views are used without null checks. The title and message views are
     * looked up but not filled.
     */
    public MultipleCustomDialog(@NonNull Context context, int layoutId, String confirmTxt, String cancelTxt, String inputTxt, OnDialogOkClickListener okListener, OnDialogCancelClickListener cancelListener) {
        super(context);
        this.okListener = okListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(layoutId);
        cancelButton = (TextView) dialog.findViewById(R.id.tvCancel);
        titleText = (TextView) dialog.findViewById(R.id.tv_title);
        confirmButton = (TextView) dialog.findViewById(R.id.tvConfirm);
        messageText = (TextView) dialog.findViewById(R.id.tv_msg);
        inputField = (EditText) dialog.findViewById(R.id.tvValue);

        // inputTxt must not be null. When it is empty, the field keeps whatever text the layout
        // gives it.
        if (!inputTxt.isEmpty()) {
            inputField.setText(inputTxt);
        }

        confirmButton.setText(confirmTxt);
        cancelButton.setText(cancelTxt);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onDialogCancelClick(dialog);
            }
        });

        // The typed value is not passed along, and the ok listener receives only the dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okListener.onDialogOkClick(dialog);

            }
        });
    }
}
