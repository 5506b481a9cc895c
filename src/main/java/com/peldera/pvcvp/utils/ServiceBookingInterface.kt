/*
 * Callback contract for reporting whether a named booking step succeeded.
 */
package com.peldera.pvcvp.utils

interface ServiceBookingInterface {
   fun stepEvent(status:Boolean, stepName:String)
}
