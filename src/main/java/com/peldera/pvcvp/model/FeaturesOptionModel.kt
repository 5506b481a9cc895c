/*
 * Immutable triple of a view id, element_name text and element_ico integer.
 */
package com.peldera.pvcvp.model

data class FeaturesOptionModel (
    val viewId: Int,
    val element_name: String,
    val element_ico: Int
)
