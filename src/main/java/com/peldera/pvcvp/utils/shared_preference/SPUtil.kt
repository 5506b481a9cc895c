/*
 * Reads and writes the private preference file named by SHARED_PREFERENCE in two formats.
 * getString, setString and save keep strings encrypted through AESCrypt, while get and put keep
 * objects as plain Gson JSON. A key must be read with the same pair that wrote it: otherwise the
 * decrypting reader is handed JSON, or the JSON reader is handed ciphertext.
 */
package com.peldera.pvcvp.utils.shared_preference

import android.content.Context
import com.google.gson.GsonBuilder
import com.peldera.pvcvp.utils.AESCrypt
import java.security.GeneralSecurityException

object SPUtil {
    /**
     * This is a var, so changing it sends every later call, including the top-level getString, to
     * a different file.
     */
    var SHARED_PREFERENCE = "TMSC"
    fun clearALLPreference(context: Context) {
        val editor = context.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.commit()
    }

    /**
     * For a missing key Gson receives a null string and returns null, even though T is declared
     * non-null.
     */
    inline operator fun <reified T> get(context: Context, key: String): T {
        val jsonS = context.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE)
            .getString(key, null)
        val gson = GsonBuilder().create()
        return gson.fromJson<T>(jsonS, T::class.java)
    }

    fun getString(c: Context, key: String): String? {
        val preferences = c.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE)
        var string_value = ""
        val value = preferences.getString(key, string_value)
        // A missing key and a failed decryption both return the empty string, so callers cannot
        // tell them apart.
        if (value != null && !value.isEmpty()) {
            try {
                string_value = AESCrypt.decrypt(value)
            } catch (e: GeneralSecurityException) {
                e.printStackTrace()
            }
        }
        return string_value
    }


    fun setString(c: Context, key: String, value: String) {
        try {
            val encrypted = AESCrypt.encrypt(value)
            val editor = c.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE)
                .edit()
            editor.putString(key, encrypted)
            editor.apply()
        } catch (e: GeneralSecurityException) {
            e.printStackTrace()
        }
    }


    /** Same as setString: stores [value] encrypted under [key]. */
    fun save(c: Context, key: String, value: String) {
        setString(c, key, value)
    }


    fun <T> put(context: Context, obj: T, key: String) {
        val gson = GsonBuilder().create()
        val jsonStr = gson.toJson(obj)
        context.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE)
            .edit()
            .putString(key, jsonStr)
            .apply()
    }

    fun removeFromSharedPreferences(context: Context, key: String) {
        context.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE)
            .edit()
            .remove(key)
            .apply()
    }


}
