package com.peldera.pvcvp.model

/**
 * Outcome of checking one input field: isFailed is true when the text broke a rule, and message
 * then says which (it is shown as the field's error).
 */
data class ValidationResult(
    val isFailed: Boolean,
    val message: String? = null
)
