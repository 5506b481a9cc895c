@file:JvmName("AdvanceFeaturesFragmentKt")

package com.peldera.pvcvp.controller.fragments

import com.peldera.pvcvp.databinding.FragmentAdvanceFeaturesBinding
import com.peldera.pvcvp.databinding.FragmentAdvancedSquareBinding

internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"
/**
 * Top-level, so one binding is shared by every fragment instance, and each onCreateView overwrites
 * it.
 */
internal lateinit var fragmentAdvancedFeautureBinding :FragmentAdvanceFeaturesBinding
internal lateinit var fragmentAdvancedFeautureSquareBinding :FragmentAdvancedSquareBinding
