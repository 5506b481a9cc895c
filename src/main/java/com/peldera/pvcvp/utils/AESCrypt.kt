package com.peldera.pvcvp.utils

import android.util.Base64
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES encryption of the values SPUtil stores in SharedPreferences.
 *
 * The key is the SHA-256 of the setting "pvcvp.keys.AESKEY" (system property, then environment
 * variable). When that setting is absent, the SHA-256 of the app's package name is used instead, so
 * the app still runs; that fallback only scrambles the stored values and is no secret.
 * Each value is encrypted with AES/CBC/PKCS5Padding under a fresh random IV; the stored text is
 * Base64 of IV followed by cipher text.
 */
object AESCrypt {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_SIZE = 16
    private const val PACKAGE_NAME = "com.peldera.pvcvp"

    private val key: SecretKeySpec by lazy {
        val secret = Keys.setting("AESKEY").ifEmpty { PACKAGE_NAME }
        val digest = MessageDigest.getInstance("SHA-256").digest(secret.toByteArray(Charsets.UTF_8))
        SecretKeySpec(digest, "AES")
    }

    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun encrypt(message: String): String {
        val iv = ByteArray(IV_SIZE)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        val cipherText = cipher.doFinal(message.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + cipherText, Base64.NO_WRAP)
    }

    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun decrypt(base64EncodedCipherText: String): String {
        val decoded = try {
            Base64.decode(base64EncodedCipherText, Base64.NO_WRAP)
        } catch (e: IllegalArgumentException) {
            throw GeneralSecurityException("Not Base64 text", e)
        }
        if (decoded.size <= IV_SIZE) {
            throw GeneralSecurityException("Cipher text too short")
        }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(
            Cipher.DECRYPT_MODE, key,
            IvParameterSpec(decoded.copyOfRange(0, IV_SIZE))
        )
        val plain = cipher.doFinal(decoded, IV_SIZE, decoded.size - IV_SIZE)
        return String(plain, Charsets.UTF_8)
    }
}
