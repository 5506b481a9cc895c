/*
 * Supplies a ViewPager with one inflated page per entry of the model list. The pager calls
 * instantiateItem to build and attach a page and destroyItem to detach it. The page view that
 * instantiateItem returns doubles as the key the pager passes back to the other two calls.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.HelpScreenModel

/**
 * Pages of the onboarding help slides: each page shows one HelpScreenModel's image and text.
 */
class HelpPagerAdapter(
    var context: Context,
    val helpScreenModels: ArrayList<HelpScreenModel>
) : PagerAdapter() {

    override fun getCount(): Int {
        return helpScreenModels.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key is the page view itself, so an identity check is enough.
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without attaching, so the addView below adds it once and the view, not the
        // container, is returned as the key.
        val itemView = inflater.inflate(R.layout.view_pager_help_item, container, false)
        itemView.findViewById<ImageView>(R.id.help_image).setImageResource(helpScreenModels[position].res)
        itemView.findViewById<TextView>(R.id.help_text).text = helpScreenModels[position].text
        container.addView(itemView)
        return itemView
    }
}
