package com.peldera.pvcvp.controller.activities

/**
 * Actions handed to the dashboard's bottom tabs (see DashboardActivity.bottomTabClick).
 */
object ConstantTabs {
    // A rating was submitted; the settings tab is shown afterwards.
    const val ACTION_RATING_SUBMITTED = "ACTION_RATING_SUBMITTED"
}
