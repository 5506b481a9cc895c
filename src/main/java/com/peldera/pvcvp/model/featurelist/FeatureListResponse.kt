/*
 * Holds a mutable list of per-chassis feature entries, empty by default.
 */
package com.peldera.pvcvp.model.featurelist

import java.util.ArrayList

data class FeatureListResponse(
    var featureList : ArrayList<FeatureListResponseItem> = ArrayList()
)
