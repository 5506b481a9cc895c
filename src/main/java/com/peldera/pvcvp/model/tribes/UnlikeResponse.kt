/*
 * Carries a status text and an integer index, both mutable with defaults.
 */
package com.peldera.pvcvp.model.tribes

data class UnlikeResponse(var status: String ="", var index: Int = 0)
