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
			val res = String(data)
			if (!hasExpectedLayout(res)) {
				return
			}

			if (!java.lang.Boolean.parseBoolean(SPUtil.getString(this, getString(R.string.DATARECIVEDSTATUS)))) {

				val i = Intent(this, MainActivity::class.java)
				i.putExtra("AutoSignin", res)
				i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
				i.flags = i.flags or Intent.FLAG_ACTIVITY_NEW_TASK
				startActivity(i)
				SPUtil.setString(this, getString(R.string.DATARECIVEDSTATUS), "true")
				saveDataToSP(res)


			} else {
				val spMobile = SPUtil.getString(this, getString(R.string.spMobile))
				// Payload layout: mobile number at 21..34 (or 22..35 without "true"), token after it
				val receivedMobile = if (res.contains("true")) res.substring(21, 34) else res.substring(22, 35)
				val receivedToken = if (res.contains("true")) res.substring(34) else res.substring(35)

				if (spMobile == receivedMobile) {
					if(receivedToken!=SPUtil.getString(this, getString(R.string.spToken))!!){
						val i = Intent(this, MainActivity::class.java)
						i.putExtra("AutoSignin", res)
						i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
						i.flags = i.flags or Intent.FLAG_ACTIVITY_NEW_TASK
						startActivity(i)
						SPUtil.setString(this, getString(R.string.DATARECIVEDSTATUS), "true")
						saveDataToSP(res)
					}
				} else {

					saveDataToSP(res)

					val i = Intent(this, LogoutActivity::class.java)
					i.putExtra("AutoSignin", res)
					i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
					i.flags = i.flags or Intent.FLAG_ACTIVITY_NEW_TASK
					startActivity(i)
				}
			}


		} else {
			super.onMessageReceived(messageEvent)
		}
	}

	private fun hasExpectedLayout(res: String): Boolean {
		val minLength = if (res.contains("true")) 34 else 35
		return res.length >= minLength
	}

	private fun saveDataToSP(res: String) {
		val sptDev = res.substring(0, 17)
		SPUtil.setString(this, getString(R.string.spVid), sptDev)

		if (res.contains("true")) {
			val sptIsLogin = res.substring(17, 21)
			val sptMobile = res.substring(21, 34)
			val sptToken = res.substring(34)

			SPUtil.setString(this, getString(R.string.isLogin), sptIsLogin)
			SPUtil.setString(this, getString(R.string.spMobile), sptMobile)
			SPUtil.setString(this, getString(R.string.spToken), sptToken)
			SPUtil.setString(this, getString(R.string.DATARECIVEDSTATUS), "true")

		} else {
			val sptIsLogin = res.substring(17, 22)
			val sptMobile = res.substring(22, 35)
			val sptToken = res.substring(35)

			SPUtil.setString(this, getString(R.string.isLogin), sptIsLogin)
			SPUtil.setString(this, getString(R.string.spMobile), sptMobile)
			SPUtil.setString(this, getString(R.string.spToken), sptToken)
			SPUtil.setString(this, getString(R.string.DATARECIVEDSTATUS), "true")
		}

	}
}
