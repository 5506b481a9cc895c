/*
 * Shows each Gallery entry as a full-screen ViewPager page, loading its imageUrl with Glide and an
 * auth header built from the token that SPUtil has stored. The page's root view is also its key
 * object: instantiateItem adds it to the container and returns it, isViewFromObject matches by
 * identity, and destroyItem removes that same view.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.tribes.Gallery
import com.peldera.pvcvp.utils.shared_preference.SPUtil

class FullScreenImageAdapter(
    private val _activity: Context,
    private val _imagePaths: ArrayList<Gallery>
) : PagerAdapter() {
    private var inflater: LayoutInflater? = null
    override fun getCount(): Int {
        return _imagePaths.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key is the inflated root, so a page matches only its own view; the cast requires
        // that root to be a LinearLayout.
        return view === `object` as LinearLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as LinearLayout)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imgDisplay: ImageView

        // The inflater is fetched again on every call and stored in the field, so the non-null
        // assertion below always follows this assignment.
        inflater = _activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


        // attachToRoot is false because the page is added to the container explicitly once its
        // image request is set up.
        val viewLayout = inflater!!.inflate(R.layout.layout_fullscreen_image, container, false)
        imgDisplay = viewLayout.findViewById<View>(R.id.imgDisplay) as ImageView

        val url = _imagePaths[position].imageUrl

        val glideUrl: GlideUrl

        // Images are protected; send the stored token as a bearer header
        val header: LazyHeaders = LazyHeaders.Builder()
            .addHeader(
                _activity.getString(R.string.headerAuth),
                "Bearer ${SPUtil.getString(_activity, _activity.getString(R.string.spToken))}"
            )
            .build()

        glideUrl = GlideUrl(url, header)

        // With both disk and memory caching off, each new page downloads the image again, using
        // the token stored at that moment.
        GlideApp.with(_activity)
            .load(glideUrl)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(imgDisplay)
        container.addView(viewLayout)
        return viewLayout
    }
}
