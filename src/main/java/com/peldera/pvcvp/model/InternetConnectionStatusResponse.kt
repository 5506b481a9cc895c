/*
 * Mutable holder for a single connectivity flag, which is false until it is set.
 */
package com.peldera.pvcvp.model

class InternetConnectionStatusResponse {
    var status: Boolean = false
}
