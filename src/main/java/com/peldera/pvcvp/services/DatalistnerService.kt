/*
 * Handles wearable messages sent on the sign-in path by reading fields from fixed character
 * positions in the payload. It stores the fields in shared preferences and launches either
 * MainActivity or LogoutActivity in a fresh task. The payload starts with a 17-character device
 * id, then a login flag of 4 characters when it contains "true" (otherwise 5), then a 13-character
 * mobile number, then the token. The DATARECIVEDSTATUS preference separates the first receipt from
 * later ones, which are compared against the stored mobile number and token. Data change events
 * and other message paths go straight to the base class.
 */
package com.peldera.pvcvp.services

import android.content.Intent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.LogoutActivity
import com.peldera.pvcvp.controller.activities.MainActivity
import com.peldera.pvcvp.utils.shared_preference.SPUtil

class DatalistnerService : WearableListenerService() {

	val WEARBLE_LOGIN_PATH = "/wearable/data/signin"

	override fun onDataChanged(dataEvents: DataEventBuffer) {
		super.onDataChanged(dataEvents)
	}

	override fun onMessageReceived(messageEvent: MessageEvent) {
		if (messageEvent.path == WEARBLE_LOGIN_PATH) {
			val data: ByteArray = messageEvent.data
			val payload = String(data)
			// Rejecting short payloads here keeps the fixed-index substrings below from throwing.
			if (!hasExpectedLayout(payload)) {
				return
			}

			// parseBoolean treats null or anything other than "true" (ignoring case) as false, so
			// an unset preference means this is the first sign-in received.
			if (!java.lang.Boolean.parseBoolean(SPUtil.getString(this, getString(R.string.DATARECIVEDSTATUS)))) {

				val i = Intent(this, MainActivity::class.java)
				i.putExtra("AutoSignin", payload)
				// Starting an activity from a service needs NEW_TASK, and CLEAR_TASK drops
				// whatever activities were already open.
				i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
				i.flags = i.flags or Intent.FLAG_ACTIVITY_NEW_TASK
				startActivity(i)
				SPUtil.setString(this, getString(R.string.DATARECIVEDSTATUS), "true")
				saveDataToSP(payload)


			} else {
				val spMobile = SPUtil.getString(this, getString(R.string.spMobile))
				// Payload layout: mobile number at 21..34 (or 22..35 without "true"), token after it
				val receivedMobile = if (payload.contains("true")) payload.substring(21, 34) else payload.substring(22, 35)
				// The token is everything after the mobile number, so it can be empty.
				val receivedToken = if (payload.contains("true")) payload.substring(34) else payload.substring(35)

				if (spMobile == receivedMobile) {
					// When both the mobile number and the token match the stored values, nothing
					// is launched or saved.
					if(receivedToken!=SPUtil.getString(this, getString(R.string.spToken))!!){
						val i = Intent(this, MainActivity::class.java)
						i.putExtra("AutoSignin", payload)
						i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
						i.flags = i.flags or Intent.FLAG_ACTIVITY_NEW_TASK
						startActivity(i)
						SPUtil.setString(this, getString(R.string.DATARECIVEDSTATUS), "true")
						saveDataToSP(payload)
					}
				} else {

					// A different mobile number means another account, so its fields are stored
					// before LogoutActivity is opened.
					saveDataToSP(payload)

					val i = Intent(this, LogoutActivity::class.java)
					i.putExtra("AutoSignin", payload)
					i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
					i.flags = i.flags or Intent.FLAG_ACTIVITY_NEW_TASK
					startActivity(i)
				}
			}


		} else {
			super.onMessageReceived(messageEvent)
		}
	}

	private fun hasExpectedLayout(payload: String): Boolean {
		// For example, a 34-character payload containing "true" passes and yields an empty token
		// at index 34.
		val minLength = if (payload.contains("true")) 34 else 35
		return payload.length >= minLength
	}

	private fun saveDataToSP(payload: String) {
		// Indices 0 to 16 hold the device id in both layouts.
		val sptDev = payload.substring(0, 17)
		SPUtil.setString(this, getString(R.string.spVid), sptDev)

		if (payload.contains("true")) {
			// With "true", the flag is at 17 to 20, the mobile number at 21 to 33 and the token
			// from 34.
			val sptIsLogin = payload.substring(17, 21)
			val sptMobile = payload.substring(21, 34)
			val sptToken = payload.substring(34)

			SPUtil.setString(this, getString(R.string.isLogin), sptIsLogin)
			SPUtil.setString(this, getString(R.string.spMobile), sptMobile)
			SPUtil.setString(this, getString(R.string.spToken), sptToken)
			SPUtil.setString(this, getString(R.string.DATARECIVEDSTATUS), "true")

		} else {
			// Without "true", the flag is one character longer, so every later field shifts right
			// by one.
			val sptIsLogin = payload.substring(17, 22)
			val sptMobile = payload.substring(22, 35)
			val sptToken = payload.substring(35)

			SPUtil.setString(this, getString(R.string.isLogin), sptIsLogin)
			SPUtil.setString(this, getString(R.string.spMobile), sptMobile)
			SPUtil.setString(this, getString(R.string.spToken), sptToken)
			SPUtil.setString(this, getString(R.string.DATARECIVEDSTATUS), "true")
		}

	}
}
