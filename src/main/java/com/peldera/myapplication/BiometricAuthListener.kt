/*
 * Declares callbacks that report whether a biometric prompt authentication succeeded or failed.
 */
package com.peldera.myapplication

import androidx.biometric.BiometricPrompt

interface BiometricAuthListener {
    fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult)

    fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String)
}
