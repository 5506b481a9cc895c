/*
 * Carries one task's details as read-only values: the requester's name and photo, addresses,
 * message, request id and type, ratings and feedback.
 */
package com.peldera.pvcvp.model.communityhelp.taskdetails

import java.io.Serializable

/**
 * Implementing Serializable lets Java object serialization write and restore the whole record.
 */
data class TaskDetailsResponse(
    val firstName: String,
    val lastName: String,
    val message: String,
    val profilePicUrl: String,
    val requestEndAddress: String,
    val requestId: Int,
    val requestStartAddress: String,
    val requestType: String,
    val requestorAggregatedRating: Double,
    val taskFeedback: String,
    val taskRating: Double,
    val userRole: String
):Serializable
