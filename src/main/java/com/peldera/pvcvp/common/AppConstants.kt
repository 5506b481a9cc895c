/*
 * Holds the phone app's constants and a few process-wide flags in one companion object. Values
 * that depend on the deployment are read through Keys when the companion is first initialised.
 * Several URLs are then built from them by plain string concatenation, so declaration order
 * matters. The rest are fixed strings and numbers: endpoint paths, date patterns, limits, server
 * codes, alert type names, intent keys, image names and tutorial video URLs. The mutable fields at
 * the end carry start and end times, vehicle and VIN ids, subscription details and user flags
 * between screens. Java-style accessors and capitalised aliases read and write that same storage.
 */
package com.peldera.pvcvp.common

import com.peldera.pvcvp.model.subscription.SubscriptionDetails
import com.peldera.pvcvp.utils.Keys

/**
 * App-wide names, keys and values of the phone app. The values the code keeps hidden come from
 * [Keys], as in comman.AppConstants; the rest follow from how the screens and services use them.
 */
class AppConstants {

    companion object {
        // Server addresses and OAuth client, from Keys (set through settings, see Keys).
        @JvmStatic
        val USERNAME = Keys.username()
        @JvmStatic
        val PASSWORD = Keys.password()
        /**
         * Each of these vals holds what Keys returned when the companion was first initialised,
         * and Keys is not read again afterwards.
         */
        val BASE_URL = Keys.BASEURL()
        val AUTH_BASE_URL = Keys.AUTHBASEURL()
        val BASE_IMAGES_URL = Keys.IMAGEBASEURL()
        /**
         * Plain concatenation adds no separator. Initialisers run top to bottom, so
         * BASE_IMAGES_URL has to stay declared above this line.
         */
        val IMAGES_DOWNLOAD_URL = BASE_IMAGES_URL + Keys.IMAGESDOWNLOADURL()
        val CLIENT_ID = Keys.CLIENTID()
        val CLIENT_SECRET = Keys.CLIENTSECRET()
        // The AccuWeather API key is hidden like the others: a setting, "" when absent.
        val ACCUWEATHER_API_PV = Keys.setting("ACCUWEATHERAPIKEY")
        /**
         * These are standard OAuth 2.0 grant_type values: "password" trades user credentials for
         * tokens, and "refresh_token" trades a refresh token for a new access token.
         */
        const val GRANT_TYPE = "password"
        const val TOKEN_AUTHENTICATION_GRANT_TYPE = "refresh_token"
        /**
         * TOKEN_URL and KEYCLOACK_USER_URL have no leading slash, while RESET_PASS_URL starts with
         * one. Joining them to a base therefore needs different handling.
         */
        const val TOKEN_URL = "auth/realms/cvp/protocol/openid-connect/token"
        const val KEYCLOACK_USER_URL = "auth/admin/realms/cvp/users"
        const val RESET_PASS_URL = "/reset-password"
        const val LOGIN_TYPE_OTP = "otp"
        const val STATIC_USER = "+910000000000"
        /**
         * These are built from BASE_URL and BASE_IMAGES_URL, both declared above, and each suffix
         * is appended as is. STREAMING_URL and USERPROFILE_PIC_URL therefore end in a slash, while
         * SHARE_BASE_URL does not.
         */
        val STREAMING_URL = BASE_URL + "vehicle/stream/"
        val SHARE_BASE_URL = BASE_URL + "share"
        val USERPROFILE_PIC_URL = BASE_IMAGES_URL + "profile/"
        /**
         * A complete address, unlike the paths above, so it does not depend on Keys.
         */
        const val NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL =
            "https://play.google.com/store/apps/details?id=com.peldera.pvcvp2"

        // App facts.
        const val APPNAME = "pvcvp"
        const val OS = "android"
        const val DBNAME = "pvcvp_database"
        const val CUSTOMERCARE = "18000000000"
        const val CUSTOMERCARE_EMAIL = "support@pv.example"
        const val COMMINGSOON = "Coming soon"
        const val APP_IMAGE_DIR = "vehicleimages"
        /**
         * This is a const set to false, so every isDemo check, such as the dashboard's demo
         * shortcuts, takes its non-demo path. Switching demo mode means changing this value and
         * rebuilding.
         */
        const val isDemo = false

        // Date and time formats.
        const val SERVER_TIME_FORMAT = "hh:mm a"
        /**
         * In these patterns "hh" with "a" is a 12-hour clock, so 15:45 shows as 03:45 PM, while
         * "HH" is 24-hour. "MM" is the month and "mm" the minutes, so TOKEN_DATE_FORMAT keeps
         * 15:45:00 as it is.
         */
        const val TOKEN_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss"
        const val SERVER_DATE_FORMAT = "dd MMM yyyy"
        /**
         * The quoted 'T' is a literal and the pattern has no zone or offset letter, so it carries
         * no time zone itself. SPEED_UTC_FORMAT has the same fields with a space instead of the T.
         */
        const val UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
        const val SPEED_UTC_FORMAT = "yyyy-MM-dd HH:mm:ss"
        const val SERVER_DATETIME_FORMAT = "dd MMM yyyy, hh:mm a"
        const val SERVER_DATE_FORMAT_WITHOUT_YEAR = "dd MMM"
        /**
         * This is the same pattern as SERVER_DATETIME_FORMAT. Likewise, the community-help and
         * display-expiry date formats repeat SERVER_DATE_FORMAT, so changing one name's pattern
         * leaves the others unchanged.
         */
        const val SERVER_DATE_FORMAT_FOR_TIMEFENCE = "dd MMM yyyy, hh:mm a"
        /**
         * "EEE" adds the short weekday name, such as Mon, before the date.
         */
        const val SERVICE_SCHEDULE_DATE_FORMAT = "EEE, dd MMM yyyy"
        const val COMMUNITYHELP_ACTIVITY_DATE_FROMAT = "dd MMM yyyy"
        const val COMMUNITYHELP_ACTIVITY_DATE_FROMAT_TODAY = "hh:mm a"
        const val DISPLAY_EXPIRE_DATE_FORMAT = "dd MMM yyyy"
        /**
         * Year, month and day have fixed widths in that order, so such strings sort by date as
         * plain text.
         */
        const val EXPIRE_SERVER_DATE_FORMAT = "yyyy-MM-dd"
        // Vehicles bought after this day (yyyy-MM-dd) are asked to move to the new app.
        const val DATE_TO_MOVE_TO_MAP2_APP = "2024-01-01"

        // Counters, durations (ms unless said) and limits.
        const val COMMANDCOUNTER = 70
        const val THIRTY_SECOND_COMMANDCOUNTER = 30
        /**
         * This value is in seconds, not ms: 600 s is 10 minutes, or 600000 ms where a millisecond
         * timer needs it.
         */
        const val PIN_DURATION = 600 // seconds
        /**
         * With one export every CHANGE_FREQUENCY (5) seconds, a CHANGE_DURATION of 300 seconds
         * gives 300 / 5 = 60 exports.
         */
        const val CHANGE_DURATION = 300 // seconds of fast telemetry
        const val CHANGE_FREQUENCY = 5 // seconds between telemetry exports
        /**
         * Long, unlike ANIMATION_DURATION, to match APIs such as Animation.setDuration that take a
         * long in milliseconds.
         */
        const val ANIMATIONSPEED: Long = 300
        const val ANIMATIONSPEED_GEO: Long = 500
        const val ANIMATION_DURATION = 1000
        const val SPLASH_TIME_OUT = 2000
        const val PAYMENT_STATUS_COUNTER = 12
        const val DEFAULT_DAYS = 30
        /**
         * PAGESIZE is a String ("10") while NOOFROWS is an Int, so the page size needs toInt()
         * before any arithmetic.
         */
        const val PAGESIZE = "10"
        const val NOOFROWS = 20
        const val DISTANCEKMS = 50
        /**
         * These are Float bounds. SPEED_LIMIT_MIN and SPEED_LIMIT_MAX span 20 to 160, and
         * PUC_LIMIT_MIN and PUC_LIMIT_MAX span 1 to 30. ALERT_MIN_MAX and GEO_FENCE_MAX are single
         * values.
         */
        const val ALERT_MIN_MAX = 60f
        const val GEO_FENCE_MAX = 50f
        const val SPEED_LIMIT_MIN = 20f
        const val SPEED_LIMIT_MAX = 160f
        const val PUC_LIMIT_MIN = 1f
        const val PUC_LIMIT_MAX = 30f
        const val BATTERY_FULL_PERCENTAGE = 100
        const val TOTAL_BATTERY_VIEWS = 25
        /**
         * This is a literal, not derived. 25 views per 100 percent is one view per 4 percent, so
         * 60 percent maps to 60 x 0.25 = 15 views. Changing either constant above does not change
         * this value.
         */
        const val REMOVE_VIEW_PER_PERCENT = 0.25 // TOTAL_BATTERY_VIEWS / BATTERY_FULL_PERCENTAGE

        // Server codes and types.
        const val ERROR_CODE_000 = "000"
        /**
         * Kept as strings so the leading zeros survive: "010" as an Int would be 10 and would no
         * longer equal the server's text.
         */
        const val ERROR_CODE_010 = "010"
        const val TELEMERTRY = "telemetry"
        const val HEALTHMONITORING = "healthmonitoring"
        const val CHILD_ROLE = "CHILD"
        const val OWNER_ROLE = "OWNER"
        const val GEOFENCE_TYPE = "GEOFENCE"
        /**
         * Same value as GEOFENCE_TYPE, so a comparison against either one matches the same text.
         */
        const val GEO_FENCE_STANDARD = "GEOFENCE"
        const val VALET_TYPE = "VALET"
        /**
         * VALETMODETYPE ("OUT") and ROUTEGEOFENCETYPE ("ROUTE") differ from VALET_TYPE and
         * GEOFENCE_TYPE, so they are not interchangeable in comparisons.
         */
        const val VALETMODETYPE = "OUT"
        const val ROUTEGEOFENCETYPE = "ROUTE"
        const val REMOTE_COMMAND_TYPE = "REMOTE_COMMAND"
        const val REMOTE_HONK_COMMAND = "HONK"
        const val NOTIFICATION_STATUS = "UNREAD"
        /**
         * The dashboard stores this under SP_PVCVPCOMMANDNAME before it calls TCUStatus when the
         * requester's profile is opened.
         */
        const val TYPE_VIEW_PROFILE = "VIEW_PROFILE"
        const val APPRATING = "APP_RATING"
        const val RATENOW = "RATE_NOW"
        const val LATER = "LATER"
        const val NOTHANKS = "NO_THANKS"
        /**
         * Also used as a preferences key: the dashboard saves false under it when the lights panel
         * is toggled or closed.
         */
        const val LIGHT_STATUS = "LIGHT_STATUS"

        // Alert and notification types (the alert settings send the same names).
        const val ABS_WRN_NOTIFICATION = "AbsWarningAlert"
        /**
         * Alert names compare as exact strings, and they come in two naming styles.
         * RouteDeviationAlert (ROUTE_WRN_DEVIATION_ALERT) and route_deviation_alert
         * (ROUTE_DEVIATION_ALERT) are different values, so the constant used must match the style
         * the source sends.
         */
        const val AIRBAG_WRN_NOTIFICATION = "AirbagWarningAlert"
        const val HIGHBATTERY_TEMP_NOTIFICATION = "HighBatteryTemperatureAlert"
        const val HIGHMOTOR_TEMP_NOTIFICATION = "HighMotorTemperatureAlert"
        const val SEATBELT_WRN_NOTIFICATION = "SeatBeltAlert"
        const val CRASHALERT_NOTIFICATION = "CrashAlert"
        const val OVERSPEED_NOTIFICATION = "OverSpeedAlert"
        const val SPEED_NOTIFICATION = "SpeedAlert"
        const val PARKBREAK_NOTIFICATION = "ParkBrakeAlert"
        const val BREAKFLUID_NOTIFICATION = "BrakeFluidAlert"
        const val EPAS_NOTIFICATION = "EpasAlert"
        const val CHARGING_NOTIFICATION = "ChargingAlert"
        const val SERVICE_DUE_NOTIFICATION = "ServiceReminderAlert"
        const val MALFUNCTION_NOTIFICATION = "MalfunctionAlert"
        /**
         * The PUC and insurance names end in _v2, so puc_expiring_soon_alert without the suffix
         * would not match.
         */
        const val PUC_EXPIRING_SOON_ALERT_V2 = "puc_expiring_soon_alert_v2"
        const val INSURANCE_EXPIRING_SOON_ALERT_V2 = "insurance_expiring_soon_alert_v2"
        const val DOOR_OPEN_ALERT_NOTIFICATION = "DoorOpenAlert"
        const val ROUTE_WRN_DEVIATION_ALERT = "RouteDeviationAlert"
        const val LOW_FUEL_ALERT_NOTIFICATION = "LowFuelAlert"
        const val TYRE_PRESSURE_ALERT_NOTIFICATION = "TyrePressureAlert"
        const val LOW_LV_BATTERY_CHARGE_ALERT = "LowLvBatteryChargeAlert"
        const val GEOFENCE_NOTIFICATION = "GeofenceAlert"
        const val VALET_NOTIFICATON = "ValetAlert"
        const val TIMEFENCE_VIOLATED_NOTIFICATION = "TimeFenceViolatedAlert"
        const val VEHICLE_IDEL_NOTIFICATION = "VehicleIdleAlert"
        /**
         * Entered and exited have their own names beside GeofenceAlert, so a handler that matches
         * one of the three never sees the other two.
         */
        const val GEO_ENTERED_NOTIFICATION = "GeofenceEnteredAlert"
        const val GEO_EXITED_NOTIFICATION = "GeofenceExitedAlert"
        const val VALET_VIOLATED_NOTIFICATON = "ValetViolatedAlert"
        const val VALET_MODE_ENABLED_FAILED = "ValetModeEnabledFailedAlert"
        const val VALET_MODE_DISABLED_FAILED = "ValetModeDisabledFailedAlert"
        const val TOW_AWAY_ALERT_NOTIFICATION = "TowAwayAlert"
        const val INTRUSION_ALERT_NOTIFICATION = "IntrusionAlert"
        const val IMMOBILISE_NOTIFICATION = "ImmobiliseAlert"
        const val MOBILISE_NOTIFICATION = "MobiliseAlert"
        const val FULLBATTERY_NOTIFICATION = "FullBatteryAlert"
        const val LOWBATTERY_NOTIFICATION = "LowBatteryAlert"
        const val CUSTOM_NOTIFICATION = "CustomAlert"
        const val MARKETING_NOTIFICATION = "MarketingAlert"
        const val TRIBE_NOTIFICATION = "TribeAlert"
        const val TRIBE_BADGE_EARNED_NOTIFICATON = "TribeBadgeEarnedAlert"
        const val DRIVING_BEHAVIOUR_NOTIFICATION = "DrivingBehaviourAlert"
        const val SUBSCRIPTION_NOTIFICATION = "SubscriptionAlert"
        const val CONNECTED_SUBSCRIPTION_NOTIFICATION = "ConnectedSubscriptionAlert"
        const val CONNECTED_SUBSCRIPTION_SUCCESS_NOTIFICATION = "ConnectedSubscriptionSuccessAlert"
        const val CONNECTED_SUBSCRIPTION_FAILED_NOTIFICATION = "ConnectedSubscriptionFailedAlert"
        const val SIM_TERMINATION_NOTIFICATION = "SimTerminationAlert"
        const val NEARBY_HELP_REQUEST_RAISED_NOTIFICATION = "NearbyHelpRequestRaisedAlert"
        const val HELP_ACCEPTED_NOTIFICATION = "HelpAcceptedAlert"
        const val WARRIOR_ARRIVED_NOTIFICATION = "WarriorArrivedAlert"
        const val WARRIOR_REACHED_NOTIFICATION = "WarriorReachedAlert"
        const val REQUEST_CANCELLED_NOTIFICATION = "RequestCancelledAlert"
        const val WARRIOR_ENDED_HELP_NOTIFICATION = "WarriorEndedHelpAlert"
        const val REQUESTER_ENDED_HELP_NOTIFICATION = "RequesterEndedHelpAlert"
        const val ROUTE_DEVIATION_ALERT = "route_deviation_alert"
        const val DOOR_OPEN_ALERT = "door_open_alert"
        const val LOW_FUEL_ALERT = "low_fuel_alert"
        const val DRIVER_SEAT_BELT_ALERT = "driver_seat_belt_alert"
        const val CO_DRIVER_SEAT_BELT_ALERT = "co_driver_seat_belt_alert"
        const val LEFT_FRONT_TYRE_PRESSURE_ALERT = "left_front_tyre_pressure_alert"
        const val LEFT_REAR_TYRE_PRESSURE_ALERT = "left_rear_tyre_pressure_alert"
        const val RIGHT_FRONT_TYRE_PRESSURE_ALERT = "right_front_tyre_pressure_alert"
        const val RIGHT_REAR_TYRE_PRESSURE_ALERT = "right_rear_tyre_pressure_alert"
        const val LOW_BATTERY_CHARGE_ALERT = "low_battery_charge_alert"
        const val TwelveV_BATTERY_CHARGE_ALERT = "twelve_v_battery_charge_alert"

        // Intent extra keys.
        const val INTENT_ADDRESS = "INTENT_ADDRESS"
        /**
         * Each extra key's value is its own constant name, so keys stay unique as long as the
         * names do. The sender and the receiver must use the same constant for putExtra and the
         * matching get call to find each other.
         */
        const val INTENT_LAT = "INTENT_LAT"
        const val INTENT_LONG = "INTENT_LONG"
        const val INTENT_LOCATION_FOR = "INTENT_LOCATION_FOR"
        const val INTENT_ADD_VEHICLE = "INTENT_ADD_VEHICLE"
        const val INTENT_ADD_VEHICLE_LOGIN = "INTENT_ADD_VEHICLE_LOGIN"
        const val INTENT_CAR_LAT = "INTENT_CAR_LAT"
        const val INTENT_CAR_LONG = "INTENT_CAR_LONG"
        const val INTENT_CUR_LAT = "INTENT_CUR_LAT"
        const val INTENT_CUR_LONG = "INTENT_CUR_LONG"
        const val INTENT_DISTANCE = "INTENT_DISTANCE"
        const val INTENT_DURATION = "INTENT_DURATION"
        const val INTENT_NUMBER = "INTENT_NUMBER"
        const val INTENT_PLACE_NAME = "INTENT_PLACE_NAME"
        const val INTENT_FROM_LOCATION = "INTENT_FROM_LOCATION"
        const val INTENT_TO_LOCATION = "INTENT_TO_LOCATION"
        const val INTENT_MOBILE = "INTENT_MOBILE"
        const val INTENT_PIN = "INTENT_PIN"
        const val INTENT_ROLE = "INTENT_ROLE"
        const val INTENT_USERID = "INTENT_USERID"
        const val INTENT_NOTIFICATION_METADATA = "INTENT_NOTIFICATION_METADATA"
        const val INTENT_NOTIFICATION_NAME = "INTENT_NOTIFICATION_NAME"
        const val INTENT_RECENT_TRIP = "INTENT_RECENT_TRIP"
        const val INTENT_TRIP_ID = "INTENT_TRIP_ID"
        const val INTENT_REQUEST_ID = "INTENT_REQUEST_ID"
        const val INTENT_REQUEST_STATUS = "INTENT_REQUEST_STATUS"
        const val INTENT_REQUEST_ACCEPTED = "INTENT_REQUEST_ACCEPTED"
        const val INTENT_REQUESTER_ID = "INTENT_REQUESTER_ID"
        const val INTENT_REQUESTER_VEHICLE_ID = "INTENT_REQUESTER_VEHICLE_ID"
        const val INTENT_REQUESTER_PROFILE = "INTENT_REQUESTER_PROFILE"
        const val INTENT_REQUESTER_FROM_LAT = "INTENT_REQUESTER_FROM_LAT"
        const val INTENT_REQUESTER_FROM_LONG = "INTENT_REQUESTER_FROM_LONG"
        const val INTENT_REQUESTER_TO_LAT = "INTENT_REQUESTER_TO_LAT"
        const val INTENT_REQUESTER_TO_LONG = "INTENT_REQUESTER_TO_LONG"
        const val INTENT_WARRIOR_LAT = "INTENT_WARRIOR_LAT"
        const val INTENT_WARRIOR_LONG = "INTENT_WARRIOR_LONG"
        const val INTENT_VALET_SETTING = "INTENT_VALET_SETTING"
        const val INTENT_VIEW_GEO = "INTENT_VIEW_GEO"
        const val INTENT_VIEW_GEO_FLAG = "INTENT_VIEW_GEO_FLAG"
        /**
         * These keys drop the INTENT_ prefix but keep the rule that the value equals the name.
         */
        const val NAVIGATEDFROM = "NAVIGATEDFROM"
        const val NAVIGATEDFROMTYPE = "NAVIGATEDFROMTYPE"
        const val CARADD = "CARADD"
        const val CARLAT = "CARLAT"
        const val CARLONG = "CARLONG"
        const val USERADD = "USERADD"
        const val USERLAT = "USERLAT"
        const val USERLONG = "USERLONG"
        const val LOCATIONFOR = "LOCATIONFOR"
        // Values sent under LOCATIONFOR (read back with getIntExtra).
        const val LOCATION_INTENT = 1
        /**
         * These are values, not keys. 0 is none of them, so a getIntExtra default of 0 matches no
         * case.
         */
        const val SOURCE_LOCATION_INTENT = 2
        const val DEST_LOCATION_INTENT = 3

        // Vehicle image file names, per screen density.
        const val HDPI_MYCARIMAGENAME = "my_car_435w195h.png"
        /**
         * The sizes in the names follow screen density. 435/1.5, 580/2 and 870/3 all give 290, and
         * 195/1.5, 260/2 and 390/3 all give 130. Each set is therefore one 290 by 130 dp picture
         * at hdpi, xhdpi and xxhdpi.
         */
        const val XHDPI_MYCARIMAGENAME = "my_car_580w260h.png"
        const val XXHDPI_MYCARIMAGENAME = "my_car_870w390h.png"
        /**
         * Every picture comes as such a triple with only the size suffix changed, so a new picture
         * needs all three names.
         */
        const val HDPI_CARIMAGE = "car_435w195h.png"
        const val XHDPI_CARIMAGE = "car_580w260h.png"
        const val XXHDPI_CARIMAGE = "car_870w390h.png"
        const val HDPI_CARNAGETIVEIMAGE = "car_negative_435w195h.png"
        const val XHDPI_CARNAGETIVEIMAGE = "car_negative_580w260h.png"
        const val XXHDPI_CARNAGETIVEIMAGE = "car_negative_870w390h.png"
        const val HDPI_CARWITHOUTDOORIMAGE = "car_without_doors_435w195h.png"
        const val XHDPI_CARWITHOUTDOORIMAGE = "car_without_doors_580w260h.png"
        const val XXHDPI_CARWITHOUTDOORIMAGE = "car_without_doors_870w390h.png"
        const val HDPI_FRONTRIGHTDOOROPEN = "front_right_door_open_435w195h.png"
        const val XHDPI_FRONTRIGHTDOOROPEN = "front_right_door_open_580w260h.png"
        const val XXHDPI_FRONTRIGHTDOOROPEN = "front_right_door_open_870w390h.png"
        const val HDPI_FRONTRIGHTDOORCLOSE = "front_right_door_close_435w195h.png"
        const val XHDPI_FRONTRIGHTDOORCLOSE = "front_right_door_close_580w260h.png"
        const val XXHDPI_FRONTRIGHTDOORCLOSE = "front_right_door_close_870w390h.png"
        const val HDPI_BACKRIGHTDOOROPEN = "back_right_door_open_435w195h.png"
        const val XHDPI_BACKRIGHTDOOROPEN = "back_right_door_open_580w260h.png"
        const val XXHDPI_BACKRIGHTDOOROPEN = "back_right_door_open_870w390h.png"
        const val HDPI_BACKRIGHTDOORCLOSE = "back_right_door_close_435w195h.png"
        const val XHDPI_BACKRIGHTDOORCLOSE = "back_right_door_close_580w260h.png"
        const val XXHDPI_BACKRIGHTDOORCLOSE = "back_right_door_close_870w390h.png"

        // App tour videos, served beside the vehicle images.
        private val VIDEO_BASE_URL = BASE_IMAGES_URL + "videos/"
        /**
         * Per-model tutorial videos sit under one path segment per model below VIDEO_BASE_URL.
         * That base is private, so callers use only these full URLs.
         */
        val ALTROZ_CAR_CRASH_ALERT_VIDEO_URL = VIDEO_BASE_URL + "altroz/car_crash_alert.mp4"
        val ALTROZ_DIAGNOSIS_VIDEO_URL = VIDEO_BASE_URL + "altroz/diagnosis.mp4"
        val ALTROZ_DRIVING_BEHAVIOUR_VIDEO_URL = VIDEO_BASE_URL + "altroz/driving_behaviour.mp4"
        val ALTROZ_GEOFENCE_VIDEO_URL = VIDEO_BASE_URL + "altroz/geofence.mp4"
        val ALTROZ_HAZARD_LIGHTS_VIDEO_URL = VIDEO_BASE_URL + "altroz/hazard_lights.mp4"
        val ALTROZ_HEAD_LIGHTS_VIDEO_URL = VIDEO_BASE_URL + "altroz/head_lights.mp4"
        val ALTROZ_HORN_VIDEO_URL = VIDEO_BASE_URL + "altroz/horn.mp4"
        val ALTROZ_IMMOBILIZE_VIDEO_URL = VIDEO_BASE_URL + "altroz/immobilize.mp4"
        val ALTROZ_INTRUSION_VIDEO_URL = VIDEO_BASE_URL + "altroz/intrusion.mp4"
        val ALTROZ_SERVICE_STATIONS_VIDEO_URL = VIDEO_BASE_URL + "altroz/service_stations.mp4"
        val ALTROZ_SET_TRIP_VIDEO_URL = VIDEO_BASE_URL + "altroz/set_trip.mp4"
        val ALTROZ_SOS_ALERT_VIDEO_URL = VIDEO_BASE_URL + "altroz/sos_alert.mp4"
        val ALTROZ_TRACK_MY_CAR_VIDEO_URL = VIDEO_BASE_URL + "altroz/track_my_car.mp4"
        val ALTROZ_TRIBES_VIDEO_URL = VIDEO_BASE_URL + "altroz/tribes.mp4"
        val ALTROZ_VALET_VIDEO_URL = VIDEO_BASE_URL + "altroz/valet.mp4"
        /**
         * The root set has no model segment. It includes three videos that no model folder has:
         * driving analytics, DTC and monthly health report. Only two of the four model folders
         * have a tow-away video.
         */
        val CAR_CRASH_ALERT_VIDEO_URL = VIDEO_BASE_URL + "car_crash_alert.mp4"
        val DIAGNOSIS_VIDEO_URL = VIDEO_BASE_URL + "diagnosis.mp4"
        val DRIVING_ANALYTICS_VIDEO_URL = VIDEO_BASE_URL + "driving_analytics.mp4"
        val DRIVING_BEHAVIOUR_VIDEO_URL = VIDEO_BASE_URL + "driving_behaviour.mp4"
        val DTC_VIDEO_URL = VIDEO_BASE_URL + "dtc.mp4"
        val GEOFENCE_VIDEO_URL = VIDEO_BASE_URL + "geofence.mp4"
        val GRAVITAS_CAR_CRASH_ALERT_VIDEO_URL = VIDEO_BASE_URL + "gravitas/car_crash_alert.mp4"
        val GRAVITAS_DIAGNOSIS_VIDEO_URL = VIDEO_BASE_URL + "gravitas/diagnosis.mp4"
        val GRAVITAS_DRIVING_BEHAVIOUR_VIDEO_URL = VIDEO_BASE_URL + "gravitas/driving_behaviour.mp4"
        val GRAVITAS_GEOFENCE_VIDEO_URL = VIDEO_BASE_URL + "gravitas/geofence.mp4"
        val GRAVITAS_HAZARD_LIGHTS_VIDEO_URL = VIDEO_BASE_URL + "gravitas/hazard_lights.mp4"
        val GRAVITAS_HEAD_LIGHTS_VIDEO_URL = VIDEO_BASE_URL + "gravitas/head_lights.mp4"
        val GRAVITAS_HORN_VIDEO_URL = VIDEO_BASE_URL + "gravitas/horn.mp4"
        val GRAVITAS_IMMOBILIZE_VIDEO_URL = VIDEO_BASE_URL + "gravitas/immobilize.mp4"
        val GRAVITAS_INTRUSION_VIDEO_URL = VIDEO_BASE_URL + "gravitas/intrusion.mp4"
        val GRAVITAS_SERVICE_STATIONS_VIDEO_URL = VIDEO_BASE_URL + "gravitas/service_stations.mp4"
        val GRAVITAS_SET_TRIP_VIDEO_URL = VIDEO_BASE_URL + "gravitas/set_trip.mp4"
        val GRAVITAS_SOS_ALERT_VIDEO_URL = VIDEO_BASE_URL + "gravitas/sos_alert.mp4"
        val GRAVITAS_TOW_AWAY_ALERT_VIDEO_URL = VIDEO_BASE_URL + "gravitas/tow_away_alert.mp4"
        val GRAVITAS_TRACK_MY_CAR_VIDEO_URL = VIDEO_BASE_URL + "gravitas/track_my_car.mp4"
        val GRAVITAS_TRIBES_VIDEO_URL = VIDEO_BASE_URL + "gravitas/tribes.mp4"
        val GRAVITAS_VALET_VIDEO_URL = VIDEO_BASE_URL + "gravitas/valet.mp4"
        val HARRIER_CAR_CRASH_ALERT_VIDEO_URL = VIDEO_BASE_URL + "harrier/car_crash_alert.mp4"
        val HARRIER_DIAGNOSIS_VIDEO_URL = VIDEO_BASE_URL + "harrier/diagnosis.mp4"
        val HARRIER_DRIVING_BEHAVIOUR_VIDEO_URL = VIDEO_BASE_URL + "harrier/driving_behaviour.mp4"
        val HARRIER_GEOFENCE_VIDEO_URL = VIDEO_BASE_URL + "harrier/geofence.mp4"
        val HARRIER_HAZARD_LIGHTS_VIDEO_URL = VIDEO_BASE_URL + "harrier/hazard_lights.mp4"
        val HARRIER_HEAD_LIGHTS_VIDEO_URL = VIDEO_BASE_URL + "harrier/head_lights.mp4"
        val HARRIER_HORN_VIDEO_URL = VIDEO_BASE_URL + "harrier/horn.mp4"
        val HARRIER_IMMOBILIZE_VIDEO_URL = VIDEO_BASE_URL + "harrier/immobilize.mp4"
        val HARRIER_INTRUSION_VIDEO_URL = VIDEO_BASE_URL + "harrier/intrusion.mp4"
        val HARRIER_SERVICE_STATIONS_VIDEO_URL = VIDEO_BASE_URL + "harrier/service_stations.mp4"
        val HARRIER_SET_TRIP_VIDEO_URL = VIDEO_BASE_URL + "harrier/set_trip.mp4"
        val HARRIER_SOS_ALERT_VIDEO_URL = VIDEO_BASE_URL + "harrier/sos_alert.mp4"
        val HARRIER_TOW_AWAY_ALERT_VIDEO_URL = VIDEO_BASE_URL + "harrier/tow_away_alert.mp4"
        val HARRIER_TRACK_MY_CAR_VIDEO_URL = VIDEO_BASE_URL + "harrier/track_my_car.mp4"
        val HARRIER_TRIBES_VIDEO_URL = VIDEO_BASE_URL + "harrier/tribes.mp4"
        val HARRIER_VALET_VIDEO_URL = VIDEO_BASE_URL + "harrier/valet.mp4"
        val HAZARD_LIGHTS_VIDEO_URL = VIDEO_BASE_URL + "hazard_lights.mp4"
        val HEAD_LIGHTS_VIDEO_URL = VIDEO_BASE_URL + "head_lights.mp4"
        val HORN_VIDEO_URL = VIDEO_BASE_URL + "horn.mp4"
        val IMMOBILIZE_VIDEO_URL = VIDEO_BASE_URL + "immobilize.mp4"
        val INTRUSION_VIDEO_URL = VIDEO_BASE_URL + "intrusion.mp4"
        val MONTHLY_HEALTH_REPORT_VIDEO_URL = VIDEO_BASE_URL + "monthly_health_report.mp4"
        val PUNCH_CAR_CRASH_ALERT_VIDEO_URL = VIDEO_BASE_URL + "punch/car_crash_alert.mp4"
        val PUNCH_DIAGNOSIS_VIDEO_URL = VIDEO_BASE_URL + "punch/diagnosis.mp4"
        val PUNCH_DRIVING_BEHAVIOUR_VIDEO_URL = VIDEO_BASE_URL + "punch/driving_behaviour.mp4"
        val PUNCH_GEOFENCE_VIDEO_URL = VIDEO_BASE_URL + "punch/geofence.mp4"
        val PUNCH_HAZARD_LIGHTS_VIDEO_URL = VIDEO_BASE_URL + "punch/hazard_lights.mp4"
        val PUNCH_HEAD_LIGHTS_VIDEO_URL = VIDEO_BASE_URL + "punch/head_lights.mp4"
        val PUNCH_HORN_VIDEO_URL = VIDEO_BASE_URL + "punch/horn.mp4"
        val PUNCH_IMMOBILIZE_VIDEO_URL = VIDEO_BASE_URL + "punch/immobilize.mp4"
        val PUNCH_INTRUSION_VIDEO_URL = VIDEO_BASE_URL + "punch/intrusion.mp4"
        val PUNCH_SERVICE_STATIONS_VIDEO_URL = VIDEO_BASE_URL + "punch/service_stations.mp4"
        val PUNCH_SET_TRIP_VIDEO_URL = VIDEO_BASE_URL + "punch/set_trip.mp4"
        val PUNCH_SOS_ALERT_VIDEO_URL = VIDEO_BASE_URL + "punch/sos_alert.mp4"
        val PUNCH_TRACK_MY_CAR_VIDEO_URL = VIDEO_BASE_URL + "punch/track_my_car.mp4"
        val PUNCH_TRIBES_VIDEO_URL = VIDEO_BASE_URL + "punch/tribes.mp4"
        val PUNCH_VALET_VIDEO_URL = VIDEO_BASE_URL + "punch/valet.mp4"
        val SERVICE_STATIONS_VIDEO_URL = VIDEO_BASE_URL + "service_stations.mp4"
        val SET_TRIP_VIDEO_URL = VIDEO_BASE_URL + "set_trip.mp4"
        val SOS_ALERT_VIDEO_URL = VIDEO_BASE_URL + "sos_alert.mp4"
        val TOW_AWAY_ALERT_VIDEO_URL = VIDEO_BASE_URL + "tow_away_alert.mp4"
        val TRACK_MY_CAR_VIDEO_URL = VIDEO_BASE_URL + "track_my_car.mp4"
        val TRIBES_VIDEO_URL = VIDEO_BASE_URL + "tribes.mp4"
        val VALET_VIDEO_URL = VIDEO_BASE_URL + "valet.mp4"

        // Process-wide state shared between screens.
        @JvmField
        var startTime: Long = 0
        @JvmField
        var endTime: Long = 0
        @JvmField
        var UPDATEUI = false
        @JvmField
        var VEHICLEID = ""
        @JvmField
        var VIN_ID = ""
        /**
         * Null until some screen assigns it.
         */
        @JvmField
        var sub_details: SubscriptionDetails? = null
        @JvmField
        var isV2User = false
        @JvmField
        var isCURVVVehicle = false
        @JvmField
        var toShowRedirectionPopUpDialog = false
        private var intentServiceRunning = false

        // Java-style accessors some callers use.
        fun getStartTime(): Long = startTime
        fun setStartTime(time: Long) {
            startTime = time
        }
        fun getEndTime(): Long = endTime
        fun setEndTime(time: Long) {
            endTime = time
        }
        fun isIntentServiceRunning(): Boolean = intentServiceRunning
        fun setIntentServiceRunning(running: Boolean) {
            intentServiceRunning = running
        }

        // The same flags under the capitalised names some callers use.
        var IsV2User: Boolean
            get() = isV2User
            set(value) {
                // These properties have no storage of their own. IsV2User and isV2User, and
                // likewise the other two pairs, always hold the same value, whichever name was
                // assigned.
                isV2User = value
            }
        var IsCURVVVehicle: Boolean
            get() = isCURVVVehicle
            set(value) {
                isCURVVVehicle = value
            }
        var ToShowRedirectionPopUpDialog: Boolean
            get() = toShowRedirectionPopUpDialog
            set(value) {
                toShowRedirectionPopUpDialog = value
            }
    }
}
