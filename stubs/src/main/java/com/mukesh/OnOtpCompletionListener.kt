// Stand-in for com.mukesh.OnOtpCompletionListener (android-otpview-pinview, JitPack; no registry
// serves it): told the whole code once an OtpView holds as many digits as its item count.
package com.mukesh

interface OnOtpCompletionListener {
    fun onOtpCompleted(otp: String)
}
