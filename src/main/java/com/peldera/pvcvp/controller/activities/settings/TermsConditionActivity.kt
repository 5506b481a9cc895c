package com.peldera.pvcvp.controller.activities.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.peldera.pvcvp.R
import kotlinx.android.synthetic.main.activity_terms_condition.*

/**
 * Shows the terms and conditions. Opened from sign up, the settings list and the subscription
 * plan screen; back closes it.
 */
class TermsConditionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_condition)
        toolbar_iv_back.setOnClickListener {
            finish()
        }
    }
}
