/*
 * Holds one activity entry as five mutable text fields, each defaulting to empty.
 */
package com.peldera.pvcvp.model.communityhelp

/**
 * Date-time and the from-and-to location are plain Strings, so any parsing or formatting is left
 * to callers.
 */
data class WarriorActivity(var warriorProfileImage:String = "",
                           var warriorName:String = "",
                           var fromAndToLocation:String = "",
                           var activityDateTime:String = "",
                           var activityMessage:String = "")
