/*
 * Wraps a list of Tribe objects, which starts empty rather than null.
 */
package com.peldera.pvcvp.model.tribes

import java.util.ArrayList

data class MyTribesResponse(
    var myTribesResponse: ArrayList<Tribe> = arrayListOf()
)
