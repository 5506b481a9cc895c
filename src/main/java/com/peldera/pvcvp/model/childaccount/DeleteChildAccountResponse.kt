/*
 * Holds the single required, mutable status string for a child-account deletion result.
 */
package com.peldera.pvcvp.model.childaccount

data class DeleteChildAccountResponse(var status: String)
