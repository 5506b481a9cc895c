/*
 * Stand-in for the platform's app-support endpoint (part of BackendStandIn): the range of app versions the
 * platform supports, behind the app's Basic credentials (Keys.username / Keys.password, set by point()).
 */
package com.peldera.pvcvp.standin

class AppSupportArea : BackendStandIn.Area {

    /** Builds below lastSupportedVersion must update; below latestVersion they may. */
    @Volatile var lastSupportedVersion = "1.0"
    @Volatile var latestVersion = "1.0"

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        if (call.path != "/pv/onboarding/app-support" || call.method != "GET") return null
        return when {
            !BackendStandIn.fromApp(call) -> BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
            call.query["os"].isNullOrEmpty() -> BackendStandIn.Reply(400, mapOf("message" to "os is required"))
            else -> BackendStandIn.Reply(200, mapOf("lastSupportedVersion" to lastSupportedVersion, "latestVersion" to latestVersion))
        }
    }
}
