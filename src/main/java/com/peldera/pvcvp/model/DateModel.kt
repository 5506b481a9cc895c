/*
 * Mutable data class holding a date string and its day, month and year parts, a temperature, two
 * text fields and a checked flag.
 */
package com.peldera.pvcvp.model

data class DateModel (
    var date: String,
    var day: String,
    var month: String,
    var year: String,
    var temp: Double,
    var main: String,
    var description: String,
    var isChecked:Boolean
        )
