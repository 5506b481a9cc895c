/*
 * Holds one latitude/longitude pair and is Serializable, so it can pass through Java
 * serialization.
 */
package com.peldera.pvcvp.model.communityhelp.warrioropenrequest

data class WarriorLocation(
    val latitude: Double,
    val longitude: Double
) : java.io.Serializable
