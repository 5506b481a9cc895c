package com.peldera.pvcvp.views.bottomview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * The dashboard's bottom tab bar: one tab per fragment (Trip, Health, Control, My Space, SOS),
 * bound to a ViewPager that holds the fragments. One selection listener at a time can be set;
 * null removes it, so a programmatic selection then reports to nobody.
 */
class SpaceTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tabLayout = TabLayout(context)
    private var listener: TabLayout.OnTabSelectedListener? = null

    init {
        tabLayout.tabMode = TabLayout.MODE_FIXED
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.setBackgroundColor(Color.WHITE)
        addView(
            tabLayout,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        )
    }

    /** Index of the selected tab (-1 when none is selected). */
    val currentPosition: Int
        get() = tabLayout.selectedTabPosition

    /** Puts [fragments] into [viewPager] and makes one tab for each. */
    fun initialize(viewPager: ViewPager, fragmentManager: FragmentManager, fragments: List<Fragment>) {
        viewPager.adapter = object : FragmentPagerAdapter(
            fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getPageTitle(position: Int): CharSequence =
                TAB_TITLES.getOrElse(position) { "" }
        }
        tabLayout.setupWithViewPager(viewPager)
    }

    /** Replaces the selection listener; null removes it. */
    fun setOnTabSelectedListener(onTabSelectedListener: TabLayout.OnTabSelectedListener?) {
        listener?.let { tabLayout.removeOnTabSelectedListener(it) }
        listener = onTabSelectedListener
        onTabSelectedListener?.let { tabLayout.addOnTabSelectedListener(it) }
    }

    /** Selects the tab at [position] (0 Trip, 1 Health, 2 Control, 3 My Space, 4 SOS). */
    fun setSelectedTabLayout(position: Int) {
        tabLayout.getTabAt(position)?.select()
    }

    companion object {
        private val TAB_TITLES = listOf("Trip", "Health", "Control", "My Space", "SOS")
    }
}
