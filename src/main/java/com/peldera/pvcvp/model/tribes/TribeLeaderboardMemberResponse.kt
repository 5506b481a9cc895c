/*
 * Holds a mutable list of Member entries, empty when none is given.
 */
package com.peldera.pvcvp.model.tribes

data class TribeLeaderboardMemberResponse(var tribeMembersList: ArrayList<Member> = arrayListOf())
