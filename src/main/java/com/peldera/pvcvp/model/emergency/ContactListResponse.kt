/*
 * Wraps a list of ContactResponse, and its JSON key is the property name itself.
 */
package com.peldera.pvcvp.model.emergency

import java.util.ArrayList

data class ContactListResponse(
    var contactListResponse: ArrayList<ContactResponse> = arrayListOf()
)
