@file:JvmName("HomeFragmentKt")

package com.peldera.pvcvp.controller.fragments

import com.peldera.pvcvp.databinding.FragmentHomeBinding
import com.peldera.pvcvp.databinding.FragmentHomeSquareBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
/**
 * Reading either binding before assignment throws UninitializedPropertyAccessException.
 */
lateinit var fragmentBinding :FragmentHomeBinding
lateinit var fragmentSquareBinding :FragmentHomeSquareBinding
