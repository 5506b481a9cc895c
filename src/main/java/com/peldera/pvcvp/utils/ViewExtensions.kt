package com.peldera.pvcvp.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import android.widget.Toast

/** Shows [msg] as a short toast. */
fun showToast(context: Context?, msg: String?) {
    if (context == null) return
    Toast.makeText(context, msg ?: "", Toast.LENGTH_SHORT).show()
}

/** Shows [msg] as a short toast from this context. */
@JvmName("showToastFromContext")
fun Context.showToast(msg: String?) {
    showToast(this, msg)
}

/** Shows [msg] as a long toast. */
fun showLongToast(context: Context?, msg: String?) {
    if (context == null) return
    Toast.makeText(context, msg ?: "", Toast.LENGTH_LONG).show()
}

/** Shows [msg] as a long toast from this context. */
@JvmName("showLongToastFromContext")
fun Context.showLongToast(msg: String?) {
    showLongToast(this, msg)
}

/** The current text of this field as a String. */
fun TextView.myText(): String = text.toString()

/** The current text of [view] as a String. */
@JvmName("myTextOf")
fun myText(view: TextView): String = view.text.toString()

/** Calls [cb] with the new text after every change of this field. */
fun TextView.onChange(cb: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            cb(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}
