/*
 * Holds a connectivity flag set in the constructor; the flag is private, and get() is the only way
 * to read it.
 */
package com.peldera.pvcvp.model

class InternetConnectionStatus (private var isConnectedToInternet: Boolean) {
    fun get(): Boolean {
        return isConnectedToInternet
    }
}
