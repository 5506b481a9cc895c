/*
 * Asks the user to choose a start location source from a radio group and reports the choice
 * through the select listener. Select maps the checked button to a boolean: current location gives
 * true and car location gives false. The dialog is made cancelable, so back press or an outside
 * touch also closes it.
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.peldera.pvcvp.R;

public class LocationCustomDialog extends Dialog {

    TextView messageText, selectButton;
    RadioGroup locationGroup;
    Dialog dialog;
    OnDialogSelectClickListener selectListener;

    public LocationCustomDialog(@NonNull Context context, OnDialogSelectClickListener selectListener) {
        super(context);
        this.selectListener = selectListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.location_custom_dialog);


        selectButton = (TextView) findViewById(R.id.tvSelect);
        messageText = (TextView) findViewById(R.id.tv_msg);
        locationGroup = (RadioGroup) findViewById(R.id.rg_location);


        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        messageText.setText(context.getResources().getString(R.string.start_location_text));

        show();

        selectButton.setOnClickListener(view -> {
            int flagId = locationGroup.getCheckedRadioButtonId();
            // -1 is RadioGroup's value when no button is checked, and that case only shows a
            // toast.
            if (flagId != -1) {
                switch (flagId) {
                    case R.id.rb_cur_location:
                        selectListener.onDialogSelectClick(dialog, true);
                        break;
                    case R.id.rb_car_location:
                        selectListener.onDialogSelectClick(dialog, false);
                        break;
                    // A checked id other than the two known buttons does nothing, and the listener
                    // is not called.
                    default:
                        break;
                }
            } else {
                Toast.makeText(context, "Please select source location", Toast.LENGTH_LONG).show();
            }
        });
    }
}
