/*
 * Sends Firebase Analytics events for button clicks, remote-command runs, engagement time and
 * failed API calls, and holds the screen, feature and event name strings that callers pass in. The
 * public methods read the stored user info JSON and the last selected vehicle ID from shared
 * preferences through SPUtil and App.instance. All but the remote-command method first check the
 * stored login flag. For a logged-in user whose stored ID matches a vehicle's chassis number, the
 * bundle gets ten user and vehicle fields plus the event's own values. Logged-out events carry
 * only the event's own values.
 */
package com.peldera.pvcvp.comman

import android.os.Bundle
import com.google.gson.Gson
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.utils.shared_preference.SPUtil

class AnalyticsConstants {
    /**
     * Everything sits in the companion object, so callers use the tracking methods and constants
     * as AnalyticsConstants.X without creating an instance.
     */
    companion object {
        //General
        private const val ANALYTICS_KEY_BUTTON_CLICKED = "button_clicked"
        private const val ANALYTICS_COMMAND_EXECUTED = "executed_command"

        private const val ANALYTICS_KEY_ENGAGEMENT_TIME = "eng_time_in_msc"
        private const val ANALYTICS_KEY_API_NAME = "api_name"
        private const val ANALYTICS_KEY_ERROR_CODE = "error_code"


        /**
         * trackAPI uses this as the event name, not as a bundle key, so every failed call is
         * logged under this single event.
         */
        private const val ANALYTICS_KEY_FAILED_API = "failed_api"



        //BROCHURE SPECIFIC EVENT
        private const val ANALYTICS_BROCHURE_FEATURE = "Brochure_feature"
        /**
         * Keys for fields copied from the parsed UserDetailsResponse and the matched Vehicle. They
         * are set only when a logged-in user's selected vehicle is found.
         */
        private const val ANALYTICS_USER_ID = "user_id"
        private const val ANALYTICS_CHASSIS_NUMBER = "chassis"
        private const val ANALYTICS_REGISTRATION_NUMBER = "registration_number"
        private const val ANALYTICS_VEHICLE_LOB_NAME = "vehicle_lob_name"
        /**
         * The keys "PL" and "PPL" carry the vehicle's productLine and parentProductLine
         * respectively.
         */
        private const val ANALYTICS_VEHICLE_PL = "PL"
        private const val ANALYTICS_VEHICLE_PPL = "PPL"
        private const val ANALYTICS_FUEL_TYPE = "fuel_type"
        private const val ANALYTICS_USER_TYPE = "userType"
        private const val ANALYTICS_USER_MOBILE = "mobile"
        private const val ANALYTICS_USER_EMAIL = "emailId"

        /**
         * Logs a click event named by screen_name that carries btn_name and featureName. For a
         * logged-in user with a matched vehicle the bundle also holds the user and vehicle fields.
         * For a logged-in user with no matching vehicle, nothing is logged.
         */
        fun trackAnalyticsClickEvent(
            screen_name : String,
            btn_name : String,
            featureName : String
        ){
            val gson = Gson()
            // The flag is compared ignoring case, so "true" and "TRUE" also count as logged in.
            // Any other value takes the logged-out branch.
            if(SPUtil.getString(App.instance,App.instance.getString(R.string.spisLogin)).equals("True",true)){
                // The user info is stored as a JSON string and parsed with Gson into
                // UserDetailsResponse on every call. Nothing is cached between events.
                val userDetailsResponse = gson.fromJson(SPUtil.getString(App.instance,App.instance.getString(
                    R.string.spUserInfo)), UserDetailsResponse::class.java)

                // This stored ID is compared with chassis numbers, so it has to hold the chassis
                // number of the chosen vehicle for user fields to be attached.
                val lastSelectedVID = SPUtil.getString(App.instance,App.instance.getString(R.string.spVid))
                var selectedVehicle:Vehicle?=null

                if (userDetailsResponse.vehicles.isNotEmpty()) {
                    for (vehicle in userDetailsResponse.vehicles) {
                        // The comparison is case-sensitive, and the first vehicle whose
                        // chassisNumber equals the stored ID wins, after which the loop stops.
                        // Example: a stored "ABC1" matches chassis "ABC1" but not "abc1".
                        if (lastSelectedVID.equals(vehicle.chassisNumber, false)) {
                            selectedVehicle = vehicle
                            break
                        }
                    }
                }

                // If the vehicle list is empty or no chassis number equals the stored ID,
                // selectedVehicle stays null and no event is sent at all.
                if (selectedVehicle != null){
                    val bundle = Bundle()

                    bundle.putString(ANALYTICS_USER_ID,userDetailsResponse.analyticsId)
                    bundle.putString(ANALYTICS_CHASSIS_NUMBER,selectedVehicle.chassisNumber)
                    bundle.putString(ANALYTICS_REGISTRATION_NUMBER,selectedVehicle.registrationNumber)
                    bundle.putString(ANALYTICS_VEHICLE_LOB_NAME,selectedVehicle.lineOfBusiness)
                    bundle.putString(ANALYTICS_VEHICLE_PL,selectedVehicle.productLine)
                    bundle.putString(ANALYTICS_VEHICLE_PPL,selectedVehicle.parentProductLine)
                    bundle.putString(ANALYTICS_FUEL_TYPE,selectedVehicle.fuelType)
                    bundle.putString(ANALYTICS_USER_TYPE,selectedVehicle.userType)
                    bundle.putString(ANALYTICS_USER_MOBILE,userDetailsResponse.mobile)
                    bundle.putString(ANALYTICS_USER_EMAIL,userDetailsResponse.emailId)

                    // The click-specific values are added after the shared fields. These same two
                    // keys make up the whole bundle in the logged-out branch.
                    bundle.putString(ANALYTICS_KEY_BUTTON_CLICKED,btn_name)
                    bundle.putString(ANALYTICS_BROCHURE_FEATURE,featureName)

                    // screen_name is used as the Firebase event name, so clicks are grouped per
                    // screen and the button shows only as a parameter.
                    App.mFirebaseAnalytics.logEvent(screen_name,bundle)
                }


            }
            else{
                // On the logged-out path no preferences are read beyond the flag, so the event
                // carries only the button and feature names.
                val bundle = Bundle()
                bundle.putString(ANALYTICS_KEY_BUTTON_CLICKED,btn_name)
                bundle.putString(ANALYTICS_BROCHURE_FEATURE,featureName)
                App.mFirebaseAnalytics.logEvent(screen_name,bundle)
            }

        }

        /**
         * Logs an executed remote command under the screen_name event, with btn_name stored under
         * the executed_command key. It parses the stored user info without checking the login flag
         * and has no logged-out branch. The event is logged only when a vehicle matches the stored
         * ID.
         */
        fun  trackAnalyticsRemoteCommandEvent(
            screen_name : String,
            btn_name : String
        ){
            val gson = Gson()
                val userDetailsResponse = gson.fromJson(SPUtil.getString(App.instance,App.instance.getString(
                    R.string.spUserInfo)), UserDetailsResponse::class.java)

                val lastSelectedVID = SPUtil.getString(App.instance,App.instance.getString(R.string.spVid))
                var selectedVehicle:Vehicle?=null

                if (userDetailsResponse.vehicles.isNotEmpty()) {
                    for (vehicle in userDetailsResponse.vehicles) {
                        if (lastSelectedVID.equals(vehicle.chassisNumber, false)) {
                            selectedVehicle = vehicle
                            break
                        }
                    }
                }

                // The vehicle lookup is the same as in the click method. This bundle adds the
                // command name but no feature key.
                if (selectedVehicle != null){

                    val bundle = Bundle()

                    bundle.putString(ANALYTICS_USER_ID,userDetailsResponse.analyticsId)
                    bundle.putString(ANALYTICS_CHASSIS_NUMBER,selectedVehicle.chassisNumber)
                    bundle.putString(ANALYTICS_REGISTRATION_NUMBER,selectedVehicle.registrationNumber)
                    bundle.putString(ANALYTICS_VEHICLE_LOB_NAME,selectedVehicle.lineOfBusiness)
                    bundle.putString(ANALYTICS_VEHICLE_PL,selectedVehicle.productLine)
                    bundle.putString(ANALYTICS_VEHICLE_PPL,selectedVehicle.parentProductLine)
                    bundle.putString(ANALYTICS_FUEL_TYPE,selectedVehicle.fuelType)
                    bundle.putString(ANALYTICS_USER_TYPE,selectedVehicle.userType)
                    bundle.putString(ANALYTICS_USER_MOBILE,userDetailsResponse.mobile)
                    bundle.putString(ANALYTICS_USER_EMAIL,userDetailsResponse.emailId)
                    bundle.putString(ANALYTICS_COMMAND_EXECUTED,btn_name)

                // This call sits inside the null check, so a command is recorded only when the
                // selected vehicle is found.
                App.mFirebaseAnalytics.logEvent(screen_name,bundle)
            }



        }


        /**
         * Records a failed API call under the fixed failed_api event, with apiURL and errorCode
         * stored as passed. The logged-in bundle also sets the feature to FEATURE_API_FAIL; the
         * logged-out bundle leaves it out.
         */
        fun trackAPI(apiURL : String,errorCode : String){
            val gson = Gson()
            if(SPUtil.getString(App.instance,App.instance.getString(R.string.spisLogin)).equals("True",true)){
                val userDetailsResponse = gson.fromJson(SPUtil.getString(App.instance,App.instance.getString(
                    R.string.spUserInfo)), UserDetailsResponse::class.java)

                val lastSelectedVID = SPUtil.getString(App.instance,App.instance.getString(R.string.spVid))
                var selectedVehicle:Vehicle?=null

                if (userDetailsResponse.vehicles.isNotEmpty()) {
                    for (vehicle in userDetailsResponse.vehicles) {
                        if (lastSelectedVID.equals(vehicle.chassisNumber, false)) {
                            selectedVehicle = vehicle
                            break
                        }
                    }
                }

                if (selectedVehicle != null){
                    val bundle = Bundle()

                    bundle.putString(ANALYTICS_USER_ID,userDetailsResponse.analyticsId)
                    bundle.putString(ANALYTICS_CHASSIS_NUMBER,selectedVehicle.chassisNumber)
                    bundle.putString(ANALYTICS_REGISTRATION_NUMBER,selectedVehicle.registrationNumber)
                    bundle.putString(ANALYTICS_VEHICLE_LOB_NAME,selectedVehicle.lineOfBusiness)
                    bundle.putString(ANALYTICS_VEHICLE_PL,selectedVehicle.productLine)
                    bundle.putString(ANALYTICS_VEHICLE_PPL,selectedVehicle.parentProductLine)
                    bundle.putString(ANALYTICS_FUEL_TYPE,selectedVehicle.fuelType)
                    bundle.putString(ANALYTICS_USER_TYPE,selectedVehicle.userType)
                    bundle.putString(ANALYTICS_USER_MOBILE,userDetailsResponse.mobile)
                    bundle.putString(ANALYTICS_USER_EMAIL,userDetailsResponse.emailId)

                    bundle.putString(ANALYTICS_KEY_API_NAME,apiURL)
                    bundle.putString(ANALYTICS_KEY_ERROR_CODE,errorCode)
                    // The feature value is the fixed FEATURE_API_FAIL string, under the same key
                    // that click events use for featureName.
                    bundle.putString(ANALYTICS_BROCHURE_FEATURE, FEATURE_API_FAIL)



                    // The event name is fixed here, unlike the other methods, which use the
                    // caller's screen_name.
                    App.mFirebaseAnalytics.logEvent(ANALYTICS_KEY_FAILED_API,bundle)
                }


            }
            else{
                // The logged-out path sends only the URL and error code, still under the
                // failed_api event name.
                val bundle = Bundle()
                bundle.putString(ANALYTICS_KEY_API_NAME,apiURL)
                bundle.putString(ANALYTICS_KEY_ERROR_CODE,errorCode)
                App.mFirebaseAnalytics.logEvent(ANALYTICS_KEY_FAILED_API,bundle)
            }

        }


        /**
         * Logs time spent on a screen as an event named by screen_name. engagement_time is a
         * string stored unchanged under the eng_time_in_msc key, so any number must be formatted
         * by the caller.
         */
        fun trackAnalyticsEngagementEvent(
            screen_name : String,
            engagement_time : String
        ){

            val gson = Gson()
            if(SPUtil.getString(App.instance,App.instance.getString(R.string.spisLogin)).equals("True",true)){
                val userDetailsResponse = gson.fromJson(SPUtil.getString(App.instance,App.instance.getString(
                    R.string.spUserInfo)), UserDetailsResponse::class.java)

                val lastSelectedVID = SPUtil.getString(App.instance,App.instance.getString(R.string.spVid))
                var selectedVehicle:Vehicle?=null

                if (userDetailsResponse.vehicles.isNotEmpty()) {
                    for (vehicle in userDetailsResponse.vehicles) {
                        if (lastSelectedVID.equals(vehicle.chassisNumber, false)) {
                            selectedVehicle = vehicle
                            break
                        }
                    }
                }

                // As in the other methods, a logged-in user without a matching vehicle produces no
                // event.
                if (selectedVehicle != null){
                    val bundle = Bundle()

                    bundle.putString(ANALYTICS_USER_ID,userDetailsResponse.analyticsId)
                    bundle.putString(ANALYTICS_CHASSIS_NUMBER,selectedVehicle.chassisNumber)
                    bundle.putString(ANALYTICS_REGISTRATION_NUMBER,selectedVehicle.registrationNumber)
                    bundle.putString(ANALYTICS_VEHICLE_LOB_NAME,selectedVehicle.lineOfBusiness)
                    bundle.putString(ANALYTICS_VEHICLE_PL,selectedVehicle.productLine)
                    bundle.putString(ANALYTICS_VEHICLE_PPL,selectedVehicle.parentProductLine)
                    bundle.putString(ANALYTICS_FUEL_TYPE,selectedVehicle.fuelType)
                    bundle.putString(ANALYTICS_USER_TYPE,selectedVehicle.userType)
                    bundle.putString(ANALYTICS_USER_MOBILE,userDetailsResponse.mobile)
                    bundle.putString(ANALYTICS_USER_EMAIL,userDetailsResponse.emailId)

                    // This is the only event-specific value: engagement events carry no button or
                    // feature key.
                    bundle.putString(ANALYTICS_KEY_ENGAGEMENT_TIME,engagement_time)

                    App.mFirebaseAnalytics.logEvent(screen_name,bundle)
                }


            }
            else{


                // Logged-out engagement events carry just the time value under one key.
                val bundle = Bundle()
                bundle.putString(ANALYTICS_KEY_ENGAGEMENT_TIME,engagement_time)
                App.mFirebaseAnalytics.logEvent(screen_name,bundle)
            }

        }

        // Strips the API base address so only the endpoint path remains
        private fun getURL(url : String): String = if (url.contains("customer-app")) url.replace(
            "https://api.example/api/customer-app/",
            ""
        ) else url.replace("https://api.example/api/", "")



        /**
         * These are public screen-name strings that callers can pass as screen_name, which makes
         * each one a Firebase event name.
         */
        const val ANALYTICS_WEAR_SCREEN_CLIMATE_OFF = "SmartWatch_ClimateOff_Screen"
        const val ANALYTICS_WEAR_SCREEN_CLIMATE_ON = "SmartWatch_ClimateOn_Screen"
        const val ANALYTICS_WEAR_SCREEN_COMMAND_EXECUTION = "SmartWatch_CommandExecution_Screen"
        const val ANALYTICS_WEAR_SCREEN_COMMAND_RESULT = "SmartWatch_CommandResult_Screen"
        const val ANALYTICS_WEAR_SCREEN_DASHBOARD = "SmartWatch_Dashboard_Screen"
        const val ANALYTICS_WEAR_SCREEN_LIGHTS_TYPE = "SmartWatch_LightsType_Screen"
        const val ANALYTICS_WEAR_SCREEN_REMOTECOMMAND = "SmartWatch_RemoteCommand_Screen"
        const val ANALYTICS_WEAR_SCREEN_SPLASH = "SmartWatch_Splash_Screen"
        const val ANALYTICS_WEAR_SCREEN_USER_LOGOUT = "SmartWatch_UserLogout_Screen"
        const val ANALYTICS_WEAR_SCREEN_VEHICLE_STATUS = "SmartWatch_VehicleStatus_Screen"
        /**
         * trackAPI uses FEATURE_API_FAIL itself. The remaining feature and event strings are
         * values callers pass as featureName or btn_name.
         */
        const val FEATURE_API_FAIL = "API Fail"
        const val FEATURE_NEXT_VEHICLE = "smartwatch_next_vehicle"
        const val EVENT_NEXT_TIMER = "smartwatch_next_timer"
        const val FEATURE_PREV_VEHICLE = "smartwatch_prev_vehicle"
        const val EVENT_PREV_TIMER = "smartwatch_prev_timer"
        /**
         * EVENT_PREV_VEHICLE has the same value as FEATURE_PREV_VEHICLE, so either name produces
         * identical analytics data. The same applies to EVENT_NEXT_VEHICLE with
         * FEATURE_NEXT_VEHICLE and EVENT_USER_LOGOUT with FEATURE_USERLOGOUT.
         */
        const val EVENT_PREV_VEHICLE = "smartwatch_prev_vehicle"
        const val FEATURE_CLIMATEON = "smartwatch_climateon"
        const val EVENT_HAZARD_LIGHTS_ON = "smartwatch_hazard_lights_on"
        const val EVENT_HAZARD_LIGHTS_OFF = "smartwatch_hazard_lights_off"
        const val EVENT_APPROACH_LIGHTS_ON = "smartwatch_approach_lights_on"
        const val EVENT_APPROACH_LIGHTS_OFF = "smartwatch_approach_lights_off"
        const val EVENT_POSITION_LIGHTS_ON = "smartwatch_position_lights_on"
        const val EVENT_POSITION_LIGHTS_OFF = "smartwatch_position_lights_off"
        const val EVENT_REMOTE_LOCK = "smartwatch_remote_lock"
        const val EVENT_REMOTE_UNLOCK = "smartwatch_remote_unlock"
        const val EVENT_REMOTE_HORN = "smartwatch_remote_horn"
        /**
         * Because of the trailing underscore, any suffix a caller appends is joined directly:
         * appending 10 gives "smartwatch_climate_mins_10".
         */
        const val EVENT_MINS = "smartwatch_climate_mins_"
        const val EVENT_START_AC = "smartwatch_start_ac"
        const val EVENT_AC_TOGGLE_OFF = "smartwatch_ac_toggle_off"
        const val EVENT_FAN_DISMISS = "smartwatch_ac_dismiss"
        /**
         * There is one string per command outcome, including separate values for 400 and 500
         * results, so each result can be counted on its own.
         */
        const val EVENT_COMMANDRESULT_TYPE_SUCCESS = "smartwatch_commandresult_success"
        const val EVENT_COMMANDRESULT_TYPE_COMMAND_IN_PROGRESS =
            "smartwatch_commandresult_earlier_command_in_progress"
        const val EVENT_COMMANDRESULT_TYPE_TIMEOUT = "smartwatch_commandresult_timeout"
        const val EVENT_COMMANDRESULT_TYPE_FAILURE_TO_EXECUTE =
            "smartwatch_commandresult_failure_to_execute"
        const val EVENT_COMMANDRESULT_TYPE_NO_INTERNET_CONNECTION =
            "smartwatch_commandresult_no_internet_connection"
        const val EVENT_COMMANDRESULT_TYPE_NO_INTERNET_CONNECTION_FROM_START =
            "smartwatch_commandresult_no_internet_connection_from_start"
        const val EVENT_COMMANDRESULT_TYPE_POLLING_TIMEOUT =
            "smartwatch_commandresult_polling_timeout"
        const val EVENT_COMMANDRESULT_TYPE_400 = "smartwatch_commandresult_400"
        const val EVENT_COMMANDRESULT_TYPE_500 = "smartwatch_commandresult_500"
        const val EVENT_COMMANDRESULT_OK = "smartwatch_commandresult_ok_button"
        const val FEATURE_COMMAND_RESULT = "smartwatch_command_result"
        const val FEATURE_VEHICLE_STATUS = "smartwatch_vehicle_status"
        const val FEATURE_SYNC_DATA = "smartwatch_sync_data"
        const val FEATURE_USERLOGOUT = "smartwatch_userlogout"

        /**
         * This value contains an uppercase "S", so it differs from an all-lowercase spelling when
         * events are compared as exact strings.
         */
        const val EVENT_REFRESH_VEHICLE_STATUS = "smartwatch_refresh_vehicle_Status"

        const val EVENT_NEXT_VEHICLE = "smartwatch_next_vehicle"
        const val EVENT_USER_LOGOUT = "smartwatch_userlogout"
        const val EVENT_SYNC = "smartwatch_sync"
    }
}
