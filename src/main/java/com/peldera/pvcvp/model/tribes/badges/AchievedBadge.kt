/*
 * Immutable holder for a badge's name, icon URL and Double maximum value.
 */
package com.peldera.pvcvp.model.tribes.badges

data class AchievedBadge(val name: String,
                         val iconUrl: String,
                                        val maxValue: Double)
