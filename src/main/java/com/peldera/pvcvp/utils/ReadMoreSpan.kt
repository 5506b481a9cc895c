/*
 * Clickable span that, when tapped, passes the full text to AppUtil.addReadLess for the same
 * TextView.
 */
package com.peldera.pvcvp.utils

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.peldera.pvcvp.R

class ReadMoreSpan(
    private val text: String,
    private val textView: TextView,
    private val context: Context
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Text of 100 characters or fewer makes the click do nothing; 101 or more triggers it.
        if (text.length > 100) AppUtil.addReadLess(text, textView, context)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = context.resources.getColor(R.color.btn_primary_color, context.theme)
    }

}
