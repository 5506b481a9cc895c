/*
 * Clickable span that, when tapped, hands the full text back to AppUtil.addReadMore for the same
 * TextView.
 */
package com.peldera.pvcvp.utils

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.peldera.pvcvp.R

class ReadLessSpan(
    private val text: String,
    private val textView: TextView,
    private val context: Context
) : ClickableSpan() {
    override fun onClick(widget: View) {
        AppUtil.addReadMore(text, textView, context)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        // Drawn without underline in btn_primary_color, resolved against the context's theme.
        ds.color = context.resources.getColor(R.color.btn_primary_color, context.theme)
    }

}
