/*
 * Builds the OkHttp client used for the app's API calls, with 60-second timeouts, certificate
 * pinning, a logging interceptor and a token authenticator. A caller creates Builder with a
 * Context and an ApiHolder, may record headers with addHeader, then calls build. Each outgoing
 * request passes through an interceptor that adds a JSON Content-Type and, when a token is stored
 * in shared preferences, a Bearer authorization header whose name and preference key come from
 * string resources. The interceptor and the authenticator both keep the Context given to Builder
 * for the client's whole lifetime.
 */
package com.peldera.pvcvp.api.retrofit

import android.content.Context
import android.util.Base64

import com.peldera.pvcvp.R
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.io.UnsupportedEncodingException
import java.security.KeyStore
import java.util.HashMap
import java.util.concurrent.TimeUnit

import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Request

class OkHttpClientInstance {

    /**
     * The context parameter is nullable but is dereferenced with !! while the field is
     * initialised, so passing null throws NullPointerException at construction.
     */
    class Builder(context: Context?, apiHolder: ApiHolder) {
        /**
         * Filled by addHeader; writing the same key again replaces the earlier value.
         */
        private val headers = HashMap<String, String>()
        private val context: Context? = context!!
        private val apiHolder: ApiHolder = apiHolder

        /**
         * Returns a new OkHttpClient.Builder on every call, so the client built in each branch of
         * build starts from separate builder state.
         */
        private fun createOkhttpClientBuilderWithTlsConfig(): OkHttpClient.Builder {
            return OkHttpClient.Builder().apply {
                // Platform trust manager, resolved lazily and not applied to the builder
                val trustManager: X509TrustManager by lazy {
                    val trustManagerFactory: TrustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    // A null KeyStore makes the factory fall back to the platform's default
                    // trusted CA certificates.
                    trustManagerFactory.init(null as KeyStore?)
                    val trustManagers: Array<out TrustManager> =
                        trustManagerFactory.trustManagers
                    // Exactly one X509TrustManager is accepted; any other result, such as two
                    // managers or one of another type, throws IllegalStateException listing what
                    // was returned.
                    if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                        throw IllegalStateException("Unexpected default trust managers:" + trustManagers.contentToString())
                    } else {
                        return@lazy trustManagers[0] as X509TrustManager
                    }
                }
            }
        }

        /**
         * Base64-decodes the given text and turns the bytes back into a String. If the UTF-8
         * charset lookup throws UnsupportedEncodingException, bytes stays empty and an empty
         * string is returned instead of an exception.
         */
        private fun decodeSSLKey(sslKey: String): String {
            var bytes = byteArrayOf()
            try {
                bytes = Base64.decode(sslKey.toByteArray(charset("UTF-8")), Base64.DEFAULT)
            } catch (e: UnsupportedEncodingException) {
                //Do nothing
            }
            return String(bytes)
        }

        /**
         * Returns this builder so calls can be chained.
         */
        fun addHeader(key: String, value: String): Builder {
            headers[key] = value
            return this
        }

        fun build(): OkHttpClient {
            return when {
                "heliousproduction".lowercase() == "heliousproduction" ||
                        "heliousproduction".lowercase() == "heliosuat".lowercase() -> {
                    // Both pins are registered for the same wildcard host pattern; OkHttp accepts
                    // a matching connection when any certificate in the server chain matches at
                    // least one pin, and fails the handshake otherwise.
                    val certificatePinner: CertificatePinner =
                        CertificatePinner.Builder().add(
                            "*.pv.example",
                            decodeSSLKey("c2hhMjU2LzE4dGtQeXIybmNrdjRmZ28wZGhBa2FVdEoyaHUyODMxeGxPMlNLaHE4ZGc9")
                        ).add(
                            "*.pv.example",
                            decodeSSLKey("c2hhMjU2LysrTUJnREg1V0d2TDlCY241QmUzMGNSY0wwZjVPK055b1h1V3RRZFgxYUk9")
                        ).build()

                    // OkHttp calls the authenticator when a response comes back with 401; it gets
                    // the same context and ApiHolder as this builder.
                    val myTokenAuthenticator = MyTokenAuthenticator(context!!, apiHolder)

                    createOkhttpClientBuilderWithTlsConfig()
                        .addInterceptor { chain ->
                            val request: Request = chain.request()
                            // newBuilder copies the original request, and addHeader appends
                            // without removing an existing Content-Type.
                            val builder: Request.Builder = request.newBuilder()
                                .addHeader("Content-Type", "application/json")
                            // The token is read from shared preferences on every request, so a
                            // token saved or cleared after the client is built applies from the
                            // next call.
                            if (SPUtil.getString(context!!, context!!.getString(R.string.spToken)) != null) {
                                builder.addHeader(
                                    context!!.getString(R.string.headerAuth),
                                    "Bearer ${SPUtil.getString(context!!, context!!.getString(R.string.spToken))}"
                                )
                            }
                            // Application interceptors run in the order they are added, so the
                            // logging interceptor below sees the request with these headers.
                            chain.proceed(builder.build())
                        }
                        .addInterceptor(ApiClient.getHttpLoggingInterceptor())
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .certificatePinner(certificatePinner)
                        .authenticator(myTokenAuthenticator)
                        .build()
                }
                else -> {
                    val certificatePinner: CertificatePinner =
                        CertificatePinner.Builder().add(
                            "*.pv.example",
                            decodeSSLKey("c2hhMjU2LzE4dGtQeXIybmNrdjRmZ28wZGhBa2FVdEoyaHUyODMxeGxPMlNLaHE4ZGc9")
                        ).add(
                            "*.pv.example",
                            decodeSSLKey("c2hhMjU2LysrTUJnREg1V0d2TDlCY241QmUzMGNSY0wwZjVPK055b1h1V3RRZFgxYUk9")
                        ).build()

                    val myTokenAuthenticator = MyTokenAuthenticator(context!!, apiHolder)

                    // Configured with the same interceptors, timeouts, pins and authenticator as
                    // the first branch.
                    createOkhttpClientBuilderWithTlsConfig()
                        .addInterceptor { chain ->
                            val request: Request = chain.request()
                            val builder: Request.Builder = request.newBuilder()
                                .addHeader("Content-Type", "application/json")
                            if (SPUtil.getString(context!!, context!!.getString(R.string.spToken)) != null) {
                                builder.addHeader(
                                    context!!.getString(R.string.headerAuth),
                                    "Bearer ${SPUtil.getString(context!!, context!!.getString(R.string.spToken))}"
                                )
                            }
                            chain.proceed(builder.build())
                        }
                        .addInterceptor(ApiClient.getHttpLoggingInterceptor())
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .certificatePinner(certificatePinner)
                        .authenticator(myTokenAuthenticator)
                        .build()
                }
            }
        }
    }
}
