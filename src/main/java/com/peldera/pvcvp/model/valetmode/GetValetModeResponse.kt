/*
 * Wraps NewValetModeResponse items in a list that starts empty.
 */
package com.peldera.pvcvp.model.valetmode

data class GetValetModeResponse(
    var getValetList : ArrayList<NewValetModeResponse> = ArrayList()
)
