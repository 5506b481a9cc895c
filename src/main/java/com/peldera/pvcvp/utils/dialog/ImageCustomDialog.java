/*
 * Shows a pager of gallery images, opened at a given index, as soon as it is built. A loading
 * indicator from AppUtil is shown and then dismissed within the same constructor, around show().
 */
package com.peldera.pvcvp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.peldera.pvcvp.R;
import com.peldera.pvcvp.controller.adapters.FullScreenImageAdapter;
import com.peldera.pvcvp.model.tribes.Gallery;
import com.peldera.pvcvp.utils.AppUtil;

import java.util.ArrayList;

public class ImageCustomDialog extends Dialog {

    Dialog dialog;
    OnDialogOkClickListener okListener;
    ViewPager viewPager;

    public ImageCustomDialog(@NonNull final Context context, final int position, ArrayList<Gallery> tribeImages, OnDialogOkClickListener okListener) {
        super(context);
        this.okListener = okListener;
        dialog = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.layout_image_dialog);
        viewPager = (ViewPager) findViewById(R.id.pager);
        AppUtil.Companion.showDialog(context, "Loading ...");
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        FullScreenImageAdapter adapter = new FullScreenImageAdapter(context, tribeImages);
        viewPager.setAdapter(adapter);


        // The jump to position runs 500 ms later, on the current thread's looper, after the
        // adapter is attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(position);
            }
        },500);

        // Overrides the earlier setCancelable(false), so back press and outside touch close this
        // dialog.
        dialog.setCancelable(true);

        show();
        AppUtil.Companion.dismissDialog();
        // Set after show() so the window spans the full width while its height follows the
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    }

}
