/*
 * Holds a warrior's name, badge and profile image, each an empty-default string.
 */
package com.peldera.pvcvp.model.communityhelp

data class TribeWarrior(
    var warriorName: String = "",
    var badge: String = "",
    var profileImage: String = ""
)
