/*
 * Collects four prompt texts in a builder. On authenticate it runs a fixed chain of checks:
 * Android 6.0 or newer, a FragmentActivity context, the biometric permission, then androidx
 * canAuthenticate. The first check that fails reports through its own BiometricCallback method and
 * stops the chain. Only when all pass is the androidx BiometricPrompt shown, and its outcomes are
 * mapped onto the same callback.
 */
package com.peldera.pvcvp.utils.biometric

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Biometric login with the texts set through [BiometricBuilder]. authenticate checks that the
 * device can use biometrics and then shows the androidx BiometricPrompt, reporting every outcome
 * to a [BiometricCallback].
 */
class BiometricManager private constructor(builder: BiometricBuilder) {

    /**
     * The prompt needs a FragmentActivity; any other context ends authenticate with an internal
     * error.
     */
    private val context: Context = builder.context
    private val title: String = builder.titleText
    private val subtitle: String = builder.subtitleText
    private val description: String = builder.descriptionText
    /**
     * androidx PromptInfo.Builder.build rejects an empty title or negative button text. Both
     * default to "" in the builder, so callers must set them before authenticate.
     */
    private val negativeButtonText: String = builder.negativeText

    fun authenticate(biometricCallback: BiometricCallback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            biometricCallback.onSdkVersionNotSupported()
            return
        }
        val activity = context as? FragmentActivity
        if (activity == null) {
            biometricCallback.onBiometricAuthenticationInternalError("Biometric prompt needs an activity")
            return
        }
        // USE_BIOMETRIC exists from Android 9 (P); older versions check USE_FINGERPRINT. Both are
        // normal permissions, granted at install when the manifest declares them.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            Manifest.permission.USE_BIOMETRIC else Manifest.permission.USE_FINGERPRINT
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            biometricCallback.onBiometricAuthenticationPermissionNotGranted()
            return
        }
        // BIOMETRIC_WEAK accepts any enrolled biometric of class 2 or stronger. No enrolled
        // biometric maps to NotAvailable; every other code, such as missing or busy hardware, maps
        // to NotSupported.
        when (androidx.biometric.BiometricManager.from(context)
            .canAuthenticate(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
            androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS -> showPrompt(activity, biometricCallback)
            androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->
                biometricCallback.onBiometricAuthenticationNotAvailable()
            else -> biometricCallback.onBiometricAuthenticationNotSupported()
        }
    }

    private fun showPrompt(activity: FragmentActivity, biometricCallback: BiometricCallback) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setNegativeButtonText(negativeButtonText)
            .build()
        // The main executor makes every BiometricCallback method below run on the main thread.
        val prompt = BiometricPrompt(
            activity,
            ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // The negative button and a user cancel both count as a cancel. Lockouts,
                    // timeouts and other errors pass through with their code and text.
                    if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON ||
                        errorCode == BiometricPrompt.ERROR_USER_CANCELED
                    ) {
                        biometricCallback.onAuthenticationCancelled()
                    } else {
                        biometricCallback.onAuthenticationError(errorCode, errString)
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    biometricCallback.onAuthenticationSuccessful()
                }

                // Called for each rejected attempt while the prompt stays open, so it can fire
                // several times before a success or an error ends the prompt.
                override fun onAuthenticationFailed() {
                    biometricCallback.onAuthenticationFailed()
                }
            })
        prompt.authenticate(promptInfo)
    }

    class BiometricBuilder(val context: Context) {
        internal var titleText: String = ""
        internal var subtitleText: String = ""
        internal var descriptionText: String = ""
        internal var negativeText: String = ""

        fun setTitle(title: String): BiometricBuilder {
            this.titleText = title
            return this
        }

        fun setSubtitle(subtitle: String): BiometricBuilder {
            this.subtitleText = subtitle
            return this
        }

        fun setDescription(description: String): BiometricBuilder {
            this.descriptionText = description
            return this
        }

        fun setNegativeButtonText(negativeButtonText: String): BiometricBuilder {
            this.negativeText = negativeButtonText
            return this
        }

        /**
         * The manager copies the texts into its own fields when it is built, so setter calls after
         * build do not change it.
         */
        fun build(): BiometricManager = BiometricManager(this)
    }
}
