/*
 * Serializable badge record whose fields all have defaults, so Kotlin also gives it a no-argument
 * constructor.
 */
package com.peldera.pvcvp.model.communityhelp.warriorprofile

import java.io.Serializable

data class Badge(
    val badgeId: Int = 0,
    val iconUrl: String = "",
    val name: String = "",
    val score: Int = 0
) : Serializable
