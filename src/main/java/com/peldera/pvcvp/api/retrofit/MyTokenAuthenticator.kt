/*
 * Answers 401 responses on the OkHttp client it is attached to. If AppUtil.isValidToken says the
 * stored token is no longer valid, it makes a blocking password-grant call through apiHolder's
 * ApiInterface with the saved mobile number and PIN. On success it saves the new tokens and their
 * lifetimes to shared preferences and resends the failed request with a rebuilt auth header.
 * Otherwise it resends with whatever token is stored, except that a 400 from the token call logs
 * the user out.
 */
package com.peldera.pvcvp.api.retrofit

import android.content.Context
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.comman.AppConstants
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import javax.net.ssl.HttpsURLConnection
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class MyTokenAuthenticator(private var context: Context, private var apiHolder: ApiHolder) :
    Authenticator {

    /**
     * OkHttp calls this on its network thread after a 401. Returning a Request resends it,
     * returning null hands the 401 back to the caller, and header() replaces any existing value of
     * that header.
     */
    override fun authenticate(route: Route?, response: Response): Request? {

        if (!AppUtil.isValidToken(context)) {

            val spMobile = SPUtil.getString(context, context.getString(R.string.spMobile))
            val pin =
                SPUtil.getString(context, context.getString(R.string.spAppPin))

            // Gives up and passes the 401 on if the stored mobile number or PIN is null.
            val call = apiHolder.get().getAuthenticate(
                AppConstants.AUTH_BASE_URL + AppConstants.TOKEN_URL,
                clientId = AppConstants.CLIENT_ID,
                clientSecret = AppConstants.CLIENT_SECRET,
                password = pin ?: return null,
                username = spMobile ?: return null,
                grantType = AppConstants.GRANT_TYPE
            )

            // Synchronous refresh of the access token with the stored credentials
            val authResponse = call.execute()

            // Each token field is stored as a string, and the creation time written after them
            // sits beside the stored lifetimes.
            if (authResponse.isSuccessful) {
                val loginResponse = authResponse.body()!!

                SPUtil.setString(
                    App.instance,
                    App.instance.getString(R.string.spToken),
                    loginResponse.access_token
                )
                SPUtil.setString(
                    App.instance,
                    App.instance.getString(R.string.spRefreshToken),
                    loginResponse.refresh_token
                )
                SPUtil.setString(
                    App.instance,
                    App.instance.getString(R.string.spExpireIn),
                    loginResponse.expires_in.toString()
                )
                SPUtil.setString(
                    App.instance,
                    App.instance.getString(R.string.spRefreshExpireIn),
                    loginResponse.refresh_expires_in.toString()
                )

                SPUtil.setString(
                    App.instance,
                    App.instance.getString(R.string.spTokenCreationTime),
                    AppUtil.getCurrentTimeString()
                )

                // The header is read back from preferences, joining the stored token type, a space
                // and the token just saved; type "Bearer" and token "abc" give "Bearer abc".
                return response.request.newBuilder()
                    .header(
                        context.getString(R.string.headerAuth),
                        SPUtil.getString(
                            context,
                            context.getString(R.string.spTokenType)
                        ) + " " + SPUtil.getString(context,context.getString(R.string.spToken))
                    ).build()

            } else if (authResponse.code() == HttpsURLConnection.HTTP_BAD_REQUEST) {

                // Which logout runs depends on whether the app is in the background. Returning
                // null stops OkHttp from retrying.
                if (AppUtil.isAppIsInBackground(context)) {

                    AppUtil.logoutUser(context)

                } else {
                    AppUtil.logoutUserOnScreen(context)
                }
                return null
            } else {
                // Any other failure code resends the request with the token already stored.
                return response.request.newBuilder().header(
                    context.getString(R.string.headerAuth),
                    SPUtil.getString(
                        context,
                        context.getString(R.string.spTokenType)
                    ) + " " + SPUtil.getString(context,context.getString(R.string.spToken))
                ).build()
            }

        } else {
            // The stored token is still valid by isValidToken, so the request is resent with it
            // unchanged.
            return response.request.newBuilder().header(
                context.getString(R.string.headerAuth),
                SPUtil.getString(
                    context,
                    context.getString(R.string.spTokenType)
                ) + " " + SPUtil.getString(context,context.getString(R.string.spToken))
            ).build()
        }
    }


}
