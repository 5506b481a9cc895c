/*
 * Lets the user view and change per-alert settings for a vehicle, loads them from the server and
 * sends them back as one JSON list. onCreate builds the screen: initView creates the seek bars and
 * setListener attaches every control. On each onResume with a connection, a dialog is shown and
 * AlertSettingsService is asked for the current values, which arrive as a GetAlertSettingsResponse
 * event and are applied by setAlertSettings. Handlers and seek bars store each chosen value as a
 * string in an activity field such as geofenceTime or doorOpenTime, and restyle the preset buttons
 * and custom panels. onSaveClicked turns those fields and the toggle switches into one JsonObject
 * per alert and passes the list to callUpdateAlertSettingsAPI, whose result returns as
 * SaveAlertsResponse or ErrorResponse; handlers read the seek bar fields with !!, so initView must
 * have run first.
 */
package com.peldera.pvcvp.controller.activities.settings

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.featurelist.FeatureListResponse
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar
import android.util.Log
import com.peldera.pvcvp.model.alertsettings.AlertSettingsResponse
import kotlinx.android.synthetic.main.activity_alert_setting.*
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import com.google.gson.JsonObject
import com.peldera.pvcvp.services.AlertSettingsService
import com.peldera.pvcvp.utils.AppUtil
import android.os.Bundle
import android.widget.ProgressBar
import com.peldera.pvcvp.model.alertsettings.GetAlertSettingsResponse
import org.greenrobot.eventbus.Subscribe
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.alertsettings.SaveAlertsResponse
import com.peldera.pvcvp.utils.showToast

class AlertSettingActivity : BusBaseActivity() {

    /**
     * Speed threshold for SpeedAlert, kept as text. The speed preset click handlers write "60",
     * "90" or "120", the group handler writes "30" to "120", tickSeekBarSpeed writes its progress
     * while dragging, and setAlertSettings copies the server's speedThreshold. onSaveClicked sends
     * it unchanged. It stays empty until one of these writes, and the custom handlers check for a
     * non-empty value before passing it to toFloat.
     */
    private var vehicleHighSpeedLimit: String = ""
    /**
     * Only the parking click handlers and onParkingSpeedGroupChanged write this field, always with
     * "10", "20" or "30". It is read only through getParkingBrakeSpeed.
     */
    private var parkingBrakeSpeedLimit: String = ""
    /**
     * setAlertSettings copies the server's seat belt speedThreshold into this field together with
     * seatBeltTime, and getSeatBeltSpeed returns it. No handler in this class changes it after
     * that.
     */
    private var seatBeltSpeedLimit: String = ""
    /**
     * onVehicleIdleGroupChanged sets this to "1", "5" or "10", and getIdleTime returns it.
     * onSaveClicked overwrites it with "10" before it builds the idle entry.
     */
    private var vehicleIdleTime: String = ""
    /**
     * Geofence alert frequency as text, sent as alertFrequency of GeofenceAlert. The presets write
     * "1", "5" or "10", the geofence seek bar writes its progress, and setAlertSettings writes the
     * server value unless that value is empty. The geofence custom handlers parse it with toFloat
     * to place tickSeekBarGeofence, so a non-empty, non-numeric value would throw
     * NumberFormatException there.
     */
    private var geofenceTime: String = ""
    /**
     * Valet alert frequency as text, sent as alertFrequency of ValetAlert. The valet presets,
     * tickSeekBarValet and setAlertSettings write it the same ways they write geofenceTime, and
     * the valet custom handlers parse it with toFloat to place the bar.
     */
    private var valetTime: String = ""
    private var geoFenceTime: String = ""
    /**
     * Seat belt value sent as speedThreshold of SeatBeltAlert. The preset click handlers write
     * "1", "3", "5" or "10", onSeatBeltTimeChanged writes "1", "3", "05" or "10", and the seat
     * belt seek bar writes its progress. Both "05" and "5" parse to 5.0 when a handler feeds the
     * value back to the bar.
     */
    private var seatBeltTime: String = ""
    /**
     * Door open value sent as speedThreshold of DoorOpenAlert. It has the same kinds of writers as
     * seatBeltTime, and the door open group handler writes the same "05" for its five-minute
     * button.
     */
    private var doorOpenTime: String = ""
    /**
     * Insurance value sent as speedThreshold of insurance_expiring_soon_alert_v2. The presets
     * write "1", "2", "3" or "5", while the insurance seek bar and
     * insuranceCustomAlertCheckedChange write the bar's progress.
     */
    private var insuranceExpiryTime: String = ""
    /**
     * Route deviation value sent as alertFrequency of RouteDeviationAlert. setAlertSettings fills
     * it from alertFrequency, not speedThreshold, and the presets write "1", "2", "3" or "5".
     */
    private var routeDeviationTime: String = ""
    /**
     * PUC value sent as speedThreshold of puc_expiring_soon_alert_v2. The presets write "1", "2",
     * "3" or "5", and the PUC seek bar writes its progress.
     */
    private var pucExpiryTime: String = ""
    private var isHighSpeedLimit: Boolean = false
    private var isSeatBeltLimit: Boolean = false
    private var isHighSeatBeltLimit: Boolean = false
    private var isGeoFenceTimeLimit: Boolean = false
    private var isDoorOpenTimeLimit: Boolean = false
    private var isInsuranceExpiryTimeLimit: Boolean = false
    private var isPucTimeLimit: Boolean = false
    private var isrouteDeviationTimeLimit: Boolean = false
    private var isValetModeTimeLimit: Boolean = false
    /**
     * initView builds this bar with the SPEED_LIMIT range and puts it in linSpeedLimitSeekbar.
     * Like the other seek bar fields it is nullable but read with !!, which is valid only after
     * initView has assigned it.
     */
    private var tickSeekBarSpeed: TickSeekBar? = null

    /**
     * The setSeekBarSettings helpers that initView calls assign tickSeekBarPucExpiry,
     * tickSeekBarInsuranceExpiry, tickSeekBarRouteDeviation, tickSeekBardoorOpen and
     * tickSeekBarSeatBelt. initView builds tickSeekBarGeofence and tickSeekBarValet itself. The
     * fields keep each bar so handlers can move it with setProgress when a preset or server value
     * is applied.
     */
    private var tickSeekBarPucExpiry: TickSeekBar? = null
    private var seatBelltBardoorOpen: TickSeekBar? = null
    private var tickSeekBarGeofence: TickSeekBar? = null
    private var tickSeekBarValet: TickSeekBar? = null
    private var tickSeekBarValetMode: TickSeekBar? = null
    private var tickSeekBarInsuranceExpiry: TickSeekBar? = null
    private var tickSeekBarRouteDeviation: TickSeekBar? = null
    private var tickSeekBarSeatBelt: TickSeekBar? = null
    private var tickSeekBardoorOpen: TickSeekBar? = null

    lateinit var featureListResponse: FeatureListResponse


    /**
     * Builds all seven seek bars and sets which alert rows start visible. The five helper-built
     * bars come first, then the row visibility, then the speed, geofence and valet bars built
     * inline here. setVisibility runs last and shows or hides the rows that depend on the stored
     * ecall config state. Every bar is built with progress(1f), so an untouched custom panel opens
     * at that position until a preset, server value or drag moves it.
     */
    private fun initView() {

        // The helper gets min 1f and also chains .min(1f) after .min(min), so the door open bar's
        // range is 1 to AppConstants.ALERT_MIN_MAX either way. The seat belt, insurance, route
        // deviation and PUC calls below use the same arguments and so get the same range.
        setSeekBarSettingstickDoorOpen(
            1f,
            AppConstants.ALERT_MIN_MAX,
            findViewById<LinearLayout>(R.id.linDoorOpenSeekbar))

        setSeekBarSettingstickSeatBelt(
            1f,
            AppConstants.ALERT_MIN_MAX,
            findViewById<LinearLayout>(R.id.linSeatBeltSeekbar))

        setSeekBarSettingsInsuranceExpiry(
            1f,
            AppConstants.ALERT_MIN_MAX,
            findViewById<LinearLayout>(R.id.linInsuranceSeekbarAlert))


        setSeekBarSettingsRouteDeviation(
            1f,
            AppConstants.ALERT_MIN_MAX,
            findViewById<LinearLayout>(R.id.linRouteDeviationSeekbarAlert))

        setSeekBarSettingsPucExpiry(
            1f, AppConstants.ALERT_MIN_MAX, findViewById<LinearLayout>(R.id.linPucSeekbarAlert))

        // relServiceDue and linVehicleIdle are hidden here and shown again a few lines below.
        // After initView, only relHighBatteryTemp and linParkBreak from this group stay hidden.
        findViewById<RelativeLayout>(R.id.relHighBatteryTemp).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.relServiceDue).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linHighSpeed).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linValet).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linParkBreak).visibility = View.GONE

        findViewById<LinearLayout>(R.id.linVehicleIdle).visibility = View.GONE

        // A stored vehicle id is required before the vehicle alert rows are shown
        SPUtil.getString(this, getString(R.string.spVid))!!
        // The !! above throws NullPointerException when SPUtil gives back null for spVid. In that
        // case initView stops before these four rows are shown and before the speed, geofence and
        // valet bars below are built.
        findViewById<RelativeLayout>(R.id.relServiceDue).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linVehicleIdle).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linHighSpeed).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linValet).visibility = View.VISIBLE

        // Unlike the helper-built bars, the speed bar takes its range straight from
        // AppConstants.SPEED_LIMIT_MIN and SPEED_LIMIT_MAX with no extra .min(1f). It uses the
        // same thumb and track colours and sizes as every other bar on this screen.
        tickSeekBarSpeed = TickSeekBar.with(this)
            .min(AppConstants.SPEED_LIMIT_MIN)
            .max(AppConstants.SPEED_LIMIT_MAX)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBarSpeed!!.customTickTexts(arrayOf("Text"))

        // MATCH_PARENT width and WRAP_CONTENT height make the bar span the LinearLayout that holds
        // it. The params are LinearLayout params because each container the bars go into is a
        // LinearLayout.
        tickSeekBarSpeed!!.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

        // The speed bar updates vehicleHighSpeedLimit on every drag step and does nothing on
        // release. It therefore logs no slider analytics, unlike the geofence and valet bars built
        // below.
        tickSeekBarSpeed?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                vehicleHighSpeedLimit = seekParams!!.progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

            }
        })

        // Each initView call adds one more child to linSpeedLimitSeekbar. onCreate calls initView
        // once, so the container holds a single bar.
        findViewById<LinearLayout>(R.id.linSpeedLimitSeekbar).addView(tickSeekBarSpeed!!)


        // Geofence bar with range 1 to ALERT_MIN_MAX. Its value flows into geofenceTime, which
        // onSaveClicked sends as alertFrequency.
        tickSeekBarGeofence = TickSeekBar.with(this)
            .min(1f)
            .max(AppConstants.ALERT_MIN_MAX)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBarGeofence!!.customTickTexts(arrayOf("Text"))

        tickSeekBarGeofence!!.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

        tickSeekBarGeofence?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                geofenceTime = seekParams!!.progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
                // On release the bar's own progress is written once more, so geofenceTime ends on
                // the final position, and then the geofence_slider event is logged. During the
                // drag, onSeeking above keeps the field current.
                geofenceTime = seekBar!!.progress.toString()
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "geofence_slider",
                    "Alert Settings")
            }
        })
        findViewById<LinearLayout>(R.id.linGeoFenceSeekbar).addView(tickSeekBarGeofence!!)


        // Valet bar with the same range and styling as the geofence bar. It drives valetTime and
        // logs valet_mode_slider on release.
        tickSeekBarValet = TickSeekBar.with(this)
            .min(1f)
            .max(AppConstants.ALERT_MIN_MAX)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBarValet!!.customTickTexts(arrayOf("Text"))

        tickSeekBarValet!!.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

        tickSeekBarValet?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                valetTime = seekParams!!.progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
                valetTime = seekBar!!.progress.toString()
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "valet_mode_slider",
                    "Alert Settings")
            }
        })
        // The bar goes into linValetModeSeekbar. setAlertSettings and the valet custom handlers
        // move it later through tickSeekBarValet.
        findViewById<LinearLayout>(R.id.linValetModeSeekbar).addView(tickSeekBarValet!!)

        // This runs after every bar exists, so the rows it shows or hides already hold their seek
        // bars. It reads spEcallConfigState with !!, which throws when nothing is stored under
        // that key.
        setVisibility()
    }

    /**
     * Wires every preset button, preset group, custom checkbox and custom value of the alert rows
     * to its handler, and the save and cancel buttons.
     */
    private fun setListener() {
        // rb30kms gets no click listener, so choosing 30 reaches vehicleHighSpeedLimit only
        // through rgSpeedLimitSelection's change handler. Each click handler here runs after the
        // RadioButton has already checked itself, and then sets the check state and text style of
        // all four speed buttons.
        rb60kms.setOnClickListener { onHighSpeedSixtyClick(this, it) }
        rb90kms.setOnClickListener { onHighSpeedNinetyClick(this, it) }
        rb120kms.setOnClickListener { onSpeedLimit120Selected(this, it) }
        // For the four preset ids the group handler stores the speed. For any other id it switches
        // to the custom panel.
        rgSpeedLimitSelection.setOnCheckedChangeListener { group, checkedId -> onSpeedLimitChanged(this, group, checkedId) }
        // Both speed checkboxes share one handler, which sets both to the same state.
        // CompoundButton fires its listener only when the state changes, so the partner checkbox's
        // callback ends the chain after one extra call instead of looping.
        cbSpeedLimitCustom.setOnCheckedChangeListener { button, isChecked -> onSpeedLimitCustomToggled(this, button, isChecked) }
        cbSpeedLimitEditKms.setOnCheckedChangeListener { button, isChecked -> onSpeedLimitCustomToggled(this, button, isChecked) }
        // rbCustomSpeed shows a stored custom speed. Tapping it reopens the custom panel with
        // tickSeekBarSpeed placed at vehicleHighSpeedLimit.
        rbCustomSpeed.setOnClickListener { onSpeedLimitCustomClick(it) }

        // The parking handlers only write parkingBrakeSpeedLimit and restyle their buttons. Their
        // row, linParkBreak, stays hidden after initView.
        rbParking10kms.setOnClickListener { onParkingTenKmsClick(this, it) }
        rbParking20kms.setOnClickListener { onParkingTwentyKmsClick(this, it) }
        rbParking30kms.setOnClickListener { onParkingThirtyKmsClick(this, it) }
        rgParkingSpeedSelection.setOnCheckedChangeListener { group, checkedId -> onParkingSpeedGroupChanged(this, group, checkedId) }
        cbParkingEditKms.setOnCheckedChangeListener { button, isChecked -> onParkingCustomToggled(this, button, isChecked) }

        // Vehicle idle has no preset click listeners, so its presets reach vehicleIdleTime only
        // through rgVehicleIdleSelection. Its two checkboxes use separate handlers with the same
        // effect, and only onVehicleIdleCustomToggled also logs analytics.
        rgVehicleIdleSelection.setOnCheckedChangeListener { group, checkedId -> onVehicleIdleGroupChanged(this, group, checkedId) }
        cbVehicleIdleCustom.setOnCheckedChangeListener { button, isChecked -> onVehicleIdleCustomToggled(this, button, isChecked) }
        cbVehicleIdleEditMins.setOnCheckedChangeListener { button, isChecked -> onVehicleIdleEditMinsToggled(this, button, isChecked) }

        // The valet presets restyle with background drawables and text colour rather than text
        // appearance. rbValetModeTime shows a stored custom valet value, and tapping it reopens
        // the custom panel.
        rbValet1min.setOnClickListener { onValet1MinClick(this, it) }
        rbValet5mins.setOnClickListener { onValet5MinsClick(this, it) }
        rbValet10mins.setOnClickListener { onValet10MinsClick(this, it) }
        rgValetSelection.setOnCheckedChangeListener { group, checkedId -> onValetTimeGroupChanged(this, group, checkedId) }
        cbValetCustom.setOnCheckedChangeListener { button, isChecked -> onValetCustomToggled(this, button, isChecked) }
        cbValetEditMins.setOnCheckedChangeListener { button, isChecked -> onValetEditMinsToggled(this, button, isChecked) }
        rbValetModeTime.setOnClickListener { onValetModeTimeClick(this, it) }

        // Geofence follows the valet layout: three presets, a group handler, two checkboxes with
        // separate handlers, and rbGeoFenceTime as the tap target for a stored custom value.
        rbGeoFence1min.setOnClickListener { onGeofence1MinClick(this, it) }
        rbGeoFence5mins.setOnClickListener { onGeofence5MinsClick(this, it) }
        rbGeoFence10mins.setOnClickListener { onGeofence10MinsClick(this, it) }
        rgGeoFenceSelection.setOnCheckedChangeListener { group, checkedId -> onGeofenceTimeGroupChanged(this, group, checkedId) }
        cbGeoFenceCustom.setOnCheckedChangeListener { button, isChecked -> onGeofenceCustomToggled(this, button, isChecked) }
        cbGeoFenceEditTime.setOnCheckedChangeListener { button, isChecked -> onGeofenceEditTimeToggled(this, button, isChecked) }
        rbGeoFenceTime.setOnClickListener { onGeofenceTimeClick(this, it) }

        // Door open has four presets; rb05minit and rb10minit are the five- and ten-minute
        // buttons. cbDoorOpenCustom goes to onDoorOpenSelectionToggled, which copies the bar's
        // progress into doorOpenTime. cbDoorOpenEditKms goes to onDoorOpenCustomToggled, which
        // only swaps the panels.
        rb01min.setOnClickListener { onDoorOpenOneMinuteClicked(this, it) }
        rb03min.setOnClickListener { onDoorOpenThreeMinutesClicked(this, it) }
        rb05minit.setOnClickListener { onDoorOpenFiveMinutesClicked(this, it) }
        rb10minit.setOnClickListener { onDoorOpenTenMinutesClicked(this, it) }
        rgDoorOpenSelection.setOnCheckedChangeListener { group, checkedId -> onDoorOpenTimeChecked(this, group, checkedId) }
        cbDoorOpenCustom.setOnCheckedChangeListener { button, isChecked -> onDoorOpenSelectionToggled(this, button, isChecked) }
        cbDoorOpenEditKms.setOnCheckedChangeListener { button, isChecked -> onDoorOpenCustomToggled(this, button, isChecked) }
        rbCustomDoorOpen.setOnClickListener { onDoorOpenTapped(this, it) }

        // Seat belt splits its checkboxes the same way: cbSeatBeltCustom reads the bar into
        // seatBeltTime, and cbSeatBeltEditKms only swaps panels.
        rbSeatBelt01min.setOnClickListener { onSeatBelt01Click(this, it) }
        rbSeatBelt03min.setOnClickListener { onSeatBelt03Click(this, it) }
        rbSeatBelt05min.setOnClickListener { onSeatBelt05Click(this, it) }
        rbSeatBelt10min.setOnClickListener { onSeatBelt10Click(this, it) }
        rgSeatBeltSelection.setOnCheckedChangeListener { group, checkedId -> onSeatBeltTimeChanged(this, group, checkedId) }
        cbSeatBeltCustom.setOnCheckedChangeListener { button, isChecked -> onSeatBeltSelectionToggled(this, button, isChecked) }
        cbSeatBeltEditKms.setOnCheckedChangeListener { button, isChecked -> onSeatBeltCustomToggled(this, button, isChecked) }
        rbCustomSeatBelt.setOnClickListener { onSeatBeltCustomClick(this, it) }

        // Two handlers are named onPucCustomToggled. The three-argument one, on cbPucCustomAlert,
        // only swaps panels. The two-argument one, on cbPucEditMinAlert, reads the bar into
        // pucExpiryTime and shows the custom value. This is the reverse of the door open and seat
        // belt pairing.
        rb01minAlert.setOnClickListener { onPucOneMinuteClick(this, it) }
        rb02minAlert.setOnClickListener { onPucTwoMinuteClick(this, it) }
        rb03minAlert.setOnClickListener { onPucThreeMinuteClick(this, it) }
        rb05minAlert.setOnClickListener { onPucFiveMinuteClick(this, it) }
        rgPucSelectionAlert.setOnCheckedChangeListener { group, checkedId -> onPucExpiryOptionChanged(this, group, checkedId) }
        cbPucCustomAlert.setOnCheckedChangeListener { button, isChecked -> onPucCustomToggled(this, button, isChecked) }
        cbPucEditMinAlert.setOnCheckedChangeListener { button, isChecked -> onPucCustomToggled(button, isChecked) }
        rbCustomPucAlert.setOnClickListener { onPucCustomClick(this, it) }

        // These route deviation handlers take only the view; the class's own fields and
        // findViewById are used directly. Of the two checkboxes, cbRouteDeviationCustomAlert uses
        // the three-argument onRouteDeviationCustomToggled, which reads the bar into
        // routeDeviationTime. cbRouteDeviationEditMinAlert uses the two-argument overload, which
        // only swaps panels.
        rbRouteDeviation01minAlert.setOnClickListener { onRouteDeviation1MinClick(it) }
        rbRouteDeviation02minAlert.setOnClickListener { onRouteDeviation2MinClick(it) }
        rbRouteDeviation03minAlert.setOnClickListener { onRouteDeviation3MinClick(it) }
        rbRouteDeviation05minAlert.setOnClickListener { onRouteDeviation5MinClick(it) }
        rgRouteDeviationSelectionAlert.setOnCheckedChangeListener { group, checkedId -> onRouteDeviationSelected(group, checkedId) }
        cbRouteDeviationCustomAlert.setOnCheckedChangeListener { button, isChecked -> onRouteDeviationCustomToggled(this, button, isChecked) }
        cbRouteDeviationEditMinAlert.setOnCheckedChangeListener { button, isChecked -> onRouteDeviationCustomToggled(button, isChecked) }
        rbCustomRouteDeviationAlert.setOnClickListener { onRouteDeviationEditClick(it) }

        rbInsurance01minAlert.setOnClickListener { onInsurance01MinClick(this, it) }
        rbInsurance02minAlert.setOnClickListener { onInsurance02MinClick(this, it) }
        rbInsurance03minAlert.setOnClickListener { onInsurance03MinClick(this, it) }
        rbInsurance05minAlert.setOnClickListener { onInsurance05MinClick(this, it) }
        rgInsuranceSelectionAlert.setOnCheckedChangeListener { group, checkedId -> onInsuranceSelectionChanged(this, group, checkedId) }
        // For insurance, cbInsuranceCustomAlert reads the bar into insuranceExpiryTime through
        // insuranceCustomAlertCheckedChange. cbInsuranceEditMinAlert only swaps panels through
        // onInsuranceCustomToggled.
        cbInsuranceCustomAlert.setOnCheckedChangeListener { button, isChecked -> insuranceCustomAlertCheckedChange(button, isChecked) }
        cbInsuranceEditMinAlert.setOnCheckedChangeListener { button, isChecked -> onInsuranceCustomToggled(this, button, isChecked) }
        // The lambda passes this and the view, so Kotlin resolves to the two-parameter
        // onInsuranceCustomClick. That overload opens the insurance custom panel and places
        // tickSeekBarInsuranceExpiry.
        rbCustomInsuranceAlert.setOnClickListener { onInsuranceCustomClick(this, it) }

        // Save sends the current fields and switch states to the server. Cancel closes the screen
        // and drops every unsaved change, because edits live only in this activity's fields and
        // controls.
        btnSave.setOnClickListener { onSaveClicked(this, it) }
        btnCancel.setOnClickListener { onCancelClicked(this, it) }
    }





    // Applies each alert setting received from the server to its controls on screen.
    private fun setAlertSettings(alertSettingsResponses: ArrayList<AlertSettingsResponse>) {
        // Entries are applied in list order, so if two share an alertName the later one decides
        // the controls and fields. A name that matches no branch, or matches one of the empty
        // branches, changes nothing on screen.
        for (alertSettingsResponse in alertSettingsResponses) {
            Log.e("---- ","Alert Name : "+alertSettingsResponse.alertName+" , isActive : "+alertSettingsResponse.isActive)
            // Matching is by equality against the AppConstants names, so the server's alertName
            // must equal one of them exactly for its row to be filled.
            when(alertSettingsResponse.alertName){
                AppConstants.ABS_WRN_NOTIFICATION ->{

                }
                AppConstants.AIRBAG_WRN_NOTIFICATION ->{

                }
                AppConstants.HIGHBATTERY_TEMP_NOTIFICATION ->{

                }
                AppConstants.HIGHMOTOR_TEMP_NOTIFICATION ->{

                }
                // Seat belt presets match the exact strings "1", "3", "5" and "10". Any other
                // value goes to else: "7" unchecks all presets, shows "7" in the custom summary
                // and moves tickSeekBarSeatBelt to 7.0. "05" lands there too because it is not
                // "5". A non-numeric value throws NumberFormatException in toFloat.
                AppConstants.SEATBELT_WRN_NOTIFICATION ->{
                    when(alertSettingsResponse.parameters.speedThreshold){
                        "1" ->{
                            rbSeatBelt01min.isChecked = true
                            rbSeatBelt01min.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rbSeatBelt03min.isChecked = false
                            rbSeatBelt03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt05min.isChecked = false
                            rbSeatBelt05min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt10min.isChecked = false
                            rbSeatBelt10min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            // Each preset branch brings back the preset group, hides the custom
                            // panel and summary, and unchecks both custom checkboxes. If a
                            // checkbox was checked, that setChecked(false) runs its listener
                            // before the field assignments after this when block.
                            rgSeatBeltSelection.visibility = View.VISIBLE
                            linSeatBeltCustom.visibility = View.GONE
                            cbSeatBeltCustom.setChecked(false)
                            cbSeatBeltEditKms.setChecked(false)
                            cbSeatBeltCustom.visibility = View.VISIBLE
                            rlCustomSSeatBeltLayout.visibility = View.GONE

                        }
                        "3" ->{
                            rbSeatBelt01min.isChecked = false
                            rbSeatBelt01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt03min.isChecked = true
                            rbSeatBelt03min.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rbSeatBelt05min.isChecked = false
                            rbSeatBelt05min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt10min.isChecked = false
                            rbSeatBelt10min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgSeatBeltSelection.visibility = View.VISIBLE
                            linSeatBeltCustom.visibility = View.GONE
                            cbSeatBeltCustom.setChecked(false)
                            cbSeatBeltEditKms.setChecked(false)
                            cbSeatBeltCustom.visibility = View.VISIBLE
                            rlCustomSSeatBeltLayout.visibility = View.GONE
                        }
                        "5" ->{
                            rbSeatBelt01min.isChecked = false
                            rbSeatBelt01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt03min.isChecked = false
                            rbSeatBelt03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt05min.isChecked = true
                            rbSeatBelt05min.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rbSeatBelt10min.isChecked = false
                            rbSeatBelt10min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgSeatBeltSelection.visibility = View.VISIBLE
                            linSeatBeltCustom.visibility = View.GONE
                            cbSeatBeltCustom.setChecked(false)
                            cbSeatBeltEditKms.setChecked(false)
                            cbSeatBeltCustom.visibility = View.VISIBLE
                            rlCustomSSeatBeltLayout.visibility = View.GONE
                        }
                        "10" ->{
                            rbSeatBelt01min.isChecked = false
                            rbSeatBelt01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt03min.isChecked = false
                            rbSeatBelt03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt05min.isChecked = false
                            rbSeatBelt05min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt10min.isChecked = true
                            rbSeatBelt10min.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rgSeatBeltSelection.visibility = View.VISIBLE
                            linSeatBeltCustom.visibility = View.GONE
                            cbSeatBeltCustom.setChecked(false)
                            cbSeatBeltEditKms.setChecked(false)
                            cbSeatBeltCustom.visibility = View.VISIBLE
                            rlCustomSSeatBeltLayout.visibility = View.GONE
                        }
                        else ->{
                            rbSeatBelt01min.isChecked = false
                            rbSeatBelt01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt03min.isChecked = false
                            rbSeatBelt03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt05min.isChecked = false
                            rbSeatBelt05min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt10min.isChecked = false
                            rbSeatBelt10min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            cbSeatBeltCustom.visibility = View.GONE
                            rlCustomSSeatBeltLayout.visibility = View.VISIBLE
                            rbCustomSeatBelt.text = alertSettingsResponse.parameters.speedThreshold
                            if(alertSettingsResponse.parameters.speedThreshold.isNotEmpty()){
                                tickSeekBarSeatBelt!!.setProgress(alertSettingsResponse.parameters.speedThreshold.toFloat())
                            }else{
                                cbSeatBeltCustom.visibility = View.VISIBLE
                                rlCustomSSeatBeltLayout.visibility = View.GONE
                            }
                        }
                    }

                    // Both fields take the raw server string after the when block, so any value a
                    // checkbox listener wrote while the branch above ran is replaced.
                    // onSaveClicked sends seatBeltTime.
                    seatBeltSpeedLimit = alertSettingsResponse.parameters.speedThreshold
                    seatBeltTime = alertSettingsResponse.parameters.speedThreshold
                    // The switch follows isActive whatever the threshold is. onSaveClicked later
                    // reads the switch back as the isActive it sends.
                    tg_seat_belt.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.CRASHALERT_NOTIFICATION ->{

                }
                AppConstants.OVERSPEED_NOTIFICATION ->{

                }
                // Speed presets are "30", "60", "90" and "120". For "75", else unchecks all four,
                // shows "75" on rbCustomSpeed and moves tickSeekBarSpeed to 75.0. The same "75" is
                // then stored in vehicleHighSpeedLimit below.
                AppConstants.SPEED_NOTIFICATION ->{
                    when(alertSettingsResponse.parameters.speedThreshold){
                        "30" ->{
                            rb30kms.isChecked = true
                            rb30kms.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb60kms.isChecked = false
                            rb60kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb90kms.isChecked = false
                            rb90kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb120kms.isChecked = false
                            rb120kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgSpeedLimitSelection.visibility = View.VISIBLE
                            linSpeedLimitCustom.visibility = View.GONE
                            cbSpeedLimitCustom.setChecked(false)
                            cbSpeedLimitEditKms.setChecked(false)
                            cbSpeedLimitCustom.visibility = View.VISIBLE
                            rlCustomSpeedLimitLayout.visibility = View.GONE

                        }
                        "60" ->{
                            rb30kms.isChecked = false
                            rb30kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb60kms.isChecked = true
                            rb60kms.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb90kms.isChecked = false
                            rb90kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb120kms.isChecked = false
                            rb120kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgSpeedLimitSelection.visibility = View.VISIBLE
                            linSpeedLimitCustom.visibility = View.GONE
                            cbSpeedLimitCustom.setChecked(false)
                            cbSpeedLimitEditKms.setChecked(false)
                            cbSpeedLimitCustom.visibility = View.VISIBLE
                            rlCustomSpeedLimitLayout.visibility = View.GONE
                        }
                        "90" ->{
                            rb30kms.isChecked = false
                            rb30kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb60kms.isChecked = false
                            rb60kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb90kms.isChecked = true
                            rb90kms.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb120kms.isChecked = false
                            rb120kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgSpeedLimitSelection.visibility = View.VISIBLE
                            linSpeedLimitCustom.visibility = View.GONE
                            cbSpeedLimitCustom.setChecked(false)
                            cbSpeedLimitEditKms.setChecked(false)
                            cbSpeedLimitCustom.visibility = View.VISIBLE
                            rlCustomSpeedLimitLayout.visibility = View.GONE
                        }
                        "120" ->{
                            rb30kms.isChecked = false
                            rb30kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb60kms.isChecked = false
                            rb60kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb90kms.isChecked = false
                            rb90kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb120kms.isChecked = true
                            rb120kms.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rgSpeedLimitSelection.visibility = View.VISIBLE
                            linSpeedLimitCustom.visibility = View.GONE
                            cbSpeedLimitCustom.setChecked(false)
                            cbSpeedLimitEditKms.setChecked(false)
                            cbSpeedLimitCustom.visibility = View.VISIBLE
                            rlCustomSpeedLimitLayout.visibility = View.GONE
                        }
                        else ->{
                            rb30kms.isChecked = false
                            rb30kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb60kms.isChecked = false
                            rb60kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb90kms.isChecked = false
                            rb90kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb120kms.isChecked = false
                            rb120kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            cbSpeedLimitCustom.visibility = View.GONE
                            rlCustomSpeedLimitLayout.visibility = View.VISIBLE
                            rbCustomSpeed.text = alertSettingsResponse.parameters.speedThreshold
                            if(alertSettingsResponse.parameters.speedThreshold.isNotEmpty()){
                                tickSeekBarSpeed!!.setProgress(alertSettingsResponse.parameters.speedThreshold.toFloat())
                            }else{
                                cbSpeedLimitCustom.visibility = View.VISIBLE
                                rlCustomSpeedLimitLayout.visibility = View.GONE
                            }
                        }
                    }
                    // This runs for every value, including empty. An empty server threshold
                    // therefore leaves vehicleHighSpeedLimit empty, and onSaveClicked sends it
                    // that way.
                    vehicleHighSpeedLimit = alertSettingsResponse.parameters.speedThreshold
                    tg_high_speed.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.PARKBREAK_NOTIFICATION ->{

                }
                // Alerts that have only a switch on screen copy isActive here and keep no
                // threshold.
                AppConstants.BREAKFLUID_NOTIFICATION ->{
                    tg_low_brake_fluid.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.EPAS_NOTIFICATION ->{

                }
                AppConstants.CHARGING_NOTIFICATION ->{

                }
                AppConstants.SERVICE_DUE_NOTIFICATION ->{
                    tg_service_reminder.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.MALFUNCTION_NOTIFICATION ->{

                }
                AppConstants.PUC_EXPIRING_SOON_ALERT_V2 ->{
                    // The PUC alert keeps its value in speedThreshold, and its presets are 1, 2, 3
                    // and 5, not the 1, 3, 5 and 10 used for the seat belt and door alerts.
                    when(alertSettingsResponse.parameters.speedThreshold){
                        "1" ->{
                            rb01minAlert.isChecked = true
                            rb01minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb02minAlert.isChecked = false
                            rb02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03minAlert.isChecked = false
                            rb03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minAlert.isChecked = false
                            rb05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgPucSelectionAlert.setVisibility(View.VISIBLE)
                            linPuvCustomAlert.setVisibility(View.GONE)
                            cbPucCustomAlert.setChecked(false)
                            cbPucEditMinAlert.setChecked(false)
                            cbPucCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomPucLayoutAlert.setVisibility(View.GONE)
                        }
                        "2" ->{
                            rb01minAlert.isChecked = false
                            rb01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb02minAlert.isChecked = true
                            rb02minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb03minAlert.isChecked = false
                            rb03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minAlert.isChecked = false
                            rb05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgPucSelectionAlert.setVisibility(View.VISIBLE)
                            linPuvCustomAlert.setVisibility(View.GONE)
                            cbPucCustomAlert.setChecked(false)
                            cbPucEditMinAlert.setChecked(false)
                            cbPucCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomPucLayoutAlert.setVisibility(View.GONE)
                        }
                        "3" -> {
                            rb01minAlert.isChecked = false
                            rb01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb02minAlert.isChecked = false
                            rb02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03minAlert.isChecked = true
                            rb03minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb05minAlert.isChecked = false
                            rb05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgPucSelectionAlert.setVisibility(View.VISIBLE)
                            linPuvCustomAlert.setVisibility(View.GONE)
                            cbPucCustomAlert.setChecked(false)
                            cbPucEditMinAlert.setChecked(false)
                            cbPucCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomPucLayoutAlert.setVisibility(View.GONE)
                        }
                        "5" -> {
                            rb01minAlert.isChecked = false
                            rb01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb02minAlert.isChecked = false
                            rb02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03minAlert.isChecked = false
                            rb03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minAlert.isChecked = true
                            rb05minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rgPucSelectionAlert.setVisibility(View.VISIBLE)
                            linPuvCustomAlert.setVisibility(View.GONE)
                            cbPucCustomAlert.setChecked(false)
                            cbPucEditMinAlert.setChecked(false)
                            cbPucCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomPucLayoutAlert.setVisibility(View.GONE)
                        }
                        else -> {
                            rb01minAlert.isChecked = false
                            rb01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb02minAlert.isChecked = false
                            rb02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03minAlert.isChecked = false
                            rb03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minAlert.isChecked = false
                            rb05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            cbPucCustomAlert.setVisibility(View.GONE)
                            rlCustomPucLayoutAlert.setVisibility(View.VISIBLE)
                            rbCustomPucAlert.text = alertSettingsResponse.parameters.speedThreshold
                            if(alertSettingsResponse.parameters.speedThreshold.isNotEmpty()){
                                tickSeekBarPucExpiry!!.setProgress(alertSettingsResponse.parameters.speedThreshold.toFloat())
                            }else{
                                cbPucCustomAlert.setVisibility(View.VISIBLE)
                                rlCustomPucLayoutAlert.setVisibility(View.GONE)
                            }
                        }
                    }
                    // pucExpiryTime takes the raw string after the when block. onSaveClicked sends
                    // it as speedThreshold under the lowercase name puc_expiring_soon_alert_v2.
                    pucExpiryTime=alertSettingsResponse.parameters.speedThreshold
                    tg_PUC.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.INSURANCE_EXPIRING_SOON_ALERT_V2 ->{
                    // The insurance alert reads speedThreshold and uses the same presets as PUC (1,
                    // 2, 3 and 5).
                    when(alertSettingsResponse.parameters.speedThreshold){
                        "1" ->{
                            rbInsurance01minAlert.isChecked = true
                            rbInsurance01minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rbInsurance02minAlert.isChecked = false
                            rbInsurance02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance03minAlert.isChecked = false
                            rbInsurance03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance05minAlert.isChecked = false
                            rbInsurance05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgInsuranceSelectionAlert.setVisibility(View.VISIBLE)
                            linInsuranceCustomAlert.setVisibility(View.GONE)
                            cbInsuranceCustomAlert.setChecked(false)
                            cbInsuranceEditMinAlert.setChecked(false)
                            cbInsuranceCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomInsuranceLayoutAlert.setVisibility(View.GONE)
                        }
                        "2" ->{
                            rbInsurance01minAlert.isChecked = false
                            rbInsurance01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance02minAlert.isChecked = true
                            rbInsurance02minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rbInsurance03minAlert.isChecked = false
                            rbInsurance03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance05minAlert.isChecked = false
                            rbInsurance05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgInsuranceSelectionAlert.setVisibility(View.VISIBLE)
                            linInsuranceCustomAlert.setVisibility(View.GONE)
                            cbInsuranceCustomAlert.setChecked(false)
                            cbInsuranceEditMinAlert.setChecked(false)
                            cbInsuranceCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomInsuranceLayoutAlert.setVisibility(View.GONE)
                        }
                        "3" -> {
                            rbInsurance01minAlert.isChecked = false
                            rbInsurance01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance02minAlert.isChecked = false
                            rbInsurance02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance03minAlert.isChecked = true
                            rbInsurance03minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rbInsurance05minAlert.isChecked = false
                            rbInsurance05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgInsuranceSelectionAlert.setVisibility(View.VISIBLE)
                            linInsuranceCustomAlert.setVisibility(View.GONE)
                            cbInsuranceCustomAlert.setChecked(false)
                            cbInsuranceEditMinAlert.setChecked(false)
                            cbInsuranceCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomInsuranceLayoutAlert.setVisibility(View.GONE)
                        }
                        "5" -> {
                            rbInsurance01minAlert.isChecked = false
                            rbInsurance01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance02minAlert.isChecked = false
                            rbInsurance02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance03minAlert.isChecked = false
                            rbInsurance03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance05minAlert.isChecked = true
                            rbInsurance05minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rgInsuranceSelectionAlert.setVisibility(View.VISIBLE)
                            linInsuranceCustomAlert.setVisibility(View.GONE)
                            cbInsuranceCustomAlert.setChecked(false)
                            cbInsuranceEditMinAlert.setChecked(false)
                            cbInsuranceCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomInsuranceLayoutAlert.setVisibility(View.GONE)
                        }
                        else -> {
                            rbInsurance01minAlert.isChecked = false
                            rbInsurance01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance02minAlert.isChecked = false
                            rbInsurance02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance03minAlert.isChecked = false
                            rbInsurance03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance05minAlert.isChecked = false
                            rbInsurance05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            cbInsuranceCustomAlert.setVisibility(View.GONE)
                            rlCustomInsuranceLayoutAlert.setVisibility(View.VISIBLE)
                            rbCustomInsuranceAlert.text = alertSettingsResponse.parameters.speedThreshold
                            if(alertSettingsResponse.parameters.speedThreshold.isNotEmpty()){
                                tickSeekBarInsuranceExpiry!!.setProgress(alertSettingsResponse.parameters.speedThreshold.toFloat())
                            }else{
                                cbInsuranceCustomAlert.setVisibility(View.VISIBLE)
                                rlCustomInsuranceLayoutAlert.setVisibility(View.GONE)
                            }
                        }
                    }
                    // The raw string is stored after the when block and is what onSaveClicked
                    // sends for insurance.
                    insuranceExpiryTime=alertSettingsResponse.parameters.speedThreshold
                    tg_insurance_expiry_alert.setChecked(alertSettingsResponse.isActive)
                }
                // Door open presets are "1", "3", "5" and "10", the same set as seat belt. Any
                // other non-empty value shows the custom summary and moves tickSeekBardoorOpen to
                // it.
                AppConstants.DOOR_OPEN_ALERT_NOTIFICATION ->{
                    when(alertSettingsResponse.parameters.speedThreshold){
                        "1" ->{
                            rb01min.isChecked = true
                            rb01min.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb03min.isChecked = false
                            rb03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minit.isChecked = false
                            rb05minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb10minit.isChecked = false
                            rb10minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgDoorOpenSelection.visibility = View.VISIBLE
                            linDoorOpenCustom.visibility = View.GONE
                            cbDoorOpenCustom.setChecked(false)
                            cbDoorOpenEditKms.setChecked(false)
                            cbDoorOpenCustom.visibility = View.VISIBLE
                            rlCustomSDoorOpenLayout.visibility = View.GONE
                        }
                        "3" ->{
                            rb01min.isChecked = false
                            rb01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03min.isChecked = true
                            rb03min.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb05minit.isChecked = false
                            rb05minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb10minit.isChecked = false
                            rb10minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgDoorOpenSelection.visibility = View.VISIBLE
                            linDoorOpenCustom.visibility = View.GONE
                            cbDoorOpenCustom.setChecked(false)
                            cbDoorOpenEditKms.setChecked(false)
                            cbDoorOpenCustom.visibility = View.VISIBLE
                            rlCustomSDoorOpenLayout.visibility = View.GONE
                        }
                        "5" ->{
                            rb01min.isChecked = false
                            rb01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03min.isChecked = false
                            rb03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minit.isChecked = true
                            rb05minit.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb10minit.isChecked = false
                            rb10minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgDoorOpenSelection.visibility = View.VISIBLE
                            linDoorOpenCustom.visibility = View.GONE
                            cbDoorOpenCustom.setChecked(false)
                            cbDoorOpenEditKms.setChecked(false)
                            cbDoorOpenCustom.visibility = View.VISIBLE
                            rlCustomSDoorOpenLayout.visibility = View.GONE                        }
                        "10" ->{
                            rb01min.isChecked = false
                            rb01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03min.isChecked = false
                            rb03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minit.isChecked = false
                            rb05minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb10minit.isChecked = true
                            rb10minit.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rgDoorOpenSelection.visibility = View.VISIBLE
                            linDoorOpenCustom.visibility = View.GONE
                            cbDoorOpenCustom.setChecked(false)
                            cbDoorOpenEditKms.setChecked(false)
                            cbDoorOpenCustom.visibility = View.VISIBLE
                            rlCustomSDoorOpenLayout.visibility = View.GONE
                        }
                        else ->{
                            rb01min.isChecked = false
                            rb01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03min.isChecked = false
                            rb03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minit.isChecked = false
                            rb05minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb10minit.isChecked = false
                            rb10minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            cbDoorOpenCustom.visibility = View.GONE
                            rlCustomSDoorOpenLayout.visibility = View.VISIBLE
                            rbCustomDoorOpen.text = alertSettingsResponse.parameters.speedThreshold
                            if(alertSettingsResponse.parameters.speedThreshold.isNotEmpty()){
                                tickSeekBardoorOpen!!.setProgress(alertSettingsResponse.parameters.speedThreshold.toFloat())
                            }else{
                                cbDoorOpenCustom.visibility = View.VISIBLE
                                rlCustomSDoorOpenLayout.visibility = View.GONE
                            }
                        }
                    }
                    // doorOpenTime takes the raw server string here, after any listener run by the
                    // setChecked calls above.
                    doorOpenTime = alertSettingsResponse.parameters.speedThreshold
                    tg_door_open.setChecked(alertSettingsResponse.isActive)
                }
                // Route deviation reads alertFrequency. Its preset branches only set the four
                // radio buttons, bolding the chosen one with Font14spBoldBlack, and leave the
                // custom panel, summary and checkboxes as they were.
                AppConstants.ROUTE_WRN_DEVIATION_ALERT->{
                    when(alertSettingsResponse.parameters.alertFrequency){
                        "1" ->{
                            rbRouteDeviation01minAlert.isChecked = true
                            rbRouteDeviation01minAlert.setTextAppearance(this, R.style.Font14spBoldBlack)
                            rbRouteDeviation02minAlert.isChecked = false
                            rbRouteDeviation02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation03minAlert.isChecked = false
                            rbRouteDeviation03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation05minAlert.isChecked = false
                            rbRouteDeviation05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                        }
                        "2" ->{
                            rbRouteDeviation01minAlert.isChecked = false
                            rbRouteDeviation01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation02minAlert.isChecked = true
                            rbRouteDeviation02minAlert.setTextAppearance(this, R.style.Font14spBoldBlack)
                            rbRouteDeviation03minAlert.isChecked = false
                            rbRouteDeviation03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation05minAlert.isChecked = false
                            rbRouteDeviation05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                        }
                        "3" ->{
                            rbRouteDeviation01minAlert.isChecked = false
                            rbRouteDeviation01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation02minAlert.isChecked = false
                            rbRouteDeviation02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation03minAlert.isChecked = true
                            rbRouteDeviation03minAlert.setTextAppearance(this, R.style.Font14spBoldBlack)
                            rbRouteDeviation05minAlert.isChecked = false
                            rbRouteDeviation05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                        }
                        "5" ->{
                            rbRouteDeviation01minAlert.isChecked = false
                            rbRouteDeviation01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation02minAlert.isChecked = false
                            rbRouteDeviation02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation03minAlert.isChecked = false
                            rbRouteDeviation03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation05minAlert.isChecked = true
                            rbRouteDeviation05minAlert.setTextAppearance(this, R.style.Font14spBoldBlack)
                        }
                        else ->{
                            rbRouteDeviation01minAlert.isChecked = false
                            rbRouteDeviation01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation02minAlert.isChecked = false
                            rbRouteDeviation02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation03minAlert.isChecked = false
                            rbRouteDeviation03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation05minAlert.isChecked = false
                            rbRouteDeviation05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            cbRouteDeviationCustomAlert.setVisibility(View.GONE)
                            rlCustomRouteDeviationLayoutAlert.setVisibility(View.VISIBLE)
                            rbCustomRouteDeviationAlert.text = alertSettingsResponse.parameters.alertFrequency
                            if(alertSettingsResponse.parameters.alertFrequency.isNotEmpty()){
                                // isrouteDeviationTimeLimit becomes true only for a non-empty
                                // custom frequency. Preset values leave it as it was.
                                isrouteDeviationTimeLimit=true
                                tickSeekBarRouteDeviation!!.setProgress(alertSettingsResponse.parameters.alertFrequency.toFloat())
                            }else{
                                cbRouteDeviationCustomAlert.setVisibility(View.VISIBLE)
                                rlCustomRouteDeviationLayoutAlert.setVisibility(View.GONE)
                            }
                        }
                    }
                    // Copied after the when block, so routeDeviationTime holds the server
                    // frequency even when it is empty.
                    routeDeviationTime =  alertSettingsResponse.parameters.alertFrequency
                    tg_route_deviation.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.LOW_FUEL_ALERT_NOTIFICATION ->{
                    tg_low_fuel.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.TYRE_PRESSURE_ALERT_NOTIFICATION ->{
                    tg_tyre_pressure.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.LOW_LV_BATTERY_CHARGE_ALERT ->{
                    tg_12V_Battery_charging.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.GEOFENCE_NOTIFICATION->{
                    // The geofence alert reads alertFrequency with presets 1, 5 and 10.
                    when(alertSettingsResponse.parameters.alertFrequency){
                        "1" ->{
                            // geofenceTime is written in the three preset branches and for a
                            // non-empty custom frequency. An empty frequency leaves it holding
                            // whatever it had before this call.
                            geofenceTime ="1"
                            // A preset branch checks one button and whitens its text. It does not
                            // change backgrounds or the other buttons' colours; only the custom
                            // branch below resets the three backgrounds.
                            rbGeoFence1min.isChecked = true
                            rbGeoFence5mins.isChecked = false
                            rbGeoFence10mins.isChecked = false
                            rbGeoFence1min.setTextColor(resources.getColor(R.color.colorWhite))
                        }
                        "5" ->{
                            geofenceTime ="5"
                            rbGeoFence1min.isChecked = false
                            rbGeoFence5mins.isChecked = true
                            rbGeoFence10mins.isChecked = false
                            rbGeoFence5mins.setTextColor(resources.getColor(R.color.colorWhite))
                        }
                        "10" ->{
                            geofenceTime ="10"
                            rbGeoFence1min.isChecked = false
                            rbGeoFence5mins.isChecked = false
                            rbGeoFence10mins.isChecked = true
                            rbGeoFence10mins.setTextColor(resources.getColor(R.color.colorWhite))
                        }
                        else ->{
                            // A non-empty custom value such as "15" hides cbGeoFenceCustom, shows
                            // rlGeoFenceLayout with "15" and stores "15" in geofenceTime. It also
                            // resets all three preset backgrounds to ic_vehicle_idle_time and
                            // moves tickSeekBarGeofence to 15.0.
                            if(alertSettingsResponse.parameters.alertFrequency.isNotEmpty()){
                                cbGeoFenceCustom.visibility = View.GONE
                                rlGeoFenceLayout.visibility = View.VISIBLE
                                rbGeoFenceTime.text = alertSettingsResponse.parameters.alertFrequency
                                geofenceTime = alertSettingsResponse.parameters.alertFrequency
                                rbGeoFence10mins.setBackground(getDrawable(R.drawable.ic_vehicle_idle_time))
                                rbGeoFence5mins.setBackground(getDrawable(R.drawable.ic_vehicle_idle_time))
                                rbGeoFence1min.setBackground(getDrawable(R.drawable.ic_vehicle_idle_time))
                                tickSeekBarGeofence!!.setProgress(alertSettingsResponse.parameters.alertFrequency.toFloat())
                            }else{
                                cbGeoFenceCustom.visibility = View.VISIBLE
                                rlGeoFenceLayout.visibility = View.GONE
                            }
                        }
                    }
                    // The geofence switch follows isActive, separately from the frequency handling
                    // above.
                    tg_geofence.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.VALET_NOTIFICATON->{
                    // The valet alert follows the geofence pattern: alertFrequency with presets 1,
                    // 5 and 10, and valetTime written for the presets and non-empty custom values.
                    when(alertSettingsResponse.parameters.alertFrequency){
                        "1" ->{
                            // Like the geofence presets, a valet preset whitens the chosen
                            // button's text without touching backgrounds or the other buttons.
                            valetTime ="1"
                            rbValet1min.isChecked = true
                            rbValet1min.setTextColor(resources.getColor(R.color.colorWhite))
                            rbValet5mins.isChecked = false
                            rbValet10mins.isChecked = false
                        }
                        "5" ->{
                            valetTime ="5"
                            rbValet1min.isChecked = false
                            rbValet5mins.isChecked = true
                            rbValet5mins.setTextColor(resources.getColor(R.color.colorWhite))
                            rbValet10mins.isChecked = false
                        }
                        "10" ->{
                            valetTime ="10"
                            rbValet1min.isChecked = false
                            rbValet5mins.isChecked = false
                            rbValet10mins.isChecked = true
                            rbValet10mins.setTextColor(resources.getColor(R.color.colorWhite))
                        }
                        else ->{
                            // A non-empty custom valet value such as "20" shows rlValetModeLayout
                            // with "20", stores it in valetTime, resets the preset backgrounds and
                            // moves tickSeekBarValet to 20.0.
                            if(alertSettingsResponse.parameters.alertFrequency.isNotEmpty()){
                                cbValetCustom.visibility = View.GONE
                                rlValetModeLayout.visibility = View.VISIBLE
                                rbValetModeTime.text = alertSettingsResponse.parameters.alertFrequency
                                valetTime = alertSettingsResponse.parameters.alertFrequency
                                rbValet10mins.setBackground(getDrawable(R.drawable.ic_vehicle_idle_time))
                                rbValet5mins.setBackground(getDrawable(R.drawable.ic_vehicle_idle_time))
                                rbValet1min.setBackground(getDrawable(R.drawable.ic_vehicle_idle_time))
                                tickSeekBarValet!!.setProgress(alertSettingsResponse.parameters.alertFrequency.toFloat())
                            }else{
                                cbValetCustom.visibility = View.VISIBLE
                                rlValetModeLayout.visibility = View.GONE
                            }
                        }
                    }
                    // The valet switch follows isActive whatever the frequency is.
                    tg_valet.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.TIMEFENCE_VIOLATED_NOTIFICATION->{

                }
                AppConstants.VEHICLE_IDEL_NOTIFICATION ->{
                    // Vehicle idle gets only its switch here. Its time is not read from the
                    // server.
                    tg_vehicle_idle.setChecked(alertSettingsResponse.isActive)
                }
            }
        }
    }

/**
 * Click and selection handlers for the alert settings controls (speed limit,
 * parking brake, vehicle idle, geofence and valet time) and the fields they update.
 */


    /* Ten kms Limit Radio button click  */
    private fun onParkingTenKmsClick(activity: AlertSettingActivity, view: View) {
        // A tap has already checked rbParking10kms before this click handler runs, so setting
        // isChecked to true keeps it checked. The handler then unchecks the other two itself and
        // marks the choice with bold white versus regular black text.
        activity.findViewById<RadioButton>(R.id.rbParking10kms).isChecked = true
        activity.findViewById<RadioButton>(R.id.rbParking10kms).setTextAppearance(
            activity,
            R.style.Font14spBoldWhite
        )

        activity.findViewById<RadioButton>(R.id.rbParking20kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rbParking20kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<RadioButton>(R.id.rbParking30kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rbParking30kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )
        // The group handler writes the same "10" for this id, so whichever runs last, the field
        // ends as "10".
        activity.parkingBrakeSpeedLimit = "10"
    }

    /* Twenty kms Limit Radio button click  */
    private fun onParkingTwentyKmsClick(activity: AlertSettingActivity, view: View) {
        activity.findViewById<RadioButton>(R.id.rbParking10kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rbParking10kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<RadioButton>(R.id.rbParking20kms).isChecked = true
        activity.findViewById<RadioButton>(R.id.rbParking20kms).setTextAppearance(
            activity,
            R.style.Font14spBoldWhite
        )

        activity.findViewById<RadioButton>(R.id.rbParking30kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rbParking30kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )
        activity.parkingBrakeSpeedLimit = "20"
    }

    /* Thirty kms Limit Radio button click  */
    private fun onParkingThirtyKmsClick(activity: AlertSettingActivity, view: View) {
        activity.findViewById<RadioButton>(R.id.rbParking10kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rbParking10kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<RadioButton>(R.id.rbParking20kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rbParking20kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<RadioButton>(R.id.rbParking30kms).isChecked = true
        activity.findViewById<RadioButton>(R.id.rbParking30kms).setTextAppearance(
            activity,
            R.style.Font14spBoldWhite
        )
        activity.parkingBrakeSpeedLimit = "30"
    }

    /*Speed Limit Check Change listener*/
    private fun onParkingSpeedGroupChanged(activity: AlertSettingActivity, group: RadioGroup, checkedId: Int) {
        // Preset ids give "10", "20" or "30". Any other id, including -1, which RadioGroup reports
        // when its check is cleared, opens the custom parking panel.
        when (checkedId) {
            R.id.rbParking10kms ->
                activity.parkingBrakeSpeedLimit = "10"
            R.id.rbParking20kms ->
                activity.parkingBrakeSpeedLimit = "20"
            R.id.rbParking30kms ->
                activity.parkingBrakeSpeedLimit = "30"
            else -> {
                // Checking cbParkingEditKms runs onParkingCustomToggled(true), which makes these
                // same three changes. The next two lines then set values that are already in
                // place.
                activity.findViewById<CheckBox>(R.id.cbParkingEditKms).isChecked = true
                activity.findViewById<RadioGroup>(R.id.rgParkingSpeedSelection).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.linParkingCustom).visibility = View.VISIBLE

            }
        }
    }

    /* Switches between the preset parking speeds and the custom entry */
    private fun onParkingCustomToggled(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
        // Both branches set cbParkingEditKms to isChecked. That checkbox is the one that just
        // changed, so this repeats its state and fires nothing more.
        if (isChecked) {
            activity.findViewById<CheckBox>(R.id.cbParkingEditKms).isChecked = true
            activity.findViewById<RadioGroup>(R.id.rgParkingSpeedSelection).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.linParkingCustom).visibility = View.VISIBLE
        } else {
            activity.findViewById<CheckBox>(R.id.cbParkingEditKms).isChecked = false
            activity.findViewById<RadioGroup>(R.id.rgParkingSpeedSelection).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.linParkingCustom).visibility = View.GONE

        }
    }

    /**
     * Restyles the valet presets after rbValet1min is tapped and stores "1". The isChecked guard
     * is normally true, because a RadioButton checks itself before its click listener runs and a
     * tap never unchecks it. The chosen button gets the selected background and white text, the
     * other two get the plain background and black text, and the custom checkbox takes the place
     * of the custom summary.
     */
    private fun onValet1MinClick(activity: AlertSettingActivity, view: View) {
        if (activity.findViewById<RadioButton>(R.id.rbValet1min).isChecked) {
            activity.valetTime = "1"
            activity.findViewById<RadioButton>(R.id.rbValet1min).background =
                activity.getDrawable(R.drawable.ic_vehicle_idle_time_selected)
            activity.findViewById<RadioButton>(R.id.rbValet1min)!!
                .setTextColor(activity.resources.getColor(R.color.colorWhite))

            activity.findViewById<RadioButton>(R.id.rbValet5mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbValet5mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<RadioButton>(R.id.rbValet10mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbValet10mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            // Showing cbValetCustom and hiding rlValetModeLayout removes the summary of an earlier
            // custom value. tickSeekBarValet stays where it was until a custom handler moves it.
            activity.findViewById<CheckBox>(R.id.cbValetCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlValetModeLayout).visibility = View.GONE

        }
    }

    /**
     * Same steps as onValet1MinClick for the five-minute button: stores "5", marks rbValet5mins as
     * selected and resets the other two.
     */
    private fun onValet5MinsClick(activity: AlertSettingActivity, view: View) {
        if (activity.findViewById<RadioButton>(R.id.rbValet5mins).isChecked) {
            activity.valetTime = "5"
            activity.findViewById<RadioButton>(R.id.rbValet5mins).background =
                activity.getDrawable(R.drawable.ic_vehicle_idle_time_selected)
            activity.findViewById<RadioButton>(R.id.rbValet5mins)!!
                .setTextColor(activity.resources.getColor(R.color.colorWhite))

            activity.findViewById<RadioButton>(R.id.rbValet1min).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbValet1min)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<RadioButton>(R.id.rbValet10mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbValet10mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<CheckBox>(R.id.cbValetCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlValetModeLayout).visibility = View.GONE
        }
    }

    /**
     * Same steps for the ten-minute button: stores "10" and marks rbValet10mins as selected.
     */
    private fun onValet10MinsClick(activity: AlertSettingActivity, view: View) {
        if (activity.findViewById<RadioButton>(R.id.rbValet10mins).isChecked) {
            activity.valetTime = "10"
            activity.findViewById<RadioButton>(R.id.rbValet10mins).background =
                activity.getDrawable(R.drawable.ic_vehicle_idle_time_selected)
            activity.findViewById<RadioButton>(R.id.rbValet10mins)!!
                .setTextColor(activity.resources.getColor(R.color.colorWhite))

            activity.findViewById<RadioButton>(R.id.rbValet1min).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbValet1min)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<RadioButton>(R.id.rbValet5mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbValet5mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<CheckBox>(R.id.cbValetCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlValetModeLayout).visibility = View.GONE

        }
    }

    /**
     * Analytics is logged before the isChecked guard, so every tap records geofence_one_minute.
     * The rest works like the valet preset handlers: it stores "1" in geofenceTime and restyles
     * the three geofence buttons.
     */
    private fun onGeofence1MinClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen",
            "geofence_one_minute",
            "Alert Settings"
        )
        if (activity.findViewById<RadioButton>(R.id.rbGeoFence1min).isChecked) {
            activity.geofenceTime = "1"
            activity.findViewById<RadioButton>(R.id.rbGeoFence1min).background =
                activity.getDrawable(R.drawable.ic_vehicle_idle_time_selected)
            activity.findViewById<RadioButton>(R.id.rbGeoFence1min)!!
                .setTextColor(activity.resources.getColor(R.color.colorWhite))

            activity.findViewById<RadioButton>(R.id.rbGeoFence5mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbGeoFence5mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<RadioButton>(R.id.rbGeoFence10mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbGeoFence10mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlGeoFenceLayout).visibility = View.GONE

        }
    }

    /**
     * Besides the four speed buttons, this shows cbSpeedLimitCustom and hides
     * rlCustomSpeedLimitLayout, so an earlier custom speed summary disappears once a preset is
     * chosen. It writes "60" last, after the restyling.
     */
    private fun onHighSpeedSixtyClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen",
            "high_speed_limit_sixty",
            "Alert Settings"
        )
        activity.findViewById<RadioButton>(R.id.rb30kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rb30kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<RadioButton>(R.id.rb60kms).isChecked = true
        activity.findViewById<RadioButton>(R.id.rb60kms).setTextAppearance(
            activity,
            R.style.Font14spBoldWhite
        )

        activity.findViewById<RadioButton>(R.id.rb90kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rb90kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<RadioButton>(R.id.rb120kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rb120kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<CheckBox>(R.id.cbSpeedLimitCustom).visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout).visibility =
            View.GONE
        activity.vehicleHighSpeedLimit = "60"
    }

    /**
     * Five-minute geofence preset: logs its own event, then stores "5" and marks rbGeoFence5mins
     * as selected when the guard passes.
     */
    private fun onGeofence5MinsClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen",
            "geofence_five_minute",
            "Alert Settings"
        )
        if (activity.findViewById<RadioButton>(R.id.rbGeoFence5mins).isChecked) {
            activity.geofenceTime = "5"
            activity.findViewById<RadioButton>(R.id.rbGeoFence5mins).background =
                activity.getDrawable(R.drawable.ic_vehicle_idle_time_selected)
            activity.findViewById<RadioButton>(R.id.rbGeoFence5mins)!!
                .setTextColor(activity.resources.getColor(R.color.colorWhite))

            activity.findViewById<RadioButton>(R.id.rbGeoFence1min).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbGeoFence1min)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<RadioButton>(R.id.rbGeoFence10mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbGeoFence10mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlGeoFenceLayout).visibility = View.GONE


        }
    }

    /**
     * Ten-minute geofence preset: stores "10" and marks rbGeoFence10mins as selected when the
     * guard passes.
     */
    private fun onGeofence10MinsClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen",
            "geofence_ten_minute",
            "Alert Settings"
        )
        if (activity.findViewById<RadioButton>(R.id.rbGeoFence10mins).isChecked) {
            activity.geofenceTime = "10"
            activity.findViewById<RadioButton>(R.id.rbGeoFence10mins).background =
                activity.getDrawable(R.drawable.ic_vehicle_idle_time_selected)
            activity.findViewById<RadioButton>(R.id.rbGeoFence10mins)!!
                .setTextColor(activity.resources.getColor(R.color.colorWhite))

            activity.findViewById<RadioButton>(R.id.rbGeoFence1min).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbGeoFence1min)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<RadioButton>(R.id.rbGeoFence5mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbGeoFence5mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlGeoFenceLayout).visibility = View.GONE


        }
    }

    /*Geofence time Check Change listener*/
    private fun onGeofenceTimeGroupChanged(activity: AlertSettingActivity, group: RadioGroup, checkedId: Int) {
        // For any id other than the three presets, checking cbGeoFenceEditTime runs
        // onGeofenceEditTimeToggled. That handler checks cbGeoFenceCustom, which runs
        // onGeofenceCustomToggled and moves the bar to geofenceTime when it is non-empty. The next
        // line then finds cbGeoFenceCustom already checked and fires nothing.
        when (checkedId) {
            R.id.rbGeoFence1min ->
                activity.geofenceTime = "1"
            R.id.rbGeoFence5mins ->
                activity.geofenceTime = "5"
            R.id.rbGeoFence10mins ->
                activity.geofenceTime = "10"
            else -> {
                activity.findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                activity.findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility =
                    View.VISIBLE

            }
        }
        // Logs the geofenceTime reached after this change.
        Log.e("--- ", " Speed Limit set : " + activity.geofenceTime)
    }

    /*valet time Check change listener*/
    private fun onValetTimeGroupChanged(activity: AlertSettingActivity, group: RadioGroup, checkedId: Int) {
        // Valet uses the same dispatch. Checking cbValetEditMins runs onValetEditMinsToggled,
        // whose check of cbValetCustom then runs onValetCustomToggled and places tickSeekBarValet
        // at valetTime.
        when (checkedId) {
            R.id.rbValet1min ->
                activity.valetTime = "1"
            R.id.rbValet5mins ->
                activity.valetTime = "5"
            R.id.rbValet10mins ->
                activity.valetTime = "10"
            else -> {
                activity.findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                activity.findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE

            }
        }
        Log.e("--- ", " Speed Limit set : " + activity.valetTime)
    }

    /*Vehicle Idle time Check change listener*/
    private fun onVehicleIdleGroupChanged(activity: AlertSettingActivity, group: RadioGroup, checkedId: Int) {
        // Vehicle idle has no seek bar. Its else branch only swaps panels through
        // cbVehicleIdleEditMins and cbVehicleIdleCustom, whose handlers set both boxes to the same
        // state.
        when (checkedId) {
            R.id.rbVehicleIdle1min ->
                activity.vehicleIdleTime = "1"
            R.id.rbVehicleIdle5mins ->
                activity.vehicleIdleTime = "5"
            R.id.rbVehicleIdle10mins ->
                activity.vehicleIdleTime = "10"
            else -> {
                activity.findViewById<CheckBox>(R.id.cbVehicleIdleEditMins).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbVehicleIdleCustom).isChecked = true
                activity.findViewById<RadioGroup>(R.id.rgVehicleIdleSelection).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linVehicleIdleCustom).visibility =
                    View.VISIBLE

            }
        }
        Log.e("--- ", " Speed Limit set : " + activity.vehicleIdleTime)
    }

// Listener callbacks for the alert settings controls (geofence, valet mode, vehicle idle and
// speed limit) and the fields they read and update.

    companion object {
        /**
         * The companion holds private handlers with no receiver of their own. Each wraps its body
         * in activity.run, so findViewById, the private fields and this inside the block all refer
         * to the activity passed in. setListener passes this for the handlers it attaches.
         */
        private fun onHighSpeedNinetyClick(activity: AlertSettingActivity, view: View) {
            // Inside run, this is the activity, so setTextAppearance below receives it as the
            // Context.
            activity.run {
                AnalyticsConstants.Companion.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "high_speed_limit_ninety",
                    "Alert Settings"
                )
                findViewById<RadioButton>(R.id.rb30kms).isChecked = false
                findViewById<RadioButton>(R.id.rb30kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<RadioButton>(R.id.rb60kms).isChecked = false
                findViewById<RadioButton>(R.id.rb60kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<RadioButton>(R.id.rb90kms).isChecked = true
                findViewById<RadioButton>(R.id.rb90kms).setTextAppearance(this, R.style.Font14spBoldWhite)
                findViewById<RadioButton>(R.id.rb120kms).isChecked = false
                findViewById<RadioButton>(R.id.rb120kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<CheckBox>(R.id.cbSpeedLimitCustom).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout).visibility = View.GONE
                // Stores "90" after the four buttons are restyled. rgSpeedLimitSelection's handler
                // writes the same "90" for this id.
                vehicleHighSpeedLimit = "90"
                Log.e("---- ", " Speeds selected  : $vehicleHighSpeedLimit")
            }
        }

        /**
         * Checking either idle checkbox forces both to the same state and swaps the preset group
         * for the custom panel. As with the other checkbox pairs, the partner's callback repeats
         * the state and the exchange stops there. This is the only one of the two idle handlers
         * that logs analytics.
         */
        private fun onVehicleIdleCustomToggled(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                AnalyticsConstants.Companion.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "geofence_custom",
                    "Alert Settings"
                )
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbVehicleIdleEditMins).isChecked = true
                    findViewById<CheckBox>(R.id.cbVehicleIdleCustom).isChecked = true
                    findViewById<RadioGroup>(R.id.rgVehicleIdleSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linVehicleIdleCustom).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.cbVehicleIdleEditMins).isChecked = false
                    findViewById<CheckBox>(R.id.cbVehicleIdleCustom).isChecked = false
                    findViewById<RadioGroup>(R.id.rgVehicleIdleSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linVehicleIdleCustom).visibility = View.GONE
                }
            }
        }

        /**
         * Same body as onVehicleIdleCustomToggled without the analytics call; setListener attaches
         * it to cbVehicleIdleEditMins.
         */
        private fun onVehicleIdleEditMinsToggled(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbVehicleIdleEditMins).isChecked = true
                    findViewById<CheckBox>(R.id.cbVehicleIdleCustom).isChecked = true
                    findViewById<RadioGroup>(R.id.rgVehicleIdleSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linVehicleIdleCustom).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.cbVehicleIdleEditMins).isChecked = false
                    findViewById<CheckBox>(R.id.cbVehicleIdleCustom).isChecked = false
                    findViewById<RadioGroup>(R.id.rgVehicleIdleSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linVehicleIdleCustom).visibility = View.GONE
                }
            }
        }

        /**
         * Attached to cbValetEditMins. Checking it checks cbValetCustom, whose own handler then
         * places tickSeekBarValet at valetTime.
         */
        private fun onValetEditMinsToggled(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = false
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = false
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.GONE
                }
            }
        }

        /**
         * Same two-way sync of the valet checkboxes and panels as onValetEditMinsToggled.
         */
        private fun setListenerLambda28(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = false
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = false
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.GONE
                }
            }
        }

        /**
         * On check, moves tickSeekBarValet to valetTime when it is non-empty, so "5" gives 5.0 and
         * the custom panel opens at the current preset. A non-empty, non-numeric valetTime would
         * throw in toFloat. Unchecking brings the presets back but leaves valetTime unchanged.
         */
        private fun onValetCustomToggled(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                    Log.e("---- ", " Valet Mode selected 111 : $valetTime")
                    if (valetTime.length > 0) {
                        tickSeekBarValet!!.setProgress(valetTime.toFloat())
                    }
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                } else {
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.GONE
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = false
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = false
                }
            }
        }

        /**
         * A tap on the custom valet summary checks both checkboxes and opens the custom panel. The
         * checkbox listeners already placed the bar, and it is placed again here from valetTime.
         */
        private fun onValetModeTimeClick(activity: AlertSettingActivity, view: View) {
            activity.run {
                AnalyticsConstants.Companion.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "valet_mode_custom",
                    "Alert Settings"
                )
                findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                Log.e("---- ", " Valet Mode selected 222 : $valetTime")
                if (valetTime.length > 0) {
                    tickSeekBarValet!!.setProgress(valetTime.toFloat())
                }
            }
        }

        /**
         * Opens the valet custom panel and places the bar at valetTime when non-empty, the same
         * steps as onValetModeTimeClick without analytics.
         */
        private fun onValetCustomSelected(activity: AlertSettingActivity, view: View) {
            activity.run {
                findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                Log.e("---- ", " Valet Mode Edited 333 : $valetTime")
                if (valetTime.length > 0) {
                    tickSeekBarValet!!.setProgress(valetTime.toFloat())
                }
            }
        }

        /**
         * Opens the valet custom panel without moving the bar.
         */
        private fun onValetCustomOpen(activity: AlertSettingActivity, view: View) {
            activity.run {
                findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                Log.e("---- ", " Valet Mode Edited 444 : $valetTime")
            }
        }

        /**
         * When checked, reads tickSeekBarValet back into valetTime, but only if valetTime was
         * already non-empty. The summary block below depends only on valetTime, so with a
         * non-empty value it also runs after unchecking: all valet presets are cleared,
         * rlValetModeLayout shows the value, and the bar is set to it.
         */
        private fun onValetToggled(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                    Log.e("---- ", " Geofence selected 555 : $valetTime")
                    if (valetTime.length > 0) {
                        valetTime = tickSeekBarValet!!.getProgress().toString()
                    }
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                } else {
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.GONE
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = false
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = false
                }
                Log.e("---- ", " valetMode Time Limit : $valetTime")
                // A custom valet time clears the preset choices and shows the custom value
                if (valetTime.length > 0) {
                    findViewById<RadioButton>(R.id.rbValet10mins).background =
                        getDrawable(R.drawable.ic_vehicle_idle_time)
                    findViewById<RadioButton>(R.id.rbValet10mins).setTextColor(resources.getColor(R.color.black))
                    findViewById<RadioButton>(R.id.rbValet5mins).background =
                        getDrawable(R.drawable.ic_vehicle_idle_time)
                    findViewById<RadioButton>(R.id.rbValet5mins).setTextColor(resources.getColor(R.color.black))
                    findViewById<RadioButton>(R.id.rbValet1min).background =
                        getDrawable(R.drawable.ic_vehicle_idle_time)
                    findViewById<RadioButton>(R.id.rbValet1min).setTextColor(resources.getColor(R.color.black))
                    findViewById<RadioButton>(R.id.rbValet1min).isChecked = false
                    findViewById<RadioButton>(R.id.rbValet5mins).isChecked = false
                    findViewById<RadioButton>(R.id.rbValet10mins).isChecked = false
                    findViewById<CheckBox>(R.id.cbValetCustom).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlValetModeLayout).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rbValetModeTime).text = valetTime
                    tickSeekBarValet!!.setProgress(valetTime.toFloat())
                }
            }
        }

        /**
         * Attached to cbGeoFenceEditTime. Every change logs geofence_custom, and checking it also
         * checks cbGeoFenceCustom, whose handler places tickSeekBarGeofence.
         */
        private fun onGeofenceEditTimeToggled(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                AnalyticsConstants.Companion.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "geofence_custom",
                    "Alert Settings"
                )
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                    findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                    findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = false
                    findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = false
                    findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.GONE
                }
            }
        }

        /**
         * Same two-way sync as onGeofenceEditTimeToggled, with its own analytics label.
         */
        private fun onGeofenceCustomSelectedToggled(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                AnalyticsConstants.Companion.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "geofence_custom_selected",
                    "Alert Settings"
                )
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                    findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                    findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = false
                    findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = false
                    findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.GONE
                }
            }
        }

        /**
         * Attached to cbGeoFenceCustom. On check it moves tickSeekBarGeofence to geofenceTime when
         * non-empty, so "10" gives 10.0. Unchecking brings the presets back without changing
         * geofenceTime.
         */
        private fun onGeofenceCustomToggled(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                    findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                    Log.e("---- ", " Geofence selected 111 : $geofenceTime")
                    if (geofenceTime.length > 0) {
                        tickSeekBarGeofence!!.setProgress(geofenceTime.toFloat())
                    }
                    findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.VISIBLE
                } else {
                    findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.GONE
                    findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = false
                    findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = false
                }
            }
        }

        /**
         * A tap on rbGeoFenceTime, the custom geofence summary, checks both checkboxes, opens the
         * custom panel and places the bar at the stored value.
         */
        private fun onGeofenceTimeClick(activity: AlertSettingActivity, view: View) {
            activity.run {
                findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.VISIBLE
                Log.e("---- ", " Geofence selected 222 : $geofenceTime")
                if (geofenceTime.length > 0) {
                    tickSeekBarGeofence!!.setProgress(geofenceTime.toFloat())
                }
            }
        }

        /**
         * Same steps as onGeofenceTimeClick.
         */
        private fun onGeofenceCustomSelected(activity: AlertSettingActivity, view: View) {
            activity.run {
                findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.VISIBLE
                Log.e("---- ", " Geofence Edited 333 : $geofenceTime")
                if (geofenceTime.length > 0) {
                    tickSeekBarGeofence!!.setProgress(geofenceTime.toFloat())
                }
            }
        }

        /**
         * Opens the geofence custom panel without moving the bar.
         */
        private fun onGeofenceCustomOpen(activity: AlertSettingActivity, view: View) {
            activity.run {
                findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.VISIBLE
                Log.e("---- ", " Geofence Edited 444 : $geofenceTime")
            }
        }
    }


    /**
     * Selects rb120kms, clears the other three speed buttons, hides the custom summary and stores
     * "120". All four buttons are set explicitly because the click may come while a custom speed
     * was shown.
     */
    private fun onSpeedLimit120Selected(activity: AlertSettingActivity, view: View) {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_one_twenty", "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb30kms).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb30kms)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb60kms).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb60kms)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb90kms).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb90kms)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb120kms).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb120kms)
                .setTextAppearance(activity, R.style.Font14spBoldWhite)
            activity.findViewById<CheckBox>(R.id.cbSpeedLimitCustom).visibility =
                View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout).visibility =
                View.GONE
            activity.vehicleHighSpeedLimit = "120"
            Log.e("---- ", " Speeds selected  : " + activity.vehicleHighSpeedLimit)
        }

    /**
     * When checked, reads the bar into geofenceTime only if it was already non-empty. The block
     * after the if depends only on geofenceTime, so any non-empty value, checked or not, clears
     * the three presets, shows rlGeoFenceLayout with the value and sets the bar to it.
     */
    private fun onGeofenceToggled(activity: AlertSettingActivity, buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                activity.findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                Log.e("---- ", " Geofence selected 555 : " + activity.geofenceTime)
                if (activity.geofenceTime.isNotEmpty()) {
                    activity.geofenceTime = activity.tickSeekBarGeofence!!.progress.toString()
                }
                activity.findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility =
                    View.VISIBLE
            } else {
                activity.findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility =
                    View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility =
                    View.GONE
                activity.findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = false
                activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = false
            }

            Log.e("---- ", " Geofence Time Limit : " + activity.geofenceTime)
            if (activity.geofenceTime.isNotEmpty()) {
                activity.findViewById<RadioButton>(R.id.rbGeoFence10mins)
                    .background = activity.getDrawable(R.drawable.ic_vehicle_idle_time)
                activity.findViewById<RadioButton>(R.id.rbGeoFence5mins)
                    .background = activity.getDrawable(R.drawable.ic_vehicle_idle_time)
                activity.findViewById<RadioButton>(R.id.rbGeoFence1min)
                    .background = activity.getDrawable(R.drawable.ic_vehicle_idle_time)

                activity.findViewById<RadioButton>(R.id.rbGeoFence1min).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbGeoFence1min)
                    .setTextAppearance(activity, R.style.Font14spRegularBlack)

                activity.findViewById<RadioButton>(R.id.rbGeoFence5mins).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbGeoFence5mins)
                    .setTextAppearance(activity, R.style.Font14spRegularBlack)

                activity.findViewById<RadioButton>(R.id.rbGeoFence10mins).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbGeoFence10mins)
                    .setTextAppearance(activity, R.style.Font14spRegularBlack)
                activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).visibility =
                    View.GONE
                activity.findViewById<RelativeLayout>(R.id.rlGeoFenceLayout).visibility =
                    View.VISIBLE

                activity.findViewById<RadioButton>(R.id.rbGeoFenceTime).text =
                    activity.geofenceTime
                activity.tickSeekBarGeofence!!.setProgress(activity.geofenceTime.toFloat())
            }
        }

    /**
     * Closes the screen without sending anything, so values changed since the last load are lost.
     * onBackPressed does the same without the analytics call.
     */
    private fun onCancelClicked(activity: AlertSettingActivity, view: View) {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "alerts_settings_cancel", "Alert Settings"
            )

            activity.finish()
        }

    /**
     * Builds the save request from the stored strings and the switches. When connected, entries go
     * in a fixed order: ServiceReminderAlert, SpeedAlert and GeofenceAlert; then eight more when
     * the stored ecall state is "00" or "01"; then ValetAlert and VehicleIdleAlert. Each entry has
     * alertName and isActive, plus a one-key parameters object for alerts that carry a value.
     * Offline, nothing is sent and the connectivity banner is shown instead.
     */
    private fun onSaveClicked(activity: AlertSettingActivity, view: View) {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "alerts_settings_save_settings", "Alert Settings"
            )


            // Connectivity is checked once. If it drops while the list is being built, the request
            // is still sent.
            if (AppUtil.isConnected()) {
                val alertType = ArrayList<JsonObject>()
                val serviceReminderParams = JsonObject()
                val serviceReminderAlert = JsonObject()
                serviceReminderAlert.addProperty("alertName", "ServiceReminderAlert")
                // isActive is read from the switch at save time. It matches the value
                // setAlertSettings loaded unless the user flipped it, and the !! throws if the
                // layout has no tg_service_reminder.
                serviceReminderAlert.addProperty("isActive",activity. findViewById<Switch>(R.id.tg_service_reminder)!!.isChecked)
                serviceReminderParams.add("parameters", null)
                // The ServiceReminderAlert entry carries only alertName and isActive, with no
                // parameters key. The same holds for the low fuel, tyre pressure and battery
                // entries below.
                alertType.add(serviceReminderAlert)

                val speedAlert = JsonObject()
                speedAlert.addProperty("alertName", "SpeedAlert")
                speedAlert.addProperty("isActive",activity. findViewById<Switch>(R.id.tg_high_speed)!!.isChecked)
                val speedParams = JsonObject()
                // speedThreshold holds the string as stored, such as "90" after tapping rb90kms,
                // or "" if nothing ever set it. addProperty with a String writes a JSON string,
                // not a number.
                speedParams.addProperty("speedThreshold", activity.vehicleHighSpeedLimit)
                speedAlert.add("parameters", speedParams)
                alertType.add(speedAlert)

                val geofenceAlert = JsonObject()
                geofenceAlert.addProperty("alertName", "GeofenceAlert")
                geofenceAlert.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_geofence)!!.isChecked)
                val geofenceParams = JsonObject()
                // Geofence is keyed alertFrequency, the same key setAlertSettings reads, so "5" is
                // sent as {"alertFrequency":"5"}.
                geofenceParams.addProperty("alertFrequency", activity.geofenceTime)
                geofenceAlert.add("parameters", geofenceParams)
                alertType.add(geofenceAlert)

                // The vehicle alerts below are only sent for the ecall config states "00" and "01"
                val ecallStatus = SPUtil.getString(activity, activity.getString(R.string.spEcallConfigState))
                // This is the same "00"/"01" test as setVisibility, so these eight alerts are sent
                // exactly when their rows are shown. ecallStatus!! throws if nothing is stored
                // under spEcallConfigState.
                if(ecallStatus!!.equals("00") || ecallStatus!!.equals("01")) {
                    val routeDeviationAlert = JsonObject()
                    routeDeviationAlert.addProperty("alertName", "RouteDeviationAlert")
                    routeDeviationAlert.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_route_deviation)!!.isChecked)
                    val routeDeviationParams = JsonObject()
                    // Route deviation is also keyed alertFrequency, unlike door open, PUC,
                    // insurance and seat belt, which use speedThreshold.
                    routeDeviationParams.addProperty("alertFrequency", activity.routeDeviationTime)
                    routeDeviationAlert.add("parameters", routeDeviationParams)
                    alertType.add(routeDeviationAlert)
                    val doorOpenAlert = JsonObject()
                    doorOpenAlert.addProperty(
                        "alertName",
                        "DoorOpenAlert"
                    )
                    doorOpenAlert.addProperty(
                        "isActive", activity.findViewById<Switch>(
                            R.id.tg_door_open
                        )!!.isChecked
                    )
                    val doorOpenParams = JsonObject()
                    // The door open value goes out as stored. After the five-minute button it is
                    // "05" or "5", depending on whether the group handler or the click handler ran
                    // last.
                    doorOpenParams.addProperty(
                        "speedThreshold",
                        activity.doorOpenTime
                    )
                    doorOpenAlert.add("parameters", doorOpenParams)
                    alertType.add(doorOpenAlert)

                    val lowFuelParams = JsonObject()
                    val lowFuelAlert = JsonObject()
                    lowFuelAlert.addProperty("alertName", "LowFuelAlert")
                    lowFuelAlert.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_low_fuel)!!.isChecked)
                    lowFuelParams.add("parameters", null)
                    // Low fuel is added with only its name and switch state.
                    alertType.add(lowFuelAlert)

                    val tyrePressureParams = JsonObject()
                    val tyrePressureAlert = JsonObject()
                    tyrePressureAlert.addProperty("alertName", "TyrePressureAlert")
                    tyrePressureAlert.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_tyre_pressure)!!.isChecked)
                    tyrePressureParams.add("parameters", null)
                    alertType.add(tyrePressureAlert)

                    val pucAlert = JsonObject()
                    pucAlert.addProperty(
                        "alertName",
                        "puc_expiring_soon_alert_v2"
                    )
                    // The PUC and insurance entries use lowercase names with a _v2 suffix,
                    // matching the AppConstants names that setAlertSettings switches on.
                    pucAlert.addProperty(
                        "isActive", activity.findViewById<Switch>(
                            R.id.tg_PUC
                        )!!.isChecked
                    )
                    val pucParams = JsonObject()
                    pucParams.addProperty(
                        "speedThreshold",
                        activity.pucExpiryTime
                    )
                    pucAlert.add("parameters", pucParams)
                    alertType.add(pucAlert)

                    val insuranceAlert = JsonObject()
                    insuranceAlert.addProperty(
                        "alertName",
                        "insurance_expiring_soon_alert_v2"
                    )
                    insuranceAlert.addProperty(
                        "isActive", activity.findViewById<Switch>(
                            R.id.tg_insurance_expiry_alert
                        )!!.isChecked
                    )
                    val insuranceParams = JsonObject()
                    insuranceParams.addProperty(
                        "speedThreshold",
                        activity.insuranceExpiryTime
                    )
                    insuranceAlert.add("parameters", insuranceParams)
                    alertType.add(insuranceAlert)

                    val seatBeltAlert = JsonObject()
                    seatBeltAlert.addProperty("alertName", "SeatBeltAlert")
                    seatBeltAlert.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_seat_belt)!!.isChecked)
                    val seatBeltParams = JsonObject()
                    // seatBeltTime here may come from a preset, the bar, or the server value
                    // copied by setAlertSettings.
                    seatBeltParams.addProperty("speedThreshold", activity.seatBeltTime)
                    seatBeltAlert.add("parameters", seatBeltParams)
                    alertType.add(seatBeltAlert)

                    val batteryChargeParams = JsonObject()
                    val batteryChargeAlert = JsonObject()
                    batteryChargeAlert.addProperty("alertName", "LowLvBatteryChargeAlert")
                    batteryChargeAlert.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_12V_Battery_charging)!!.isChecked)
                    batteryChargeParams.add("parameters", null)
                    // This battery entry is the last one inside the ecall condition. Valet and
                    // vehicle idle below are always sent.
                    alertType.add(batteryChargeAlert)
                }

                val valetAlert = JsonObject()
                valetAlert.addProperty("alertName", "ValetAlert")
                valetAlert.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_valet)!!.isChecked)
                val valetParams = JsonObject()
                // The valet frequency uses the alertFrequency key, the same as geofence.
                valetParams.addProperty("alertFrequency", activity.valetTime)
                valetAlert.add("parameters", valetParams)
                alertType.add(valetAlert)

                val vehicleIdleAlert = JsonObject()
                vehicleIdleAlert.addProperty("alertName", "VehicleIdleAlert")
                vehicleIdleAlert.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_vehicle_idle)!!.isChecked)
                val vehicleIdleParams = JsonObject()
                // The idle alert always sends "10", and vehicleIdleTime is set to match, so
                // getIdleTime returns "10" after a save attempt.
                activity.vehicleIdleTime  = "10"
                vehicleIdleParams.addProperty("speedThreshold", "10")
                vehicleIdleAlert.add("parameters", vehicleIdleParams)
                alertType.add(vehicleIdleAlert)

                Log.e("----","Save data : $alertType")
                // The service gets the activity and the list. The outcome comes back to this class
                // as a SaveAlertsResponse or ErrorResponse event handled by the getMessage
                // overloads.
                AlertSettingsService().callUpdateAlertSettingsAPI(activity,alertType)
            } else {
                // Offline, the banner is shown only if it is currently hidden, so repeated taps on
                // save do not show it again.
                if (activity.findViewById<LinearLayout>(R.id.connectivity_status)!!.visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status,
                        activity.findViewById<LinearLayout>(R.id.connectivity_status),
                        activity.findViewById<RelativeLayout>(R.id.container), 600L
                    )
                }
            }
        }

    /**
     * Group handler for door open. Each preset id stores its value and moves tickSeekBardoorOpen,
     * so a later custom panel opens there. rb05minit stores "05", which toFloat reads as 5.0 and
     * onSaveClicked sends as "05". Any other id opens the custom panel through the two checkboxes.
     */
    private fun onDoorOpenTimeChecked(activity: AlertSettingActivity, group: RadioGroup?, checkedId: Int) {
            when (checkedId) {
                R.id.rb01min -> {
                    activity.doorOpenTime = "1"
                    activity.tickSeekBardoorOpen!!.setProgress(activity.doorOpenTime.toFloat())
                }
                R.id.rb03min -> {
                    activity.doorOpenTime = "3"
                    activity.tickSeekBardoorOpen!!.setProgress(activity.doorOpenTime.toFloat())
                }
                R.id.rb05minit -> {
                    // onDoorOpenFiveMinutesClicked stores "5" for the same button, so the saved
                    // string is whichever of the two handlers ran last.
                    activity.doorOpenTime =
                        "05"
                    activity.tickSeekBardoorOpen!!.setProgress(activity.doorOpenTime.toFloat())
                }
                R.id.rb10minit -> {
                    activity.doorOpenTime =
                        "10"
                    activity.tickSeekBardoorOpen!!.setProgress(activity.doorOpenTime.toFloat())
                }
                else -> {
                    activity.findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = true
                    activity.findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = true
                    activity.findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility =
                        View.GONE
                    activity.findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility =
                        View.VISIBLE
                }
            }
            Log.e("--- ", "doorOpenTime Time Limit set : " + activity.doorOpenTime)
        }

    /**
     * The door open preset click handlers mark the chosen button with Font14spBoldBlack and the
     * others with regular black, bring back the custom checkbox, hide the summary and store the
     * value. They do not move the seek bar; onDoorOpenTimeChecked does that.
     */
    private fun onDoorOpenOneMinuteClicked(activity: AlertSettingActivity, view: View) {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "geofence_one_minute", "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb01min).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb01min).setTextAppearance(activity, R.style.Font14spBoldBlack)
            activity.findViewById<RadioButton>(R.id.rb03min).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb03min)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb05minit).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb05minit)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb10minit).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb10minit)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<CheckBox>(R.id.cbDoorOpenCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomSDoorOpenLayout).visibility =
                View.GONE
            activity.doorOpenTime = "1"
        }

    /**
     * Three-minute door open preset: same steps, storing "3".
     */
    private fun onDoorOpenThreeMinutesClicked(activity: AlertSettingActivity, view: View) {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "geofence_one_minute", "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb03min).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb03min).setTextAppearance(activity, R.style.Font14spBoldBlack)
            activity.findViewById<RadioButton>(R.id.rb01min).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb01min)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb05minit).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb05minit)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb10minit).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb10minit)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<CheckBox>(R.id.cbDoorOpenCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomSDoorOpenLayout).visibility =
                View.GONE
            activity.doorOpenTime = "3"
        }

    /**
     * Five-minute door open preset: same steps, storing "5".
     */
    private fun onDoorOpenFiveMinutesClicked(activity: AlertSettingActivity, view: View) {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "geofence_one_minute", "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb05minit).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb05minit).setTextAppearance(activity, R.style.Font14spBoldBlack)
            activity.findViewById<RadioButton>(R.id.rb01min).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb01min)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb03min).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb03min)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb10minit).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb10minit)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<CheckBox>(R.id.cbDoorOpenCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomSDoorOpenLayout).visibility =
                View.GONE
            activity.doorOpenTime = "5"
        }


// Listener callbacks for the speed limit, door open and seat belt alert options,
// which update selections and views.



//    Set vehicle Speed Limit
//    30,60,90,120

    private fun onSpeedLimitChanged(
        alertSettingActivity: AlertSettingActivity,
        radioGroup: RadioGroup,
        checkedId: Int
    ) {
        // Field writes go through alertSettingActivity while view lookups use this. setListener
        // passes this, so both refer to the same activity.
        when (checkedId) {
            R.id.rb30kms -> {
                alertSettingActivity.vehicleHighSpeedLimit = "30"
            }

            R.id.rb60kms -> {
                alertSettingActivity.vehicleHighSpeedLimit = "60"
            }

            R.id.rb90kms -> {
                alertSettingActivity.vehicleHighSpeedLimit = "90"
            }

            R.id.rb120kms -> {
                alertSettingActivity.vehicleHighSpeedLimit = "120"
            }

            else -> {
                // Checking cbSpeedLimitEditKms runs onSpeedLimitCustomToggled, which also checks
                // cbSpeedLimitCustom and places the bar, so the next line finds it already
                // checked.
                findViewById<CheckBox>(R.id.cbSpeedLimitEditKms).isChecked = true
                findViewById<CheckBox>(R.id.cbSpeedLimitCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgSpeedLimitSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linSpeedLimitCustom).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Tap on rbCustomDoorOpen. Checking cbDoorOpenEditKms runs onDoorOpenCustomToggled, whose
     * check of cbDoorOpenCustom runs onDoorOpenSelectionToggled, and that copies the bar's
     * progress into doorOpenTime. The bar is then set back to that same value at the end.
     */
    private fun onDoorOpenTapped(alertSettingActivity: AlertSettingActivity, view: View) {
        alertSettingActivity.isDoorOpenTimeLimit = true
        findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = true
        findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = true
        findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.VISIBLE
        Log.e("---- ", " 333 : " + doorOpenTime)
        if (doorOpenTime.length > 0) {
            tickSeekBardoorOpen!!.setProgress(doorOpenTime.toFloat())
        }
    }

    /**
     * Opens the door open custom panel and sets isDoorOpenTimeLimit, without moving the bar.
     */
    private fun onDoorOpenCustomOpen(alertSettingActivity: AlertSettingActivity, view: View) {
        alertSettingActivity.isDoorOpenTimeLimit = true
        findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = true
        findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = true
        findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.VISIBLE
        Log.e("---- ", " Geofence Edited 444 : " + doorOpenTime)
    }

    /**
     * On check, doorOpenTime always takes the bar's progress, so the block below always runs: with
     * the bar at 7, rbCustomDoorOpen shows "7" and all presets are cleared. On uncheck the presets
     * come back, and if doorOpenTime is non-empty the same block still runs and shows the summary.
     */
    private fun onDoorOpenSelectionToggled(
        alertSettingActivity: AlertSettingActivity,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","high_speed_limit_custom_selected","Alert Settings")
        alertSettingActivity.isDoorOpenTimeLimit = true
        when (isChecked) {
            true -> {
                findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = true
                findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = true
                Log.e("---- ", " Speeds selected 555 : " + doorOpenTime)
                // This replaces any preset value, so checking the custom box and saving sends the
                // bar position, not the last preset.
                alertSettingActivity.doorOpenTime = tickSeekBardoorOpen!!.getProgress().toString()
                findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.VISIBLE
            }

            false -> {
                findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = false
                findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = false
            }
        }

        Log.e("---- ", " doorOpenTime : " + alertSettingActivity.doorOpenTime)

        // This block depends only on doorOpenTime, not on isChecked.
        if (alertSettingActivity.doorOpenTime.length > 0) {
            findViewById<RadioButton>(R.id.rb01min).isChecked = false
            findViewById<RadioButton>(R.id.rb01min).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb03min).isChecked = false
            findViewById<RadioButton>(R.id.rb03min).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb05minit).isChecked = false
            findViewById<RadioButton>(R.id.rb05minit).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb10minit).isChecked = false
            findViewById<RadioButton>(R.id.rb10minit).setTextAppearance(this, R.style.Font14spRegularBlack)
            alertSettingActivity.isDoorOpenTimeLimit = true
            findViewById<CheckBox>(R.id.cbDoorOpenCustom).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlCustomSDoorOpenLayout).visibility = View.VISIBLE

            findViewById<RadioButton>(R.id.rbCustomDoorOpen).text = doorOpenTime
            tickSeekBardoorOpen!!.setProgress(doorOpenTime.toFloat())
        }
    }

    //    Set door open limit in Minutes
//    1,3,5,10
    private fun onDoorOpenTenMinutesClicked(alertSettingActivity: AlertSettingActivity, view: View) {
        // Ten-minute door open preset: same steps as the other door presets, storing "10".
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_one_minute","Alert Settings")
        findViewById<RadioButton>(R.id.rb10minit).isChecked = true
        findViewById<RadioButton>(R.id.rb10minit).setTextAppearance(this, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rb01min).isChecked = false
        findViewById<RadioButton>(R.id.rb01min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rb03min).isChecked = false
        findViewById<RadioButton>(R.id.rb03min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rb05minit).isChecked = false
        findViewById<RadioButton>(R.id.rb05minit).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbDoorOpenCustom).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomSDoorOpenLayout).visibility = View.GONE
        alertSettingActivity.doorOpenTime = "10"
    }

    /**
     * Only swaps panels and keeps both checkboxes in step. It also clears isDoorOpenTimeLimit,
     * while the other door open handlers set it.
     */
    private fun onDoorOpenCustomToggled(
        alertSettingActivity: AlertSettingActivity,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_custom","Alert Settings")
        alertSettingActivity.isDoorOpenTimeLimit = false
        when (isChecked) {
            true -> {
                findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = true
                findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.VISIBLE
            }

            false -> {
                findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = false
                findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = false
                findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.GONE
            }
        }
    }

    /**
     * Opens the door open custom panel and places the bar at doorOpenTime when non-empty.
     */
    private fun onDoorOpenCustomSelected(alertSettingActivity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_custom","Alert Settings")
        alertSettingActivity.isDoorOpenTimeLimit = true
        findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = true
        findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = true
        findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.VISIBLE

        Log.e("---- ", " Door open  : " + doorOpenTime)
        if (doorOpenTime.length > 0) {
            tickSeekBardoorOpen!!.setProgress(doorOpenTime.toFloat())
        }
    }

    //    Set Seat Belt Open limit 01 Minutes
//    1,3,5,10
    private fun onSeatBelt01Click(alertSettingActivity: AlertSettingActivity, view: View) {
        // Seat belt presets work like the door open ones: bold black for the chosen button, the
        // custom checkbox back, the summary hidden and the value stored. They leave the seek bar
        // for onSeatBeltTimeChanged to move.
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_one_minute","Alert Settings")
        findViewById<RadioButton>(R.id.rbSeatBelt01min).isChecked = true
        findViewById<RadioButton>(R.id.rbSeatBelt01min).setTextAppearance(this, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt03min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt03min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt05min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt05min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt10min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt10min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbSeatBeltCustom).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomSSeatBeltLayout).visibility = View.GONE
        alertSettingActivity.seatBeltTime = "1"
    }

    //    Set Seat Belt Open limit 03 Minutes
//    1,3,5,10
    private fun onSeatBelt03Click(alertSettingActivity: AlertSettingActivity, view: View) {
        // Three-minute seat belt preset, storing "3".
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_one_minute","Alert Settings")
        findViewById<RadioButton>(R.id.rbSeatBelt03min).isChecked = true
        findViewById<RadioButton>(R.id.rbSeatBelt03min).setTextAppearance(this, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt01min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt01min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt05min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt05min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt10min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt10min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbSeatBeltCustom).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomSSeatBeltLayout).visibility = View.GONE
        alertSettingActivity.seatBeltTime = "3"
    }

    /**
     * Five-minute seat belt preset, storing "5". onSeatBeltTimeChanged stores "05" for the same
     * button.
     */
    private fun onSeatBelt05Click(alertSettingActivity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_one_minute","Alert Settings")
        findViewById<RadioButton>(R.id.rbSeatBelt05min).isChecked = true
        findViewById<RadioButton>(R.id.rbSeatBelt05min).setTextAppearance(this, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt01min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt01min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt03min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt03min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt10min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt10min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbSeatBeltCustom).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomSSeatBeltLayout).visibility = View.GONE
        alertSettingActivity.seatBeltTime = "5"
    }

    /**
     * Ten-minute seat belt preset, storing "10".
     */
    private fun onSeatBelt10Click(alertSettingActivity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_one_minute","Alert Settings")
        findViewById<RadioButton>(R.id.rbSeatBelt10min).isChecked = true
        findViewById<RadioButton>(R.id.rbSeatBelt10min).setTextAppearance(this, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt01min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt01min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt03min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt03min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt05min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt05min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbSeatBeltCustom).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomSSeatBeltLayout).visibility = View.GONE
        alertSettingActivity.seatBeltTime = "10"
    }

    /**
     * Attached to cbSeatBeltEditKms. It only swaps panels and keeps both checkboxes in step,
     * clearing isSeatBeltLimit.
     */
    private fun onSeatBeltCustomToggled(
        alertSettingActivity: AlertSettingActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_custom","Alert Settings")
        alertSettingActivity.isSeatBeltLimit = false
        when (isChecked) {
            true -> {
                findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = true
                findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.VISIBLE
            }

            false -> {
                findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = false
                findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = false
                findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.GONE
            }
        }
    }

    /**
     * Preset ids store the seat belt value and move tickSeekBarSeatBelt. The five-minute id stores
     * "05", which parses to 5.0. Other ids open the custom panel.
     */
    private fun onSeatBeltTimeChanged(
        alertSettingActivity: AlertSettingActivity,
        radioGroup: RadioGroup,
        checkedId: Int
    ) {
        when (checkedId) {
            R.id.rbSeatBelt01min -> {
                alertSettingActivity.seatBeltTime = "1"
                // seatBeltTime here is the same field just written through alertSettingActivity.
                tickSeekBarSeatBelt!!.setProgress(seatBeltTime.toFloat())
            }

            R.id.rbSeatBelt03min -> {
                alertSettingActivity.seatBeltTime = "3"
                tickSeekBarSeatBelt!!.setProgress(seatBeltTime.toFloat())
            }

            R.id.rbSeatBelt05min -> {
                alertSettingActivity.seatBeltTime = "05"
                tickSeekBarSeatBelt!!.setProgress(seatBeltTime.toFloat())
            }

            R.id.rbSeatBelt10min -> {
                alertSettingActivity.seatBeltTime = "10"
                tickSeekBarSeatBelt!!.setProgress(seatBeltTime.toFloat())
            }

            else -> {
                findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = true
                findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.VISIBLE
            }
        }
        Log.e("--- ", "seatBeltTime Time Limit set : " + seatBeltTime)
    }



/**
 * Alert settings screen. Holds the click and change handlers for the speed
 * limit, seat belt and PUC expiry alert controls, which update the selection
 * widgets and the seek bars.
 */


    private fun onSeatBeltCustomClick(activity: AlertSettingActivity, view: View) {
        // Tap on rbCustomSeatBelt. The checkbox listeners run as the boxes are checked, then the
        // bar is placed at seatBeltTime when non-empty, such as "3" giving 3.0.
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen", "geofence_custom",
            "Alert Settings"
        )
        activity.isSeatBeltLimit = true
        activity.findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = true
        activity.findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = true
        activity.findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.VISIBLE
        Log.e("---- ", " SeatBelt  : " + activity.seatBeltTime)
        if (activity.seatBeltTime.length > 0) {
            activity.tickSeekBarSeatBelt!!.setProgress(activity.seatBeltTime.toFloat())
        }
    }

    /**
     * Attached to both speed checkboxes. On check it moves tickSeekBarSpeed to
     * vehicleHighSpeedLimit, so "90" gives 90.0 and the slider opens at the current preset; it
     * does not read the bar back. Unchecking brings the presets back and leaves the field
     * unchanged.
     */
    private fun onSpeedLimitCustomToggled(activity: AlertSettingActivity,
        buttonView: CompoundButton?, isChecked: Boolean) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen",
            "high_speed_limit_custom", "Alert Settings"
        )
        run {
            if (isChecked) {
                activity.findViewById<CheckBox>(R.id.cbSpeedLimitEditKms).isChecked = true

                activity.findViewById<CheckBox>(R.id.cbSpeedLimitCustom).isChecked = true

                Log.e("---- ", " Speeds selected 111 : " + activity.vehicleHighSpeedLimit)
                if (activity.vehicleHighSpeedLimit.length > 0) {
                    activity.tickSeekBarSpeed!!.setProgress(activity.vehicleHighSpeedLimit.toFloat())
                }

                activity.findViewById<RadioGroup>(R.id.rgSpeedLimitSelection).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linSpeedLimitCustom).visibility = View.VISIBLE
            } else {
                activity.findViewById<RadioGroup>(R.id.rgSpeedLimitSelection).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.linSpeedLimitCustom).visibility = View.GONE
                activity.findViewById<CheckBox>(R.id.cbSpeedLimitCustom).isChecked = false
                activity.findViewById<CheckBox>(R.id.cbSpeedLimitEditKms).isChecked = false

            }
        }
    }

    /**
     * Opens the seat belt custom panel and places the bar at seatBeltTime when non-empty.
     */
    private fun onSeatBeltCustomSelected(activity: AlertSettingActivity, view: View) {
            activity.isSeatBeltLimit = true
            activity.findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = true
            activity.findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = true

            activity.findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.VISIBLE

            Log.e("---- ", " 333 : " + activity.seatBeltTime)
            if (activity.seatBeltTime.length > 0) {
                activity.tickSeekBarSeatBelt!!.setProgress(activity.seatBeltTime.toFloat())
            }
    }

    /**
     * Opens the seat belt custom panel without moving the bar.
     */
    private fun onSeatBeltCustomOpen(activity: AlertSettingActivity, view: View) {
            activity.isSeatBeltLimit = true
            activity.findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = true
            activity.findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = true
            activity.findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.VISIBLE
            Log.e("---- ", " SeatBelt : " + activity.seatBeltTime)
    }

    /**
     * Attached to cbSeatBeltCustom. On check, seatBeltTime always takes the bar's progress, so the
     * summary block runs and shows it, with presets cleared. On uncheck the block still runs
     * whenever seatBeltTime is non-empty.
     */
    private fun onSeatBeltSelectionToggled(activity: AlertSettingActivity,
        buttonView: CompoundButton?, isChecked: Boolean) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen", "high_speed_limit_custom_selected",
            "Alert Settings"
        )
        run {
            activity.isSeatBeltLimit = true
            if (isChecked) {
                activity.findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = true

                Log.e("---- ", " SeatBelt : " + activity.seatBeltTime)
                activity.seatBeltTime = activity.tickSeekBarSeatBelt!!.progress.toString()

                activity.findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.VISIBLE
            } else {
                activity.findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.GONE
                activity.findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = false
                activity.findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = false

            }

            Log.e("---- ", " SeatBelt : " + activity.seatBeltTime)
            if (activity.seatBeltTime.length > 0) {
                activity.findViewById<RadioButton>(R.id.rbSeatBelt01min).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbSeatBelt01min).setTextAppearance(activity, R.style.Font14spRegularBlack)
                activity.findViewById<RadioButton>(R.id.rbSeatBelt03min).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbSeatBelt03min).setTextAppearance(activity, R.style.Font14spRegularBlack)
                activity.findViewById<RadioButton>(R.id.rbSeatBelt05min).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbSeatBelt05min).setTextAppearance(activity, R.style.Font14spRegularBlack)
                activity.findViewById<RadioButton>(R.id.rbSeatBelt10min).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbSeatBelt10min).setTextAppearance(activity, R.style.Font14spRegularBlack)
                activity.isSeatBeltLimit = true
                activity.findViewById<CheckBox>(R.id.cbSeatBeltCustom).visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.rlCustomSSeatBeltLayout).visibility = View.VISIBLE
                activity.findViewById<RadioButton>(R.id.rbCustomSeatBelt).text = activity.seatBeltTime
                activity.tickSeekBarSeatBelt!!.setProgress(activity.seatBeltTime.toFloat())
            }
        }
    }

    /**
     * PUC group handler. Preset ids store "1", "2", "3" or "5" and move tickSeekBarPucExpiry to
     * match. Any other id opens the custom panel.
     */
    private fun onPucExpiryOptionChanged(activity: AlertSettingActivity, group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb01minAlert -> {
                activity.pucExpiryTime = "1"
                activity.tickSeekBarPucExpiry!!.setProgress(activity.pucExpiryTime.toFloat())

            }
            R.id.rb02minAlert -> {
                activity.pucExpiryTime = "2"
                activity.tickSeekBarPucExpiry!!.setProgress(activity.pucExpiryTime.toFloat())
            }
            R.id.rb03minAlert -> {
                activity.pucExpiryTime = "3"
                activity.tickSeekBarPucExpiry!!.setProgress(activity.pucExpiryTime.toFloat())
            }
            R.id.rb05minAlert -> {
                activity.pucExpiryTime = "5"
                activity.tickSeekBarPucExpiry!!.setProgress(activity.pucExpiryTime.toFloat())
            }
            else -> {
                activity.findViewById<CheckBox>(R.id.cbPucEditMinAlert).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).isChecked = true
                activity.findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.VISIBLE
            }
        }

        Log.e("--- ", "pucExpiryTime : " + activity.pucExpiryTime)
    }

    /**
     * PUC preset click handlers use the door open pattern: bold black for the chosen button,
     * regular black for the rest, the custom checkbox back, the summary hidden and the value
     * stored last.
     */
    private fun onPucOneMinuteClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen", "geofence_one_minute",
                "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb01minAlert).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb01minAlert).setTextAppearance(activity, R.style.Font14spBoldBlack)
            activity.findViewById<RadioButton>(R.id.rb02minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb02minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb03minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb03minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb05minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb05minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)

            activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomPucLayoutAlert).visibility = View.GONE
            activity.pucExpiryTime = "1"
    }

    /**
     * Two-unit PUC preset, storing "2".
     */
    private fun onPucTwoMinuteClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen", "geofence_one_minute",
                "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb02minAlert).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb02minAlert).setTextAppearance(activity, R.style.Font14spBoldBlack)
            activity.findViewById<RadioButton>(R.id.rb01minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb01minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb03minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb03minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb05minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb05minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)

            activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomPucLayoutAlert).visibility = View.GONE
            activity.pucExpiryTime = "2"
    }

    /**
     * Three-unit PUC preset, storing "3".
     */
    private fun onPucThreeMinuteClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen", "geofence_one_minute",
                "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb03minAlert).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb03minAlert).setTextAppearance(activity, R.style.Font14spBoldBlack)
            activity.findViewById<RadioButton>(R.id.rb01minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb01minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb02minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb02minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb05minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb05minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomPucLayoutAlert).visibility = View.GONE
            activity.pucExpiryTime = "3"
    }

    /**
     * Five-unit PUC preset, storing "5".
     */
    private fun onPucFiveMinuteClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen", "geofence_one_minute",
            "Alert Settings"
        )
        activity.findViewById<RadioButton>(R.id.rb05minAlert).isChecked = true
        activity.findViewById<RadioButton>(R.id.rb05minAlert).setTextAppearance(activity, R.style.Font14spBoldBlack)
        activity.findViewById<RadioButton>(R.id.rb01minAlert).isChecked = false
        activity.findViewById<RadioButton>(R.id.rb01minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
        activity.findViewById<RadioButton>(R.id.rb02minAlert).isChecked = false
        activity.findViewById<RadioButton>(R.id.rb02minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
        activity.findViewById<RadioButton>(R.id.rb03minAlert).isChecked = false
        activity.findViewById<RadioButton>(R.id.rb03minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)

        activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.rlCustomPucLayoutAlert).visibility = View.GONE
        activity.pucExpiryTime = "5"
    }

    /**
     * Attached to cbPucCustomAlert. It only swaps panels, keeps both PUC checkboxes in step and
     * clears isPucTimeLimit.
     */
    private fun onPucCustomToggled(
        activity: AlertSettingActivity,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen", "geofence_custom",
            "Alert Settings"
        )
        activity.isPucTimeLimit = false
        run {
            if (isChecked) {
                activity.findViewById<CheckBox>(R.id.cbPucEditMinAlert).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).isChecked = true

                activity.findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.VISIBLE
            } else {
                activity.findViewById<CheckBox>(R.id.cbPucEditMinAlert).isChecked = false
                activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).isChecked = false
                activity.findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.GONE
            }
        }
    }

    /**
     * Tap on rbCustomPucAlert. Checking cbPucEditMinAlert runs the two-argument
     * onPucCustomToggled, which copies the bar into pucExpiryTime. The bar is then set back to
     * that value.
     */
    private fun onPucCustomClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen", "geofence_custom",
                "Alert Settings"
            )
            activity.isPucTimeLimit = true
            activity.findViewById<CheckBox>(R.id.cbPucEditMinAlert).isChecked = true
            activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).isChecked = true

            activity.findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.VISIBLE

            Log.e("---- ", " pucExpiryTime  : " + activity.pucExpiryTime)
            if (activity.pucExpiryTime.length > 0) {
                activity.tickSeekBarPucExpiry!!.setProgress(activity.pucExpiryTime.toFloat())
            }
    }

/**
 * Alert settings screen. Holds the click and change handlers for the speed
 * limit, PUC, insurance expiry and route deviation alert options, which update
 * the selection widgets and the seek bars.
 */


    private fun onSpeedLimitCustomClick(view: View) {
        // Tap on rbCustomSpeed. Checking cbSpeedLimitEditKms runs onSpeedLimitCustomToggled(true),
        // which checks cbSpeedLimitCustom and places the bar. The bar is then placed once more
        // from vehicleHighSpeedLimit.
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "high_speed_limit_custom", "Alert Settings")
        findViewById<CheckBox>(R.id.cbSpeedLimitEditKms).setChecked(true)
        findViewById<CheckBox>(R.id.cbSpeedLimitCustom).setChecked(true)
        findViewById<RadioGroup>(R.id.rgSpeedLimitSelection).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linSpeedLimitCustom).visibility = View.VISIBLE
        Log.e("---- ", " Speeds selected 222 : " + vehicleHighSpeedLimit.toString());
        if (vehicleHighSpeedLimit.length > 0) {
            tickSeekBarSpeed!!.setProgress(vehicleHighSpeedLimit.toFloat());
        }
    }

    /**
     * Sets isPucTimeLimit, opens the PUC custom panel, then places tickSeekBarInsuranceExpiry at
     * insuranceExpiryTime when non-empty.
     */
    private fun onInsuranceCustomClick(view: View) {
        isPucTimeLimit = true
        findViewById<CheckBox>(R.id.cbPucCustomAlert).setChecked(true)
        findViewById<CheckBox>(R.id.cbPucCustomAlert).setChecked(true)
        findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.VISIBLE
        Log.e("---- ", " 333 : " + insuranceExpiryTime.toString());
        if (insuranceExpiryTime.length > 0) {
            tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat());
        }
    }

    /**
     * Opens the PUC custom panel without moving any bar.
     */
    private fun onPucEditMinClick(view: View) {
        isPucTimeLimit = true
        findViewById<CheckBox>(R.id.cbPucEditMinAlert).setChecked(true)
        findViewById<CheckBox>(R.id.cbPucCustomAlert).setChecked(true)
        findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.VISIBLE
        Log.e("---- ", " insuranceExpiryTime : " + insuranceExpiryTime.toString());
    }

    /**
     * Attached to cbPucEditMinAlert. On check, pucExpiryTime always takes tickSeekBarPucExpiry's
     * progress. The block below then clears the four presets and shows the value; it also runs
     * after unchecking whenever pucExpiryTime is non-empty.
     */
    private fun onPucCustomToggled(buttonView: CompoundButton, isChecked: Boolean) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "high_speed_limit_custom_selected", "Alert Settings")
        isPucTimeLimit = true
        if (isChecked) {
            findViewById<CheckBox>(R.id.cbPucEditMinAlert).setChecked(true)
            findViewById<CheckBox>(R.id.cbPucCustomAlert).setChecked(true)
            Log.e("---- ", " insuranceExpiryTime : " + pucExpiryTime.toString());
            pucExpiryTime = tickSeekBarPucExpiry!!.progress.toString()
            findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.VISIBLE
        } else {
            findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.GONE
            findViewById<CheckBox>(R.id.cbPucEditMinAlert).setChecked(false)
            findViewById<CheckBox>(R.id.cbPucCustomAlert).setChecked(false)
        }
        Log.e("---- ", " pucExpiryTime : " + pucExpiryTime.toString());
        if (pucExpiryTime.length > 0) {
            findViewById<RadioButton>(R.id.rb01minAlert).setChecked(false)
            findViewById<RadioButton>(R.id.rb01minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb02minAlert).setChecked(false)
            findViewById<RadioButton>(R.id.rb02minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb03minAlert).setChecked(false)
            findViewById<RadioButton>(R.id.rb03minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb05minAlert).setChecked(false)
            findViewById<RadioButton>(R.id.rb05minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
            isPucTimeLimit = true
            findViewById<CheckBox>(R.id.cbPucCustomAlert).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlCustomPucLayoutAlert).visibility = View.VISIBLE
            // The summary gets a line break and "Days" after the number, so progress 4 displays as
            // "4" above "Days". pucExpiryTime itself stays "4".
            findViewById<RadioButton>(R.id.rbCustomPucAlert).setText(pucExpiryTime.toString() + "\nDays")
            tickSeekBarPucExpiry!!.setProgress(pucExpiryTime.toFloat())
        }
    }

    /**
     * Route deviation group handler. Preset ids store "1", "2", "3" or "5" and move
     * tickSeekBarRouteDeviation to match. Any other id opens the custom panel.
     */
    private fun onRouteDeviationSelected(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbRouteDeviation01minAlert -> {
                routeDeviationTime = "1"
                tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
            }

            R.id.rbRouteDeviation02minAlert -> {
                routeDeviationTime = "2"
                tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
            }

            R.id.rbRouteDeviation03minAlert -> {
                routeDeviationTime = "3"
                tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
            }

            R.id.rbRouteDeviation05minAlert -> {
                routeDeviationTime = "5"
                tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
            }

            else -> {
                findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).setChecked(true)
                findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).setChecked(true)
                findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility = View.VISIBLE
            }
        }
        Log.e("--- ", "Insurance Limit set : " + routeDeviationTime)
    }

    /**
     * Route deviation preset clicks use the same styling and panel reset as the PUC presets,
     * storing "1".
     */
    private fun onRouteDeviation1MinClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setChecked(true)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomRouteDeviationLayoutAlert).visibility = View.GONE
        routeDeviationTime = "1"
    }

    /**
     * Two-unit route deviation preset, storing "2".
     */
    private fun onRouteDeviation2MinClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setChecked(true)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomRouteDeviationLayoutAlert).visibility = View.GONE
        routeDeviationTime = "2"
    }

    /**
     * Three-unit route deviation preset, storing "3".
     */
    private fun onRouteDeviation3MinClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setChecked(true)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomRouteDeviationLayoutAlert).visibility = View.GONE
        routeDeviationTime = "3"
    }

    /**
     * Five-unit route deviation preset, storing "5".
     */
    private fun onRouteDeviation5MinClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setChecked(true)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomRouteDeviationLayoutAlert).visibility = View.GONE
        routeDeviationTime = "5"
    }

    /**
     * Attached to cbRouteDeviationEditMinAlert. It only swaps panels and keeps both checkboxes in
     * step, clearing isrouteDeviationTimeLimit.
     */
    private fun onRouteDeviationCustomToggled(buttonView: CompoundButton, isChecked: Boolean) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_custom", "Alert Settings")
        isrouteDeviationTimeLimit = false
        if (isChecked) {
            findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).setChecked(true)
            findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).setChecked(true)
            findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility = View.VISIBLE
        } else {
            findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).setChecked(false)
            findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).setChecked(false)
            findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility = View.GONE
        }
    }

    /**
     * Tap on rbCustomRouteDeviationAlert. Checking cbRouteDeviationEditMinAlert runs the
     * two-argument toggle, which checks cbRouteDeviationCustomAlert. That runs the three-argument
     * toggle, which copies the bar into routeDeviationTime. The bar is then set to that value
     * again.
     */
    private fun onRouteDeviationEditClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_custom", "Alert Settings")
        isDoorOpenTimeLimit = true
        findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).setChecked(true)
        findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).setChecked(true)
        findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility = View.VISIBLE
        Log.e("---- ", " routeDeviationTime  : " + routeDeviationTime.toString())
        if (routeDeviationTime.length > 0) {
            tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
        }
    }

    /**
     * Opens the speed custom panel and places tickSeekBarSpeed at vehicleHighSpeedLimit when
     * non-empty.
     */
    private fun onSpeedLimitEditClick(view: View) {
        findViewById<CheckBox>(R.id.cbSpeedLimitEditKms).setChecked(true)
        findViewById<CheckBox>(R.id.cbSpeedLimitCustom).setChecked(true)
        findViewById<RadioGroup>(R.id.rgSpeedLimitSelection).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linSpeedLimitCustom).visibility = View.VISIBLE
        Log.e("---- ", " Speeds Edited 333 : " + vehicleHighSpeedLimit.toString())
        if (vehicleHighSpeedLimit.length > 0) {
            tickSeekBarSpeed!!.setProgress(vehicleHighSpeedLimit.toFloat())
        }
    }




    // On Route Deviation mm Custom Click
    private fun onRouteDeviationCustomClick(activity: AlertSettingActivity, view: View) {
        // Inside with(activity), fields and findViewById resolve on the passed activity. It sets
        // isrouteDeviationTimeLimit, opens the custom panel and places the bar at
        // routeDeviationTime when non-empty.
        with(activity) {
            isrouteDeviationTimeLimit = true
            findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).isChecked = true
            findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).isChecked = true
            findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility =
                View.VISIBLE

            Log.e("---- ", " 333 : " + routeDeviationTime)
            if (routeDeviationTime.length > 0) {
                tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
            }
        }
    }

    /**
     * Opens the route deviation custom panel and sets isrouteDeviationTimeLimit, without moving
     * the bar.
     */
    private fun onRouteDeviationEditMinClick(activity: AlertSettingActivity, view: View) {
        with(activity) {
            isrouteDeviationTimeLimit = true
            findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).isChecked = true
            findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).isChecked = true
            findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility =
                View.VISIBLE

            Log.e("---- ", " routeDeviationTime : " + routeDeviationTime)
        }
    }

    // On Route Deviation Custom Toggle Changed
    private fun onRouteDeviationCustomToggled(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
        // with(activity) makes routeDeviationTime, the bar and findViewById resolve on the passed
        // activity, which setListener gives as this.
        with(activity) {
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "high_speed_limit_custom_selected", "Alert Settings")
            isrouteDeviationTimeLimit = true
            if (isChecked) {
                findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).isChecked = true
                findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).isChecked = true
                Log.e("---- ", " routeDeviationTime : " + routeDeviationTime)

                // The current seek bar progress is stored as text, so after this line the string
                // is never empty and the block below always runs when isChecked is true.
                routeDeviationTime = tickSeekBarRouteDeviation!!.getProgress().toString()
                findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility =
                    View.VISIBLE
            } else {
                findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility =
                    View.GONE
                findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).isChecked = false
                findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).isChecked = false
            }
            Log.e("---- ", " routeDeviationTime : " + routeDeviationTime)
            // This block depends only on routeDeviationTime, not on isChecked. Once a value has
            // been stored, it also runs after the toggle is turned off.
            if (routeDeviationTime.length > 0) {
                findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).isChecked = false
                findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setTextAppearance(
                    this, R.style.Font14spRegularBlack
                )
                findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).isChecked = false
                findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).isChecked = false
                findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).isChecked = false
                findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
                isrouteDeviationTimeLimit = true
                findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.rlCustomRouteDeviationLayoutAlert).visibility =
                    View.VISIBLE
                findViewById<RadioButton>(R.id.rbCustomRouteDeviationAlert).text =
                    routeDeviationTime
                // Writes back the value just read in the checked branch, or the previously stored
                // value when isChecked is false.
                tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
            }
        }
    }

    /**
     * Insurance group handler. Preset ids store "1", "2", "3" or "5" and move
     * tickSeekBarInsuranceExpiry to match. Any other id opens the custom panel through both
     * checkboxes.
     */
    private fun onInsuranceSelectionChanged(activity: AlertSettingActivity, group: RadioGroup, checkedId: Int) {
        with(activity) {
            when (checkedId) {
                R.id.rbInsurance01minAlert -> {
                    insuranceExpiryTime = "1"
                    tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
                }
                R.id.rbInsurance02minAlert -> {
                    insuranceExpiryTime = "2"
                    tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
                }
                R.id.rbInsurance03minAlert -> {
                    insuranceExpiryTime = "3"
                    tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
                }
                R.id.rbInsurance05minAlert -> {
                    insuranceExpiryTime = "5"
                    tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
                }
                else -> {
                    findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = true
                    findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
                    findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility =
                        View.VISIBLE
                }
            }
            Log.e("--- ", "Insurance Limit set : " + insuranceExpiryTime)
        }
    }

    /**
     * Insurance preset clicks use the shared preset pattern: bold black chosen button, others
     * regular black, the custom checkbox back, the summary hidden and "1" stored last.
     */
    private fun onInsurance01MinClick(activity: AlertSettingActivity, view: View) {
        with(activity) {
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).isChecked = true
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).setTextAppearance(
                this, R.style.Font14spBoldBlack
            )
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlCustomInsuranceLayoutAlert).visibility = View.GONE
            insuranceExpiryTime = "1"
        }
    }

    /**
     * Two-unit insurance preset, storing "2".
     */
    private fun onInsurance02MinClick(activity: AlertSettingActivity, view: View) {
        with(activity){
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).isChecked = true
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).setTextAppearance(
                this, R.style.Font14spBoldBlack
            )
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlCustomInsuranceLayoutAlert).visibility = View.GONE
            insuranceExpiryTime = "2"
        }
    }

    /**
     * Three-unit insurance preset, storing "3".
     */
    private fun onInsurance03MinClick(activity: AlertSettingActivity, view: View) {
        with(activity){
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).isChecked = true
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).setTextAppearance(
                this, R.style.Font14spBoldBlack
            )
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlCustomInsuranceLayoutAlert).visibility = View.GONE
            insuranceExpiryTime = "3"
        }
    }

    /**
     * Five-unit insurance preset, storing "5".
     */
    private fun onInsurance05MinClick(activity: AlertSettingActivity, view: View) {
        with(activity){
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).isChecked = true
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).setTextAppearance(
                this, R.style.Font14spBoldBlack
            )
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlCustomInsuranceLayoutAlert).visibility = View.GONE
            insuranceExpiryTime = "5"
        }
    }

    /**
     * Shows the custom panel and hides the presets when isChecked is true, and reverses both when
     * it is false. The two checkboxes are kept in step with isChecked.
     */
    private fun onInsuranceCustomToggled(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
        with(activity) {
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_custom", "Alert Settings")
            // Cleared on every change of cbInsuranceEditMinAlert.
            // insuranceCustomAlertCheckedChange sets it back to true when it runs.
            isInsuranceExpiryTimeLimit = false
            if (isChecked) {
                findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = true
                findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
                findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility =
                    View.VISIBLE
            } else {
                findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = false
                findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = false
                findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility = View.GONE
            }
        }
    }

    /**
     * Opens the insurance custom panel and places the bar at insuranceExpiryTime when non-empty.
     */
    private fun onInsuranceEditMinClick(activity: AlertSettingActivity, view: View) {
        with(activity) {
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_custom", "Alert Settings")
            isDoorOpenTimeLimit = true
            findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = true
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
            findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility = View.VISIBLE
            Log.e("---- ", " insuranceExpiryTime  : " + insuranceExpiryTime)
            if (insuranceExpiryTime.length > 0) {
                tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
            }
        }
    }

    /**
     * Opens the speed custom panel without moving the bar.
     */
    private fun onSpeedLimitEditKmsClick(activity: AlertSettingActivity, view: View) {
        with(activity) {
            findViewById<CheckBox>(R.id.cbSpeedLimitEditKms).isChecked = true
            findViewById<CheckBox>(R.id.cbSpeedLimitCustom).isChecked = true
            findViewById<RadioGroup>(R.id.rgSpeedLimitSelection).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linSpeedLimitCustom).visibility = View.VISIBLE
            Log.e("---- ", " Speeds Edited 444 : " + geofenceTime)
        }
    }

    // On Insurance mm Custom Click
    private fun onInsuranceCustomClick(activity: AlertSettingActivity, view: View) {
        // Reached from rbCustomInsuranceAlert. Checking cbInsuranceCustomAlert runs
        // insuranceCustomAlertCheckedChange, which also checks cbInsuranceEditMinAlert and copies
        // the bar's progress into insuranceExpiryTime. The bar is then set back to that value.
        with(activity) {
            isInsuranceExpiryTimeLimit = true
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
            findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility = View.VISIBLE
            Log.e("---- ", " 333 : " + insuranceExpiryTime)
            if (insuranceExpiryTime.length > 0) {
                tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
            }
        }
    }




    // Switches the insurance alert to the custom slider instead of the preset choices.
    private fun insuranceCustomAlertClick(view: View) {
        // Opens the insurance custom panel and sets isInsuranceExpiryTimeLimit, without moving the
        // bar.
        isInsuranceExpiryTimeLimit = true
        findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = true
        findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
        findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility = View.VISIBLE
        Log.e("---- ", " insuranceExpiryTime : $insuranceExpiryTime")
    }

    // Toggles between the custom insurance slider and the preset choices; a custom value
    // clears the presets and is shown on the custom option.
    private fun insuranceCustomAlertCheckedChange(button: CompoundButton, isChecked: Boolean) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen",
            "high_speed_limit_custom_selected",
            "Alert Settings"
        )
        isInsuranceExpiryTimeLimit = true
        if (isChecked) {
            findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = true
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
            Log.e("---- ", " insuranceExpiryTime : $insuranceExpiryTime")
            // This overwrites any preset choice, so after checking the box the saved insurance
            // value is the bar position, such as "4" for progress 4.
            insuranceExpiryTime = tickSeekBarInsuranceExpiry!!.progress.toString()
            findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility = View.VISIBLE
        } else {
            findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility = View.GONE
            findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = false
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = false
        }
        Log.e("---- ", " insuranceExpiryTime : $insuranceExpiryTime")
        // This block depends only on insuranceExpiryTime. It therefore also runs after unchecking
        // whenever a value is stored.
        if (insuranceExpiryTime.isNotEmpty()) {
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            isInsuranceExpiryTimeLimit = true
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlCustomInsuranceLayoutAlert).visibility = View.VISIBLE
            // The label shows the number and "Days" on two lines. insuranceExpiryTime itself keeps
            // only the number.
            findViewById<RadioButton>(R.id.rbCustomInsuranceAlert).text = "$insuranceExpiryTime\nDays"
            tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
        }
    }


    /**
     * Speed slider. It starts at progress 1, and every drag step reports the progress as a string
     * to setVehicleHighSpeedLimit. Each call adds a new view to seekBarContainer, and the field
     * keeps only the latest one.
     */
    private fun setSeekBarSettings(min: Float, max: Float, seekBarContainer: LinearLayout) {

        tickSeekBarSpeed = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .min(1f)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBarSpeed!!.customTickTexts(arrayOf("Text"))
        tickSeekBarSpeed!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        tickSeekBarSpeed?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                // On release the bar's progress replaces vehicleHighSpeedLimit, and then the
                // high_speed_limit_slider event is logged.
                vehicleHighSpeedLimit = seekBar!!.progress.toString()

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "high_speed_limit_slider",
                    "Alert Settings"
                )
            }

            override fun onSeeking(seekParams: SeekParams?) {
                vehicleHighSpeedLimit = seekParams!!.progress.toString()

            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        seekBarContainer.addView(tickSeekBarSpeed!!)
    }



    /**
     * Builds the insurance bar with range 1 to max, starting at 1, and adds it to
     * seekBarContainer. insuranceExpiryTime follows every drag step, is written again on release
     * and is then logged. initView calls this once; a second call would replace the field and add
     * a second bar to the same container.
     */
    private fun setSeekBarSettingsInsuranceExpiry(min: Float, max: Float, seekBarContainer: LinearLayout) {

        tickSeekBarInsuranceExpiry = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .min(1f)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBarInsuranceExpiry!!.customTickTexts(arrayOf("Text"))
        tickSeekBarInsuranceExpiry!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        tickSeekBarInsuranceExpiry?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                insuranceExpiryTime = seekBar!!.progress.toString()

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "valet_mode_slider",
                    "Alert Settings"
                )
            }

            override fun onSeeking(seekParams: SeekParams?) {
                insuranceExpiryTime = seekParams!!.progress.toString()

            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        seekBarContainer.addView(tickSeekBarInsuranceExpiry!!)
    }


    /**
     * Builds the PUC bar the same way; .max(max) appears twice but sets the same value.
     * pucExpiryTime follows every drag step and is written again on release, so it always holds
     * the latest position after a drag.
     */
    private fun setSeekBarSettingsPucExpiry(min: Float, max: Float, seekBarContainer: LinearLayout) {

        tickSeekBarPucExpiry = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .max(max)
            .min(1f)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBarPucExpiry!!.customTickTexts(arrayOf("Text"))
        tickSeekBarPucExpiry!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        tickSeekBarPucExpiry?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                pucExpiryTime = seekBar!!.progress.toString()

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "valet_mode_slider",
                    "Alert Settings"
                )
            }

            override fun onSeeking(seekParams: SeekParams?) {
                pucExpiryTime = seekParams!!.progress.toString()

            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        seekBarContainer.addView(tickSeekBarPucExpiry!!)
    }



    /**
     * Builds the route deviation bar with range 1 to max. routeDeviationTime follows it while
     * dragging and on release, and onSaveClicked sends that value as alertFrequency.
     */
    private fun setSeekBarSettingsRouteDeviation(min: Float, max: Float, seekBarContainer: LinearLayout) {

        tickSeekBarRouteDeviation = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .min(1f)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBarRouteDeviation!!.customTickTexts(arrayOf("Text"))
        tickSeekBarRouteDeviation!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        tickSeekBarRouteDeviation?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                routeDeviationTime = seekBar!!.progress.toString()

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "valet_mode_slider",
                    "Alert Settings"
                )
            }

            override fun onSeeking(seekParams: SeekParams?) {
                routeDeviationTime = seekParams!!.progress.toString()

            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        seekBarContainer.addView(tickSeekBarRouteDeviation!!)
    }


    /**
     * Builds the door open bar with range 1 to max. doorOpenTime follows it while dragging and on
     * release, replacing any preset value, so a drag after choosing a preset decides what is
     * saved.
     */
    private fun setSeekBarSettingstickDoorOpen(min: Float, max: Float, seekBarContainer: LinearLayout) {

        tickSeekBardoorOpen = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .min(1f)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBardoorOpen!!.customTickTexts(arrayOf("Text"))
        tickSeekBardoorOpen!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        tickSeekBardoorOpen?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                doorOpenTime = seekBar!!.progress.toString()

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "geofence_slider",
                    "Alert Settings"
                )
            }

            override fun onSeeking(seekParams: SeekParams?) {
                doorOpenTime = seekParams!!.progress.toString()

            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        seekBarContainer.addView(tickSeekBardoorOpen!!)
    }




    /**
     * Builds the seat belt bar with range 1 to max. seatBeltTime follows it while dragging and on
     * release, and onSaveClicked sends it as speedThreshold.
     */
    private fun setSeekBarSettingstickSeatBelt(min: Float, max: Float, seekBarContainer: LinearLayout) {

        tickSeekBarSeatBelt = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .min(1f)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBarSeatBelt!!.customTickTexts(arrayOf("Text"))
        tickSeekBarSeatBelt!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        tickSeekBarSeatBelt?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                seatBeltTime = seekBar!!.progress.toString()

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "geofence_slider",
                    "Alert Settings"
                )
            }

            override fun onSeeking(seekParams: SeekParams?) {
                seatBeltTime = seekParams!!.progress.toString()

            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        seekBarContainer.addView(tickSeekBarSeatBelt!!)
    }

    /**
     * Receives the settings loaded after onResume sent the request, and dismisses the dialog shown
     * there. An empty list leaves every control as initView and the layout set it. Otherwise
     * setAlertSettings applies each entry, replacing the fields and controls for the alerts it
     * names.
     */
    @Subscribe
    fun getMessage(event: GetAlertSettingsResponse) {
        Log.e("---- ", " --- Response : ${event.alertSettingsResponseList.size}")

        AppUtil.dismissDialog()

        if (event.alertSettingsResponseList.size > 0) {
            setAlertSettings(event.alertSettingsResponseList)
        }
    }

    /**
     * The layout must be set before initView, which looks up views by id. setListener runs after
     * initView, so the seek bars already exist when the handlers it attaches first run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alert_setting)
        initView()
        setListener()

        var progressBar = findViewById<ProgressBar>(R.id.connection_progressbar)

        AppUtil.remoteCommandStatusWithProgress(this@AlertSettingActivity, progressBar)
    }


    override fun onPause() {
        super.onPause()

        // Stamps the end time and then calls AppUtil.getTimeSpentOnScreen with this screen's name.
        // onStart and onResume set the matching startTime.
        AppConstants.setEndTime(System.currentTimeMillis())

        AppUtil.getTimeSpentOnScreen("Alerts_Settings_Screen")

    }

















    /**
     * These getters give outside code read access to the string fields and flags. Each returns the
     * field as it is now, which may still be empty before any load or edit.
     */
    fun getIdleTime(): String{
        return vehicleIdleTime
    }

    fun getHighSpeed(): String{
        return vehicleHighSpeedLimit
    }
    fun getParkingBrakeSpeed(): String{
        return parkingBrakeSpeedLimit
    }
    fun getSeatBeltSpeed(): String{
        return seatBeltSpeedLimit
    }
    fun getIsHighSpeedTimeLimit(): Boolean{
        return isHighSpeedLimit
    }

    fun getIsHighSeatBeltLimit(): Boolean{
        return isHighSeatBeltLimit
    }
    fun getIsGeofenceTimeLimit(): Boolean{
        return isGeoFenceTimeLimit
    }

    /**
     * Each resume sets startTime, reads the stored protocol version and product line, and then
     * loads the settings again when connected. setAlertSettings therefore replaces any unsaved
     * edits for the alerts the response names.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        // Read with !!, so onResume throws if no protocol version is stored.
        val protocol = SPUtil.getString(this, getString(R.string.spVehicleProtocolVersion))!!
        Log.e("Protocol Version=", protocol)
        if (protocol != ""){
            if(AppUtil.checkProtocolVersion(protocol).toString().uppercase() == "TRUE"){

            }else {

            }
        }
        // Also read with !!. A stored product line is lowercased before it is matched against the
        // when labels below.
        val productLine = SPUtil.getString(this, getString(R.string.spVehicleProductLine))!!
        Log.e("productLine=", productLine)


        if (productLine != "") {
            when (productLine.lowercase()) {
                "Safari XE" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Safari XM" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Safari XMS" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Safari XMAS" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XE" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XM" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XMS" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XMAS" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XT+" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XTA+" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZ" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZ+" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA+" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA+(O)" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XT+ DARK" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XTA+ DARK" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZ+  DARK" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA+ DARK" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA+(O) DARK" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZ+ Red Carpet" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA+ Red Carpet" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA+(O) Red Carpet" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
            }
        }


        // When connected and the banner is visible, it is updated with the current connected
        // status. The loading dialog is then shown and the request sent;
        // getMessage(GetAlertSettingsResponse) dismisses that dialog.
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
            AppUtil.showDialog(this)

            val service = AlertSettingsService()
            service.callGetAlertSettingsAPI(this)
        } else {
            // Offline, nothing is requested and the banner is shown only if it is currently
            // hidden.
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
        }
    }


    /**
     * onStart runs before onResume, so startTime is set before the settings request is sent. It is
     * a shared value in AppConstants and is overwritten each time this activity starts or resumes.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }


    /**
     * Shows or hides the eight rows whose alerts onSaveClicked sends only for ecall state "00" or
     * "01". Any other stored value hides all eight, and because the value is read with !!, a
     * missing value throws. The row list here and the alert list in onSaveClicked must change
     * together.
     */
    fun setVisibility() {

        val ecall_config_state = SPUtil.getString(this, getString(R.string.spEcallConfigState))!!
        if(ecall_config_state.equals("00") || ecall_config_state.equals("01")) {

            findViewById<LinearLayout>(R.id.llDoorOpenParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llLowFuelParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llRouteDeviationParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTyrePressureParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llInsuranceExpiryParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llPUCExpiryParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llSeatBeltParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.rl12V_Battery_charging).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llDoorOpenParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llLowFuelParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llRouteDeviationParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTyrePressureParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llInsuranceExpiryParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llPUCExpiryParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llSeatBeltParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rl12V_Battery_charging).visibility = View.GONE
        }

    }

    /**
     * A successful save dismisses the dialog, shows a confirmation toast and closes the screen.
     */
    @Subscribe
    public fun getMessage(event: SaveAlertsResponse){
        AppUtil.dismissDialog()
        showToast(this, "Settings Saved Successfully")
        Log.e("---- ", " --- Response : "+event)
        finish()
    }

    /**
     * On error the dialog is dismissed and a toast is shown, but the screen stays open. The fields
     * keep their values, so the user can save again.
     */
    @Subscribe
    public fun getMessage(event: ErrorResponse){
        AppUtil.dismissDialog()
        showToast(this, resources.getString(R.string.create_alerts))
    }


    /**
     * Each connectivity event passes its status straight to the banner helper, so the banner
     * follows changes while the screen is open.
     */
    @Subscribe
    public fun getMessage(event: InternetConnectionStatus){

        Log.e("--- ","Received response from Broadcast : "+event)
        AppUtil.showinternetConnectionStatus(event.get(), R.id.connectivity_status, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.container), 600)
    }

    /**
     * Back closes the screen at once without saving, like cancel but without the analytics event.
     */
    override fun onBackPressed() {
        finish()
    }

}
