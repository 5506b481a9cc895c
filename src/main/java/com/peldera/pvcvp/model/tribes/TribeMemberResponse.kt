/*
 * Wraps a mutable Member list that defaults to a new empty ArrayList.
 */
package com.peldera.pvcvp.model.tribes

data class TribeMemberResponse( var tribeMembersList: ArrayList<Member> = arrayListOf())
