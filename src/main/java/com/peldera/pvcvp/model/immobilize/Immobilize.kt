/*
 * Holds one immobilization case: vehicle identifiers, owner contact details, request and
 * immobilization timestamps kept as strings, FIR and KYC flags, and status.
 */
package com.peldera.pvcvp.model.immobilize

data class Immobilize(
    val caseId: Int,
    val chassisNumber: String,
    val registrationNumber: String,
    val firstName: String,
    val lastName: String,
    val mobile: String,
    val emailId: String,
    val requestDateTime: String,
    val firNumber: String,
    val firAvailable: Boolean,
    val kycAvailable: Boolean,
    val status: String,
    val immobilizationDateTime: String,
    val mobilizationDateTime: String,
)
