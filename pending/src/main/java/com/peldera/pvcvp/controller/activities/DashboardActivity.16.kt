package com.peldera.pvcvp.controller.activities

import android.graphics.Typeface
import android.os.Handler
import android.text.style.StyleSpan
import android.view.GestureDetector
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import com.airbnb.lottie.LottieAnimationView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.DTCReportAdapter
import com.peldera.pvcvp.model.dtc.DTCReport
import com.peldera.pvcvp.model.featurelist.FeatureListResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.CustomProgressImageView
import java.util.ArrayList

class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener, GpsStatusDetector.GpsStatusDetectorCallBack{

    var isLockVisibility: Boolean = false
    var selectedControl: String = "Control"



    fun showImmobiliseStatus(status: Boolean){
        // linSync is made visible first so the status branch below always starts from a shown sync
        // row; only the immobilised case hides it again.
        if (findViewById<LinearLayout>(R.id.linSync).visibility == View.INVISIBLE || findViewById<LinearLayout>(R.id.linSync).visibility == View.GONE){
            findViewById<LinearLayout>(R.id.linSync).visibility = View.VISIBLE
        }
        if (status){
            if (findViewById<LinearLayout>(R.id.linSync).visibility == View.VISIBLE){
                // INVISIBLE rather than GONE keeps the sync row's space, so the layout does not
                // shift when the immobilise status appears.
                findViewById<LinearLayout>(R.id.linSync).visibility = View.INVISIBLE
            }
            // Only GONE is switched to VISIBLE; an INVISIBLE status row is left as it is.
            if (findViewById<LinearLayout>(R.id.llImmobilizeStatus).visibility == View.GONE){
                findViewById<LinearLayout>(R.id.llImmobilizeStatus).visibility = View.VISIBLE
            }
        }else{
            if (findViewById<LinearLayout>(R.id.linSync).visibility == View.INVISIBLE || findViewById<LinearLayout>(R.id.linSync).visibility == View.GONE){
                findViewById<LinearLayout>(R.id.linSync).visibility = View.VISIBLE
            }
            if (findViewById<LinearLayout>(R.id.llImmobilizeStatus).visibility == View.VISIBLE){
                findViewById<LinearLayout>(R.id.llImmobilizeStatus).visibility = View.GONE
            }
        }

    }



    private var isValetModeSet: Boolean = false

    fun showValetMode(){
        isValetModeSet = findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked
        // The icon changes only while the valet controls layout is INVISIBLE; if it is VISIBLE or
        // GONE, the current icon stays.
        if (isValetModeSet && findViewById<LinearLayout>(R.id.car_valet_controls_layout).visibility == View.INVISIBLE){
            findViewById<ImageView>(R.id.ivValetMode).setImageResource(R.drawable.ic_valet_on_new)
        }
        if (!isValetModeSet && findViewById<LinearLayout>(R.id.car_valet_controls_layout).visibility == View.INVISIBLE){
            findViewById<ImageView>(R.id.ivValetMode).setImageResource(R.drawable.ic_valet_parking_new)
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so its
     * posts run on that thread.
     */
    var handler2: Handler = Handler()
    var boldSpan: StyleSpan = StyleSpan(Typeface.BOLD)


    var handlerStatus: Handler  = Handler()


    private var isDiagnosisStarted = false

    private var scanUpAnim: Animation? = null
    fun runDiagnostics(count: Int){
        isDiagnosisStarted = true
        findViewById<CustomProgressImageView>(R.id.vlImage).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.scanView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.scanView).startAnimation(scanUpAnim)

        // Both delays count from this call, so the progress image plays from 150 ms to 1500 ms,
        // about 1350 ms of animation.
        Handler().postDelayed({
            findViewById<CustomProgressImageView>(R.id.vlImage).playAnimation()
        },150)

        val handler = Handler()
        handler.postDelayed({
            findViewById<CustomProgressImageView>(R.id.vlImage).pauseAnimation()
            findViewById<CustomProgressImageView>(R.id.vlImage).visibility = View.GONE
            findViewById<LinearLayout>(R.id.scanView).clearAnimation()
            findViewById<LinearLayout>(R.id.scanView).visibility = View.GONE
            // isValetModeSet holds the toggle state read in showValetMode when this callback runs
            // 1500 ms later, not the state at the start of the run.
            if (isValetModeSet){
                findViewById<ImageView>(R.id.ivValetMode).setImageResource(R.drawable.ic_valet_on_new)
                findViewById<View>(R.id.rankROM).visibility = View.VISIBLE
                findViewById<View>(R.id.rank).visibility = View.VISIBLE
                findViewById<View>(R.id.kmROM).visibility = View.VISIBLE
                // Clearing the flag means a later run skips this block unless showValetMode reads
                // the toggle as checked again.
                isValetModeSet = false

                findViewById<View>(R.id.tvElectricRange).isEnabled = false

            }

        },1500)

    }

    lateinit var mobile: String


    lateinit var featureListResponse: FeatureListResponse
    lateinit var userDetailsResponse: UserDetailsResponse

    var commandName = ""
    var userRole = ""
    var engineStartTime = "2"
    var acStartTime = "18"
    var isMPinRequired = ""

    var appPackageName = ""
    fun setRemoteCommandVisibility(){

        // Requires a stored vehicle id before the remote controls are shown
        SPUtil.getString(this@DashboardActivity,getString(R.string.spVid))!!
        // This is the only place the flag is set to true.
        isLockVisibility = true
        findViewById<LinearLayout>(R.id.hazard_lights).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fog_lights).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lights).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llHorn).visibility = View.VISIBLE


        findViewById<LinearLayout>(R.id.llValetMode).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llLight).visibility = View.VISIBLE

    }

    /**
     * Enables every remote control and restores full opacity. Views use alpha 1.0f, and the image
     * drawables use imageAlpha 255, the top of its 0 to 255 scale.
     */
    fun visibleRemoteCommandBtnClick(){
        findViewById<ImageView>(R.id.ivLights).isEnabled = true
        findViewById<LinearLayout>(R.id.lights).isEnabled = true
        findViewById<LinearLayout>(R.id.fog_lights).isEnabled = true
        findViewById<LinearLayout>(R.id.hazard_lights).isEnabled = true
        findViewById<LinearLayout>(R.id.lights).alpha = 1.0f
        findViewById<LinearLayout>(R.id.fog_lights).alpha = 1.0f
        findViewById<LinearLayout>(R.id.hazard_lights).alpha = 1.0f
        findViewById<ImageView>(R.id.ivHorn).isEnabled = true
        findViewById<ImageView>(R.id.ivFan).isEnabled = true
        findViewById<RadioButton>(R.id.rb_set_time_for_5_min).isEnabled = true
        findViewById<RadioButton>(R.id.rb_set_time_for_10_min).isEnabled = true
        findViewById<RadioButton>(R.id.rb_set_time_for_15_min).isEnabled = true
        findViewById<RadioButton>(R.id.rb_set_time_for_30_min).isEnabled = true
        findViewById<RadioButton>(R.id.rb_set_time_for_5_min).alpha = 1.0f
        findViewById<RadioButton>(R.id.rb_set_time_for_10_min).alpha = 1.0f
        findViewById<RadioButton>(R.id.rb_set_time_for_15_min).alpha = 1.0f
        findViewById<RadioButton>(R.id.rb_set_time_for_30_min).alpha = 1.0f
        findViewById<ImageView>(R.id.ivFan).imageAlpha = 255
        findViewById<ImageView>(R.id.ivHorn).imageAlpha = 255
        findViewById<ImageView>(R.id.ivLights).imageAlpha = 255
        findViewById<TextView>(R.id.ivHornText).isEnabled = true
        findViewById<TextView>(R.id.ivHornText).alpha = 1.0f
        findViewById<TextView>(R.id.ivLightsText).isEnabled = true
        findViewById<TextView>(R.id.ivLightsText).alpha = 1.0f
        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).isEnabled = true
        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).alpha = 1.0f
        findViewById<LinearLayout>(R.id.llEngineStart).isEnabled = true
        findViewById<LinearLayout>(R.id.llEngineStart).alpha = 1.0f
        findViewById<LinearLayout>(R.id.llHorn).isEnabled = true
        findViewById<LinearLayout>(R.id.llHorn).alpha = 1.0f
        findViewById<LinearLayout>(R.id.llLight).isEnabled = true
        findViewById<LinearLayout>(R.id.llLight).alpha = 1.0f
    }

    lateinit var dtcDataList: ArrayList<DTCReport>
    lateinit var adapter: DTCReportAdapter


}
