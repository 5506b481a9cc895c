/*
 * Immutable data class of three Int values, compared by value.
 */
package com.peldera.pvcvp.model

data class ManualScreenModel(val res:Int,
                             val headtext:Int,
                             val description:Int
)
