/*
 * Top-level twin of SPUtil.getString on the same file. It decrypts with AESCrypt and returns an
 * empty string for a missing key or a GeneralSecurityException, which it swallows silently.
 */
@file:JvmName("SPUtilKt")

package com.peldera.pvcvp.utils.shared_preference

import android.content.Context
import com.peldera.pvcvp.utils.AESCrypt
import java.security.GeneralSecurityException

fun getString(c: Context, key: String): String? {
    val prefs = c.getSharedPreferences(SPUtil.SHARED_PREFERENCE, Context.MODE_PRIVATE)
    var string_value = ""
    val value = prefs.getString(key, string_value)
    if (value != null && !value.isEmpty()) {
        try {
            string_value = AESCrypt.decrypt(value)
        } catch (e: GeneralSecurityException) {
        }
    }
    return string_value
}
