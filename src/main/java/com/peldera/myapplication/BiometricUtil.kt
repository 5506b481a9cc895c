/*
 * Builds a BiometricPrompt.PromptInfo from the caller's texts and authenticator choice, creates a
 * BiometricPrompt on the activity and starts authentication, optionally bound to a CryptoObject.
 * Results come back on the main thread. They are forwarded to the caller's BiometricAuthListener:
 * a final error goes to its error callback, and success goes to its success callback with the full
 * AuthenticationResult.
 */
package com.peldera.myapplication

import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Shows the system biometric prompt (androidx.biometric) and reports its outcome to a
 * BiometricAuthListener. With allowDeviceCredential the PIN, pattern or password is accepted too.
 */
object BiometricUtil {

    /**
     * Title, subtitle and description come first and have defaults, so callers pass the activity
     * and listener by name. A positional call that starts with a FragmentActivity resolves to the
     * short overload below instead.
     */
    fun showBiometricPrompt(
        title: String = "Biometric Authentication",
        subtitle: String? = "Enter biometric credentials to proceed.",
        description: String = "Input your fingerprint or face to unlock the app.",
        fragmentActivity: FragmentActivity,
        biometricAuthListener: BiometricAuthListener,
        cryptoObject: BiometricPrompt.CryptoObject? = null,
        allowDeviceCredential: Boolean = false
    ) {
        val promptInfo = setBiometricPromptInfo(title, subtitle, description, allowDeviceCredential)
        val biometricPrompt = initBiometricPrompt(fragmentActivity, biometricAuthListener)
        // Passing the CryptoObject ties a successful result to that crypto operation. Without one,
        // the result's cryptoObject is null.
        if (cryptoObject == null) {
            biometricPrompt.authenticate(promptInfo)
        } else {
            biometricPrompt.authenticate(promptInfo, cryptoObject)
        }
    }

    /** The same prompt, for callers that name the activity "context" and the listener "listener". */
    fun showBiometricPrompt(
        context: FragmentActivity,
        listener: BiometricAuthListener,
        cryptoObject: BiometricPrompt.CryptoObject? = null,
        allowDeviceCredential: Boolean = false
    ) {
        // The named arguments leave title, subtitle and description at their defaults.
        showBiometricPrompt(
            fragmentActivity = context,
            biometricAuthListener = listener,
            cryptoObject = cryptoObject,
            allowDeviceCredential = allowDeviceCredential
        )
    }

    private fun setBiometricPromptInfo(
        title: String,
        subtitle: String?,
        description: String,
        allowDeviceCredential: Boolean
    ): BiometricPrompt.PromptInfo {
        val builder = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
        if (allowDeviceCredential) {
            // A negative button is not allowed together with device credentials.
            builder.setAllowedAuthenticators(BIOMETRIC_STRONG or DEVICE_CREDENTIAL)
        } else {
            builder.setAllowedAuthenticators(BIOMETRIC_STRONG)
            // On this path build() requires negative-button text. Tapping that button ends the
            // prompt through onAuthenticationError with ERROR_NEGATIVE_BUTTON, so the listener
            // receives it as an error.
            builder.setNegativeButtonText("Use App Password")
        }
        return builder.build()
    }

    private fun initBiometricPrompt(
        activity: FragmentActivity,
        listener: BiometricAuthListener
    ): BiometricPrompt {
        // The main executor runs both callbacks on the UI thread, so listeners may touch views
        // directly.
        val executor = ContextCompat.getMainExecutor(activity)
        // Only error and success are overridden. A single rejected attempt that leaves the prompt
        // open goes to the default onAuthenticationFailed and never reaches the listener.
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                listener.onBiometricAuthenticationError(errorCode, errString.toString())
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                listener.onBiometricAuthenticationSuccess(result)
            }
        }
        return BiometricPrompt(activity, executor, callback)
    }
}
