package com.peldera.pvcvp.utils

import android.content.Context
import android.util.TypedValue
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.LatLongBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

class AppUtil {
    companion object {

        fun getActionBarHeightPixel(context: Context): Int {
            val typedValue = TypedValue()
            // The platform attribute is tried before the app's own attribute, and 0 is returned
            // when neither theme defines an action bar size.
            return if (context.theme.resolveAttribute(
                    android.R.attr.actionBarSize,
                    typedValue,
                    true
                )
            ) {
                TypedValue.complexToDimensionPixelSize(
                    typedValue.data,
                    context.resources.displayMetrics
                )
            } else if (context.theme.resolveAttribute(
                    R.attr.actionBarSize,
                    typedValue,
                    true
                )
            ) {
                TypedValue.complexToDimensionPixelSize(
                    typedValue.data,
                    context.resources.displayMetrics
                )
            } else {
                0
            }
        }

        fun getAuthTokenMap(context: Context): HashMap<String, String> {
            val authToken =
                SPUtil.getString(context, context.getString(R.string.spToken))
            SPUtil.getString(context, context.getString(R.string.spTokenType))
            val headerProp = HashMap<String, String>()
            headerProp["Authorization"] = "Bearer $authToken"
            return headerProp
        }

        fun getBatteryViewList(batteryContainerView: View): ArrayList<View> {
            // Order matters: index i holds view(i + 1), so index 0 is view1 and index 24 is
            // view25.
            val viewList: ArrayList<View> = ArrayList()
            viewList.add(batteryContainerView.findViewById(R.id.view1))
            viewList.add(batteryContainerView.findViewById(R.id.view2))
            viewList.add(batteryContainerView.findViewById(R.id.view3))
            viewList.add(batteryContainerView.findViewById(R.id.view4))
            viewList.add(batteryContainerView.findViewById(R.id.view5))
            viewList.add(batteryContainerView.findViewById(R.id.view6))
            viewList.add(batteryContainerView.findViewById(R.id.view7))
            viewList.add(batteryContainerView.findViewById(R.id.view8))
            viewList.add(batteryContainerView.findViewById(R.id.view9))
            viewList.add(batteryContainerView.findViewById(R.id.view10))
            viewList.add(batteryContainerView.findViewById(R.id.view11))
            viewList.add(batteryContainerView.findViewById(R.id.view12))
            viewList.add(batteryContainerView.findViewById(R.id.view13))
            viewList.add(batteryContainerView.findViewById(R.id.view14))
            viewList.add(batteryContainerView.findViewById(R.id.view15))
            viewList.add(batteryContainerView.findViewById(R.id.view16))
            viewList.add(batteryContainerView.findViewById(R.id.view17))
            viewList.add(batteryContainerView.findViewById(R.id.view18))
            viewList.add(batteryContainerView.findViewById(R.id.view19))
            viewList.add(batteryContainerView.findViewById(R.id.view20))
            viewList.add(batteryContainerView.findViewById(R.id.view21))
            viewList.add(batteryContainerView.findViewById(R.id.view22))
            viewList.add(batteryContainerView.findViewById(R.id.view23))
            viewList.add(batteryContainerView.findViewById(R.id.view24))
            viewList.add(batteryContainerView.findViewById(R.id.view25))
            return viewList
        }

        fun getBoundZoomLevel(
            northEast: LatLng,
            southWest: LatLng,
            width: Int,
            height: Int
        ): Int {
            // 256 = width of the world map tiles at zoom 0
            // 50  = deepest zoom we consider
            val worldDim = 256

            val latFraction = (latRadius(northEast.latitude) - latRadius(southWest.latitude)) / Math.PI

            var lngDiff = northEast.longitude - southWest.longitude
            // Bounds crossing the antimeridian give a negative difference
            val lngFraction = (if (lngDiff < 0) (lngDiff + 360) else lngDiff) / 360

            val forLat = zoomLevel(height.toDouble(), worldDim.toDouble(), latFraction)
            val forLng = zoomLevel(width.toDouble(), worldDim.toDouble(), lngFraction)

            // We want to find the lowest zoom
            val zoom = Math.min(Math.min(forLat, forLng), 50.0)

            return zoom.toInt()
        }

        fun getCarColorCode(c: String, ppl: String, mContext: Context, pl: String): String {
            var carcolor = c
            // Only the match is case-insensitive. The unmatched fallback returns c in its original
            // case, and the inner checks compare c and ppl case-sensitively.
            return when (carcolor.toUpperCase()) {
                "ROY_BLUE" -> "BLUE_VENTURE"
                "ROYALE_BLUE" -> "ROYALE_BLUE"
                "DAYTONA_GREY" -> if (ppl == "punch" && c == "DAYTONA_GREY") "DYNGRY_BKONX" else "DAYTONA_GREY"
                "HSTGLD_BKONX" -> "CHAMNP_BKONX"
                "ORCWT_BKONX" -> "ORCWT_DT"
                "METEOR_BRONZ" -> "METRBZ_BKONX"
                "FLMRED_BKONX" -> "FLMRED_BKONX"
                "MRNBLU_BKONX" -> "MRNBLU_BKONX"
                "PURGRY_BKONX" -> "PURGRY_BKONX"
                "SUNYEW_NCTBK" -> "SUNYEW_NCTBK"
                "PRISTIN_WHTE" -> "PRISTIN_WHTE"
                "FOLIAG_PREWT" -> "FOLIAGE"
                "FOLIAG_SOSLV" -> "FOLIAGE"
                "FOLIAGE" -> "FOLIAGE"
                "CALRED_PREWT" -> "CALRED_PREWT"
                "GLTSPR_NCTBK" -> "GLTSPR_NCTBK"
                "GLDESN_BKONX" -> "GLDESN_BKONX"
                "BLUVTR_BKONX" -> "BLUVTR_BKONX"
                "LUNWT_NCTBLK" -> "LUNWT_NCTBLK"
                "ATMORG_BKONX" -> "ATMORG_BKONX"
                "TRO_MIST_DT" -> "TRO_MIST_DT"
                "STONEHENGE",
                "TRO_MIST" -> if (ppl == "punch" && c == "TRO_MIST") "TROMST_BKONX" else "STONEHENGE"
                "SEAWD_GREEN" -> "SEAWD_GREEN"
                "CORRED_NCTBK" -> "CORRED_NCTBK"
                "VIRSUN_BKONX" -> "VIRSUN_BKONX"
                "COSGLD_NCTBK" -> "COSGLD_NCTBK"
                "CRETVE_OCEAN" -> "CRETVE_OCEAN"
                "FERPRL_PINBK" -> "FELRLES_PURL"
                "FELRLES_PURL" -> "FELRLES_PURL"
                "DYNGRY_BKONX" -> "DYNGRY_BKONX"
                "CALWT_SOSLV" -> "CALGARY_WHTE"
                "FELRED_BKONX" -> "FELRED_BKONX"
                "ORCWT_DT" -> "ORCWT_DT"
                "PRSNWT_SOSLV" -> "CALGARY_WHTE"
                "PRSNWT_BKONX" -> "PRSNWT_BKONX"
                "METRBZ_BKONX" -> "METRBZ_BKONX"
                "SPRNOVA_COPR" -> "SPRNOVA_COPR"
                "CHAMNP_BKONX" -> "CHAMNP_BKONX"
                "CALGARY_WHTE" -> "CALGARY_WHTE"
                "GRLNB_DT_KZR" -> "GRLNB_DT_KZR"
                "DYNGRY_PREWT" -> if (ppl == "punch" && c == "DAYTONA_GREY") "DYNGRY_BKONX" else "DAYTONA_GREY"
                "STRLIT_JET" -> "STRLIT_JET"
                "OTRORG_BKONX" -> "ATMORG_BKONX"
                "DYNGRY_SOSLV" -> if (ppl == "punch" && c == "DAYTONA_GREY") "DYNGRY_BKONX" else "DAYTONA_GREY"
                "ARCADE_GREY" -> "ARCADE_GREY"
                "GRASSLND_BGE" -> "KHAKI_BKONX"
                "OBERON_BLK" -> {
                    // A stored value of "00" or "01", in any case, selects the V2 code. !! throws
                    // if the stored value is null.
                    if (SPUtil.getString(
                            mContext, mContext.getString(R.string.spEcallConfigState)
                        )!!.equals("00", true) ||
                        SPUtil.getString(
                            mContext, mContext.getString(R.string.spEcallConfigState)
                        )!!.equals("01", true)
                    ) "OBERON_BLK_V2"
                    else "OBERON_BLK"
                }
                "OPERA_BLUE" -> "OPERA_BLUE"
                "DWNRED_BKONX" -> "FELRED_BKONX"
                "PBLGRY_NCTBK" -> "PBLGRY_NCTBK"
                "TROMST_BKONX" -> "TROMST_BKONX"
                "STRASH_NCTBK" -> "STRASH_NCTBK"
                "SKY_GREY" -> "SKY_GREY"
                "DYNGRY_PINBK" -> "PURE_GREY"
                "TRDBLU_BKONX" -> "TRDBLU_PREWT"
                "TRDBLU_PREWT" -> "TRDBLU_PREWT"
                "BLUE_VENTURE" -> "BLUE_VENTURE"
                "HARBLU_BKONX" -> "MRNBLU_BKONX"
                "COSMO_DARK" -> "COSMO_DARK"
                "ATOMIC_ORG" -> "ATMORG_BKONX"
                "PREWT_PINBLK" -> "PRISTIN_WHTE"
                "OR_WHT" -> "PRISTIN_WHTE"
                "KHAKI_BKONX" -> "KHAKI_BKONX"
                "STRFT_NCTBK2" -> "STRFT_NCTBK2"
                "NOCTURNE_BLK" -> "COSMO_DARK"
                "DAY_GREY" -> "SKY_GREY"
                "FLMRED_PINBK" -> "FLAME_RED"
                "FLAME_RED",
                "FLMRED_PREWT",
                "FLMRED_SOSLV" -> {
                    // The same stored-value rule as OBERON_BLK applies to all three red variants,
                    // including the null throw from !!.
                    if (SPUtil.getString(
                            mContext, mContext.getString(R.string.spEcallConfigState)
                        )!!.equals("00", true) ||
                        SPUtil.getString(
                            mContext, mContext.getString(R.string.spEcallConfigState)
                        )!!.equals("01", true)
                    ) "FLAME_RED_V2"
                    else "FLAME_RED"
                }
                "RBL-BKO" -> "ROYAL_BLUE"
                "LUNAR_SLT" -> "LUNAR_SLT"
                "PURE_GREY" -> "PURE_GREY"
                "ASH_GREY" -> "ASH_GREY"
                "STARLIGHT" -> "STARLIGHT"
                "DAY_GREY_ADV" -> "SKY_GREY"
                "TRO_MIST_ADV" -> "STONEHENGE"
                "OR_WHT_ADV" -> "PRISTIN_WHTE"
                "ATLAS_BLACK" -> {
                    // ppl is matched ignoring case here, unlike the "punch" checks. Any pl
                    // containing "Fearless" qualifies.
                    if(ppl.equals("Nexon",true)&&pl.contains("Fearless",true)){
                        "PURE_GREY"
                    } else {
                        "ATLAS_BLACK"
                    }
                }
                "OPRBLU_BKONX"->"OPERA_BLUE"
                else -> c
            }
        }

        /**
         * This method convert gps coordinate into address
         * @param latitude       current latitude
         * @param longitude      current longitude
         */
        fun getCompleteAddressString(
            context: Context,
            latitude: Double,
            longitude: Double,
            mCustomCallback: CustomCallback
        ) {
            val geoCoderRequest = LatLongBody().apply {
                this.latitude = latitude
                this.longitude = longitude
            }
            // This returns at once. The address arrives later through CompleteAddressCallback,
            // which wraps mCustomCallback.
            ApiClient.getApiInterfaceWithToken(context)
                .callGeoCoder(geoCoderRequest)
                .enqueue(CompleteAddressCallback(mCustomCallback))
        }

        fun getCurrentDateInSpecificFormat(
            currentCalDate: Calendar,
            isStart: Boolean
        ): String? {
            val strCurrentDate: String?
            val dayNumberSuffix = getDayNumberSuffix(currentCalDate[Calendar.DAY_OF_MONTH])

            // The suffix is quoted as a literal in the pattern, so day 22 renders as "22nd"
            // followed by the month. The start form omits the year, and month names follow the
            // default locale.
            val currentDateFormat = if (isStart) {
                SimpleDateFormat("dd'$dayNumberSuffix' MMM")
            } else {
                SimpleDateFormat("dd'$dayNumberSuffix' MMM yyyy")
            }

            strCurrentDate = currentDateFormat.format(currentCalDate.time)

            return strCurrentDate
        }

        fun getCurrentUTCDateTimeString(): String {
            val tz = TimeZone.getTimeZone("UTC")
            // There is no milliseconds field and no zone designator, although the value is in UTC.
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            df.timeZone = tz
            return df.format(Date())
        }

        fun getDateString(date: Date, dateFormat: String): String {
            val dateFormatGot = SimpleDateFormat(dateFormat, Locale.getDefault())
            return dateFormatGot.format(date)
        }

        fun getDayNumberSuffix(day: Int): String {
            // 11 to 13 are checked first so they take "th" rather than following their last digit;
            // 21 gives "st" and 22 gives "nd".
            return if (day in 11..13) {
                "th"
            } else when (day % 10) {
                1 -> "st"
                2 -> "nd"
                3 -> "rd"
                else -> "th"
            }
        }

        fun getDaysFromDates(
            endDate: String
        ): Int {
            // Stays -1 only when endDate cannot be parsed; a parsed date always overwrites it.
            var days = -1

            val simpleDateFormat = SimpleDateFormat(AppConstants.UTC_FORMAT)
            // The end date is read as UTC and compared with the current instant, so the device
            // time zone does not shift the count.
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

            val currentDate = Date()
            val parsedEndDate: Date? = try {
                simpleDateFormat.parse(endDate)
            } catch (e: ParseException) {
                null
            }

            parsedEndDate?.let { date ->
                val startCalendar = Calendar.getInstance().apply {
                    time = currentDate
                }

                val endCalendar = Calendar.getInstance().apply {
                    time = date
                }

                // 86400000 ms = 24 hours
                val remainingTime = endCalendar.timeInMillis - startCalendar.timeInMillis
                // Under a full day ahead (1 ms to 86399999 ms) counts as 1 day, e.g. 1 hour left
                // gives 1. Other values are divided by 86400000 and truncated toward zero: 25
                // hours gives 1, and 1 hour past gives 0, not -1.
                days = (if (remainingTime < -86400000L) {
                    // Both branches divide the same way, so the result is remainingTime / 86400000
                    // either way, e.g. -90000000 ms gives -1.
                    if (getSecondDifference(remainingTime)) {
                        remainingTime / 86400000L
                    } else {
                        remainingTime / 86400000L
                    }
                } else if (remainingTime in 1L until 86400000L) {
                    1L
                } else {
                    remainingTime / 86400000L
                }).toInt()
            }

            return days
        }

    }
}
