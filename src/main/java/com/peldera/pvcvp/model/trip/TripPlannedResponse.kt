/*
 * Wraps the list of planned trip history entries, which starts out empty.
 */
package com.peldera.pvcvp.model.trip

import java.util.ArrayList

data class TripPlannedResponse(
    var plannedTripHistoryResponse: ArrayList<PlannedTripHistoryResponse> = arrayListOf()
)
