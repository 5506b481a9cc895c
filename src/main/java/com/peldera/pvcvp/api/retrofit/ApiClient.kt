/*
 * Supplies the Retrofit clients the app uses to reach AppConstants.BASE_URL with Gson conversion.
 * getClient lazily builds one shared Retrofit on top of one shared OkHttpClient, and that client
 * pins certificates for the API host pattern. getApiInterfaceWithToken instead builds a new client
 * on every call, adding a bearer token read from shared preferences. Both paths share the same
 * base URL and converter, but only getClient goes through the pinned client.
 */
package com.peldera.pvcvp.api.retrofit

import android.content.Context
import android.util.Base64

import com.peldera.pvcvp.R
import com.peldera.pvcvp.comman.AppConstants
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.io.UnsupportedEncodingException
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * Null until the first getClient call, then reused by every later call, so the base URL and
     * client are fixed at that first build.
     */
    private var retrofit: Retrofit? = null


    private var okHttpClient: OkHttpClient? = null


    @JvmStatic
    fun getClient(): Retrofit {

            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())

                    .build()

            }
            return retrofit!!
        }

    /**
     * Builds the shared OkHttpClient with certificate pinning.
     */
    private fun getOkHttpClient(): OkHttpClient {
        // The client is built only once, and the pinner below is also built only on that first
        // pass.
        if (okHttpClient == null) {
            var certificatePinner: CertificatePinner

            if ("heliousproduction".lowercase(Locale.ROOT) == "heliousproduction".lowercase(Locale.ROOT)) {
                // Each pin is stored Base64-encoded and decoded back to text before being added.
                // OkHttp accepts a connection to a matching host when at least one listed pin
                // matches the server's certificate chain.
                certificatePinner = CertificatePinner.Builder()
                    .add("*.api.example", decodeSSLKey("c2hhMjU2LzE4dGtQeXIybmNrdjRmZ28wZGhBa2FVdEoyaHUyODMxeGxPMlNLaHE4ZGc9"))
                    .add("*.api.example", decodeSSLKey("c2hhMjU2LysrTUJnREg1V0d2TDlCY241QmUzMGNSY0wwZjVPK055b1h1V3RRZFgxYUk9"))
                    .build()
                if (okHttpClient == null) {
                    // Connect, read and write timeouts are each 60 seconds, and the logging
                    // interceptor is added before pinning is set.
                    okHttpClient = OkHttpClient()
                        .newBuilder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(getHttpLoggingInterceptor())
                        .certificatePinner(certificatePinner)
                        .build()
                }

            } else if ("heliousproduction".lowercase(Locale.ROOT) == "heliosuat".lowercase(Locale.ROOT)) {
                certificatePinner = CertificatePinner.Builder()
                    .add("*.api.example", decodeSSLKey("c2hhMjU2LzE4dGtQeXIybmNrdjRmZ28wZGhBa2FVdEoyaHUyODMxeGxPMlNLaHE4ZGc9"))
                    .add("*.api.example", decodeSSLKey("c2hhMjU2LysrTUJnREg1V0d2TDlCY241QmUzMGNSY0wwZjVPK055b1h1V3RRZFgxYUk9"))
                    .build()
                if (okHttpClient == null) {
                    okHttpClient = OkHttpClient()
                        .newBuilder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(getHttpLoggingInterceptor())
                        .certificatePinner(certificatePinner)
                        .build()
                }

            } else {
                certificatePinner = CertificatePinner.Builder()
                    .add("*.api.example", decodeSSLKey("c2hhMjU2LzE4dGtQeXIybmNrdjRmZ28wZGhBa2FVdEoyaHUyODMxeGxPMlNLaHE4ZGc9"))
                    .add("*.api.example", decodeSSLKey("c2hhMjU2LysrTUJnREg1V0d2TDlCY241QmUzMGNSY0wwZjVPK055b1h1V3RRZFgxYUk9"))
                    .build()

                if (okHttpClient == null) {
                    okHttpClient = OkHttpClient()
                        .newBuilder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(getHttpLoggingInterceptor())
                        .certificatePinner(certificatePinner)
                        .build()
                }
            }
        }

        // Every branch above assigns the client while it is null, so it is non-null here.
        return okHttpClient!!
    }


    private fun decodeSSLKey(key: String): String {
        var data = ByteArray(0)
        try {
            // The string is turned into UTF-8 bytes, Base64-decoded, and then read back as UTF-8
            // text in the form the pinner's add call takes.
            data = Base64.decode(key.toByteArray(charset("UTF-8")), Base64.DEFAULT)
        } catch (e: UnsupportedEncodingException) {
        }


        return String(data, Charsets.UTF_8)
    }


    /**
     * The token is read from shared preferences at call time, so a token saved later only reaches
     * interfaces built after that.
     */
    fun getApiInterfaceWithToken(context: Context): ApiInterface {
        val ah = ApiHolder()
        // This builds a new client and Retrofit on each call, and neither is cached in the
        // object's fields.
        val okHttpClient = OkHttpClientInstance.Builder(context, ah)
            .addHeader(context.getString(R.string.headerAuth),"Bearer "+SPUtil.getString(context, context.getString(R.string.spToken)))
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(AppConstants.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
        val apiInterface = retrofit.create(ApiInterface::class.java)
        // The holder goes into the client builder before the interface exists, so it is filled in
        // only once create has returned.
        ah.set(apiInterface)
        return apiInterface
    }


    fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // Level NONE logs nothing, and this setting applies to every client that getOkHttpClient
        // builds.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

        return httpLoggingInterceptor
    }

}
