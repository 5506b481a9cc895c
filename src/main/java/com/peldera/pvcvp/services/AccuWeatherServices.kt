/*
 * Requests multi-day forecasts, current conditions and city location details from the weather
 * endpoints declared on ApiInterface, and reports every outcome through an event bus instead of
 * returning it. Each method builds a service from ApiClient.getClient() and enqueues the call.
 * From the callback it either posts the parsed body to the GlobalBusUtil bus, or posts an
 * ErrorResponse tagged with the method name and HTTP status. Network failures are shown as toasts
 * on the passed Activity and are not posted. Failure and error paths dismiss the shared AppUtil
 * dialog, but the success path does not.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.api.retrofit.ApiInterface
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.accuweather.cityData.AccuWeatherCityDetails
import com.peldera.pvcvp.model.accuweather.cityData.FromCityDetailsListResponse
import com.peldera.pvcvp.model.accuweather.cityData.ToCityDetailsListResponse
import com.peldera.pvcvp.model.accuweather.current.CurrentWeatherListResponse
import com.peldera.pvcvp.model.accuweather.current.CurrentWeatherOfCity
import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherForecasts
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccuWeatherServices {

    // Get forecasts of a city
    fun callGetCity5DaysForecasts(mActivity: Activity, apiKey: String, metric: Boolean, cityCode: String) {
        // The service is rebuilt on every call, so nothing is kept between requests.
        val apiService = ApiClient.getClient().create(ApiInterface::class.java)
        // metric is passed straight into the request; this method does no unit conversion of its
        // own.
        val call = apiService.get5DaysWeatherOfCity(cityCode, apiKey, metric)

        call.enqueue(object : Callback<AccuWeatherForecasts> {
            override fun onFailure(
                call: Call<AccuWeatherForecasts>, t: Throwable) {
                // SocketTimeoutException is itself an IOException, so it must be tested first or
                // the timeout message would never be shown.
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                // Any other Throwable, such as a body Retrofit fails to convert, gets no toast but
                // still closes the dialog.
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<AccuWeatherForecasts>, response: Response<AccuWeatherForecasts>) {
                if (response.isSuccessful) {
                    // A successful status is expected to carry a body; !! throws if it is null,
                    // for example on an empty 204 reply.
                    val fiveDaysForecasts = response.body()!!
                    // The forecasts are posted unwrapped, so subscribers match on the
                    // AccuWeatherForecasts type itself.
                    GlobalBusUtil.optBus().post(fiveDaysForecasts)

                } else {
                    AppUtil.dismissDialog()
                    // The tag is the method name and status joined by a tilde, e.g. a 401 yields
                    // "callGetCity5DaysForecasts~401".
                    val error = ErrorResponse("callGetCity5DaysForecasts~" + response.code().toString())
                    GlobalBusUtil.optBus().post(error)
                }
            }
        })
    }

    // Get current weather of a city
    fun callGetCityCurrentForecasts(mActivity: Activity, apiKey: String, cityCode: String) {
        val apiService = ApiClient.getClient().create(ApiInterface::class.java)
        val call = apiService.getCurrentWeatherOfCity(cityCode, apiKey)

        call.enqueue(object : Callback<ArrayList<CurrentWeatherOfCity>> {
            override fun onFailure(
                call: Call<ArrayList<CurrentWeatherOfCity>>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ArrayList<CurrentWeatherOfCity>>, response: Response<ArrayList<CurrentWeatherOfCity>>) {
                if (response.isSuccessful) {
                    val currentForecasts = response.body()!!
                    // The list is wrapped together with the requested cityCode, so a subscriber
                    // receives the code alongside the conditions.
                    GlobalBusUtil.optBus().post(CurrentWeatherListResponse(currentForecasts, cityCode))

                } else {
                    AppUtil.dismissDialog()
                    val error = ErrorResponse("callGetCityCurrentForecasts~" + response.code().toString())
                    GlobalBusUtil.optBus().post(error)
                }
            }
        })
    }

    // Get location Details of City
    fun callGetFromCityCode(mActivity: Activity, apiKey: String, cityFullAddress: String, offSet: Int, isDetailsRequired: Boolean) {
        val apiService = ApiClient.getClient().create(ApiInterface::class.java)
        // The From and To lookups call the same endpoint with the same arguments; only the wrapper
        // type posted on success differs, and that type is how subscribers tell the two results
        // apart.
        val call = apiService.getWeatherOfCity(apiKey, cityFullAddress, isDetailsRequired, offSet)

        call.enqueue(object : Callback<ArrayList<AccuWeatherCityDetails>> {
            override fun onFailure(call: Call<ArrayList<AccuWeatherCityDetails>>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ArrayList<AccuWeatherCityDetails>>, response: Response<ArrayList<AccuWeatherCityDetails>>) {
                if (response.isSuccessful) {
                    val cityDetails = response.body()!!
                    GlobalBusUtil.optBus().post(FromCityDetailsListResponse(cityDetails))
                } else {
                    AppUtil.dismissDialog()
                    // Both city lookups use the "callGetCityCode~" prefix, so a 500 reads
                    // "callGetCityCode~500" whichever direction was requested.
                    val error = ErrorResponse("callGetCityCode~" + response.code().toString())
                    GlobalBusUtil.optBus().post(error)
                }
            }
        })
    }

    // Get location Details of City
    fun callGetToCityCode(mActivity: Activity, apiKey: String, cityFullAddress: String, offSet: Int, isDetailsRequired: Boolean) {
        val apiService = ApiClient.getClient().create(ApiInterface::class.java)
        val call = apiService.getWeatherOfCity(apiKey, cityFullAddress, isDetailsRequired, offSet)

        call.enqueue(object : Callback<ArrayList<AccuWeatherCityDetails>> {
            override fun onFailure(call: Call<ArrayList<AccuWeatherCityDetails>>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ArrayList<AccuWeatherCityDetails>>, response: Response<ArrayList<AccuWeatherCityDetails>>) {
                if (response.isSuccessful) {
                    val cityDetails = response.body()!!
                    // ToCityDetailsListResponse carries the same list shape as the From wrapper
                    // and differs only in type.
                    GlobalBusUtil.optBus().post(ToCityDetailsListResponse(cityDetails))
                } else {
                    AppUtil.dismissDialog()
                    val error = ErrorResponse("callGetCityCode~" + response.code().toString())
                    GlobalBusUtil.optBus().post(error)
                }
            }
        })
    }

}
