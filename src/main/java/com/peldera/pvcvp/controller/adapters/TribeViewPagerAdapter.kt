/*
 * Keeps pager fragments and their tab titles in two parallel lists that addFrag fills together, so
 * index i in one always matches index i in the other. Call addFrag for every page before attaching
 * the adapter, since getCount reads the list size.
 */
package com.peldera.pvcvp.controller.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

/**
 * A null manager makes the !! throw during construction.
 */
class TribeViewPagerAdapter(manager: FragmentManager?) : FragmentPagerAdapter(manager!!) {

    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    override fun getCount(): Int {
        return mFragmentList.size
    }
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    fun addFrag(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return  mFragmentTitleList[position]
    }

}
