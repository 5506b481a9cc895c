/*
 * Carries a status string and an index, defaulting to empty and zero.
 */
package com.peldera.pvcvp.model.tribes

data class LikeResponse (

    var status:String = "",
    var index :Int = 0
)
