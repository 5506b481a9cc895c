/*
 * Holds one status string, which, unlike the other models here, has no default.
 */
package com.peldera.pvcvp.model.subscription

data class UpdatePaymentStatusResponse(

	var status: String
)
