/*
 * Gson request body that nests one Config under the JSON key "config".
 */
package com.peldera.pvcvp.api.body.frequency

import com.google.gson.annotations.SerializedName

class ChangeFrequencyBody {
    @SerializedName("config")
    var config: Config=Config()
}
