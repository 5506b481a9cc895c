package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ManualScreenModel

class SmartWatchManualPagerAdapter(
    var context: Context,
    val manualScreenModels: ArrayList<ManualScreenModel>
    ) : PagerAdapter() {

    var inflater: LayoutInflater? = null

    // Returns the number of
    // images
    override fun getCount(): Int {
        // Page count always equals the number of models, so every position below is within the
        // list.
        return manualScreenModels?.size?:0
    }

    // Returns true if a particular object
    // is associated with the page or not
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page's key object is its root view, since instantiateItem returns the inflated view
        // itself.
        return view === `object`

    }

    // This method removes the View object
    // from ViewPager
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The page root from view_pager_manual_item must be a ConstraintLayout, or this cast
        // throws ClassCastException.
        container.removeView(`object` as ConstraintLayout)
    }

    // Returns the View object to add to the ViewPager.
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // Declare Variables
        val mImageView: ImageView
        val mtextView: TextView
        var mtextDescription: TextView

        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // attachToRoot is false because the page is added to the container explicitly below;
        // adding a view that already has a parent throws.
        val itemView = inflater!!.inflate(R.layout.view_pager_manual_item, container, false)
        mImageView = itemView.findViewById(R.id.watch_image_pages) as ImageView
        mtextView = itemView.findViewById(R.id.welcome) as TextView
        mtextDescription = itemView.findViewById(R.id.tvDescription) as TextView

        // Only the image is set inside the null-safe block; the texts below read the same model.
        manualScreenModels?.let { screenModelslist ->

            screenModelslist.get(position)?.let { screenModel ->
                mImageView.setImageResource(screenModel.res)
            }
        }

        mtextView.setText(manualScreenModels.get(position).headtext)
        mtextDescription.setText(manualScreenModels.get(position).description)
        // Add the page view to the container
        container.addView(itemView)

        return itemView
    }

}
