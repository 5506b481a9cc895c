/*
 * Wraps a mutable ArrayList of Warrior entries as one response object.
 */
package com.peldera.pvcvp.model.communityhelp.requestacceptedwarriorlist

data class RequestAcceptedWarriorListResponse(
    val warriors: ArrayList<Warrior>
)
