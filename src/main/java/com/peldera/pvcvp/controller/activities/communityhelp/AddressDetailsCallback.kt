/*
 * Copies each string delivered to onSuccess into both shared references, so the two holders read
 * the same value afterwards.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import com.peldera.pvcvp.utils.CustomCallback
import kotlin.jvm.internal.Ref

class AddressDetailsCallback(
    private val firstRef: Ref.ObjectRef<String>,
    private val secondRef: Ref.ObjectRef<String>
) : CustomCallback {
    override fun onSuccess(value: String) {
        firstRef.element = value
        secondRef.element = value
    }
}
