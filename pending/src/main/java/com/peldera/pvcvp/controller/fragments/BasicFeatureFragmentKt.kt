@file:JvmName("BasicFeatureFragmentKt")

package com.peldera.pvcvp.controller.fragments

import com.peldera.pvcvp.databinding.FragmentBasicFeatureBinding
import com.peldera.pvcvp.databinding.FragmentBasicSquareBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
/**
 * These nullable top-level values last for the whole process and are shared by all instances.
 */
var fragmentBasicFeautureBinding :FragmentBasicFeatureBinding? = null
var fragmentBasicFeautureSquareBinding :FragmentBasicSquareBinding? = null
var commandName: String =""
var isEnginePowerOn = false
var isRACACPowerOn = false
