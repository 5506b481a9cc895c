/*
 * Open class holding one error message string, empty by default.
 */
package com.peldera.pvcvp.model

open class KeyCloakErrorResponse(
    var errorMessage: String = "",
)
