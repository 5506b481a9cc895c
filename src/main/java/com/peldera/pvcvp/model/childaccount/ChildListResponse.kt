/*
 * Holds a list of child accounts, which defaults to an empty mutable list.
 */
package com.peldera.pvcvp.model.childaccount

import java.util.ArrayList

data class ChildListResponse(
    var childList: ArrayList<ChildModel> = arrayListOf()
)
