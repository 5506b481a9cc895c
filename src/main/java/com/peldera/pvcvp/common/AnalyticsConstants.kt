/*
 * Builds Firebase Analytics events and holds the strings they use: event names, parameter keys and
 * parameter values. Four of the five track methods first read a login flag from shared
 * preferences. When the flag is "True", in any letter case, the method parses the stored user info
 * JSON with Gson and looks for the vehicle whose chassis number equals the stored selected VID. If
 * one matches, it fills a Bundle with user and vehicle fields before adding its own parameters; if
 * none matches, nothing is sent. Otherwise only the method's own parameters are sent, and the
 * remote-command method sends only when a vehicle matches. No state is kept between calls: each
 * call reads preferences again and logs through App.mFirebaseAnalytics.
 */
package com.peldera.pvcvp.common

import android.os.Bundle
import com.google.gson.Gson
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.utils.shared_preference.SPUtil

/**
 * Has no instance members: everything lives in the companion object and is reached through the
 * class name, as in AnalyticsConstants.trackAPI(...).
 */
class AnalyticsConstants {

    /**
     * Public constants here are for callers. The private vals are parameter keys that only the
     * track methods in this object can write, so the parameter names in sent bundles are set only
     * here.
     */
    companion object {
        /**
         * A public compile-time constant, so code outside this class can refer to it; none of the
         * track methods below read it.
         */
        const val CATCH_EXCPETION = "RcException"

        //------------------- GENERAL ANALYTICS KEYS -------------------//

        private val ANALYTICS_USER_ID = "user_id"
        /**
         * Mobile and email come from the UserDetailsResponse itself, so they stay the same
         * whichever vehicle matched.
         */
        private val ANALYTICS_USER_MOBILE = "mobile"
        /**
         * Filled from vehicle.lineOfBusiness of the matched vehicle.
         */
        private val ANALYTICS_VEHICLE_LOB_NAME = "vehicle_lob_name"
        /**
         * Here the key is the short string itself. PL carries vehicle.productLine, and the next
         * key, PPL, carries vehicle.parentProductLine.
         */
        private val ANALYTICS_VEHICLE_PL = "PL"
        private val ANALYTICS_VEHICLE_PPL = "PPL"
        private val ANALYTICS_FUEL_TYPE = "fuel_type"
        /**
         * Despite the name, this key is filled from vehicle.userType, not from the user object, so
         * its value follows whichever vehicle matched the selected VID.
         */
        private val ANALYTICS_USER_TYPE = "userType"
        private val ANALYTICS_USER_EMAIL = "emailId"
        /**
         * Public, unlike the keys around it, so callers can pass it as an event or button name.
         */
        const val ANALYTICS_CLICK_TRY_AGAIN = "Click_Try_Again"

        //------------------- SUBSCRIPTION ANALYTICS SCREEN -------------------//

        const val ANALYTICS_TRANSACTION_SUCCESS = "Transaction_Success"
        const val ANALYTICS_TRANSACTION_FAIL = "Transaction_Fail"
        const val ANALYTICS_TRANSACTION_IN_PROGRESS = "Transaction_In_Progress"
        const val ANALYTICS_TRANSACTION_SIM_SUBSCRIPTION_IN_PROGRESS = "Transaction_Sim_Subscription_In_Progress"
        const val ANALYTICS_ACTIVE_SUBSCRIPTION = "Active_Subscription"
        const val ANALYTICS_EXPIRED_SUBSCRIPTION = "Expired_Subscription"
        const val ANALYTICS_RAZORPAY_PAYMENT_SUCCESS = "RazorPay_Payment_Success"
        const val ANALYTICS_RAZORPAY_PAYMENT_FAIL = "RazorPay_Payment_Fail"

        /**
         * Button names for the payment flow. No track method checks them; they are recorded only
         * as the caller passes them.
         */
        const val EVENT_PAY_NOW = "Click_Pay_Now"
        const val EVENT_RENEW_NOW = "Click_Renew_Now"
        const val EVENT_RENEW_PLAN = "Click_Renew_Plan"

        /**
         * Written only by trackAnalyticsSubscriptionEvent. Status is always put, while reason and
         * order id are put only when non-empty.
         */
        private val ANALYTICS_KEY_TRANSACTION_STATUS = "transaction_status"
        private val ANALYTICS_KEY_TRANSACTION_REASON = "transaction_reason"
        private val ANALYTICS_KEY_TRANSACTION_OrderId = "transaction_order_id"

        //------------------- SERVICE BOOK KEYS -------------------//

        private val ANALYTICS_KEY_SERVICE_BOOKING_TYPE = "service_booking_type"
        private val ANALYTICS_KEY_COST_CAL_SERVICE_TYPE = "cost_calculator_service_type"

        //------------------- SUBSCRIPTION KEYS -------------------//

        private val ANALYTICS_BROCHURE_FEATURE = "Brochure_feature"

        //------------------- MY BOOKING -------------------//

        private val ANALYTICS_KEY_MY_BOOKING_TYPE = "my_booking_type"

        //------------------- KEYS -------------------//

        private val ANALYTICS_KEY_FAILED_API = "failed_api"
        /**
         * api_name and error_code are written only by trackAPI, on both its logged-in and
         * logged-out paths.
         */
        private val ANALYTICS_KEY_API_NAME = "api_name"
        private val ANALYTICS_KEY_ERROR_CODE = "error_code"

        /**
         * Carries the btn_name passed to trackAnalyticsClickEvent, on the logged-in and logged-out
         * paths alike.
         */
        private val ANALYTICS_KEY_BUTTON_CLICKED = "button_clicked"
        /**
         * Carries engagement_time exactly as the caller passes it. Nothing here parses or converts
         * it, so the caller sets its unit and format.
         */
        private val ANALYTICS_KEY_ENGAGEMENT_TIME = "eng_time_in_msc"
        private val ANALYTICS_KEY_FEEDBACK_RELATED_TO = "feedback_related_to"
        private val ANALYTICS_KEY_NOTIFICATION_TYPE = "notification_type"

        //------------------- REMOTE COMMAND -------------------//

        private val ANALYTICS_COMMAND_EXECUTED = "executed_command"
        /**
         * Chassis and registration number come from the matched vehicle. Every path that matched a
         * vehicle writes them alongside the user id.
         */
        private val ANALYTICS_CHASSIS_NUMBER = "chassis"
        private val ANALYTICS_REGISTRATION_NUMBER = "registration_number"

        //------------------- SCREENS -------------------//

        const val ANALYTICS_SCREEN_ACTIVE_USER_SUBSCRIPTION_LIST = "Active_User_Subscription_List_Screen"
        const val ANALYTICS_SCREEN_ADD_CAR = "Add_Car_Screen"
        const val ANALYTICS_SCREEN_ALERT_SETTINGS = "Alerts_Settings_Screen"
        const val ANALYTICS_SCREEN_APP_TOUR = "App_Tour_Screen"
        const val ANALYTICS_SCREEN_CHARGING_STATION = "Charging_Station_Screen"
        const val ANALYTICS_SCREEN_CHILD_ACCOUNT = "Child_Account_Screen"
        const val ANALYTICS_SCREEN_COMMUNITY_PROFILE = "Community_Profile_Screen"
        const val ANALYTICS_SCREEN_COST_ESTIMATE_CALCULATOR = "Cost_estimate_calculator"
        const val ANALYTICS_SCREEN_CUSTOMER_CARE = "Call_To_Customer_Care_Screen"
        const val ANALYTICS_SCREEN_DASHBOARD = "Dashboard_Screen"
        const val ANALYTICS_SCREEN_DIAGNOSTIC_REPORT = "Diagnostic_report_screen"
        /**
         * This names the same feature as FEATURE_DRIVE_ANALYTICS, but it is passed as an event
         * name, so it uses underscores where the parameter value has spaces.
         */
        const val ANALYTICS_SCREEN_DRIVE_ANALYTICS = "Drive_Analytics_Screen"
        const val ANALYTICS_SCREEN_DRIVING_BEHAVIOUR = "Driving_behaviour_Screen"
        const val ANALYTICS_SCREEN_EMERGENCY_CONTACT = "Emergency_Contacts_Screen"
        const val ANALYTICS_SCREEN_END_TRIP = "End_Trip_Screen"
        const val ANALYTICS_SCREEN_EXPIRED_USER_SUBSCRIPTION_LIST = "Expired_User_Subscription_List_Screen"
        const val ANALYTICS_SCREEN_FIND_MY_CAR = "Find_My_Car_Screen"
        const val ANALYTICS_SCREEN_GEOFENC = "GEOFENCE_Screen"
        const val ANALYTICS_SCREEN_GEOFENCE_SELECT_LOCATION = "GEOFENCE_Select_Location_Screen"
        const val ANALYTICS_SCREEN_HELP_DESK = "Help_Desk_Screen"
        const val ANALYTICS_SCREEN_IMMOBILIZE = "Immobilize_Screen"
        const val ANALYTICS_SCREEN_INFO_AND_UPDATE = "Info_And_Update_Screen"
        const val ANALYTICS_SCREEN_LOCK = "Lock_Screen"
        const val ANALYTICS_SCREEN_LOGIN = "Login_Screen"
        const val ANALYTICS_SCREEN_MAINTENANCE_AND_SERVICE = "Maintenance_and_service_Screen"
        const val ANALYTICS_SCREEN_MONTHLY_HEALTH_REPORT = "Monthly_health_report_screen"
        const val ANALYTICS_SCREEN_MY_BOOKINGS = "My_bookings"
        const val ANALYTICS_SCREEN_MY_SPACE = "My_space_Screen"
        const val ANALYTICS_SCREEN_NOTIFICATION = "Notification_Screen"
        const val ANALYTICS_SCREEN_OTP = "OTP_Screen"
        const val ANALYTICS_SCREEN_PERSONAL_DETAILS = "Personal_Detail_Screen"
        const val ANALYTICS_SCREEN_PLACES_YOU_VISITED = "Places_you_visited_screen"
        const val ANALYTICS_SCREEN_PUC_DOCUMENTS = "Puc_Documents_Screen"
        const val ANALYTICS_SCREEN_REGISTER = "Register_Screen"
        const val ANALYTICS_SCREEN_REQUEST_DETAILS_SCREEN = "Request_Details_Screen"
        const val ANALYTICS_SCREEN_RESET_PIN = "Reset_Pin_Screen"
        const val ANALYTICS_SCREEN_RUN_DIAGNOSIS = "Run_Diagnosis_Screen"
        const val ANALYTICS_SCREEN_SERVICE_STATION = "Service_Station_Screen"
        const val ANALYTICS_SCREEN_SETTINGS = "Settings_Screen"
        const val ANALYTICS_SCREEN_SET_CONTROL_PIN = "Set_Control_Pin_Screen"
        const val ANALYTICS_SCREEN_SET_PIN = "Set_a_Pin_Screen"
        const val ANALYTICS_SCREEN_SET_TRIP = "Set_a_Trip_Screen"
        const val ANALYTICS_SCREEN_SOS = "SOS_Screen"
        const val ANALYTICS_SCREEN_SPLASH = "Splash_Screen"
        const val ANALYTICS_SCREEN_SUBSCRIPTION_BREAKUP_SCREEN = "Subscription_BreakUp_Screen"
        const val ANALYTICS_SCREEN_SUBSCRIPTION_DETAILS = "Subscription_Details_Screen"
        const val ANALYTICS_SCREEN_SUBSCRIPTION_EXPIRE = "Subscription_Expire_Screen"
        const val ANALYTICS_SCREEN_SUBSCRIPTION_LIST = "Subscription_List_Screen"
        const val ANALYTICS_SCREEN_SUBSCRIPTION_PLAN = "Subscription_Plan_Screen"
        const val ANALYTICS_SCREEN_SUMMARY_VALET = "Valet_Screen"
        const val ANALYTICS_SCREEN_SYNC = "Sync_Screen"
        const val ANALYTICS_SCREEN_TERMS_AND_COND = "Terms_And_Cond_Screen"
        const val ANALYTICS_SCREEN_TIME_FENCE = "Time_Fence_Screen"
        const val ANALYTICS_SCREEN_TRANSACTION_STATUS = "Transaction_Status_Screen"
        const val ANALYTICS_SCREEN_TRIBE = "Tribe_Screen"
        const val ANALYTICS_SCREEN_TRIBE_DETAILS = "Tribe_Details_Screen"
        const val ANALYTICS_SCREEN_TRIP = "Trip_Screen"
        const val ANALYTICS_SCREEN_TRIP_ANALYSIS = "Trip_Analysis_Screen"
        const val ANALYTICS_SCREEN_TRIP_HISTORY = "Trip_History_Screen"
        const val ANALYTICS_SCREEN_USER_ONBOARDING = "User_OnBoarding_Screen"
        const val ANALYTICS_SCREEN_VERIFY = "Verify_Screen"
        const val ANALYTICS_SCREEN_WEATHER = "Weather_Screen"

        //------------------- EVENTS -------------------//

        const val EVENT_SEND_OTP = "send_otp"
        const val EVENT_SUBMIT_LOGIN_OTP = "Submit_login_otp"
        const val EVENT_RESEND_LOGIN_OTP = "resend__login_otp"
        const val EVENT_PREVIOUS_CAR = "previous_car"
        const val EVENT_NEXT_CAR = "next_car"
        const val EVENT_LIST_VIEW = "list_view"
        const val EVENT_MAP_VIEW = "map_view"
        const val EVENT_IMMOBILIZE = "immobilize"
        const val EVENT_CAR_HEALTH = "car_health"
        const val EVENT_TRIP = "trip"
        const val EVENT_SUBSCRIPTION_DETAIL = "subscription_details"
        const val EVENT_SUBSCRIPTION_LIST = "subscription_list"
        const val EVENT_FIND_MY_CAR = "find_my_car"
        const val EVENT_SET_CONTROLS_PIN = "set_controls_pin"
        const val EVENT_FORGOT_PIN = "forgot_pin"
        const val EVENT_CONTROLS_PIN_BACK = "controls_pin_back"
        const val EVENT_CONTROLS_PIN_ENTER = "controls_pin_enter"
        const val EVENT_CONTROLS_PIN_CONFIRM = "controls_pin_confirm"
        const val EVENT_CONTROLS_PIN_CONFIRM_BACK = "controls_pin_confirm_back"
        const val EVENT_ALL_SERVICE_CENTER = "all_service_centers"
        const val EVENT_FAVOURITE_SERVICE_CENTER = "favourite_service_centers"
        const val EVENT_RECENT_SERVICE_CENTER = "recent_service_centers"
        const val EVENT_CALL_SERVICE_STATION = "Call_service_station"
        const val EVENT_CALL = "call"
        const val EVENT_NAVIGATION = "navigation"
        const val EVENT_PLACES_YOU_VISITED = "places_you_visited"
        const val EVENT_RESEND_OTP = "resend_otp"
        const val EVENT_SUBMIT = "submit"
        const val EVENT_VERIFY = "verify"
        const val EVENT_NOTIFICATION_CLICK = "notification_click"
        const val EVENT_SYNC = "sync"
        const val EVENT_EXPLORE_TRIBES = "explore_tribes"
        const val EVENT_MY_TRIBES = "my_tribes"
        const val EVENT_EXPLORE_TRIBES_BACK = "explore_tribes_back"
        const val EVENT_MY_TRIBES_BACK = "my_tribes_back"
        const val EVENT_TRIBES_BACK = "tribes_back"
        const val EVENT_LABOUR_TAB = "labour_tab"
        const val EVENT_SPARE_TAB = "spare_tab"
        const val EVENT_DRIVING_ANALYTICS = "driving_analytics"
        const val EVENT_EXPLORE_TRIBES_CLICK = "explore_tribes_click"
        const val EVENT_EXPLORE_TRIBES_GALLERY_CLICK = "explore_tribes_gallery_click"
        const val EVENT_EXPLORE_TRIBES_JOIN_NOW = "explore_tribes_join_now"
        const val EVENT_MY_TRIBES_CLICK = "my_tribes_click"
        const val EVENT_MY_TRIBES_GALLERY_CLICK = "my_tribes_gallery_click"
        const val EVENT_MY_TRIBES_MEMBERS_TAB = "my_tribes_members_tab"
        const val EVENT_MY_TRIBES_LEADERBOARD_TAB = "my_tribes_leaderboard_tab"
        const val EVENT_MY_TRIBES_BADGES_TAB = "my_tribes_badges_tab"
        const val EVENT_MY_TRIBES_FEEDS_TAB = "my_tribes_feeds_tab"
        const val EVENT_MY_TRIBES_ABOUT_TAB = "my_tribes_about_tab"
        const val EVENT_MY_TRIBES_LEAVE_TRIBE = "my_tribes_leave_tribe"
        const val EVENT_MY_TRIBES_LEADERBOARD_WEEK = "my_tribes_leaderboard_week"
        const val EVENT_MY_TRIBES_LEADERBOARD_WEEK_VIEW_TOP_TEN = "my_tribes_leaderboard_week_view_top_ten"
        const val EVENT_MY_TRIBES_LEADERBOARD_MONTH = "my_tribes_leaderboard_month"
        const val EVENT_MY_TRIBES_LEADERBOARD_MONTH_VIEW_TOP_TEN = "my_tribes_leaderboard_month_view_top_ten"
        const val EVENT_MY_TRIBES_FEEDS_LIKE = "my_tribes_feeds_like"
        const val EVENT_MY_TRIBES_FEEDS_COMMENT = "my_tribes_feeds_comment"
        const val EVENT_MY_TRIBES_FEEDS_POST_COMMENT = "my_tribes_feeds_post_comment"
        const val EVENT_MY_TRIBES_BADGES_HOW_TO_GET_BADGES = "my_tribes_badges_how_to_get_badges"
        const val EVENT_MY_TRIBES_BADGES_VIEW_MORE = "my_tribes_badges_view_more"
        const val EVENT_MY_TRIBES_BADGES_KNOW_MORE = "my_tribes_badges_know_more"
        const val EVENT_MY_TRIBES_BADGES_CHECK_NEXT_MILESTONE = "my_tribes_badges_check_next_milestone"
        const val EVENT_TRIP_HISTORY = "trip_history"
        const val EVENT_TRIP_HISTORY_SELECT_YEAR = "trip_history_select_year"
        const val EVENT_TRIP_HISTORY_SELECT_MONTH = "trip_history_select_month"
        const val EVENT_TRIP_HISTORY_PLANNED = "trip_history_planned"
        const val EVENT_TRIP_HISTORY_UNPLANNED = "trip_history_unplanned"
        const val EVENT_TRIP_HISTORY_PLANNED_LIST_CLICK = "trip_history_planned_list_click"
        const val EVENT_TRIP_HISTORY_UNPLANNED_LIST_CLICK = "trip_history_unplanned_list_click"
        const val EVENT_SERVICE_STATION = "service_station"
        /**
         * Differs from EVENT_SERVICE_STATION only in letter case. As strings the two are not
         * equal, so code that compares recorded values must pick the exact one it expects.
         */
        const val EVENT_Service_station = "Service_Station"
        const val EVENT_TRIP_HISTORY_BACK = "trip_history_back"
        const val EVENT_REGISTER = "register"
        const val EVENT_LOGIN = "login"
        const val EVENT_LOGOUT = "logout"
        const val EVENT_POSITION_LIGHTS = "position_lights"
        const val EVENT_APPROACH_LIGHTS = "approach_lights"
        const val EVENT_HAZARD_LIGHTS = "hazard_lights"
        /**
         * On and off names for each light are separate strings from the plain light names above,
         * so the toggled state can be recorded in the value itself.
         */
        const val EVENT_POSITION_LIGHTS_ON = "position_lights_on"
        const val EVENT_APPROACH_LIGHTS_ON = "approach_lights_on"
        const val EVENT_HAZARD_LIGHTS_ON = "hazard_lights_on"
        const val EVENT_POSITION_LIGHTS_OFF = "position_lights_off"
        const val EVENT_APPROACH_LIGHTS_OFF = "approach_lights_off"
        const val EVENT_HAZARD_LIGHTS_OFF = "hazard_lights_off"
        const val EVENT_ENGINE_START = "engine_start"
        const val EVENT_LIGHT_DISMISS = "light_dismiss"
        const val EVENT_TAB_HEALTH = "tab_health"
        const val EVENT_TAB_MY_DRIVING = "tab_my_driving"
        const val EVENT_DRIVING_BEHAVIOUR = "driving_behaviour"
        const val EVENT_DIAGNOSTIC_BACK = "diagnostic_report_back"
        const val EVENT_DOWNLOAD_REPORT = "download_report"
        const val EVENT_VIEW_REPORT = "view_report"
        const val EVENT_WEATHER = "weather"
        const val EVENT_MONTHLY_HEALTH_REPORT = "monthly_health_report"
        const val EVENT_TERMS_CONDITION = "terms_condition"
        const val EVENT_VALET = "valet"
        const val EVENT_REMOTE_LOCK = "remote_lock"
        const val EVENT_REMOTE_UNLOCK = "remote_unlock"
        const val EVENT_DRIVING_BEHAVIOUR_BACK = "driving_behaviour_back"
        const val EVENT_DRIVING_BEHAVIOUR_TODAY = "driving_behaviour_today"
        const val EVENT_DRIVING_BEHAVIOUR_LAST_SEVEN_DAYS = "driving_behaviour_last_seven_days"
        const val EVENT_DRIVING_BEHAVIOUR_LAST_THIRTY_DAYS = "driving_behaviour_last_thirty_days"
        const val EVENT_INFO_UPDATES = "info_updates"
        const val EVENT_INFO_MONTHLY_REPORT = "info_monthly_report"
        const val EVENT_INFO_FUEL_ECONOMY_RATING = "info_fuel_economy_rating"
        const val EVENT_INFO_SAFETY_RATING = "info_safety_rating"
        const val EVENT_INFO_BREAKING_RATING = "info_braking_rating"
        const val EVENT_INFO_ACCELERATION_RATING = "info_acceleration_rating"
        const val EVENT_INFO_GEAR_SHIFT_RATING = "info_gear_shift_rating"
        const val EVENT_INFO_PARK_BREAK_RATING = "info_park_break_rating"
        const val EVENT_REVIEWS = "reviews"
        const val EVENT_ACTIVITIES = "activities"
        const val EVENT_VALET_BACK_BUTTON = "valet_back_button"
        const val EVENT_VALET_CANCEL = "valet_cancel"
        const val EVENT_VALET_DISMISS = "valet_dismiss"
        const val EVENT_VALET_SETTINGS = "valet_settings"
        const val EVENT_VALET_TOGGLE_OFF = "valet_toggle_off"
        const val EVENT_VALET_TOGGLE_ON = "valet_toggle_on"
        const val EVENT_VALET_SAVE_SETTINGS = "valet_save_settings"
        const val EVENT_VALET_MODE_CUSTOM = "valet_mode_custom"
        const val EVENT_VALET_MODE_CUSTOM_SELETCED = "valet_mode_custom_selected"
        const val EVENT_VALET_MODE_SLIDER = "valet_mode_slider"
        const val EVENT_CONTROL = "control"
        const val EVENT_IMMOBILIZE_BACK = "immobilize_back"
        const val EVENT_LEAVING_SET_AREA = "leaving_set_area"
        const val EVENT_ENTERING_SET_AREA = "entering_set_area"
        const val EVENT_SET_GEOFENCE_NOW = "set_geofence_now"
        const val EVENT_GEOFENCE_BACK_BUTTON = "geofence_back_button"
        const val EVENT_GEOFENCE_SLIDER = "geofence_slider"
        const val EVENT_GEOFENCE_FIVE_MINUTE = "geofence_five_minute"
        const val EVENT_GEOFENCE_ONE_MINUTE = "geofence_one_minute"
        const val EVENT_GEOFENCE_TEN_MINUTE = "geofence_ten_minute"
        const val EVENT_GEOFENCE_CUSTOM = "geofence_custom"
        const val EVENT_GEOFENCE_CUSTOM_SELECTED = "geofence_custom_selected"
        const val EVENT_GEOFENCE_CUSTOM_RADIUS_SELECT = "geofence_custom_radius_select"
        const val EVENT_SUBSCRIPTION_BACK = "subscription_back"
        const val EVENT_TRANSACTION_BACK = "transaction_back"
        const val EVENT_RENEW = "renew"
        const val EVENT_CANCEL = "cancel"
        const val EVENT_GEOFENCE_DISMISS = "geofence_dismiss"
        const val EVENT_ROUTE_TOGGLE_ON = "route_toggle_on"
        const val EVENT_ROUTE_TOGGLE_OFF = "route_toggle_off"
        const val EVENT_GEOFENCE_TOGGLE_ON = "geofence_toggle_on"
        const val EVENT_GEOFENCE_TOGGLE_OFF = "geofence_toggle_off"
        const val EVENT_TIMEFENCE_TOGGLE_ON = "timefence_toggle_on"
        const val EVENT_TIMEFENCE_TOGGLE_OFF = "timefence_toggle_off"
        const val EVENT_ROUTE_SELECT_SOURCE = "route_select_source"
        const val EVENT_ROUTE_SELECT_DESTINATION = "route_select_destination"
        const val EVENT_ROUTE_SET_GEOFENCE = "route_set_geofence"
        const val EVENT_ALERTS_SETTINGS_SAVE_SETTINGS = "alerts_settings_save_settings"
        const val EVENT_ALERTS_SETTINGS_CANCEL = "alerts_settings_cancel"
        const val EVENT_ALERTS_SETTINGS_BACK = "alerts_settings_back"
        const val EVENT_LOCATION = "location"
        const val EVENT_LOCATION_CANCEL = "cancel"
        const val EVENT_ROUTE = "route"
        const val EVENT_ROUTE_CANCEL = "route_cancel"
        const val EVENT_TIMEFENCE = "timefence"
        const val EVENT_TIMEFENCE_SAVE_SETTINGS = "timefence_save_settings"
        const val EVENT_TIMEFENCE_CANCEL = "timefence_cancel"
        const val EVENT_TIMEFENCE_BACK = "timefence_back"
        const val EVENT_TIMEFENCE_SET_SLIDER_SPEED_LIMIT = "set_slider_speed_limit"
        const val EVENT_FIVE_SPEED_LIMIT_SELECTION = "five_speed_limit_selection"
        const val EVENT_TEN_SPEED_LIMIT_SELECTION = "ten_speed_limit_selection"
        const val EVENT_FIFTEEN_SPEED_LIMIT_SELECTION = "fifteen_speed_limit_selection"
        const val EVENT_TWENTY_SPEED_LIMIT_SELECTION = "Twenty_speed_limit_selection"
        const val EVENT_TIMEFENCE_CUSTOME_SPEED = "time_fence_custome_speed"
        const val EVENT_TIMEFENCE_CUSTOME_SPEED_SELECT = "time_fence_custome_speed_select"
        const val EVENT_FROM_DATE_SELECTION = "from_date_selection"
        const val EVENT_FROM_TIME_SELECTION = "from_time_selection"
        const val EVENT_TO_DATE_SELECTION = "to_date_selection"
        const val EVENT_TO_TIME_SELECTION = "to_time_selection"
        const val EVENT_HIGH_SPEED_LIMIT_CUSTOM = "high_speed_limit_custom"
        const val EVENT_HIGH_SPEED_LIMIT_CUSTOM_SLECTED = "high_speed_limit_custom_selected"
        const val EVENT_HIGH_SPEED_LIMIT_NINETY = "high_speed_limit_ninety"
        const val EVENT_HIGH_SPEED_LIMIT_ONE_TWENTY = "high_speed_limit_one_twenty"
        const val EVENT_HIGH_SPEED_LIMIT_SIXTY = "high_speed_limit_sixty"
        const val EVENT_HIGH_SPEED_LIMIT_SLIDER = "high_speed_limit_slider"
        const val EVENT_HIGH_SPEED_LIMIT_THIRTY = "high_speed_limit_thirty"
        const val EVENT_IMMOBILIZE_CAR = "immobilize_car"
        const val EVENT_SHARE_LOCATION = "share_location"
        const val EVENT_IMMOBILIZE_NAVIGATION = "immobilize_navigation"
        const val EVENT_IMMOBILIZE_SHARE = "immobilize_share"
        const val EVENT_SOS_POPUP_OKAY = "sos_popup_okay"
        const val EVENT_SOS_CANCEL = "sos_cancel"
        const val EVENT_SOS_PRESS = "sos_press"
        const val EVENT_SOS = "sos"
        const val EVENT_GEOFENCE = "geofence"
        const val EVENT_GEOFENCE_SETTINGS = "geofence_settings"
        const val EVENT_USER_ONBOARDING_SKIP = "user_onboarding_skip"
        const val EVENT_USER_ONBOARDING_GET_STARTED = "user_onboarding_get_started"
        const val EVENT_APP_UNLOCK = "app_unlock"
        const val EVENT_DEREGISTER = "deregister"
        const val EVENT_ON_GOING_TRIP = "ongoing_trip"
        const val EVENT_SET_TRIP = "set_trip"
        const val EVENT_END_TRIP = "end_trip"
        const val EVENT_END_TRIP_BACK = "end_trip_back"
        const val EVENT_START_TRIP = "start_trip"
        const val EVENT_TRIP_SELECT_LOCATION = "trip_select_location"
        const val EVENT_TRIP_SHARE_LOCATION = "trip_share_location"
        const val EVENT_TRIP_CURRENT_LOCATION_SELECTION = "trip_current_location_selection"
        const val EVENT_TRIP_CAR_LOCATION_SELECTION = "trip_car_location_selection"
        const val EVENT_TRIP_SELECT_LOCATION_BACK = "trip_select_location_back "
        const val EVENT_TRIP_START_TRIP_LOCATION_BACK = "start_trip_location_back"
        const val EVENT_TRIP_NAVIGATION_LOCATION = "trip_navigation_location"
        const val EVENT_TRIP_WEATHER_DISMISS = "trip_weather_dismiss"
        const val EVENT_TRIP_WEATHER = "trip_weather"
        const val EVENT_TRIP_ANALYSIS_BACK = "trip_analysis_back"
        const val EVENT_ONE_KM = "one_km"
        const val EVENT_SLIDER = "slider"
        const val EVENT_SLIDER_OPTION_SELECT = "slider_option_select"
        const val EVENT_FIFTY_KM = "fifty_km"
        const val EVENT_TEN_KM = "ten_km"
        const val EVENT_THIRTY_KM = "thirty_km"
        const val EVENT_SETTINGS_BACK = "settings_back"
        const val EVENT_SETTINGS_CLICK = "settings_click"
        const val EVENT_PLACES_VISITED_BACK = "places_you_visited_back"
        const val EVENT_ENTER_DESTINATION = "enter_destination"
        const val EVENT_WEATHER_BACK = "weather_back"
        const val EVENT_MONTHLY_REPORT_BACK = "monthly_report_back"
        const val EVENT_WEATHER_DATE_SELECTION = "weather_date_selection"
        const val EVENT_WEATHER_SELECT_LOCATION = "weather_select_location"
        const val EVENT_WEATHER_SELECT_AUTO_SUGGESSTED_LOCATION = "weather_select_auto_suggessted_location"
        const val EVENT_WEATHER_LOCATION_LIST_VIEW = "weather_location_list_view"
        const val EVENT_WEATHER_ADD_LOCATION = "weather_add_location"
        const val EVENT_SMARTWATCH_MANUAL = "smartwatchmanual"
        const val EVENT_PUCDOCUMETS = "pucdocumets"
        const val EVENT_NOTIFICATION = "notification"
        const val EVENT_LOCATION_SAVE_SETTINGS = "location_save_settings"
        const val EVENT_LOCATION_SELECT_LOCATION = "location_select_location"
        const val EVENT_LOCATION_CONFIRM = "location_confirm"
        const val EVENT_LOCATION_LIST_BACK = "location_list_back"
        const val EVENT_CRASH_CAR = "crash_car"
        const val EVENT_INTRUSION_ALERT = "intrusion_alert"

        /**
         * If one of these is passed as btn_name to trackAnalyticsRemoteCommandEvent, it lands
         * under executed_command rather than button_clicked.
         */
        const val EVENT_REMOTE_HORN = "remote_horn"
        const val EVENT_REMOTE_LIGHTS = "remote_lights"
        const val EVENT_AC = "ac"

        const val EVENT_APP_TOUR = "app_tour"
        const val EVENT_ADD_CAR = "add_car"
        const val EVENT_ADD_CAR_SUBMIT = "add_car_submit"
        const val EVENT_EDIT_VEHICLE_NAME = "edit_vehicle_name"
        const val EVENT_SWITCH_APP = "switch_to_new_app"
        const val EVENT_CANCEL_SWITCH_APP = "cancel_switch_to_new_app"
        const val EVENT_CHILD_ACCOUNT = "child_account"
        const val EVENT_CHILD_ACCOUNT_EDIT = "child_account_edit"
        const val EVENT_CHILD_ACCOUNT_DELETE = "child_account_delete"
        const val EVENT_CHILD_ACCOUNT_ADD_ACCOUNT = "child_account_add_account"
        const val EVENT_CHILD_ACCOUNT_BACK = "child_account_back"
        const val EVENT_CHILD_ACCOUNT_CANCEL = "child_account_cancel"
        const val EVENT_CHILD_ACCOUNT_GET_OTP = "child_account_get_otp"
        const val EVENT_CHILD_ACCOUNT_SUBMIT = "child_account_submit"
        const val EVENT_CHILD_ACCOUNT_CREATE_ACCOUNT = "child_account_create_account"
        const val EVENT_ALERTS_SETTING = "alerts_setting"
        const val EVENT_BOOK_NOW = "book_now"
        const val EVENT_CANCEL_REQUEST = "cancel_help_request"
        const val EVENT_CHARGING_HISTORY_SETTING = "charging_history_setting"
        const val EVENT_Charging_station = "Charging_station"
        const val EVENT_CHARGING_STATION_LIST_VIEW_CLICK = "charging_station_list_view_click"
        const val EVENT_CHARGING_STATION_MAP_ICON_CLICK = "charging_station_map_icon_click"
        const val EVENT_CHARGING_STATION_MAP_VIEW_NAVIGATION_CLICK = "charging_station_map_view_click"
        const val EVENT_CHARGING_STATION_MAP_VIEW_RIGHT_ARROW_CLICK = "charging_station_map_icon_right_arrow_click"
        const val EVENT_SERVICE_STATION_BACK_BUTTON = "service_station_back_button"
        const val EVENT_SERVICE_STATION_LIST_VIEW_CLICK = "service_station_list_view_click"
        const val EVENT_SERVICE_STATION_MAP_ICON_CLICK = "service_station_map_icon_click"
        const val EVENT_SERVICE_STATION_MAP_VIEW_NAVIGATION_CLICK = "service_station_map_view_click"
        const val EVENT_SERVICE_STATION_MAP_VIEW_RIGHT_ARROW_CLICK = "service_station_map_view_right_arrow_click"
        const val EVENT_COMMUNITY_HELP = "community_help"
        const val EVENT_DATE_PICKER = "date_picker"
        const val EVENT_MONTH_PICKER = "month_picker"
        const val EVENT_YEAR_PICKER = "year_picker"
        const val EVENT_DELETE_PROFILE = "delete_profile"
        const val EVENT_EMERGENCY_CONTACTS = "emergency_contacts "
        const val EVENT_EMERGENCY_CONTACTS_ADD = "emergency_contacts_add"
        const val EVENT_EMERGENCY_CONTACTS_BACK = "emergency_contacts_back "
        const val EVENT_EMERGENCY_CONTACTS_REMOVE = "emergency_contacts_remove "
        const val EVENT_FEEDBACK = "feedback"
        const val EVENT_MAINTENANCE_AND_SERVICE = "maintenance_and_service"
        const val EVENT_MY_SPACE = "my_space"
        const val EVENT_PAST_SERVICE_BOOKING_TAB = "past_service_booking_tab"
        const val EVENT_UPCOMING_SERVICE_BOOKING_TAB = "upcoming_service_booking_tab"
        const val EVENT_RUN_DIAGNOSIS = "run_diagnosis"
        const val EVENT_RUN_DIAGNOSIS_DISMISS = "run_diagnosis_dismiss"
        const val EVENT_SECURITY_SETTING = "security_setting"
        const val EVENT_SELECT_IMAGE = "select_image"
        const val EVENT_SNED_EMAIL_TO_CUSTOMER_CARE_FOR_HELP = "send_email_to_customer_care_for_help"
        const val EVENT_SNED_EMAIL_TO_CUSTOMER_CARE_FOR_QUERIES = "send_email_to_customer_care_for_queries"
        const val EVENT_TALK_TO_OUR_HELPDESK = "talk_to_our_helpdesk"
        const val EVENT_TRIBES = "tribes"
        /**
         * Values for the Brochure_feature parameter, written with spaces rather than underscores.
         * trackAPI and trackAnalyticsRemoteCommandEvent set FEATURE_API_FAIL and
         * FEATURE_REMOTE_COMMAND themselves, while the click and subscription methods take the
         * feature from the caller.
         */
        const val FEATURE_ADD_VEHICLE = "Add Vehicle"
        const val FEATURE_FEEDBACK = "Feedback"
        const val FEATURE_CHANGE_PIN = "Change Pin"
        /**
         * trackAnalyticsRemoteCommandEvent always uses this as the feature for its events; its
         * callers cannot choose another.
         */
        const val FEATURE_REMOTE_COMMAND = "Remote Command"
        const val FEATURE_LOGIN = "Login "
        const val FEATURE_SIGN_UP = "SignUp"
        const val FEATURE_APP_TOUR = "App Tour"
        const val FEATURE_VEHICLE_SYNC = "Vehicle Sync"
        const val FEATURE_ALERT_SETTINGS = "Alert Settings"
        const val FEATURE_DRIVE_ANALYTICS = "Drive Analytics"
        const val FEATURE_PLACES_YOU_VISITED = "Places You Visited"
        const val FEATURE_DIAGNOSTIC_REPORT = "Diagnostic Report"
        const val FEATURE_MONTHLY_HEALTH_REPORT = "Monthly Health Report"
        const val FEATURE_INFO_AND_UPDATE = "Info And Update"
        const val FEATURE_DRIVING_BEHAVIOUR = "Driving Behaviour"
        const val FEATURE_GEOFENCE = "Geofence"
        const val FEATURE_TIMEFENCE = "Timefence"
        const val FEATURE_SETTINGS = "Settings"
        const val FEATURE_HELP = "Help"
        const val FEATURE_RESET_PIN = "Reset Pin"
        const val FEATURE_SOS = "SOS"
        const val FEATURE_MY_SPACE = "My Space"
        const val FEATURE_NOTIFICATION = "Notification"
        const val FEATURE_COMMUNITY_HELP = "Community Help"
        const val FEATURE_SWITCH_TO_NEW_APP = "Switch New App"
        const val FEATURE_CHARGING_HISTORY = "Charging History"
        const val FEATURE_CHILD_ACCOUNT = "Child Account"
        const val FEATURE_TRACK_MY_CAR = "Track My Car"
        const val FEATURE_LOCK = "Lock"
        const val FEATURE_IMMOBILIZE = "Immobilize"
        const val FEATURE_ENGINE_START = "Engine Start"
        const val FEATURE_AC = "AC"
        const val FEATURE_RUN_DIAGNOSTIC = "Run Diagnostic"
        const val FEATURE_PUC_INSURANCE = "Puc_insurance"
        const val FEATURE_SUBSCRIPTION = "Subscription"
        const val FEATURE_SERVICE_STATION = "Service Station"
        const val FEATURE_CHARGING_STATION = "Charging Station"
        const val FEATURE_WEATHER = "Weather"
        const val FEATURE_TRIP = "Trip"
        const val FEATURE_SERVICE_BOOKING = "Service Booking"
        const val FEATURE_VALET = "Valet"
        /**
         * trackAPI writes this on both of its paths, so every failed_api event carries the same
         * feature value.
         */
        const val FEATURE_API_FAIL = "API Fail"
        const val FEATURE_SPLASH = "Splash"
        const val FEATURE_ONBOARDING = "OnBoarding"
        const val FEATURE_TRIBE = "Tribe"
        const val FEATURE_PROFILE = "Profile"
        // Advanced geofence screen.
        const val SCREEN_GEOFENCE = "Advance_Geofence_Screen"
        /**
         * Click names for the advanced geofence screen. CLICK_GEOFENCE_BTN_GEOFENCE_SETTINGS holds
         * the same string as EVENT_GEOFENCE_SETTINGS, so a recorded value cannot show which of the
         * two constants produced it.
         */
        const val CLICK_GEOFENCE_BTN_BACK_FROM_ADVANCED = "geofence_back_from_advanced"
        const val CLICK_GEOFENCE_EDT_SOURCE = "geofence_source_location"
        const val CLICK_GEOFENCE_BTN_GEOFENCE_SETTINGS = "geofence_settings"
        const val CLICK_BTN_SUBMIT_DEST_LOCATION = "submit_destination_location"

        /**
         * Logs one event named screen_name for a button press. When logged in, it is sent only if
         * a vehicle matches the selected VID, and it carries the ten user and vehicle fields plus
         * button_clicked and Brochure_feature. When logged out, it carries just those last two.
         * For example, a logged-in user whose stored VID matches no chassis number produces no
         * event, while a logged-out click is always sent.
         */
        fun trackAnalyticsClickEvent(screen_name: String, btn_name: String, featureName: String) {
            // The flag is compared with ignoreCase = true, so "true" and "TRUE" count as logged in
            // too. Any other stored value takes the logged-out branch below.
            if (SPUtil.getString(
                    App.instance,
                    App.instance.getString(R.string.spisLogin)
                ).equals("True", true)
            ) {
                // User info is parsed again on every call and never cached, so a change saved to
                // preferences shows in the very next event.
                val selectedVehicleDetails: UserDetailsResponse = Gson().fromJson(
                    SPUtil.getString(App.instance, App.instance.getString(R.string.spUserInfo)),
                    UserDetailsResponse::class.java
                )
                // The selected VID is the stored value that the loop below compares with each
                // vehicle's chassis number.
                val selectedVID = SPUtil.getString(App.instance, App.instance.getString(R.string.spVid))
                var vehicle: Vehicle? = null

                // The loop stops at the first vehicle whose chassisNumber equals the VID exactly,
                // case included, since ignoreCase is false. With an empty list or no match,
                // vehicle stays null.
                if (selectedVehicleDetails.vehicles.size > 0) {
                    for (cars: Vehicle in selectedVehicleDetails.vehicles) {
                        if (selectedVID.equals(cars.chassisNumber, false)) {
                            vehicle = cars
                            break
                        }
                    }
                }

                // With no matching vehicle, this branch ends without logging; it does not fall
                // back to the logged-out bundle.
                if (vehicle != null) {
                    // The ten fields put before button_clicked are the same, in the same order, in
                    // every track method that matches a vehicle. Changing that set means changing
                    // each method.
                    val bundle = Bundle()
                    bundle.putString(ANALYTICS_USER_ID, selectedVehicleDetails.analyticsId)
                    bundle.putString(ANALYTICS_CHASSIS_NUMBER, vehicle.chassisNumber)
                    bundle.putString(ANALYTICS_REGISTRATION_NUMBER, vehicle.registrationNumber)
                    bundle.putString(ANALYTICS_VEHICLE_LOB_NAME, vehicle.lineOfBusiness)
                    bundle.putString(ANALYTICS_VEHICLE_PL, vehicle.productLine)
                    bundle.putString(ANALYTICS_VEHICLE_PPL, vehicle.parentProductLine)
                    bundle.putString(ANALYTICS_FUEL_TYPE, vehicle.fuelType)
                    bundle.putString(ANALYTICS_USER_TYPE, vehicle.userType)
                    bundle.putString(ANALYTICS_USER_MOBILE, selectedVehicleDetails.mobile)
                    bundle.putString(ANALYTICS_USER_EMAIL, selectedVehicleDetails.emailId)
                    bundle.putString(ANALYTICS_KEY_BUTTON_CLICKED, btn_name)
                    bundle.putString(ANALYTICS_BROCHURE_FEATURE, featureName)

                    // screen_name is the event name here, not a parameter, so the screen constant
                    // the caller passes decides which event this click is counted under.
                    App.mFirebaseAnalytics.logEvent(screen_name, bundle)
                }

            } else {
                // Logged-out path: no user info or VID is read, so the bundle holds nothing that
                // identifies the user or the vehicle.
                val bundle = Bundle()
                bundle.putString(ANALYTICS_KEY_BUTTON_CLICKED, btn_name)
                bundle.putString(ANALYTICS_BROCHURE_FEATURE, featureName)

                App.mFirebaseAnalytics.logEvent(screen_name, bundle)
            }

        }

        /**
         * Logs the time spent on a screen as an event named screen_name. It takes the same login
         * branches and vehicle lookup as trackAnalyticsClickEvent, but stores engagement_time
         * under eng_time_in_msc and sets no Brochure_feature. For example, a logged-out call with
         * "4500" sends a bundle holding only eng_time_in_msc = "4500".
         */
        fun trackAnalyticsEngagementEvent(screen_name: String, engagement_time: String) {
            if (SPUtil.getString(
                    App.instance,
                    App.instance.getString(R.string.spisLogin)
                ).equals("True", true)
            ) {
                // Parsed on every call, as in the click method; nothing is shared between the
                // track methods.
                val selectedVehicleDetails: UserDetailsResponse = Gson().fromJson(
                    SPUtil.getString(App.instance, App.instance.getString(R.string.spUserInfo)),
                    UserDetailsResponse::class.java
                )
                val selectedVID = SPUtil.getString(App.instance, App.instance.getString(R.string.spVid))
                var vehicle: Vehicle? = null

                // Same exact, case-sensitive chassis match as in trackAnalyticsClickEvent. When
                // nothing matches, this logged-in call sends no event.
                if (selectedVehicleDetails.vehicles.size > 0) {
                    for (cars: Vehicle in selectedVehicleDetails.vehicles) {
                        if (selectedVID.equals(cars.chassisNumber, false)) {
                            vehicle = cars
                            break
                        }
                    }
                }

                if (vehicle != null) {
                    val bundle = Bundle()
                    bundle.putString(ANALYTICS_USER_ID, selectedVehicleDetails.analyticsId)
                    bundle.putString(ANALYTICS_CHASSIS_NUMBER, vehicle.chassisNumber)
                    bundle.putString(ANALYTICS_REGISTRATION_NUMBER, vehicle.registrationNumber)
                    bundle.putString(ANALYTICS_VEHICLE_LOB_NAME, vehicle.lineOfBusiness)

                    bundle.putString(ANALYTICS_VEHICLE_PL, vehicle.productLine)
                    bundle.putString(ANALYTICS_VEHICLE_PPL, vehicle.parentProductLine)

                    bundle.putString(ANALYTICS_FUEL_TYPE, vehicle.fuelType)
                    bundle.putString(ANALYTICS_USER_TYPE, vehicle.userType)
                    bundle.putString(ANALYTICS_USER_MOBILE, selectedVehicleDetails.mobile)
                    bundle.putString(ANALYTICS_USER_EMAIL, selectedVehicleDetails.emailId)
                    // The time goes in as the given string. No parsing or unit check happens, so
                    // "4.5" and "4500" would both be sent as they are.
                    bundle.putString(ANALYTICS_KEY_ENGAGEMENT_TIME, engagement_time)
                    App.mFirebaseAnalytics.logEvent(screen_name, bundle)
                }
            } else {
                // Logged-out path: only the engagement time is sent, with no user or vehicle
                // fields and no feature.
                val bundle = Bundle()
                bundle.putString(ANALYTICS_KEY_ENGAGEMENT_TIME, engagement_time)
                App.mFirebaseAnalytics.logEvent(screen_name, bundle)
            }
        }

        /**
         * Records a failed API call. Unlike the screen-based methods, the event name is always
         * failed_api, so failures from every screen fall under one event and differ only in
         * api_name and error_code. When logged in, a matched vehicle adds the ten user and vehicle
         * fields, and no match sends nothing. When logged out, just the three failure fields are
         * sent.
         */
        fun trackAPI(apiURL: String, errorCode: String) {
            if (SPUtil.getString(
                    App.instance,
                    App.instance.getString(R.string.spisLogin)
                ).equals("True", true)
            ) {
                val selectedVehicleDetails: UserDetailsResponse = Gson().fromJson(
                    SPUtil.getString(App.instance, App.instance.getString(R.string.spUserInfo)),
                    UserDetailsResponse::class.java
                )
                val selectedVID = SPUtil.getString(App.instance, App.instance.getString(R.string.spVid))
                var vehicle: Vehicle? = null

                // Same first-match lookup on chassis number as the other methods. A logged-in
                // failure with no matching vehicle is not recorded.
                if (selectedVehicleDetails.vehicles.size > 0) {
                    for (cars: Vehicle in selectedVehicleDetails.vehicles) {
                        if (selectedVID.equals(cars.chassisNumber, false)) {
                            vehicle = cars
                            break
                        }
                    }
                }

                if (vehicle != null) {
                    val bundle = Bundle()
                    bundle.putString(ANALYTICS_USER_ID, selectedVehicleDetails.analyticsId)
                    bundle.putString(ANALYTICS_CHASSIS_NUMBER, vehicle.chassisNumber)
                    bundle.putString(ANALYTICS_REGISTRATION_NUMBER, vehicle.registrationNumber)
                    bundle.putString(ANALYTICS_VEHICLE_LOB_NAME, vehicle.lineOfBusiness)
                    bundle.putString(ANALYTICS_VEHICLE_PL, vehicle.productLine)
                    bundle.putString(ANALYTICS_VEHICLE_PPL, vehicle.parentProductLine)
                    bundle.putString(ANALYTICS_FUEL_TYPE, vehicle.fuelType)
                    bundle.putString(ANALYTICS_USER_TYPE, vehicle.userType)
                    bundle.putString(ANALYTICS_USER_MOBILE, selectedVehicleDetails.mobile)
                    bundle.putString(ANALYTICS_USER_EMAIL, selectedVehicleDetails.emailId)
                    // The apiURL is stored whole, as given, with nothing trimmed or shortened
                    // here, so query strings the caller includes go in as well.
                    bundle.putString(ANALYTICS_KEY_API_NAME, apiURL)
                    bundle.putString(ANALYTICS_KEY_ERROR_CODE, errorCode)
                    // The feature is fixed to FEATURE_API_FAIL rather than taken from the caller,
                    // so all failures share one feature value.
                    bundle.putString(ANALYTICS_BROCHURE_FEATURE, FEATURE_API_FAIL)

                    App.mFirebaseAnalytics.logEvent(ANALYTICS_KEY_FAILED_API, bundle)
                }

            } else {
                // Logged-out path: the failure is still recorded, with only the URL, the error
                // code and the fixed feature.
                val bundle = Bundle()
                bundle.putString(ANALYTICS_KEY_API_NAME, apiURL)
                bundle.putString(ANALYTICS_KEY_ERROR_CODE, errorCode)
                bundle.putString(ANALYTICS_BROCHURE_FEATURE, FEATURE_API_FAIL)
                App.mFirebaseAnalytics.logEvent(ANALYTICS_KEY_FAILED_API, bundle)
            }
        }

        /**
         * Records a remote command sent to the selected vehicle. There is no login check: the
         * method always parses the stored user info and sends only when a vehicle matches the
         * selected VID, so it has no logged-out variant. The command name goes under
         * executed_command, and the feature is always FEATURE_REMOTE_COMMAND.
         */
        fun trackAnalyticsRemoteCommandEvent(screen_name: String, btn_name: String) {
            // This runs whatever the login flag holds, so it relies on the stored user info
            // parsing into UserDetailsResponse on every call.
            val selectedVehicleDetails: UserDetailsResponse = Gson().fromJson(
                SPUtil.getString(App.instance, App.instance.getString(R.string.spUserInfo)),
                UserDetailsResponse::class.java
            )
            val selectedVID = SPUtil.getString(App.instance, App.instance.getString(R.string.spVid))
            var vehicle: Vehicle? = null

            // First vehicle whose chassis number equals the VID exactly. No match means the
            // command is not recorded at all.
            if (selectedVehicleDetails.vehicles.size > 0) {
                for (cars: Vehicle in selectedVehicleDetails.vehicles) {
                    if (selectedVID.equals(cars.chassisNumber, false)) {
                        vehicle = cars
                        break
                    }
                }
            }

            // The user and vehicle fields are the same ten as in the other methods, followed by
            // the command and the fixed feature.
            if (vehicle != null) {
                val bundle = Bundle()
                bundle.putString(ANALYTICS_USER_ID, selectedVehicleDetails.analyticsId)
                bundle.putString(ANALYTICS_CHASSIS_NUMBER, vehicle.chassisNumber)
                bundle.putString(ANALYTICS_REGISTRATION_NUMBER, vehicle.registrationNumber)
                bundle.putString(ANALYTICS_VEHICLE_LOB_NAME, vehicle.lineOfBusiness)
                bundle.putString(ANALYTICS_VEHICLE_PL, vehicle.productLine)
                bundle.putString(ANALYTICS_VEHICLE_PPL, vehicle.parentProductLine)
                bundle.putString(ANALYTICS_FUEL_TYPE, vehicle.fuelType)
                bundle.putString(ANALYTICS_USER_TYPE, vehicle.userType)
                bundle.putString(ANALYTICS_USER_MOBILE, selectedVehicleDetails.mobile)
                bundle.putString(ANALYTICS_USER_EMAIL, selectedVehicleDetails.emailId)
                // The executed_command key replaces button_clicked, so remote commands and
                // ordinary clicks go under different keys even when the same name string is
                // passed.
                bundle.putString(ANALYTICS_COMMAND_EXECUTED, btn_name)
                bundle.putString(ANALYTICS_BROCHURE_FEATURE, FEATURE_REMOTE_COMMAND)
                App.mFirebaseAnalytics.logEvent(screen_name, bundle)
            }
        }

        /**
         * Records a subscription or payment outcome as an event named screen_name.
         * transactionStatus and featureName are always put; reason and orderId are put only when
         * non-empty. For example, status "Transaction_Fail" with reason "timeout" and an empty
         * orderId gives transaction_status and transaction_reason but no transaction_order_id key.
         * The login and vehicle rules are the same as in trackAnalyticsClickEvent.
         */
        fun trackAnalyticsSubscriptionEvent(
            screen_name: String,
            transactionStatus: String,
            reason: String,
            orderId: String,
            featureName: String
        ) {
            if (SPUtil.getString(
                    App.instance,
                    App.instance.getString(R.string.spisLogin)
                ).equals("True", true)
            ) {
                val selectedVehicleDetails: UserDetailsResponse = Gson().fromJson(
                    SPUtil.getString(App.instance, App.instance.getString(R.string.spUserInfo)),
                    UserDetailsResponse::class.java
                )
                val selectedVID = SPUtil.getString(App.instance, App.instance.getString(R.string.spVid))
                var vehicle: Vehicle? = null

                // Same exact chassis match as in the other track methods. A logged-in outcome with
                // no matching vehicle is not recorded.
                if (selectedVehicleDetails.vehicles.size > 0) {
                    for (cars: Vehicle in selectedVehicleDetails.vehicles) {
                        if (selectedVID.equals(cars.chassisNumber, false)) {
                            vehicle = cars
                            break
                        }
                    }
                }

                if (vehicle != null) {
                    val bundle = Bundle()
                    bundle.putString(ANALYTICS_USER_ID, selectedVehicleDetails.analyticsId)
                    bundle.putString(ANALYTICS_CHASSIS_NUMBER, vehicle.chassisNumber)
                    bundle.putString(ANALYTICS_REGISTRATION_NUMBER, vehicle.registrationNumber)
                    bundle.putString(ANALYTICS_VEHICLE_LOB_NAME, vehicle.lineOfBusiness)
                    bundle.putString(ANALYTICS_VEHICLE_PL, vehicle.productLine)
                    bundle.putString(ANALYTICS_VEHICLE_PPL, vehicle.parentProductLine)
                    bundle.putString(ANALYTICS_FUEL_TYPE, vehicle.fuelType)
                    bundle.putString(ANALYTICS_USER_TYPE, vehicle.userType)
                    bundle.putString(ANALYTICS_USER_MOBILE, selectedVehicleDetails.mobile)
                    bundle.putString(ANALYTICS_USER_EMAIL, selectedVehicleDetails.emailId)

                    // An empty reason leaves the key out of the bundle rather than storing it with
                    // an empty value.
                    if (reason.isNotEmpty()) {
                        bundle.putString(ANALYTICS_KEY_TRANSACTION_REASON, reason)
                    }

                    // The same rule applies to the order id: it is put only when the caller passes
                    // a non-empty one.
                    if (orderId.isNotEmpty()) {
                        bundle.putString(ANALYTICS_KEY_TRANSACTION_OrderId, orderId)
                    }

                    // Status is put even when empty; only reason and order id are optional.
                    bundle.putString(ANALYTICS_KEY_TRANSACTION_STATUS, transactionStatus)
                    bundle.putString(ANALYTICS_BROCHURE_FEATURE, featureName)

                    App.mFirebaseAnalytics.logEvent(screen_name, bundle)
                }
            } else {
                // The logged-out path keeps the same rules for the optional fields but drops the
                // user and vehicle fields.
                val bundle = Bundle()

                if (reason.isNotEmpty()) {
                    bundle.putString(ANALYTICS_KEY_TRANSACTION_REASON, reason)
                }

                if (orderId.isNotEmpty()) {
                    bundle.putString(ANALYTICS_KEY_TRANSACTION_OrderId, orderId)
                }

                // As on the logged-in path, status and feature are always written, after the two
                // optional fields.
                bundle.putString(ANALYTICS_KEY_TRANSACTION_STATUS, transactionStatus)
                bundle.putString(ANALYTICS_BROCHURE_FEATURE, featureName)

                App.mFirebaseAnalytics.logEvent(screen_name, bundle)

            }

        }
    }

}
