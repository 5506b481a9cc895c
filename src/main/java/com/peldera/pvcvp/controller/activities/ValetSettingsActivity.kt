package com.peldera.pvcvp.controller.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.valetmode.Center
import com.peldera.pvcvp.api.body.valetmode.NewValetBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import com.peldera.pvcvp.services.ValetService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import org.greenrobot.eventbus.Subscribe

/**
 * Valet mode settings, opened from the dashboard's valet settings button with the active valet
 * setting under INTENT_VALET_SETTING. It shows the saved centre address and radius, lets the user
 * pick a radius of 0.5 to 5 km and saves it as ValetModeActivity does: same centre, same active
 * flag, new radius in metres.
 */
class ValetSettingsActivity : BusBaseActivity() {
    private var valetResponse: NewValetModeResponse? = null

    /**
     * The selected radius in km.
     */
    private var kms = 0.0

    // Radius buttons and the radius in km each one stands for
    private val radiusButtons = listOf(
        R.id.rb500m to 0.5, R.id.rb1kms to 1.0, R.id.rb2kms to 2.0,
        R.id.rb3kms to 3.0, R.id.rb4kms to 4.0, R.id.rb5kms to 5.0
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valet_settings)
        val response: NewValetModeResponse? = intent.getParcelableExtra(AppConstants.INTENT_VALET_SETTING)
        if (response == null) {
            finish()
            return
        }
        valetResponse = response
        // The stored radius is in metres: 2000 becomes 2.0 km.
        kms = response.radius / 1000
        findViewById<TextView>(R.id.tvValetAddress).text = response.centerAddress
        showRadius()
        radiusButtons.firstOrNull { it.second == kms }?.let {
            findViewById<RadioButton>(it.first).isChecked = true
        }

        findViewById<RadioGroup>(R.id.rgRangeSelection).setOnCheckedChangeListener { _, checkedId ->
            radiusButtons.firstOrNull { it.first == checkedId }?.let {
                kms = it.second
                showRadius()
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvSetValetMode).setOnClickListener { saveValetSettings() }
    }

    private fun showRadius() {
        findViewById<TextView>(R.id.tvRadius).text = "$kms km"
    }

    private fun saveValetSettings() {
        val response = valetResponse ?: return
        if (!AppUtil.isConnected()) {
            showToast(this, getString(R.string.no_internet_connection))
            return
        }
        AppUtil.showDialog(this, "Loading...")
        val body = NewValetBody()
        body.vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
        body.geofenceType = AppConstants.VALETMODETYPE
        body.feature = AppConstants.VALET_TYPE
        val center = Center()
        center.latitude = response.center?.latitude
        center.longitude = response.center?.longitude
        body.center = center
        // kms is in km and the API takes metres: 0.5 becomes 500.0.
        body.radius = kms * 1000
        body.centerAddress = response.centerAddress
        body.isActive = response.isActive
        ValetService().callUpdateValetMode(this, response.id, body)
    }

    @Subscribe
    fun getMessage(event: NewValetModeResponse) {
        AppUtil.dismissDialog()
        showToast(this, "Valet mode updated successfully")
        finish()
    }

    @Subscribe
    fun getMessage(event: ErrorResponse) {
        AppUtil.dismissDialog()
        showToast(this, event.msg)
    }
}
