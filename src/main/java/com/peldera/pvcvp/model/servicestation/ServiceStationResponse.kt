/*
 * Wraps a list of service station details, empty by default.
 */
package com.peldera.pvcvp.model.servicestation

data class ServiceStationResponse(
    var serviceStationDetailsList: ArrayList<ServiceStationDetails> = ArrayList()
)
