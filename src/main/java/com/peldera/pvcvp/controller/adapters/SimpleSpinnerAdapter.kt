package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Plain spinner adapter over a list of strings (vehicle names, months, years, states, cities,
 * document names...). getItem returns the string itself, so callers read the selection with
 * getItemAtPosition(i).toString().
 */
class SimpleSpinnerAdapter(
    context: Context,
    items: ArrayList<String>
) : ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
