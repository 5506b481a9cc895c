/*
 * Gson body wrapping one required ActualDestination under the key actualDestination.
 */
package com.peldera.pvcvp.api.body.communityhelp.endhelp

import com.google.gson.annotations.SerializedName

data class EndHelpBody(

    @SerializedName("actualDestination")
    var actualDestination: ActualDestination,

    )
