/*
 * Data class that pairs a title string with a mutable checked flag.
 */
package com.peldera.pvcvp.model

data class MultiSelectSpinnerModel (
    var title: String,
    var isChecked:Boolean)
