package com.peldera.pvcvp.utils

import android.util.Log

/** Writes a debug trace line to the log. */
fun printIt(message: String) {
    Log.d("PVCVP", message)
}
