package com.peldera.pvcvp.utils

/**
 * Receives a string result once an asynchronous lookup (such as an address) has finished.
 */
interface CustomCallback {
    fun onSuccess(value: String)
}
