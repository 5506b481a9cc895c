/*
 * Wraps UserDetails records in one list.
 */
package com.peldera.pvcvp.model.auth

/**
 * Unannotated, so Gson reads the JSON key usersList.
 */
data class AllUsersResponse(
    var usersList: ArrayList<UserDetails> = ArrayList()
)
