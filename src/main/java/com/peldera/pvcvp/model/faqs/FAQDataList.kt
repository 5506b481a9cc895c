/*
 * Gson-mapped question and answer pair; absent JSON keys leave empty strings.
 */
package com.peldera.pvcvp.model.faqs

import com.google.gson.annotations.SerializedName

data class FAQDataList(
    @SerializedName("question")
    var question: String = "",
    @SerializedName("answer")
    var answer: String = "",
)
