/*
 * Wraps a list of time fence records, defaulting to an empty list.
 */
package com.peldera.pvcvp.model.timefence

data class TimeFenceResponse(
    var timefenceList:ArrayList<CreateTimeFenceResponse> = arrayListOf()
)
