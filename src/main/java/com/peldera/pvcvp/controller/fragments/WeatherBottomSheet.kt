/*
 * Shows a bottom sheet comparing the weather of a trip's origin and destination cities from six
 * strings passed to the constructor. The dialog's setupDialog inflates the layout and calls init,
 * which writes the city names, whole-degree temperatures and condition texts into it and picks an
 * icon for each condition. It then expands the sheet and registers a callback. When the sheet is
 * dragged to hidden, or the fragment is paused, the stored state becomes STATE_HIDDEN and the
 * dialog is dismissed; the hide callback also logs an analytics event.
 */
package com.peldera.pvcvp.controller.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants

/**
 * The lint check is suppressed because the data arrives through constructor arguments rather than
 * an arguments Bundle.
 */
@SuppressLint("ValidFragment")
class WeatherBottomSheet(
    fromCity: String,
    toCity: String,
    fromCityWeatherText: String,
    fromCityTempVal: String,
    toCityWeatherText: String,
    toCityTempVal: String
) : BottomSheetDialogFragment() {

    private val fromCity: String
    private val fromCityWeatherText: String
    private val fromCityTempVal: String

    private val toCity: String
    private val toCityWeatherText: String
    private val toCityTempVal: String

    /**
     * Assigned in init; reading it before init has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mView: View
    /**
     * Holds a BottomSheetBehavior state constant once one is set; it stays 0 until then.
     */
    private var bottomSheetState = 0

    init {
        this.fromCity = fromCity
        this.toCity = toCity

        this.fromCityWeatherText = fromCityWeatherText
        this.toCityWeatherText = toCityWeatherText

        this.fromCityTempVal = fromCityTempVal
        this.toCityTempVal = toCityTempVal
    }

    /**
     * Expects a view inflated from weather_bottomsheet_dialog, because every lookup below uses
     * that layout's IDs.
     */
    fun init(view: View) {
        mView = view
        val fromCityName = mView.findViewById<TextView>(R.id.tvFromCityName)
        fromCityName.setText(fromCity)

        val toCityName = mView.findViewById<TextView>(R.id.tvToCityName)
        toCityName.setText(toCity)

        val tvFromCityTemp = mView.findViewById<TextView>(R.id.tvFromCityTemp)
        // The temperature string is parsed as a double and truncated toward zero, so "23.7" shows
        // "23°" and "-3.9" shows "-3°"; a non-numeric string makes parseDouble throw
        // NumberFormatException.
        tvFromCityTemp.setText((java.lang.Double.parseDouble(fromCityTempVal).toInt().toString()) + "°")

        val tvFromCityWeatherText = mView.findViewById<TextView>(R.id.tvFromCityWeatherType)
        tvFromCityWeatherText.setText(fromCityWeatherText)

        val tvToCityTemp = mView.findViewById<TextView>(R.id.tvToCityTemp)
        tvToCityTemp.setText((java.lang.Double.parseDouble(toCityTempVal).toInt().toString()) + "°")

        val tvToCityWeatherText = mView.findViewById<TextView>(R.id.tvToCityWeatherType)
        tvToCityWeatherText.setText(toCityWeatherText)

        // Each city gets its own icon view, and its icon is chosen from that city's condition
        // text.
        setWeatherIcon(fromCityWeatherText, mView.findViewById<ImageView>(R.id.iv_image))
        setWeatherIcon(toCityWeatherText, mView.findViewById<ImageView>(R.id.ivToCityWeatherImage))
    }

    override fun onPause() {
        super.onPause()
        setBottomSheetState(BottomSheetBehavior.STATE_HIDDEN)
        dismiss()
    }

    private fun setWeatherIcon(weatherType: String, weatherImgView: ImageView) {
        // Matching is exact and case-sensitive, so "sunny" hits no branch and falls through to the
        // cloud icon, like any unlisted condition.
        when (weatherType) {
            "Flurries", "Mostly cloudy w/ flurries", "Partly sunny w/ flurries", "Snow", "Mostly cloudy w/ snow", "Ice", "Cold" -> weatherImgView.setImageResource(
                R.drawable.ic_snowflake
            )

            "Mostly cloudy", "Dreary (Overcast)", "Fog", "Cloudy", "Hazy moonlight" -> weatherImgView.setImageResource(
                R.drawable.ic_cloud
            )

            "Mostly sunny", "Clear", "Sunny", "Hot" -> weatherImgView.setImageResource(R.drawable.ic_sunny)
            "Partly sunny", "Hazy sunshine", "Mostly clear", "Intermittent clouds", "Partly cloudy" -> weatherImgView.setImageResource(
                R.drawable.ic_partly_cloudy
            )

            "Thunderstorm", "T-storms", "Mostly cloudy w/ t-storms", "Partly sunny w/ t-storms", "Partly cloudy w/ t-storms" -> weatherImgView.setImageResource(
                R.drawable.ic_thunder
            )

            "Rain and snow", "Rain", "Freezing rain", "Sleet" -> weatherImgView.setImageResource(R.drawable.ic_rain)
            "Showers", "Mostly cloudy w/ showers", "Partly sunny w/ showers", "Partly cloudy w/ showers" -> weatherImgView.setImageResource(
                R.drawable.ic_showers
            )

            "Windy" -> weatherImgView.setImageResource(R.drawable.ic_cloud)
            else -> weatherImgView.setImageResource(R.drawable.ic_cloud)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * setupDialog is a restricted API in the support library, which is why this lint check is
     * suppressed.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.weather_bottomsheet_dialog, null)
        init(contentView)
        dialog.setContentView(contentView)
        // The parent only exists once setContentView has attached the content, so this line must
        // follow it; the parent's layout params carry the sheet behavior.
        val params = (contentView.parent as View).getLayoutParams() as CoordinatorLayout.LayoutParams
        // If the framework's sheet container is missing, the method returns early, leaving the
        // background as it is, with no callback and no forced expansion.
        val design_bottom_sheet = dialog.findViewById<View>(R.id.design_bottom_sheet) ?: return
        design_bottom_sheet.setBackgroundColor(Color.TRANSPARENT)
        val behavior: CoordinatorLayout.Behavior<*>? = params.behavior
        if (behavior is BottomSheetBehavior<*>) {
            val bottomSheetBehavior = behavior as BottomSheetBehavior<*>?
            bottomSheetBehavior!!.setBottomSheetCallback(mBottomSheetBehaviorCallback)
            // Opens the sheet fully instead of at its peek height.
            bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    /**
     * Lets callers read the last state recorded by onPause or the hide callback.
     */
    fun getBottomSheetState() = bottomSheetState

    fun setBottomSheetState(bottomSheetState: Int) {
        this.bottomSheetState = bottomSheetState
    }

    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the hidden transition does anything: it logs the dismissal event, records
                // STATE_HIDDEN and dismisses the dialog.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Set_a_Trip_Screen",
                        "trip_weather_dismiss",
                        "My Space"
                    )

                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
                        }

                        BottomSheetBehavior.STATE_HIDDEN -> {
                            setBottomSheetState(BottomSheetBehavior.STATE_HIDDEN)
                            dismiss()
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
}
