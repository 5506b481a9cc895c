/*
 * Drives the app's trip, history, analysis, report and weather screens under Robolectric against
 * Backend.server, whose areas (TripArea, VehicleArea, GeocoderArea, AccuWeatherArea) each test
 * fills before opening screens. Every screen is started through start, which pauses the screen
 * before it and keeps its controller in open, so closeAndRestore can tear them down newest first.
 * A screen that a tap launches is taken from the shadow's next started intent and started with
 * that same intent. @Before resets the areas, the recorded calls and requests, static trip and
 * city-list state, then signs in; tests assert on views and on what the backend recorded.
 */
package com.peldera.pvcvp.jobs

import android.Manifest
import android.content.Context
import android.app.Activity
import android.content.Intent
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.Switch
import com.google.android.gms.maps.model.LatLng
import com.peldera.pvcvp.api.body.geofence.CustomLatLong
import com.peldera.pvcvp.api.body.starttrip.GeofenceDetails
import com.peldera.pvcvp.api.body.starttrip.StartTripBody
import com.peldera.pvcvp.api.body.starttrip.UpdateGeoFenceRequestBody
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.navigation.EndTripActivity
import com.peldera.pvcvp.controller.activities.navigation.PickSelectDestinationActivity
import com.peldera.pvcvp.controller.activities.navigation.ShowNavigationActivity
import com.peldera.pvcvp.controller.fragments.NavigationFragment
import com.peldera.pvcvp.controller.fragments.WeatherBottomSheet
import com.peldera.pvcvp.model.trip.OnGoingTrip
import com.peldera.pvcvp.standin.gms.StandInMaps
import com.peldera.pvcvp.utils.dialog.LocationCustomDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.android.controller.ActivityController
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import com.google.android.material.tabs.TabLayout
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.drivingbehaviour.DrivingBehaviourActivity
import com.peldera.pvcvp.controller.activities.monthlyreport.MonthlyReportActivity
import com.peldera.pvcvp.controller.activities.navigation.TripAnalysisActivity
import com.peldera.pvcvp.controller.activities.navigation.TripHistoryActivity
import com.peldera.pvcvp.controller.activities.weather.WeatherActivity
import com.peldera.pvcvp.controller.activities.weather.WeatherListActivity
import com.peldera.pvcvp.model.trip.Address
import com.peldera.pvcvp.model.trip.EndTripResponse
import com.peldera.pvcvp.standin.AccuWeatherArea
import com.peldera.pvcvp.standin.Backend
import com.peldera.pvcvp.standin.BackendStandIn
import com.peldera.pvcvp.standin.DirectionsArea
import com.peldera.pvcvp.standin.GeocoderArea
import com.peldera.pvcvp.standin.TripArea
import com.peldera.pvcvp.standin.VehicleArea
import com.peldera.pvcvp.standin.idleUntil
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CityList
import com.peldera.pvcvp.utils.CityListAccuWeather
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TripJobsTest {

    companion object {
        /**
         * A getter, so each use reads Backend.server afresh rather than a copy taken when the
         * companion loads.
         */
        private val backend: BackendStandIn get() = Backend.server

        /**
         * Reads Backend.server once before any test of the class runs, so whatever its first
         * access sets up is done before the first test instance exists.
         */
        @BeforeClass @JvmStatic
        fun startBackend() { Backend.server }

        /** A trip geofence: the eight corners the trip screen draws. */
        val FENCE = listOf(0 to 0, 0 to 1, 0 to 2, 1 to 2, 2 to 2, 2 to 1, 2 to 0, 1 to 0)
            .map { (i, j) -> CustomLatLong(18.50 + i * 0.03, 73.78 + j * 0.04) }
        val HOME = Address(18.5204, 73.8567, "Home", "Shivajinagar, Pune")
        val OFFICE = Address(18.5590, 73.7868, "Office", "Baner, Pune")
        val GYM = Address(18.5074, 73.8077, "Gym", "Kothrud, Pune")
    }

    /**
     * Read on each use from Robolectric's application, cast to the app's own App so shadows and
     * sign-in get that instance.
     */
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val account = Backend.account
    /**
     * Looked up from the backend on each use, so it returns whatever TripArea instance the backend
     * currently holds.
     */
    private val trips get() = backend.area<TripArea>()

    @Before
    fun signIn() {
        // Sends the app's Log output to standard out, so the screens' logging shows with the test
        // run.
        org.robolectric.shadows.ShadowLog.stream = System.out
        trips.reset()
        backend.area<VehicleArea>().reset()
        backend.area<GeocoderArea>().reset()
        backend.area<AccuWeatherArea>().reset()
        // Calls and requests are cleared before sign-in, so the counts and last() lookups in tests
        // see only what this test caused.
        backend.calls.clear()
        backend.requests.clear()
        // These singleton city lists outlive a test, so they are emptied here; the weather test
        // that swipes a city away asserts on this list afterwards.
        CityList.instance.list = HashSet()
        CityListAccuWeather.instance.list = HashSet()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Static fields on NavigationFragment keep one test's ongoing trip visible to the next
        // unless both are put back here.
        NavigationFragment.tripIsGoingOn = false
        NavigationFragment.onGoingTripResponse = null
        // Signs in last, after every reset, so the session starts from the cleared state.
        account.signIn(app)
    }

    /** The stand-in's default car, put back after tests that give the account another. */
    private val car = account.user.vehicles.first()
    /**
     * Controllers of every screen started through start, oldest first; the last entry is the
     * screen on top.
     */
    private val open = mutableListOf<ActivityController<out Activity>>()
    /**
     * Areas added by answerFirst, remembered so closeAndRestore can take them off the backend.
     */
    private val answering = mutableListOf<BackendStandIn.Area>()

    /** Lets [area] answer before the stand-in's own areas until the test ends. */
    private fun answerFirst(area: BackendStandIn.Area) { backend.areas.add(0, area); answering.add(area) }

    @After
    fun closeAndRestore() {
        // Torn down newest first, mirroring how they were stacked. runCatching keeps one
        // controller that fails to pause, stop or destroy from leaving the rest open.
        open.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        open.clear()
        // Removes only the areas this test put first; the backend's own areas stay.
        backend.areas.removeAll(answering)
        // Tests that swap the car (protocol version, transmission) write to index 0, so the car
        // captured when this instance was built is written back there.
        account.user.vehicles[0] = car
        account.role = AppConstants.OWNER_ROLE
    }

    /** Starts a screen as the app does, pausing the one it was started from. */
    private fun <A : Activity> start(type: Class<A>, intent: Intent = Intent(app, type)): A {
        // A screen already finishing is not paused again; otherwise the top screen goes to paused,
        // as it does when the app opens another over it.
        open.lastOrNull()?.let { if (!it.get().isFinishing) it.pause() }
        // setup() runs the activity through create, start, resume and visible. The controller is
        // added to open before that, so it is torn down even if a later step of the test fails.
        return Robolectric.buildActivity(type, intent).also { open.add(it) }.setup().get()
    }

    /** The dashboard as LockActivity opens it. */
    private fun dashboard(): DashboardActivity {
        val dash = start(DashboardActivity::class.java)
        // The vehicle-health GET is the sign that the dashboard has loaded its car; tabs are
        // tapped only after it.
        idleUntil("the dashboard") { backend.requests.contains("GET /pv/vehicle-health/${account.vid}") }
        return dash
    }

    /** The dashboard on its Trip tab, opened as a user does. */
    private fun tripTab(): DashboardActivity = dashboard().also { it.openTab(TRIP_TAB) }

    /** The screen My Space's [tile] opens, tapped once it is shown and started as the dashboard started it. */
    private fun <A : Activity> fromMySpace(tile: Int, type: Class<A>): A {
        // openMySpace waits for the health call and for no dialog before tapping the tab, then
        // waits for My Space's car view.
        val dash = start(DashboardActivity::class.java).openMySpace()
        dash.tapShown(tile)
        // The dashboard does not start the tile's screen itself under Robolectric; the intent is
        // read from its shadow and checked against the expected class before being started.
        val opened = shadowOf(dash).nextStartedActivity
        assertEquals(type.name, opened.component!!.className)
        return start(type, opened)
    }

    private fun phoneAt(lat: Double, lng: Double) {
        // Sets a last known GPS fix with the current wall and elapsed-realtime times, so code that
        // checks how old a fix is treats this one as fresh.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /**
     * Moves the car's telemetry in VehicleArea to the place's coordinates; screens read the car's
     * position from there.
     */
    private fun carAt(place: Address) = backend.area<VehicleArea>().telemetry().let { it.latitude = place.latitude; it.longitude = place.longitude }

    /** [hour]:[minute] IST on the device's today minus [daysAgo] (the day the app asks about). */
    private fun ist(hour: Int, minute: Int = 0, daysAgo: Int = 0): Date {
        // The calendar day comes from the device's default time zone, minus daysAgo. For example,
        // with daysAgo = 1 and the device on the 10th, the date taken is the 9th.
        val local = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }
        // That local date is then given the requested hour and minute in Asia/Kolkata. clear()
        // zeroes the seconds and milliseconds, so ist(9, daysAgo = 1) is exactly 09:00:00.000 IST
        // on the device's yesterday.
        return Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata")).apply {
            clear()
            set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH), hour, minute)
        }.time
    }

    private fun RecyclerView.row(position: Int): View = row(this, position)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    // From the Trip tab, a recent destination, the route from the car, the trip started, then ended into its analysis.
    @Test
    fun plannedTripFromTheTripTabRunsFromTheCarToItsAnalysis() {
        // One planned trip from yesterday, so the destination picker has exactly one recent place
        // to offer.
        trips.record(HOME, GYM, ist(9, daysAgo = 1), ist(9, 30, daysAgo = 1), listOf(30.0), planned = true)
        carAt(HOME)
        phoneAt(18.5290, 73.8567)   // about a kilometre from the car

        val dash = tripTab()
        // Waits for a map marker at HOME's coordinates; the car's position is set before the tab
        // opens.
        idleUntil("the car on the map") { StandInMaps.last?.markers?.any { it.position == LatLng(HOME.latitude, HOME.longitude) } == true }
        assertEquals("Set trip", dash.findViewById<TextView>(R.id.btn_set_a_trip).text.toString())
        dash.tapShown(R.id.btn_set_a_trip)

        // The dashboard's launched intent is started here, so the picker gets the extras the
        // dashboard put on it.
        val pick = start(PickSelectDestinationActivity::class.java, shadowOf(dash).nextStartedActivity)
        idleUntil("the recent destinations") { pick.findViewById<RecyclerView>(R.id.rv_recent_results).adapter?.itemCount == 1 }
        // Taps the single recent row's item view, which selects GYM as the destination.
        pick.findViewById<RecyclerView>(R.id.rv_recent_results).row(0).findViewById<View>(R.id.place_item_view).tapShown()
        pick.tapShown(R.id.tv_select_location)
        // The dashboard below may show its rating prompt meanwhile: the choice of start is the dialog looked for.
        idleUntil("the choice of start") { shown<LocationCustomDialog>() != null }
        shown<LocationCustomDialog>()!!.apply {
            // Picking the car's location as the start makes the route begin at HOME rather than at
            // the phone's position a kilometre away.
            findViewById<RadioButton>(R.id.rb_car_location).tapShown()
            findViewById<TextView>(R.id.tvSelect).tapShown()
        }

        // The route screen is started with the picker's intent, so it receives the chosen
        // destination and start.
        val navigation = start(ShowNavigationActivity::class.java, shadowOf(pick).nextStartedActivity)
        idleUntil("the route") { navigation.findViewById<TextView>(R.id.tv_kms).text.isNotEmpty() }
        assertEquals("Shivajinagar, Pune", navigation.text(R.id.tvSource))
        assertEquals("Kothrud, Pune", navigation.text(R.id.tvDestination))
        // The test treats haversine's result as metres and divides by 1000 for km. The screen is
        // expected to print it with one decimal in parentheses.
        val km = TripArea.haversine(HOME.latitude, HOME.longitude, GYM.latitude, GYM.longitude) / 1000
        assertEquals(String.format("(%.1f km)", km), navigation.text(R.id.tv_kms))
        val route = StandInMaps.last!!.polylines.single().points
        // The only polyline drawn must run from the car at HOME to GYM, first point to last.
        assertEquals(LatLng(HOME.latitude, HOME.longitude) to LatLng(GYM.latitude, GYM.longitude), route.first() to route.last())

        navigation.tapShown(R.id.iv_route)
        // A trip that is not ended exists only once the route screen has asked the server to start
        // one.
        idleUntil("the trip to start") { trips.trips().any { !it.ended } }
        // The last call to the start path is decoded as StartTripBody, checking the start and end
        // the app sent rather than what the screen shows.
        val started = backend.calls.last { it.path == "/pv/trip/geofence/start" }.body(StartTripBody::class.java)
        assertEquals(HOME.latitude to "Shivajinagar, Pune", started.start.latitude to started.start.address)
        assertEquals(GYM.latitude to "Kothrud, Pune", started.end.latitude to started.end.address)
        assertEquals(Intent.ACTION_VIEW, shadowOf(navigation).nextStartedActivity.action)   // turn-by-turn in Google Maps

        // Pausing and resuming the top controller (the route screen) stands for coming back from
        // the maps app. On resume the screen is expected to open the ongoing trip.
        open.last().pause().resume()   // back from Google Maps: the trip is going on
        idleUntil("the ongoing trip") { shadowOf(navigation).peekNextStartedActivity() != null }
        // The car is moved before EndTripActivity starts, so its first location read is GYM.
        carAt(GYM)
        val end = start(EndTripActivity::class.java, shadowOf(navigation).nextStartedActivity)
        // lastUpdatedLocation is the end screen's own field; the wait is for it to equal GYM's
        // coordinates.
        idleUntil("the car at the destination") { end.lastUpdatedLocation == LatLng(GYM.latitude, GYM.longitude) }
        idleUntil("the trip's route") { StandInMaps.last!!.polylines.isNotEmpty() }
        // The last point of the last drawn polyline is the car's current place, GYM.
        assertEquals(LatLng(GYM.latitude, GYM.longitude), StandInMaps.last!!.polylines.last().points.last())
        end.tapShown(R.id.iv_end_trip)
        idleUntil("the trip to end") { shadowOf(end).peekNextStartedActivity() != null }

        val analysis = shadowOf(end).nextStartedActivity
        // The ended trip is the newest one TripArea holds, and its id must be what the analysis
        // intent carries.
        val trip = trips.trips().last()
        assertEquals(TripAnalysisActivity::class.java.name, analysis.component!!.className)
        assertEquals(trip.id, analysis.getStringExtra(AppConstants.INTENT_TRIP_ID))
        assertEquals("Trip ended successfully", ShadowToast.getTextOfLatestToast())
        // actualEnd is where the trip ended; it holds GYM's address because the car was moved
        // there before ending.
        assertEquals("Kothrud, Pune", trip.actualEnd!!.address)
    }

    // A child account may not set trips: no Set trip button, and no ongoing-trip check.
    @Test
    fun childAccountsCannotSetATrip() {
        account.role = AppConstants.CHILD_ROLE
        // Signs in again after @Before did, so the child role is the one the session carries;
        // closeAndRestore resets the role to OWNER_ROLE.
        account.signIn(app)
        carAt(HOME)
        phoneAt(HOME.latitude, HOME.longitude)
        val dash = tripTab()
        // The Trip tab's vehicle-state navigation request marks the tab as loaded before the
        // button and the request count are checked.
        idleUntil("the car on the map") { backend.requests.contains("GET /pv/vehicle-state/${account.vid}/navigation") }
        assertEquals(View.GONE, dash.findViewById<View>(R.id.btn_set_a_trip).visibility)
        // The ongoing-trip check is never sent for a child account, so no ongoing-trip POST is
        // recorded.
        assertEquals(0, backend.requests.count { it == "POST /pv/trip/geofence/ongoing" })
    }

    // A trip already going on is shown on the Trip tab and reopened, not started again.
    @Test
    fun anOngoingTripIsReopenedNotStartedAgain() {
        // begin leaves the trip not ended, so the Trip tab finds it as ongoing.
        val trip = trips.begin(HOME, OFFICE)
        carAt(HOME)
        phoneAt(HOME.latitude, HOME.longitude)
        val dash = tripTab()
        // The button's text changes to Ongoing trip once the tab has learned of the trip; tapping
        // before then would take the Set trip path.
        idleUntil("the ongoing trip") { dash.findViewById<TextView>(R.id.btn_set_a_trip).text.toString() == "Ongoing trip" }
        dash.tapShown(R.id.btn_set_a_trip)
        val reopened = shadowOf(dash).nextStartedActivity
        assertEquals(EndTripActivity::class.java.name, reopened.component!!.className)
        // The reopened screen must carry this very trip as its OnGoingTrip extra, matched by id.
        assertEquals(trip.id, reopened.getParcelableExtra<OnGoingTrip>(AppConstants.INTENT_RECENT_TRIP)!!.id)
        // No start request at all proves the trip was reopened rather than started again.
        assertEquals(0, backend.requests.count { it == "POST /pv/trip/geofence/start" })
    }

    // The trip's geofence switch: the server keeps what is switched; a switch it refuses is undone.
    @Test
    fun geofenceSwitchIsUndoneWhenTheServerRefusesIt() {
        // The trip begins with FENCE switched on, so the end screen draws it and shows the switch
        // checked.
        val trip = trips.begin(HOME, OFFICE, geofence = GeofenceDetails(FENCE, true))
        carAt(HOME)
        // Builds the OnGoingTrip extra from the trip's fields, with its start time converted
        // through TripArea.utc, as the Trip tab would pass it.
        val ongoing = OnGoingTrip("My trip", null, trip.id, TripArea.utc(trip.startTime), trip.end, trip.start, trip.geofence)
        val end = start(EndTripActivity::class.java, Intent(app, EndTripActivity::class.java).putExtra(AppConstants.INTENT_RECENT_TRIP, ongoing))
        val switch = end.findViewById<Switch>(R.id.swAcClimate)
        // The switch is checked only after the polygon is drawn, so the screen has finished
        // applying the trip's geofence.
        idleUntil("the geofence on the map") { StandInMaps.last?.polygons?.isNotEmpty() == true }
        assertTrue(switch.isChecked)

        switch.tapShown()
        // The toast is the screen's signal that the server accepted the PUT; the server copy and
        // the map are then checked.
        idleUntil("the geofence switched off") { ShadowToast.getTextOfLatestToast() == "Alert settings successfully updated" }
        assertFalse(trips.trip(trip.id)!!.geofence.isActive)
        assertTrue(StandInMaps.last!!.polygons.isEmpty())

        // Once the trip is finished on the server, the next geofence PUT for it is expected to be
        // refused.
        trips.finish(trip)   // ended meanwhile from another phone
        switch.tapShown()
        // Exactly two geofence PUTs, and the switch back to unchecked, show the refused switch-on
        // was sent and then undone on screen.
        idleUntil("the refusal") { backend.requests.count { it == "PUT /pv/trip/geofence" } == 2 && !switch.isChecked }
        // The server still holds the geofence as inactive, matching the undone switch.
        assertFalse(trips.trip(trip.id)!!.geofence.isActive)
    }

    // The geofence switched off while the trip's route, and with it the geofence, is still loading: switched off all the same.
    @Test
    fun geofenceSwitchedOffBeforeItIsDrawnIsSwitchedOff() {
        val trip = trips.begin(HOME, OFFICE, geofence = GeofenceDetails(FENCE, true))
        carAt(HOME)
        // A one-count latch that holds back the directions call until the switch has been tapped.
        val route = CountDownLatch(1)
        // Put before the backend's own areas, this blocks every directions request on the latch
        // for up to ten seconds and then returns null.
        answerFirst { if (it.path == DirectionsArea.PATH) route.await(10, TimeUnit.SECONDS); null }
        val ongoing = OnGoingTrip("My trip", null, trip.id, TripArea.utc(trip.startTime), trip.end, trip.start, trip.geofence)
        val end = start(EndTripActivity::class.java, Intent(app, EndTripActivity::class.java).putExtra(AppConstants.INTENT_RECENT_TRIP, ongoing))
        // Tapped while the route, and with it the geofence, is still held back by the latch.
        end.tapShown(R.id.swAcClimate)
        // Releases the held directions call only after the tap, so the route and geofence arrive
        // with the switch already off.
        route.countDown()
        idleUntil("the geofence switched off") { ShadowToast.getTextOfLatestToast() == "Alert settings successfully updated" }
        // single() also asserts that exactly one geofence PUT was sent, and its body must carry
        // isActive false.
        val sent = backend.calls.single { it.method == "PUT" && it.path == "/pv/trip/geofence" }.body(UpdateGeoFenceRequestBody::class.java)
        assertFalse(sent.geofenceDetails.isActive)
        assertFalse(trips.trip(trip.id)!!.geofence.isActive)
    }

    // The car at home, navigation started to Bandra, Mumbai, with neither side's weather passed in.
    private fun navigateHomeToBandra(): ShowNavigationActivity {
        // The destination's latitude and longitude go in as strings, while the current position
        // goes in as doubles, matching how the screen is given them.
        val pick = Intent(app, ShowNavigationActivity::class.java)
            .putExtra(AppConstants.INTENT_LAT, "19.0760").putExtra(AppConstants.INTENT_LONG, "72.8777")
            .putExtra(AppConstants.INTENT_ADDRESS, "Bandra, Mumbai").putExtra(AppConstants.INTENT_PLACE_NAME, "Bandra, Mumbai")
            .putExtra(AppConstants.INTENT_CUR_LAT, HOME.latitude).putExtra(AppConstants.INTENT_CUR_LONG, HOME.longitude)
            .putExtra("WEATHER_TEXT", "").putExtra("TEMPERATURE", "")
        // The car is placed at HOME before the screen starts, since the screen reads it while
        // opening.
        carAt(HOME)
        return start(ShowNavigationActivity::class.java, pick)
    }

    // On the road, the weather sheet compares the weather where the trip starts and where it goes.
    @Test
    fun navigationWeatherSheetComparesStartAndDestination() {
        // Only the destination city's current weather is changed, so the two sides of the sheet
        // can be told apart.
        backend.area<AccuWeatherArea>().city("Mumbai").now = "Rain"
        val navigation = navigateHomeToBandra()
        // The start's weather is looked up when the screen opens; the destination's is not until
        // weather is tapped.
        idleUntil("the start's weather") { navigation.weatherFromCityText.isNotEmpty() }
        val weather = navigation.findViewById<View>(R.id.lin_weather)
        weather.tapShown()   // the destination's weather is not known yet: asked for
        idleUntil("the destination's weather") { navigation.weatherToCityText.isNotEmpty() }
        // The second tap, with both sides known, opens the sheet.
        weather.tapShown()
        // Drains the main looper so the sheet's fragment transaction and its dialog are done
        // before the sheet is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = (navigation.supportFragmentManager.findFragmentByTag("BottomSheet") as WeatherBottomSheet).dialog!!
        assertEquals("Partly sunny", sheet.findViewById<TextView>(R.id.tvFromCityWeatherType).text.toString())
        assertEquals("Rain", sheet.findViewById<TextView>(R.id.tvToCityWeatherType).text.toString())
        assertEquals("Bandra, Mumbai", sheet.findViewById<TextView>(R.id.tvToCityName).text.toString())
        println("SHEET " + sheet.findViewById<TextView>(R.id.tvFromCityTemp).text.toString() + " / " + sheet.findViewById<TextView>(R.id.tvToCityTemp).text.toString() + " / " + sheet.findViewById<TextView>(R.id.tvFromCityName).text.toString())
    }

    // Weather tapped while neither side's weather is known: each side shows its own city's weather.
    @Test
    fun navigationWeatherAskedForBothSidesShowsEachItsOwn() {
        val accuWeather = backend.area<AccuWeatherArea>()
        accuWeather.city("Mumbai").now = "Rain"
        // Removed from the known cities before the screen starts, so the start side's lookup fails
        // when the screen opens.
        val pune = accuWeather.city("Pune").also { accuWeather.cities.remove(it) }   // not found when the screen opens
        val navigation = navigateHomeToBandra()
        // The toast confirms the start's lookup failed, leaving its weather unknown while the
        // destination's is unknown too.
        idleUntil("the start's city not found") { ShadowToast.getTextOfLatestToast() == "Weather data not found for selected city." }
        // Put back, so the lookups made on the tap below can find it.
        accuWeather.cities.add(pune)
        val weather = navigation.findViewById<View>(R.id.lin_weather)
        weather.tapShown()   // both sides asked for at once
        // Both texts must fill in, each from its own city, before the sheet is opened.
        idleUntil("both sides' weather") { navigation.weatherFromCityText.isNotEmpty() && navigation.weatherToCityText.isNotEmpty() }
        weather.tapShown()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = (navigation.supportFragmentManager.findFragmentByTag("BottomSheet") as WeatherBottomSheet).dialog!!
        assertEquals("Partly sunny", sheet.findViewById<TextView>(R.id.tvFromCityWeatherType).text.toString())
        assertEquals("Rain", sheet.findViewById<TextView>(R.id.tvToCityWeatherType).text.toString())
    }

    // Trip history, from the Trip tab, lists the month's planned trips, newest first; a trip opens its analysis.
    @Test
    fun tripHistoryListsTheMonthsPlannedTripsAndOpensTheirAnalysis() {
        // Two planned trips today, HOME to OFFICE at 9:00 and back at 10:00, and below them a
        // drive that is not planned and so not in the planned list.
        trips.record(HOME, OFFICE, ist(9), ist(9, 30), listOf(0.0, 40.0, 62.0, 30.0), 8_400.0, fuelLitres = 0.6, planned = true)
        val back = trips.record(OFFICE, HOME, ist(10), ist(10, 40), listOf(0.0, 35.0, 48.0, 0.0), 8_700.0, fuelLitres = 0.7, harshBrakes = 1, planned = true)
        trips.record(HOME, GYM, ist(11), ist(11, 20), listOf(20.0, 30.0))   // a drive the car reported: not planned

        val dash = tripTab()
        dash.tapShown(R.id.btn_trip_history)
        val history = start(TripHistoryActivity::class.java, shadowOf(dash).nextStartedActivity)
        // Two items, not three: the unplanned drive to GYM is left out of this list.
        idleUntil("the planned trips") { history.findViewById<RecyclerView>(R.id.rvPlannedTripHistoryList)?.adapter?.itemCount == 2 }
        val list = history.findViewById<RecyclerView>(R.id.rvPlannedTripHistoryList)
        // Row 0 is the 10:00 trip back from OFFICE, the newest; row 1 is the 9:00 one.
        val newest = list.row(0)
        assertEquals("Baner, Pune", newest.text(R.id.tvSource_address))
        assertEquals("Shivajinagar, Pune", newest.text(R.id.tvDestination_address))
        assertEquals("Shivajinagar, Pune", list.row(1).text(R.id.tvSource_address))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))   // the list ignores taps within a second of the last
        newest.findViewById<View>(R.id.ll_trip_detail_layout).tapShown()
        val opened = shadowOf(history).nextStartedActivity
        assertEquals(TripAnalysisActivity::class.java.name, opened.component!!.className)
        // The tapped row opens the analysis for the trip back, by its id.
        assertEquals(back.id, opened.getStringExtra(AppConstants.INTENT_TRIP_ID))

        val analysis = start(TripAnalysisActivity::class.java, opened)
        idleUntil("the trip's details") { analysis.findViewById<TextView>(R.id.tvTotalDistance).text.isNotEmpty() }
        assertEquals("Baner, Pune", analysis.findViewById<TextView>(R.id.tvSource).text.toString())
        assertEquals("Shivajinagar, Pune", analysis.findViewById<TextView>(R.id.tvDestination).text.toString())
        // The trip was recorded with 8_700.0 metres, shown as 8.70 km.
        assertEquals("8.70 km", analysis.findViewById<TextView>(R.id.tvTotalDistance).text.toString())
        // The top speed is the highest of the recorded speeds 0, 35, 48 and 0.
        assertEquals("48 km/h", analysis.findViewById<TextView>(R.id.tvTopSpeed).text.toString())
        // From 10:00 to 10:40 is 40 minutes, 2400 seconds, formatted the way
        // AppUtil.convertSeconds formats them.
        assertEquals(AppUtil.convertSeconds(40 * 60), analysis.findViewById<TextView>(R.id.tvDuration).text.toString())
        // Across these tests, one harsh brake shows as 8, two as 6 and four as 4 on the braking
        // rating.
        assertEquals(8.0, analysis.findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).progress, 0.0)
        // The first request naming the trip is its detail GET, scoped by the vehicle id.
        assertEquals("GET /pv/trip/${account.vid}/${back.id}", backend.requests.first { it.contains(back.id) })
    }

    // Driving behaviour rates the day's drives; the week tab adds the drives of the last seven days.
    @Test
    fun drivingBehaviourRatesTheDayAndTheWeekFromTheDrives() {
        // Today's drive, with two harsh brakes, is the only one the day tab counts.
        trips.record(HOME, OFFICE, ist(9), ist(9, 30), listOf(0.0, 40.0, 62.0, 30.0), 8_400.0, fuelLitres = 0.6, harshBrakes = 2)
        // Three days ago: outside the day but inside the last seven days that the week tab adds.
        trips.record(OFFICE, GYM, ist(18, daysAgo = 3), ist(18, 30, daysAgo = 3), listOf(50.0, 110.0, 95.0, 40.0), 6_300.0, fuelLitres = 0.5)

        val screen = fromMySpace(R.id.rlDrivingBehaviourLayout, DrivingBehaviourActivity::class.java)
        idleUntil("the day's statistics") { screen.findViewById<TextView>(R.id.tvTopSpeed)?.text?.isNotEmpty() == true }
        idleUntil("the day's ratings") { screen.findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).progress > 0 }
        // 62 is the highest of today's speeds 0, 40, 62 and 30.
        assertEquals("62 km/h", screen.findViewById<TextView>(R.id.tvTopSpeed).text.toString())
        assertEquals("8.40 km", screen.findViewById<TextView>(R.id.tvTotalDistance).text.toString())
        assertEquals(AppUtil.convertSeconds(30 * 60), screen.findViewById<TextView>(R.id.tvDuration).text.toString())
        // Two harsh brakes today show as a braking rating of 6.
        assertEquals(6.0, screen.findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).progress, 0.0)

        // Tab index 1 is the week tab.
        screen.findViewById<TabLayout>(R.id.driving_tab_layout).getTabAt(1)!!.view.tapShown()
        // 110 is the highest speed across both drives, so seeing it means the week's figures have
        // loaded.
        idleUntil("the week's statistics") { screen.findViewById<TextView>(R.id.tvTopSpeed)?.text?.toString() == "110 km/h" }
        // 8_400 plus 6_300 metres is 14_700, shown as 14.70 km; the two 30-minute drives make 60
        // minutes.
        assertEquals("14.70 km", screen.findViewById<TextView>(R.id.tvTotalDistance).text.toString())
        assertEquals(AppUtil.convertSeconds(60 * 60), screen.findViewById<TextView>(R.id.tvDuration).text.toString())
    }

    // The monthly report adds up the month's drives and lists the car's health.
    @Test
    fun monthlyReportAddsUpTheMonthsDrivesAndListsTheCarsHealth() {
        trips.record(HOME, OFFICE, ist(9), ist(9, 30), listOf(0.0, 40.0, 62.0, 30.0), 8_400.0, fuelLitres = 0.6, idleSeconds = 120)
        trips.record(OFFICE, HOME, ist(19), ist(19, 40), listOf(0.0, 55.0, 71.0, 0.0), 8_700.0, fuelLitres = 0.7)
        // Forty days back always falls in an earlier month, so this drive must not be counted.
        trips.record(HOME, GYM, ist(9, daysAgo = 40), ist(10, daysAgo = 40), listOf(120.0), fuelLitres = 1.0) // an earlier month
        // A copy of the default car with only the protocol version changed; closeAndRestore writes
        // the original back.
        account.user.vehicles[0] = car.copy(protocolVersion = "1.1.0")   // the report is shown for this version on
        account.signIn(app)

        val report = fromMySpace(R.id.llMonthlyHeathReport, MonthlyReportActivity::class.java)
        idleUntil("the month's statistics") { report.findViewById<TextView>(R.id.tvEngineStarts).visibility == View.VISIBLE }
        // Two drives this month give two engine starts.
        assertEquals("2.0", report.findViewById<TextView>(R.id.tvEngineStarts).text.toString())
        assertEquals("71 km/h", report.findViewById<TextView>(R.id.tvMaxSpeed).text.toString())
        // Thirty minutes plus forty minutes is 70 minutes of drive time.
        assertEquals(AppUtil.convertSeconds(70 * 60), report.findViewById<TextView>(R.id.tvDriveTime).text.toString())
        // 8_400 plus 8_700 metres is 17_100 m, shown as 17.1 km.
        assertEquals("17.1 km", report.findViewById<TextView>(R.id.tvTotalDistance).text.toString())
        // 17.1 km over 0.6 plus 0.7 = 1.3 litres is about 13.15 km/l, shown as 13.2.
        assertEquals("13.2 Kmpl", report.findViewById<TextView>(R.id.tvFuelEco).text.toString())
        // Only the morning drive had idle time, 120 seconds.
        assertEquals(AppUtil.convertSeconds(120), report.findViewById<TextView>(R.id.tvIdleTime).text.toString())
        
        idleUntil("the health report") { (report.findViewById<RecyclerView>(R.id.rvHealthReportList)?.adapter?.itemCount ?: 0) > 0 }
        val health = report.findViewById<RecyclerView>(R.id.rvHealthReportList)
        assertEquals("Electric power steering status", health.row(0).text(R.id.tvPartName))
        assertEquals("Service Due", health.row(health.adapter!!.itemCount - 1).text(R.id.tvPartName))
    }

    // The weather screen finds the city the phone is in and shows its weather and forecast; "+" lists the saved
    // cities, and a swipe removes one.
    @Test
    fun weatherShowsTheCityThePhoneIsInAndItsForecast() {
        val screen = fromMySpace(R.id.ivWeather, WeatherActivity::class.java)
        // Network fix near HOME's coordinates, set after the screen starts, so the screen receives
        // it as a location update.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 18.52; longitude = 73.85; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // the city is looked up again when its page is selected: done once the progress dialog is gone
        idleUntil("the city's weather") { screen.findViewById<TextView>(R.id.city_name)?.text?.toString() == "Pune" && !AppUtil.isDialogRunning() }
        assertEquals("Partly sunny", screen.findViewById<TextView>(R.id.tv_weather_type).text.toString())
        // 33° is the current temperature, 21° the minimum.
        assertEquals("33°", screen.findViewById<TextView>(R.id.tvTemp).text.toString())
        assertEquals("21°", screen.findViewById<TextView>(R.id.tvMinimumTemp).text.toString())
        val days = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Five forecast days are listed.
        assertEquals(5, days.adapter!!.itemCount)

        // Current temperature changed on the server before today is tapped, so 27° can only come
        // from a fresh request.
        backend.area<AccuWeatherArea>().city("Pune").nowC = 27.0
        days.row(0).findViewById<View>(R.id.root_layout).tapShown()
        idleUntil("today's current temperature") { screen.findViewById<TextView>(R.id.tvTemp).text.toString() == "27°" }
        // The last recorded request must be that current-conditions GET.
        assertEquals("GET /accuweather/currentconditions/v1/204848", backend.requests.last())

        screen.tapShown(R.id.toolbar_iv_add)
        // The saved-cities screen is started with the intent the "+" tap produced.
        val saved = start(WeatherListActivity::class.java, shadowOf(screen).nextStartedActivity)
        val cities = saved.findViewById<RecyclerView>(R.id.rv_weather_list)
        assertEquals("Pune", cities.row(0).text(R.id.tvCity))
        // ItemTouchHelper attaches itself to the RecyclerView as an item decoration; its private
        // mCallback is read by reflection so the swipe can be invoked directly.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(cities.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // Calling onSwiped stands for a left swipe on row 0 without driving touch events.
        swipe.onSwiped(cities.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        assertEquals(0, cities.adapter!!.itemCount)
        // The swipe must also remove the city from the shared saved list, not just from the
        // screen.
        assertTrue(CityListAccuWeather.instance.list!!.isEmpty())
    }

    // The planned list shows ten trips a page and asks for the next page when scrolled to its end.
    @Test
    fun plannedHistoryLoadsTheNextPageWhenScrolledToItsEnd() {
        // Twelve planned trips, the i-th at 8:00 + 4·i minutes lasting 3 minutes; the last, i =
        // 11, runs 8:44 to 8:47.
        for (i in 0 until 12) trips.record(HOME, OFFICE, ist(8, i * 4), ist(8, i * 4 + 3), listOf(30.0), 2_000.0, planned = true)

        val history = start(TripHistoryActivity::class.java)
        // The first page holds ten of the twelve.
        idleUntil("the first page") { history.findViewById<RecyclerView>(R.id.rvPlannedTripHistoryList)?.adapter?.itemCount == 10 }
        val list = history.findViewById<RecyclerView>(R.id.rvPlannedTripHistoryList)
        list.row(9)
        // Scrolls far past the end of ten rows, so the list reaches its bottom and asks for more.
        list.scrollBy(0, 10_000)
        idleUntil("the second page") { list.adapter!!.itemCount == 12 }
        // Exactly two planned-history calls, with pageNo 1 then 2, so the second page was asked
        // for once.
        assertEquals(listOf("1", "2"), backend.calls.filter { it.path.endsWith("/history/planned") }.map { it.query["pageNo"] })
    }

    // The unplanned tab lists the drives the car reported, not the planned trips.
    @Test
    fun unplannedTabListsOnlyTheDrivesTheCarReported() {
        trips.record(HOME, OFFICE, ist(9), ist(9, 30), listOf(30.0), 8_400.0, planned = true)
        // A drive that is not planned, OFFICE to GYM; only it belongs on the unplanned tab.
        trips.record(OFFICE, GYM, ist(12), ist(12, 20), listOf(30.0), 4_000.0)

        val history = start(TripHistoryActivity::class.java)
        idleUntil("the planned trips") { history.findViewById<RecyclerView>(R.id.rvPlannedTripHistoryList)?.adapter?.itemCount == 1 }
        // Tab index 1 is the unplanned tab.
        history.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view.tapShown()
        idleUntil("the reported drives") { history.findViewById<RecyclerView>(R.id.rvUnplannedTripHistoryList)?.adapter?.itemCount == 1 }
        assertEquals("Kothrud, Pune", history.findViewById<RecyclerView>(R.id.rvUnplannedTripHistoryList).row(0).text(R.id.tvDestination_address))
    }

    // A trip's ratings: those between 0 and 4 count as 4, and gear shifting counts only for a manual car.
    @Test
    fun tripAnalysisRaisesLowRatingsToFourAndRatesGearShiftOnlyForManualCars() {
        // Four harsh brakes, and 0.58 litres over 8_700 m, set the braking and fuel economy
        // ratings listed below.
        val trip = trips.record(OFFICE, HOME, ist(10), ist(10, 40), listOf(30.0, 60.0), 8_700.0, fuelLitres = 0.58, harshBrakes = 4, planned = true)
        // Each call starts a new analysis screen, which pauses the one before, and returns each
        // rating row as name and value.
        fun ratings(): List<Pair<String, String>> {
            val opened = Intent(app, TripAnalysisActivity::class.java).putExtra(AppConstants.INTENT_TRIP_ID, trip.id)
                .putExtra(AppConstants.NAVIGATEDFROM, "Trip History").putExtra(AppConstants.NAVIGATEDFROMTYPE, "Planned")
            val analysis = start(TripAnalysisActivity::class.java, opened)
            idleUntil("the trip's ratings") { analysis.findViewById<RecyclerView>(R.id.rvRatings)?.adapter != null }
            // The overall score is 8 in every call, including with a blank rating and on an
            // automatic car.
            assertEquals(8.0, analysis.findViewById<CircularProgressIndicator>(R.id.circular_progress_phase2).progress, 0.0)
            val rows = analysis.findViewById<RecyclerView>(R.id.rvRatings)
            return (0 until rows.adapter!!.itemCount).map { rows.row(it).let { r -> r.text(R.id.tvName) to r.text(R.id.tvRatings) } }
        }

        assertEquals(listOf("Acceleration rating" to "10.0", "Gear shift rating" to "10.0", "Braking rating" to "4.0",
            "Safety rating" to "10.0", "Fuel economy rating" to "7.5"), ratings())
        // A rating the server leaves empty is listed as 0 and left out of the average.
        val blank = BackendStandIn.Area { c -> if (c.path.endsWith("/${trip.id}")) trips.answer(c)!!.apply { (body as EndTripResponse).ratings.accelerationRating = "" } else null }
        answerFirst(blank)
        assertEquals("Acceleration rating" to "0.0", ratings().first())
        // Removed before the automatic-car check, so that check sees the normal ratings.
        backend.areas.remove(blank)

        // An automatic car loses the gear shift row; the others keep their values.
        account.user.vehicles[0] = car.copy(transmissionType = "AUTOMATIC")
        account.signIn(app)
        assertEquals(listOf("Acceleration rating" to "10.0", "Braking rating" to "4.0",
            "Safety rating" to "10.0", "Fuel economy rating" to "7.5"), ratings())
    }

    // A trip's analysis shared as a picture hands the chosen app a content URI to the stored image.
    @Test
    fun aTripsAnalysisIsSharedAsAPicture() {
        val trip = trips.record(OFFICE, HOME, ist(10), ist(10, 40), listOf(30.0, 60.0), 8_700.0, planned = true)
        val analysis = start(TripAnalysisActivity::class.java, Intent(app, TripAnalysisActivity::class.java).putExtra(AppConstants.INTENT_TRIP_ID, trip.id)
            .putExtra(AppConstants.NAVIGATEDFROM, "Trip History").putExtra(AppConstants.NAVIGATEDFROMTYPE, "Planned"))
        idleUntil("the trip's details") { analysis.findViewById<TextView>(R.id.tvTotalDistance).text.isNotEmpty() }
        analysis.tapShown(R.id.iv_share)
        // The started intent is a chooser; the share intent it wraps is read from EXTRA_INTENT.
        val share = shadowOf(analysis).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val picture = share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", picture.scheme)
        // The URI must open through the content resolver and decode as an image with a width.
        assertTrue(android.graphics.BitmapFactory.decodeStream(app.contentResolver.openInputStream(picture))!!.width > 0)
    }

    // With the version check on, My Space opens drive analytics: today's ratings and speeds.
    @Test
    fun driveAnalyticsRatesTodaysDrives() {
        // One harsh brake and two harsh accelerations, rated below as 8 and 6.
        trips.record(HOME, OFFICE, ist(9), ist(9, 30), listOf(0.0, 40.0, 62.0, 30.0), 8_400.0, fuelLitres = 0.6, harshBrakes = 1, harshAccelerations = 2)

        // With this version the same My Space tile opens DriveAnalyticsActivity rather than the
        // DrivingBehaviourActivity the default car gets.
        account.user.vehicles[0] = car.copy(protocolVersion = "1.1.0")   // the version check is on from this version
        account.signIn(app)

        val screen = fromMySpace(R.id.rlDrivingBehaviourLayout, com.peldera.pvcvp.controller.activities.drivingbehaviour.DriveAnalyticsActivity::class.java)
        idleUntil("today's ratings") { screen.findViewById<TextView>(R.id.tvBrakingRating).text.toString() == "8" }
        assertEquals("6", screen.findViewById<TextView>(R.id.tvAccelerationRating).text.toString())
        // The progress layout is hidden once the speed chart has its data.
        idleUntil("the speed chart") { screen.findViewById<View>(R.id.linSpeedProgressLayout).visibility == View.GONE }
        // Four chart entries, one for each of the four recorded speeds.
        assertEquals(4, screen.findViewById<com.github.mikephil.charting.charts.CombinedChart>(R.id.mHighSpeedVsAvgSpeed).data.lineData.getDataSetByIndex(0).entryCount)
    }

    // The monthly report shows NA for what the month has no data for, and fuel economy of 8 km/l or less as 8.
    @Test
    fun monthlyReportShowsNaWithoutDrivesAndFuelEconomyOfEightOrLessAsEight() {
        // No drives are recorded yet, since @Before reset the trips.
        val empty = start(MonthlyReportActivity::class.java)
        // Waits both for the statistics request and for its NA view, so the check is not made
        // before the answer arrives.
        idleUntil("the month's statistics") { backend.requests.any { it.endsWith("/statistics") } && empty.findViewById<TextView>(R.id.tvNAEngineStarts).visibility == View.VISIBLE }
        for (id in listOf(R.id.tvNADriveTime, R.id.tvNATotalDistance, R.id.tvNAAvgSpeed, R.id.tvNAFuelEco, R.id.tvNAMaxSpeed, R.id.tvNAIdleTime))
            assertEquals(View.VISIBLE, empty.findViewById<View>(id).visibility)

        // 8.4 km over 1.4 L is 6 km/l, below the floor of 8.
        trips.record(HOME, OFFICE, ist(9), ist(9, 30), listOf(30.0), 8_400.0, fuelLitres = 1.4)   // 6 km/l
        val report = start(MonthlyReportActivity::class.java)
        idleUntil("the month's statistics") { report.findViewById<TextView>(R.id.tvFuelEco).visibility == View.VISIBLE }
        assertEquals("8 Kmpl", report.findViewById<TextView>(R.id.tvFuelEco).text.toString())
    }

    // On a phone set to German, which writes a decimal comma, the report still adds up the month's drives.
    @Test
    fun monthlyReportAddsUpTheDrivesOnAPhoneWritingADecimalComma() {
        trips.record(HOME, OFFICE, ist(9), ist(9, 30), listOf(30.0), 8_400.0, fuelLitres = 0.6)
        // The default locale is saved, since Locale.setDefault changes the whole JVM and later
        // tests run in it too.
        val phone = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val report = start(MonthlyReportActivity::class.java)
            idleUntil("the month's distance") { report.findViewById<TextView>(R.id.tvTotalDistance).text.isNotEmpty() }
            // DecimalFormat built under the German default uses a decimal comma, so the expected
            // text is 8,4 km.
            assertEquals(java.text.DecimalFormat("##.#").format(8.4) + " km", report.findViewById<TextView>(R.id.tvTotalDistance).text.toString())
        } finally {
            // Restored in finally, so a failed assertion still does not leave German set for later
            // tests.
            Locale.setDefault(phone)
        }
    }

    // Two monthly reports open on different months: back on the first, the tab it shows asks for its own month.
    private fun aReportReturnedToAsksForItsOwnMonth(asked: () -> List<String?>, openTab: (Activity) -> Unit) {
        // The first report opens on the current month.
        val first = start(MonthlyReportActivity::class.java)
        openTab(first)
        idleUntil("this month's data") { asked().isNotEmpty() }
        // The newest requested month is the first report's own.
        val thisMonth = asked().last()
        // Another month of this year, or in January (its only month so far) the year before.
        val months = first.findViewById<Spinner>(R.id.spinner_months)
        // The first month position other than the selected one; null only when the spinner holds a
        // single month.
        val other = (0 until months.adapter.count).firstOrNull { it != months.selectedItemPosition }
        // When no other month exists this year, year position 1 is picked instead.
        if (other != null) months.setSelection(other) else first.findViewById<Spinner>(R.id.spinner_years).setSelection(1)
        idleUntil("the other month's data") { asked().last() != thisMonth }
        val otherMonth = asked().last()

        // A second report, opened on the same tab, starts on the current month again and pauses
        // the first.
        openTab(start(MonthlyReportActivity::class.java))
        idleUntil("this month's data again") { asked().last() == thisMonth }
        // open[1] is the second report; removing it keeps closeAndRestore from destroying it
        // twice.
        open.removeAt(1).pause().stop().destroy()
        // The count is taken before resuming, so any new request can only come from the first
        // report.
        val count = asked().size
        // open[0] is the first report, paused since the second was started.
        open[0].resume()
        idleUntil("the first report's data again") { asked().size > count }
        // Back on screen, the first report must ask for the other month it was showing, not the
        // current one.
        assertEquals(otherMonth, asked().last())
    }

    // The health tab, which a report opens on, asks for its own month's fuel.
    @Test
    fun aMonthlyReportReturnedToAsksForItsOwnMonthsFuel() {
        // No tab is tapped: the health tab is the one a report opens on.
        aReportReturnedToAsksForItsOwnMonth({ backend.calls.filter { it.path.endsWith("/fuel-cycle") }.map { it.query["fromDate"] } }) {}
    }

    // The My Driving tab asks for its own month's driving behaviour.
    @Test
    fun aMonthlyReportsDrivingTabReturnedToAsksForItsOwnMonth() {
        aReportReturnedToAsksForItsOwnMonth({ backend.calls.filter { it.path.endsWith("/details") && "/driving-behaviour/" in it.path }.map { it.query["fromDate"] } }) {
            // Tab index 1 is My Driving.
            it.findViewById<TabLayout>(R.id.tlReportTypeTabLayout).getTabAt(1)!!.view.tapShown()
        }
    }

    // Away from every city AccuWeather knows, the weather screen says so.
    @Test
    fun weatherSaysCityNotFoundAwayFromAnyKnownCity() {
        val screen = start(WeatherActivity::class.java)
        // A network fix placed away from every city the AccuWeather area knows.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 28.61; longitude = 77.21; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        idleUntil("the city search") { ShadowToast.getTextOfLatestToast() == "City Not Found" }
        // Only the city search is sent; with no city found, no weather request follows it.
        assertEquals(listOf("GET /accuweather/locations/v1/cities/search"), backend.requests.filter { it.contains("accuweather") })
        // With no city, the pager has no pages; a missing adapter counts as zero.
        assertEquals(0, screen.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).adapter?.itemCount ?: 0)
    }
}
