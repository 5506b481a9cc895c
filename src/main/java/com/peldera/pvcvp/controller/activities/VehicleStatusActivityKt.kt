/*
 * Holds a private file-level float constant, MAX_ICON_PROGRESS, set to 0.65.
 */
@file:JvmName("VehicleStatusActivityKt")

package com.peldera.pvcvp.controller.activities

private const val MAX_ICON_PROGRESS = 0.65f
