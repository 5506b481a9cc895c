/*
 * Holds one review entry as five mutable String fields, each defaulting to empty.
 */
package com.peldera.pvcvp.model.communityhelp

/**
 * The rating is kept as text, not a number, so callers must convert it.
 */
data class WarriorReview(var warriorProfileImage:String = "",
                        var warriorName:String = "",
                        var rating:String = "",
                        var reviewTime:String = "",
                        var reviewMessage:String = "")
