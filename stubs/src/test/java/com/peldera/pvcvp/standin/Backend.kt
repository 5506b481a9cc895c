/*
 * The one stand-in backend the tests and the start share: the app reads its base URLs once (AppConstants,
 * ApiClient's cached Retrofit), so every test class in the JVM talks to this server.
 */
package com.peldera.pvcvp.standin

object Backend {
    val account = Account()

    val server: BackendStandIn by lazy {
        BackendStandIn(
            AppSupportArea(),
            VehicleArea(account),
            RemoteCommandArea(account) { Backend.server.area() }, ImmobilizationArea(account), DtcArea(account), FeedbackRatingArea(account),
            OnboardingArea(account), CarImagesArea(account),
            AlertSettingsArea(account), UserSettingsArea(account), TokenIntrospectionArea(account),
            EmergencyArea(account),
            NotificationArea(account),
            TribesArea(account),
            CommunityHelpArea(account),
            GeocoderArea(account), TrackingArea(account), GeofenceArea(account), TimeFenceArea(account), ValetArea(account), ServiceStationArea(account),
            DocumentArea(account), SubscriptionArea(account), ProfileArea(account), ChildAccountArea(account),
            TripArea(account) { Backend.server.area() }, DrivingBehaviourArea(account) { Backend.server.area() }, AccuWeatherArea(), DirectionsArea(),
        ).also { it.point(); AccuWeatherArea.point(); DirectionsArea.point(it.url) }
    }
}
