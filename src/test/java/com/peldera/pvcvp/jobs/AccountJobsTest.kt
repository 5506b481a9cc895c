package com.peldera.pvcvp.jobs

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.childaccount.ChildAccountActivity
import com.peldera.pvcvp.controller.activities.mydocument.MyDocumentListActivity
import com.peldera.pvcvp.controller.activities.mydocument.PUCDocumentsActivity
import com.peldera.pvcvp.controller.activities.profile.ProfileActivity
import com.peldera.pvcvp.controller.activities.servicebooking.AddProblemActivity
import com.peldera.pvcvp.controller.activities.servicebooking.BookServiceActivity
import com.peldera.pvcvp.controller.activities.servicebooking.ContactInformationActivity
import com.peldera.pvcvp.controller.activities.servicebooking.PostFeedbackActivity
import com.peldera.pvcvp.controller.activities.servicebooking.ServiceBookingDashboardActivity
import com.peldera.pvcvp.controller.activities.servicebooking.ServiceDetailsActivity
import com.peldera.pvcvp.controller.activities.servicebooking.history.ServiceHistoryActivity
import com.peldera.pvcvp.controller.activities.servicebooking.mybooking.MyServiceBookingActivity
import com.peldera.pvcvp.controller.activities.servicebooking.reminders.MyRemindersActivity
import com.peldera.pvcvp.controller.activities.servicebooking.costestimatecalculator.CostEstimateCalculatorActivity
import com.peldera.pvcvp.controller.activities.settings.MyCarSettingsActivity
import com.peldera.pvcvp.controller.activities.subscription.ConfirmPlanActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionDetailActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionListActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionPlanActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionTransactionStatusActivity
import com.peldera.pvcvp.controller.activities.subscription.TransactionStatusActivity
import com.peldera.pvcvp.controller.fragments.myspace.CarInfoBottomSheet
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.standin.Account
import com.peldera.pvcvp.standin.Backend
import com.peldera.pvcvp.standin.BackendStandIn
import com.peldera.pvcvp.standin.ChildAccountArea
import com.peldera.pvcvp.standin.DocumentArea
import com.peldera.pvcvp.standin.ProfileArea
import com.peldera.pvcvp.standin.SubscriptionArea
import com.peldera.pvcvp.standin.idleUntil
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Runs the main looper until [done]; a timeout reports the last toast and the requests made. */
internal fun waitFor(what: String, done: () -> Boolean) = try {
    idleUntil(what, 15_000, done)
} catch (e: AssertionError) {
    throw AssertionError("${e.message}; last toast: ${ShadowToast.getTextOfLatestToast()}; requests ${Backend.server.requests}")
}

/** The non-blank texts of the text views under [view], in layout order. */
internal fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Row [position] of a recycler view: the one on screen, as the screen lays it out once scrolled to it, else (a list
 * not on screen) as its adapter builds and binds it.
 */
@Suppress("UNCHECKED_CAST")
internal fun row(list: RecyclerView, position: Int): View {
    if (list.isAttachedToWindow) {
        list.scrollToPosition(position)
        list.laidOut()
        list.findViewHolderForAdapterPosition(position)?.let { return it.itemView }
    }
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    return holder.itemView
}

/** The rows a recycler view shows, each as its texts joined by " | ". */
private fun rows(list: RecyclerView): List<String> =
    (0 until (list.adapter?.itemCount ?: 0)).map { texts(row(list, it)).joinToString(" | ") }

internal fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

/** The list in the popup on screen (a popup menu, a spinner's drop-down). */
private fun popupList(): ListView {
    val window = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow ?: throw AssertionError("no popup shown")
    fun lists(v: View): List<ListView> = when (v) {
        is ListView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
        else -> emptyList()
    }
    return lists(window.contentView).single()
}

/** Taps row [position] of [items], a popup's list: a tap on a row is the list's, once the row is shown with a size. */
private fun tapPopupRow(items: ListView, position: Int) {
    waitFor("the popup laid out") { items.childCount > position - items.firstVisiblePosition }
    items.performItemClick(items.getChildAt(position - items.firstVisiblePosition).shownWithSize(), position, items.adapter.getItemId(position))
}

/** Taps the item [id] in the popup menu on screen (the app's menus are androidx PopupMenus, shown as a popup list). */
internal fun chooseFromPopup(id: Int) {
    val items = popupList()
    val position = (0 until items.adapter.count).first { (items.adapter.getItem(it) as MenuItem).itemId == id }
    tapPopupRow(items, position)
}

/** The activity [from] started last, checked to be [type]. */
internal fun <T : Activity> next(from: Activity, type: Class<T>): Intent {
    val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
    assertEquals(type.name, intent.component!!.className)
    return intent
}

/**
 * The screens a test has opened, kept as Android keeps its back stack: opening one pauses the one below (which so
 * leaves the app's event bus, as on a device), back() brings it back, close() tears all down after the test.
 */
internal class AccountScreens {
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val resumed = mutableSetOf<ActivityController<*>>()

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T {
        stack.lastOrNull()?.let { pause(it) }
        val controller = Robolectric.buildActivity(type, intent).setup()
        stack.add(controller); resumed.add(controller)
        return controller.get()
    }

    /** The top screen has finished: it goes, and the one below it is resumed. */
    fun back() {
        val gone = stack.removeAt(stack.size - 1)
        pause(gone); gone.stop().destroy()
        stack.lastOrNull()?.let { it.resume(); resumed.add(it) }
    }

    fun close() {
        for (c in stack.reversed()) { pause(c); runCatching { c.stop().destroy() } }
        stack.clear()
    }

    private fun pause(c: ActivityController<*>) { if (resumed.remove(c)) c.pause() }
}

/**
 * My Space as the user reaches it: the dashboard as LockActivity opens it (once it has asked for the car's health),
 * then its My Space tab, once that has the user's cars.
 */
internal fun AccountScreens.mySpace(): DashboardActivity = open(DashboardActivity::class.java).openMySpace()

/** Keeps the shared Account's user as it was, for tests that give it a full profile or change it. */
internal class AccountState(private val account: Account) {
    private val user = Gson().toJson(account.user)
    private val role = account.role

    fun restore() {
        val saved = Gson().fromJson(user, UserDetailsResponse::class.java)
        for (f in UserDetailsResponse::class.java.declaredFields) {
            if (java.lang.reflect.Modifier.isStatic(f.modifiers)) continue
            f.isAccessible = true
            f.set(account.user, f.get(saved))
        }
        account.role = role
    }
}

/** Gives the Account's user the complete profile (verified e-mail, birth date, billing address) renewal needs. */
internal fun completeProfile(account: Account) = account.user.apply {
    mobile = "+919876543210"; emailId = "asha@example.com"; emailVerified = true; dateOfBirth = "1990-05-17"
    billingAddressLine1 = "12 MG Road"; billingAddressLine2 = "Shivajinagar"; billingPostalCode = "411001"
    billingCity = "Pune"; billingDistrict = "Pune"; billingState = "Maharashtra"; billingStateCode = "MH"; billingCountry = "India"
}

/** Service booking dashboard (sample lists, as the service posts them) and the cost estimator. */
@RunWith(RobolectricTestRunner::class)
class AccountServiceBookingJobsTest {

    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val screens = AccountScreens()

    companion object {
        @BeforeClass @JvmStatic fun server() { Backend.server }
    }

    @Before
    fun reset() {
        // Frames (the app's progress spinners animate for ever) run as the clock is advanced, not on their own.
        ShadowChoreographer.setPaused(true)
        account.role = AppConstants.OWNER_ROLE
        backend.requests.clear()
    }

    @After
    fun close() = screens.close()

    /** Opens [spinner]'s drop-down and taps [item] in it. */
    private fun select(activity: Activity, spinner: Int, item: String) {
        val view = activity.findViewById<Spinner>(spinner)
        val position = (0 until view.adapter.count).first { view.adapter.getItem(it).toString() == item }
        view.tapShown()
        tapPopupRow(popupList(), position)
    }

    /** Signs in and goes My Space → Service booking, as the owner does. */
    private fun openDashboard(): ServiceBookingDashboardActivity {
        account.signIn(app)
        val mySpace = screens.mySpace()
        mySpace.tapShown(R.id.llMaintenanceService)
        return screens.open(ServiceBookingDashboardActivity::class.java, next(mySpace, ServiceBookingDashboardActivity::class.java))
    }

    @Test
    fun ownerSeesDueAndUpcomingServicesAndEstimatesAPaidService() {
        val dashboard = openDashboard()
        val upcoming = rows(dashboard.findViewById(R.id.rvUpcomingServiceList))
        assertEquals(5, upcoming.size)
        // A booking is as high as its content, not as its list: it fits on the screen with its buttons.
        assertTrue(row(dashboard.findViewById<RecyclerView>(R.id.rvUpcomingServiceList).laidOut(), 1).height < dashboard.window.decorView.height)
        assertTrue(upcoming[0], upcoming[0].contains("THIRD FREE SERVICING") && upcoming[0].contains("Sample Dealer, Sample City"))
        assertTrue(rows(dashboard.findViewById(R.id.rvDueServiceList)).single().contains("PAID SERVICE"))
        assertEquals(4, rows(dashboard.findViewById(R.id.rvEventList)).size)

        // An upcoming booking's call icon dials its station and its Cancel takes the row away; in My bookings, Cancel
        // asks first. A reminder's cancel takes its row away.
        val booked = dashboard.findViewById<RecyclerView>(R.id.rvUpcomingServiceList)
        row(booked, 0).findViewById<View>(R.id.ivServiceStationContact).tapShown()
        val call = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call?.action)
        assertEquals("tel:5550100000", call.dataString)
        row(booked, 0).findViewById<View>(R.id.tvCancel).tapShown()
        assertEquals(4, rows(booked).size)
        dashboard.tapShown(R.id.llMyBookings)
        val myBookings = screens.open(MyServiceBookingActivity::class.java, next(dashboard, MyServiceBookingActivity::class.java))
        val mine = myBookings.findViewById<RecyclerView>(R.id.rvUpcomingServiceList).laidOut()
        row(mine, 0).findViewById<View>(R.id.tvCancel).tapShown()
        val sure = shown<MultipleCustomDialog>() ?: throw AssertionError("no confirmation")
        assertEquals("Are you sure you want to cancel this booking?", sure.findViewById<TextView>(R.id.tv_msg).text.toString())
        sure.findViewById<View>(R.id.tvConfirm).tapShown()
        assertEquals(4, rows(mine).size)
        screens.back()
        dashboard.tapShown(R.id.llReminders)
        val reminders = screens.open(MyRemindersActivity::class.java, next(dashboard, MyRemindersActivity::class.java))
        val set = reminders.findViewById<RecyclerView>(R.id.rvMyRemindersList)
        waitFor("my reminders") { set.adapter != null }
        row(set, 0).findViewById<View>(R.id.ivCancelReminder).tapShown()
        assertEquals(4, rows(set).size)
        screens.back()

        dashboard.tapShown(R.id.llCostCalculator)
        val estimator = screens.open(CostEstimateCalculatorActivity::class.java, next(dashboard, CostEstimateCalculatorActivity::class.java))
        // The state and district are preset from where the car is (its reported position, reverse-geocoded on the
        // phone), out of the list in assets/state_district.json.
        waitFor("location") { text(estimator, R.id.tvCity) == "Pune" }
        assertTrue(backend.requests.contains("GET /pv/vehicle-state/${account.vid}"))
        assertEquals("Maharashtra", text(estimator, R.id.tvState))
        assertTrue(estimator.findViewById<Spinner>(R.id.spinner_state).adapter.count > 30)
        estimator.tapShown(R.id.llPaid)
        select(estimator, R.id.spinner_service_type, "36000 km/36 months")
        waitFor("service type") { text(estimator, R.id.tvServiceType) == "36000 km/36 months" }
        assertTrue(estimator.findViewById<View>(R.id.btnCalculateEstimation).isEnabled)

        estimator.tapShown(R.id.btnCalculateEstimation)
        assertEquals(View.VISIBLE, estimator.findViewById<View>(R.id.clCostEstimatedLayout).visibility)
        val labour = rows(estimator.findViewById(R.id.rvLabourCostList))
        assertTrue(labour.toString(), labour[0].contains("Wheel alignment") && labour[0].contains("₹600"))
        assertTrue(rows(estimator.findViewById(R.id.rvSparePartsList)).single().contains("Filter element"))

        // Service history: a row's call icon dials its station, a tap on the row opens its details.
        screens.back()
        dashboard.tapShown(R.id.llServiceHistory)
        val history = screens.open(ServiceHistoryActivity::class.java, next(dashboard, ServiceHistoryActivity::class.java))
        val past = history.findViewById<RecyclerView>(R.id.rvPastServiceList).laidOut()
        row(past, 0).findViewById<View>(R.id.ivServiceStationContact).tapShown()
        val dial = shadowOf(history).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:5550100000", dial.dataString)
        row(past, 0).findViewById<View>(R.id.clServiceHistoryLayout).tapShown()
        val details = screens.open(ServiceDetailsActivity::class.java, next(history, ServiceDetailsActivity::class.java))
        assertEquals("THIRD FREE SERVICING", text(details, R.id.tvServiceType))
        // Everything below the tabs scrolls into view: the special observations of the details tab and of the screen.
        val frame = details.findViewById<View>(R.id.home_frame_layout)
        waitFor("the details tab") { frame.findViewById<RecyclerView>(R.id.rvSpecialObservationList)?.adapter != null }
        for (part in listOf(frame, details.findViewById(R.id.nvMainLayout))) {
            val observations = part.findViewById<RecyclerView>(R.id.rvSpecialObservationList).laidOut()
            observations.requestRectangleOnScreen(Rect(0, 0, observations.width, observations.height), true)
            assertTrue(row(observations, 1).shownWithSize().getGlobalVisibleRect(Rect()))
        }

        // Submit feedback: the number chosen for a question shows white on its band's colour, the others dark on none.
        details.tapShown(R.id.btnSubmitFeedback)
        val feedback = screens.open(PostFeedbackActivity::class.java, next(details, PostFeedbackActivity::class.java))
        val questions = feedback.findViewById<RecyclerView>(R.id.rvExperienceRatingList).laidOut()
        fun number(question: Int, n: Int): TextView =
            row(row(questions, question).findViewById(R.id.rvRatingNumberList), n - 1).findViewById(R.id.tvRating)
        assertEquals(10, row(questions, 0).findViewById<RecyclerView>(R.id.rvRatingNumberList).childCount)
        fun lit(question: Int, chosen: Int, band: Int) {
            for (n in 1..10) {
                val view = number(question, n).laidOut()
                assertEquals("$n", view.text.toString())
                assertEquals("$question: $n", if (n == chosen) feedback.getColor(band) else Color.TRANSPARENT, view.backgroundTintList?.defaultColor)
                assertEquals("$question: $n", if (n == chosen) Color.WHITE else 0xFF333333.toInt(), view.currentTextColor)
            }
        }
        number(0, 8).tapShown()
        number(1, 2).tapShown()
        lit(0, 8, R.color.btn_primary_color)
        lit(1, 2, R.color.contact_list_option_text_color)
        // The last question, scrolled to: its number lights alone, a second choice replaces it, the first keeps its own.
        number(12, 5).tapShown()
        lit(12, 5, R.color.rating_average)
        number(12, 10).tapShown()
        lit(12, 10, R.color.rating_exceptional)
        lit(0, 8, R.color.btn_primary_color)
    }

    @Test
    fun ownerEstimatesAFreeService() {
        val dashboard = openDashboard()
        dashboard.tapShown(R.id.llCostCalculator)
        val estimator = screens.open(CostEstimateCalculatorActivity::class.java, next(dashboard, CostEstimateCalculatorActivity::class.java))
        waitFor("location") { text(estimator, R.id.tvCity) == "Pune" }
        estimator.tapShown(R.id.llFree)
        select(estimator, R.id.spinner_service_type, "2nd free service")
        waitFor("service type") { text(estimator, R.id.tvServiceType) == "2nd free service" }
        estimator.tapShown(R.id.btnCalculateEstimation)
        assertEquals(View.VISIBLE, estimator.findViewById<View>(R.id.clCostEstimatedLayout).visibility)
    }

    @Test
    fun ownerBooksAServiceAtAChosenCentreThroughTheThreeSteps() {
        val dashboard = openDashboard()
        dashboard.tapShown(R.id.llBookService)
        val book = screens.open(BookServiceActivity::class.java, next(dashboard, BookServiceActivity::class.java))
        waitFor("the car located") { !AppUtil.isDialogRunning() }
        book.tapShown(R.id.rbAtServiceCenter)
        // On each tab a centre's star answers and a tapped card turns blue; the one chosen on All centres enables Next.
        val tabs = book.findViewById<TabLayout>(R.id.tlServiceCenterTypeTabLayout)
        for ((tab, list) in listOf(1 to R.id.rvRecentServiceCenterList, 2 to R.id.rvFavouriteServiceCenterList, 0 to R.id.rvAllServiceCenterList)) {
            tabs.getTabAt(tab)!!.view.tapShown()
            waitFor("tab $tab") { book.findViewById<View>(list)?.isShown == true }
            ShadowToast.reset()
            row(book.findViewById(list), 1).findViewById<View>(R.id.ivStarImage).tapShown()
            assertEquals("Clicked on star", ShadowToast.getTextOfLatestToast())
            val card = row(book.findViewById(list), 1).findViewById<View>(R.id.clServiceStationLayout).apply { tapShown() }
            assertEquals(R.drawable.card_background_blue, shadowOf(card.background).createdFromResId)
        }
        assertTrue(book.findViewById<View>(R.id.btnNext).isEnabled)
        book.tapShown(R.id.btnNext)

        // Schedule: a pick-up time.
        waitFor("the schedule") { book.findViewById<View>(R.id.llPickUpDropTimeContainer1)?.isShown == true }
        book.tapShown(R.id.llPickUpDropTimeContainer1)
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        time.updateTime(10, 30)
        time.getButton(DialogInterface.BUTTON_POSITIVE).tapShown()
        assertEquals("10:30 AM", text(book, R.id.tvPickUpDropTime))
        book.tapShown(R.id.btnNext)

        // Details: a problem added through Add problem.
        waitFor("the details") { book.findViewById<View>(R.id.llAddProblem)?.isShown == true }
        book.tapShown(R.id.llAddProblem)
        val asked = next(book, AddProblemActivity::class.java)
        val problem = screens.open(AddProblemActivity::class.java, asked)
        row(problem.findViewById<RecyclerView>(R.id.rvProblemAreaList).laidOut(), 3).findViewById<View>(R.id.rlProblemAreaImageContainer).tapShown()
        row(problem.findViewById(R.id.rvProblemDescriptionList), 0).findViewById<View>(R.id.cbProblemDescriptionTitle).tapShown()
        problem.tapShown(R.id.btnConfirm)
        screens.back()
        shadowOf(book).receiveResult(asked, shadowOf(problem).resultCode, shadowOf(problem).resultIntent)
        waitFor("the problem listed") { book.findViewById<View>(R.id.rvVehicleProblemList).isShown }
        book.tapShown(R.id.btnNext)

        val contact = screens.open(ContactInformationActivity::class.java, next(book, ContactInformationActivity::class.java))
        contact.tapShown(R.id.btnConfirmBooking)
        val done = shown<SingleCustomDialog>()!!
        assertEquals("Booking successful!", done.findViewById<TextView>(R.id.tv_title).text.toString())
        done.findViewById<View>(R.id.tvConfirm).tapShown()
        next(contact, ServiceBookingDashboardActivity::class.java)
    }

    /** Signs in and goes to Book service at a service centre, as the owner does: the All centres tab shown. */
    private fun serviceCentres(): BookServiceActivity {
        val dashboard = openDashboard()
        dashboard.tapShown(R.id.llBookService)
        val book = screens.open(BookServiceActivity::class.java, next(dashboard, BookServiceActivity::class.java))
        waitFor("the car located") { !AppUtil.isDialogRunning() }
        book.tapShown(R.id.rbAtServiceCenter)
        waitFor("all centres") { book.findViewById<View>(R.id.rvAllServiceCenterList)?.isShown == true }
        return book
    }

    @Test
    fun backingOutOfAddProblemLeavesTheDetailsStepAsItWas() {
        val book = serviceCentres()
        row(book.findViewById(R.id.rvAllServiceCenterList), 1).findViewById<View>(R.id.clServiceStationLayout).tapShown()
        book.tapShown(R.id.btnNext)
        waitFor("the schedule") { book.findViewById<View>(R.id.llPickUpDropTimeContainer1)?.isShown == true }
        book.tapShown(R.id.llPickUpDropTimeContainer1)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).tapShown()
        book.tapShown(R.id.btnNext)
        waitFor("the details") { book.findViewById<View>(R.id.llAddProblem)?.isShown == true }

        // Add problem left by its back arrow: no problem is listed and Next does not go on to the contact details.
        book.tapShown(R.id.llAddProblem)
        val asked = next(book, AddProblemActivity::class.java)
        val problem = screens.open(AddProblemActivity::class.java, asked)
        problem.tapShown(R.id.iv_back)
        screens.back()
        shadowOf(book).receiveResult(asked, shadowOf(problem).resultCode, shadowOf(problem).resultIntent)
        assertFalse(book.findViewById<View>(R.id.rvVehicleProblemList).laidOut().isShown)
        assertTrue(book.findViewById<View>(R.id.llAddProblem).isShown)
        book.tapShown(R.id.btnNext)
        assertNull(shadowOf(book).nextStartedActivity)
    }

    @Test
    fun aCardChosenAfterOneFurtherDownTakesItsHighlight() {
        val all = serviceCentres().findViewById<RecyclerView>(R.id.rvAllServiceCenterList)
        fun card(position: Int) = row(all, position).findViewById<View>(R.id.clServiceStationLayout)
        card(2).tapShown()
        card(0).tapShown()
        assertEquals(R.drawable.card_background, shadowOf(card(2).background).createdFromResId)
        assertEquals(R.drawable.card_background_blue, shadowOf(card(0).background).createdFromResId)
    }
}

/** PUC and insurance documents with their expiry reminders (My Space → My documents → editor). */
@RunWith(RobolectricTestRunner::class)
class AccountDocumentJobsTest {

    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    private val documents get() = backend.area<DocumentArea>()
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val screens = AccountScreens()
    private lateinit var saved: AccountState

    companion object {
        @BeforeClass @JvmStatic fun server() { Backend.server }
    }

    @Before
    fun reset() {
        // Frames (the app's progress spinners animate for ever) run as the clock is advanced, not on their own.
        ShadowChoreographer.setPaused(true)
        saved = AccountState(account)
        account.role = AppConstants.OWNER_ROLE
        documents.reset()
        backend.calls.clear()
        backend.requests.clear()
    }

    @After
    fun restore() { screens.close(); saved.restore() }

    private fun openList(intent: Intent? = null): MyDocumentListActivity {
        val list = screens.open(MyDocumentListActivity::class.java, intent)
        waitFor("documents") {
            backend.requests.count { it.startsWith("POST /pv/vehicle-document/") } >= 2 && !AppUtil.isDialogRunning()
        }
        return list
    }

    /** Taps [icon] on the list and opens the editor it asks for. */
    private fun edit(list: Activity, icon: Int): Pair<Intent, PUCDocumentsActivity> {
        list.tapShown(icon)
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(PUCDocumentsActivity::class.java.name, started.intent.component!!.className)
        return started.intent to screens.open(PUCDocumentsActivity::class.java, started.intent)
    }

    /**
     * Picks [day] in the date dialog that a tap on [row] opens. The OK button only posts the dialog's date-set and
     * dismiss messages; they wait behind the sync barrier of the dialog's first layout pass, which (frames paused)
     * only goes once the clock moves, so the looper is run with its clock until the dialog has closed.
     */
    private fun pickDate(editor: Activity, row: Int, day: Calendar) {
        editor.tapShown(row)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).tapShown()
        waitFor("date dialog closed") { !dialog.isShowing }
    }

    private fun day(months: Int) = Calendar.getInstance().apply { add(Calendar.MONTH, months) }
    private fun iso(c: Calendar) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.time)
    private fun shown(c: Calendar) = SimpleDateFormat(AppConstants.DISPLAY_EXPIRE_DATE_FORMAT, Locale.getDefault()).format(c.time)

    @Test
    fun ownerEntersThePucCertificateAndSeesItsExpiry() {
        // My Space offers the documents for a car with the e-call unit ("00" or "01").
        account.user.vehicles.first().ecallConfigState = "01"
        account.signIn(app)
        val mySpace = screens.mySpace()
        mySpace.tapShown(R.id.llMyDocuments)
        val list = openList(next(mySpace, MyDocumentListActivity::class.java))
        assertEquals(app.getString(R.string.no_data_available_puc), text(list, R.id.tv_puc_title))

        val (intent, editor) = edit(list, R.id.iv_puc_edit_icon)
        val start = day(-1)
        val expiry = day(4)
        pickDate(editor, R.id.clStartDate, start)
        pickDate(editor, R.id.clExpiryDate, expiry)
        editor.tapShown(R.id.btn_submit)
        waitFor("saved") { editor.isFinishing }

        assertEquals("Data Uploaded Successfully", ShadowToast.getTextOfLatestToast())
        val sent = backend.calls.single { it.method == "POST" && it.path == "/pv/vehicle-document/puc/reminder" }.json()
        assertEquals(account.vid, sent.get("vehicleId").asString)
        assertEquals(iso(start), sent.get("startDate").asString)
        assertEquals(iso(expiry), sent.get("endDate").asString)

        screens.back()
        shadowOf(list).receiveResult(intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        waitFor("reloaded") { text(list, R.id.tv_puc_end_date).isNotEmpty() }
        assertEquals("Expires on : " + shown(expiry), text(list, R.id.tv_puc_end_date))
        assertEquals("Start Date : " + shown(start), text(list, R.id.tv_puc_start_date))
    }

    @Test
    fun storedInsuranceOpensForUpdateAndDatesAreCheckedBeforeSending() {
        val start = day(-2)
        val end = day(10)
        documents.insurance[account.vid] = DocumentArea.Document(account.vid, iso(start), iso(end), true, "3", "Acme General", "", "")
        account.signIn(app)
        val list = openList()
        assertEquals("Expires on : " + shown(end), text(list, R.id.tv_insurance_end_date))

        val (intent, editor) = edit(list, R.id.iv_insurance_edit_icon)
        assertEquals("Acme General", editor.findViewById<EditText>(R.id.etInsurerNumber).text.toString())
        // A new start date clears the expiry date: nothing is sent until one is picked again.
        pickDate(editor, R.id.clStartDate, day(-1))
        editor.tapShown(R.id.btn_submit)
        assertEquals("Date should not be empty", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.calls.none { it.path.endsWith("/reminder") })

        val renewed = day(14)
        pickDate(editor, R.id.clExpiryDate, renewed)
        editor.findViewById<EditText>(R.id.etInsurerNumber).setText("Acme Motor")
        editor.tapShown(R.id.btn_submit)
        waitFor("updated") { editor.isFinishing }
        // An existing policy is updated (PUT), not created again.
        val sent = backend.calls.single { it.path == "/pv/vehicle-document/insurance/reminder" }
        assertEquals("PUT", sent.method)
        assertEquals("Acme Motor", documents.insurance[account.vid]!!.provider)
        assertEquals(iso(renewed), documents.insurance[account.vid]!!.endDate)

        screens.back()
        shadowOf(list).receiveResult(intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        waitFor("reloaded") { text(list, R.id.tv_insurance_end_date) == "Expires on : " + shown(renewed) }
    }

    @Test
    fun aPucSaveTheServerRefusesIsReported() {
        account.signIn(app)
        // A new certificate, when one has been stored meanwhile from elsewhere: the server answers 409.
        val (_, editor) = edit(openList(), R.id.iv_puc_edit_icon)
        documents.puc[account.vid] = DocumentArea.Document(account.vid, iso(day(-2)), iso(day(3)), true, "3", "", "", "")
        pickDate(editor, R.id.clStartDate, day(-1))
        pickDate(editor, R.id.clExpiryDate, day(4))
        ShadowToast.reset()
        editor.tapShown(R.id.btn_submit)
        waitFor("the conflict shown") { ShadowToast.getTextOfLatestToast() == "Unknown error occurred" }
        assertFalse(editor.isFinishing)

        // An update of the stored one, when it has been removed meanwhile: the server answers 404.
        screens.back()
        backend.requests.clear()
        val (_, update) = edit(openList(), R.id.iv_puc_edit_icon)
        documents.reset()
        ShadowToast.reset()
        update.tapShown(R.id.btn_submit)
        waitFor("the missing certificate shown") { ShadowToast.getTextOfLatestToast() == "Resource Not Found" }
        assertFalse(update.isFinishing)
    }
}

/**
 * Renewing the connected subscription (list → details → plans → confirm → Razorpay checkout → transaction
 * status). No payment is taken: the order stays IN_PROGRESS until the app reports the checkout's outcome, which
 * only a test's own call into the app's payment-result callback produces.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSubscriptionJobsTest {

    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    private val billing get() = backend.area<SubscriptionArea>()
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val screens = AccountScreens()
    private lateinit var saved: AccountState

    companion object {
        @BeforeClass @JvmStatic fun server() {
            Backend.server
            System.setProperty("pvcvp.keys.RAZORPAYKEY", "rzp_test_standin")
        }
    }

    private val vehicle: Vehicle get() = account.user.vehicles.first()

    @Before
    fun reset() {
        // Frames (the app's progress spinners animate for ever) run as the clock is advanced, not on their own.
        ShadowChoreographer.setPaused(true)
        saved = AccountState(account)
        // No Play services here: Razorpay's checkout can't bind their advertising-id service, as on a phone without
        // them (a bound stand-in never answering would hold the app's AsyncTasks for the rest of the run).
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        account.role = AppConstants.OWNER_ROLE
        billing.reset()
        backend.calls.clear()
        backend.requests.clear()
        completeProfile(account)
        // A subscription ending in ten days: renewal is open.
        vehicle.validityEndDateTime = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US)
            .format(Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10)))
        vehicle.isRenewalEligible = true
        vehicle.parentProductLine = "Altroz"
        vehicle.colour = "Opera Blue"
    }

    @After
    fun restore() { screens.close(); saved.restore() }

    private fun openList(intent: Intent = Intent().putExtra("source", "dashboard")): SubscriptionListActivity {
        val before = backend.requests.count { it.endsWith("/purchased") }
        val list = screens.open(SubscriptionListActivity::class.java, intent)
        waitFor("subscriptions") { backend.requests.count { it.endsWith("/purchased") } > before && !AppUtil.isDialogRunning() }
        return list
    }

    /** The list as the owner opens it: My Space → settings icon → the Connected Subscription row. */
    private fun listFromSettings(): SubscriptionListActivity {
        // The first sync has downloaded the car's images, so the settings icon queues no download (SyncJobsTest's job).
        SPUtil.setString(app, app.getString(R.string.spSycned), "true")
        val mySpace = screens.mySpace()
        mySpace.tapShown(R.id.ivSettings)
        val settings = screens.open(MyCarSettingsActivity::class.java, next(mySpace, MyCarSettingsActivity::class.java))
        val settingsList = settings.findViewById<RecyclerView>(R.id.rvSettingsList)
        waitFor("the settings") { settingsList.isAttachedToWindow }
        val position = settings.resources.getStringArray(R.array.settings_list).indexOf("Connected Subscription")
        row(settingsList, position).findViewById<View>(R.id.function_name).tapShown()
        return openList(next(settings, SubscriptionListActivity::class.java))
    }

    /** Opens the vehicle's subscription from the list, then its plans. */
    private fun plans(list: SubscriptionListActivity): SubscriptionPlanActivity {
        row(list.findViewById(R.id.rvCarSubscriptionList), 0).findViewById<View>(R.id.relItem).tapShown()
        val details = screens.open(SubscriptionDetailActivity::class.java, next(list, SubscriptionDetailActivity::class.java))
        waitFor("history") { backend.requests.any { it.endsWith("/history") } && !AppUtil.isDialogRunning() }
        details.tapShown(R.id.btnRenew)
        val plans = screens.open(SubscriptionPlanActivity::class.java, next(details, SubscriptionPlanActivity::class.java))
        waitFor("plans") { plans.findViewById<RecyclerView>(R.id.rvPlans).adapter?.itemCount ?: 0 > 0 }
        return plans
    }

    /** Chooses [name] and confirms it: the order is placed and the Razorpay checkout opens. */
    private fun checkout(plans: SubscriptionPlanActivity, name: String): ConfirmPlanActivity {
        val rv = plans.findViewById<RecyclerView>(R.id.rvPlans)
        val index = rows(rv).indexOfFirst { it.contains(name) }
        row(rv, index).findViewById<View>(R.id.root_layout).tapShown()
        plans.tapShown(R.id.btnRenew)
        val confirm = screens.open(ConfirmPlanActivity::class.java, next(plans, ConfirmPlanActivity::class.java))
        assertEquals("plan extra: " + confirm.intent.extras?.keySet()?.associateWith { confirm.intent.extras?.get(it) }, name, text(confirm, R.id.tvPlanName))
        confirm.tapShown(R.id.btnConfirm)
        waitFor("order") { billing.orders.isNotEmpty() && !AppUtil.isDialogRunning() }
        return confirm
    }

    private fun transaction(confirm: ConfirmPlanActivity): TransactionStatusActivity =
        screens.open(TransactionStatusActivity::class.java, next(confirm, TransactionStatusActivity::class.java))

    @Test
    fun ownerRenewsAndPaysThroughTheCheckout() {
        account.signIn(app)
        val list = listFromSettings()
        assertTrue(rows(list.findViewById(R.id.rvCarSubscriptionList)).single().contains("Connected 1 Year"))
        val confirm = checkout(plans(list), "Connected 3 Years")

        val order = billing.orders.single()
        assertEquals(account.vid, order.vin)
        assertEquals(103, order.plan.subscriptionPlanId)
        assertEquals("IN_PROGRESS", order.status)
        // The app hands the order to Razorpay's checkout; nothing is reported paid until the checkout answers.
        assertTrue(backend.requests.none { it.startsWith("PUT ") })

        // Razorpay reports the payment to the app; the app reports it to the platform, then polls the order.
        confirm.onPaymentSuccess("pay_T3ST0001")
        val status = transaction(confirm)
        waitFor("paid") { status.findViewById<View>(R.id.mainView).visibility == View.VISIBLE }
        assertEquals("Dashboard", text(status, R.id.btnViewDetails))
        val report = backend.calls.single { it.method == "PUT" }.json()
        assertEquals("SUCCESS", report.get("status").asString)
        assertEquals("pay_T3ST0001", report.get("transactionId").asString)
        assertEquals(order.externalOrderId, report.get("externalOrderId").asString)
        assertEquals("SUCCESS", order.status)
        assertEquals("Connected 3 Years", text(status, R.id.tvPackageName))
        assertEquals(View.VISIBLE, status.findViewById<View>(R.id.linSuccess).visibility)
        // The platform extended the vehicle by the plan's three years.
        val till = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).parse(vehicle.validityEndDateTime!!)!!
        assertTrue(till.time > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1095))
    }

    @Test
    fun anOrderLeftAtTheCheckoutStaysInProgressUntilThePaymentFails() {
        account.signIn(app)
        val validTill = vehicle.validityEndDateTime
        val confirm = checkout(plans(openList()), "Connected 1 Year")
        val order = billing.orders.single()

        // No result from the checkout yet: the platform keeps the order in progress, and the list tracks it.
        val list = openList()
        val shown = rows(list.findViewById(R.id.rvCarSubscriptionList)).single()
        assertTrue(shown, shown.contains("Subscription in process"))
        row(list.findViewById(R.id.rvCarSubscriptionList), 0).findViewById<View>(R.id.relItem).tapShown()
        val tracking = screens.open(SubscriptionTransactionStatusActivity::class.java, next(list, SubscriptionTransactionStatusActivity::class.java))
        waitFor("in progress") { text(tracking, R.id.tvTextInProgress) == "Transaction in-progress" }
        assertEquals(AppConstants.PAYMENT_STATUS_COUNTER, backend.requests.count { it == "GET /pv/subscription/order/${order.orderId}" })
        assertEquals("IN_PROGRESS", order.status)

        // Then Razorpay reports the payment failed: the app reports it, the order fails, nothing is extended.
        confirm.onPaymentError(0, "Payment cancelled by user")
        val status = transaction(confirm)
        waitFor("failure reported") { backend.requests.any { it.startsWith("PUT ") } && !AppUtil.isDialogRunning() }
        val report = backend.calls.single { it.method == "PUT" }.json()
        assertEquals("FAILURE", report.get("status").asString)
        assertEquals("", report.get("transactionId").asString)
        assertEquals("FAILURE", order.status)
        assertEquals("Try again", text(status, R.id.btnViewDetails))
        assertEquals(View.VISIBLE, status.findViewById<View>(R.id.linFail).visibility)
        assertEquals(validTill, vehicle.validityEndDateTime)
    }

    @Test
    fun aVehicleNotDueForRenewalCannotBeRenewed() {
        vehicle.isRenewalEligible = false
        account.signIn(app)
        val list = openList()
        row(list.findViewById(R.id.rvCarSubscriptionList), 0).findViewById<View>(R.id.relItem).tapShown()
        val details = screens.open(SubscriptionDetailActivity::class.java, next(list, SubscriptionDetailActivity::class.java))
        waitFor("history") { backend.requests.any { it.endsWith("/history") } && !AppUtil.isDialogRunning() }
        assertEquals(View.GONE, details.findViewById<View>(R.id.limBottom).visibility)

        // Nor does the platform take an order for it (as a stale screen would send).
        vehicle.isRenewalEligible = true
        val plans = plans(openList())
        vehicle.isRenewalEligible = false
        val rv = plans.findViewById<RecyclerView>(R.id.rvPlans)
        row(rv, 0).findViewById<View>(R.id.root_layout).tapShown()
        plans.tapShown(R.id.btnRenew)
        val confirm = screens.open(ConfirmPlanActivity::class.java, next(plans, ConfirmPlanActivity::class.java))
        confirm.tapShown(R.id.btnConfirm)
        waitFor("refused") { backend.requests.contains("POST /pv/subscription/order") && !AppUtil.isDialogRunning() }
        assertEquals("Vehicle ${account.vid} is not eligible for renewal", ShadowToast.getTextOfLatestToast())
        assertTrue(billing.orders.isEmpty())
    }
}

/** The owner's profile (My Space → profile) and the car card's vehicle name (CarInfoBottomSheet). */
@RunWith(RobolectricTestRunner::class)
class AccountProfileJobsTest {

    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    private val profile get() = backend.area<ProfileArea>()
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val screens = AccountScreens()
    private lateinit var saved: AccountState

    companion object {
        @BeforeClass @JvmStatic fun server() { Backend.server }
    }

    @Before
    fun reset() {
        // Frames (the app's progress spinners animate for ever) run as the clock is advanced, not on their own.
        ShadowChoreographer.setPaused(true)
        saved = AccountState(account)
        account.role = AppConstants.OWNER_ROLE
        profile.reset()
        backend.calls.clear()
        backend.requests.clear()
        completeProfile(account)
    }

    @After
    fun restore() { screens.close(); saved.restore() }

    private fun open(): ProfileActivity {
        account.signIn(app)
        return screens.open(ProfileActivity::class.java, Intent().putExtra(AppConstants.NAVIGATEDFROM, "MY_SPACE"))
    }

    /** Shows every masked field in clear, as the user does with the eye buttons before editing. */
    private fun reveal(screen: ProfileActivity) {
        for (eye in listOf(R.id.ivFNameView, R.id.ivLNameView, R.id.ivMobileView, R.id.ivAddress1View, R.id.ivAddress2View, R.id.ivEmailView))
            screen.tapShown(eye)
    }

    private fun field(screen: Activity, id: Int) = screen.findViewById<EditText>(id)

    @Test
    fun ownerRevealsAndUpdatesTheProfile() {
        // First as a user with no e-mail and no billing address: each of those eyes opens and masks an empty field.
        account.user.apply { emailId = null; billingAddressLine1 = null; billingAddressLine2 = null }
        account.signIn(app)
        val mySpace = screens.mySpace()
        mySpace.tapShown(R.id.llProfile)
        val bare = screens.open(ProfileActivity::class.java, next(mySpace, ProfileActivity::class.java))
        for ((eye, box) in listOf(R.id.ivEmailView to R.id.etEmailId, R.id.ivAddress1View to R.id.etAddress1, R.id.ivAddress2View to R.id.etAddress2))
            for (icon in listOf(R.drawable.ic_eye_view, R.drawable.ic_eye_hide)) {
                bare.tapShown(eye)
                assertEquals(icon, shadowOf(bare.findViewById<ImageView>(eye).drawable).createdFromResId)
                assertEquals("", field(bare, box).text.toString())
            }
        screens.back()
        completeProfile(account)
        account.signIn(app)
        mySpace.tapShown(R.id.llProfile)
        val screen = screens.open(ProfileActivity::class.java, next(mySpace, ProfileActivity::class.java))
        assertNotEquals("Asha", field(screen, R.id.etFirstName).text.toString())
        reveal(screen)
        assertEquals("Asha", field(screen, R.id.etFirstName).text.toString())
        assertEquals("12 MG Road", field(screen, R.id.etAddress1).text.toString())

        field(screen, R.id.etFirstName).setText("Ashwini")
        screen.tapShown(R.id.btn_submit)
        waitFor("saved") { screen.isFinishing }

        assertEquals("Personal details updated successfully", ShadowToast.getTextOfLatestToast())
        val sent = backend.calls.single { it.method == "PUT" && it.path == "/pv/vehicle-user/${account.vid}" }.json()
        assertEquals("Ashwini", sent.get("firstName").asString)
        assertEquals("+919876543210", sent.get("mobile").asString)
        assertEquals("Ashwini", account.user.firstName)
        assertEquals("12 MG Road", account.user.billingAddressLine1)
    }

    @Test
    fun pinCodeFillsCityAndStateAndAnUnknownOneBlocksSaving() {
        val screen = open()
        reveal(screen)
        val pin = field(screen, R.id.etPincode)
        pin.setText("560001")
        pin.onFocusChangeListener.onFocusChange(pin, false)
        waitFor("address") { field(screen, R.id.etState).text.toString() == "Karnataka" }
        assertEquals("Bengaluru Urban", field(screen, R.id.etCity).text.toString())

        pin.setText("110099")
        pin.onFocusChangeListener.onFocusChange(pin, false)
        waitFor("unknown pin") { field(screen, R.id.etState).text.isEmpty() && !AppUtil.isDialogRunning() }
        assertEquals("No address found for pin code 110099", ShadowToast.getTextOfLatestToast())
        screen.tapShown(R.id.btn_submit)
        assertEquals("Please enter valid pin code", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.calls.none { it.method == "PUT" })
        assertEquals("411001", account.user.billingPostalCode)
    }

    @Test
    fun aNewEmailIsSavedOnlyOnceItsOtpIsVerified() {
        // An address not yet verified: the screen offers Get OTP (it offers none for a verified one) and refuses a save.
        account.user.emailVerified = false
        val screen = open()
        reveal(screen)
        field(screen, R.id.etEmailId).setText("asha.rao@example.com")
        screen.tapShown(R.id.btn_submit)
        assertEquals("Email ID is not verified.", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.calls.none { it.method == "PUT" })
        assertEquals("asha@example.com", account.user.emailId)

        screen.tapShown(R.id.tvGetOTP)
        waitFor("otp sent") { screen.findViewById<View>(R.id.llOtpVerification).visibility == View.VISIBLE }
        field(screen, R.id.etOTP).setText(profile.emailOtp("asha.rao@example.com"))
        screen.tapShown(R.id.btnVerify)
        waitFor("verified") { ShadowToast.getTextOfLatestToast() == "OTP verified successfully" }
        screen.tapShown(R.id.btn_submit)
        waitFor("saved") { screen.isFinishing }
        assertEquals("asha.rao@example.com", account.user.emailId)
    }

    @Test
    fun ownerRenamesTheCarFromTheCarCard() {
        account.signIn(app)
        // The registration number the login stored; the new name is stored as the car's name, beside it.
        SPUtil.setString(app, app.getString(R.string.spRegistrationNumber), "MH01AB1234")
        val mySpace = screens.mySpace()
        mySpace.tapShown(R.id.ivMyCar)
        waitFor("card") { (mySpace.supportFragmentManager.findFragmentByTag("CarBottomSheet") as CarInfoBottomSheet?)?.dialog?.isShowing == true }
        val card = (mySpace.supportFragmentManager.findFragmentByTag("CarBottomSheet") as CarInfoBottomSheet).requireDialog()
        card.findViewById<View>(R.id.ivEditVehicleName).tapShown()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.tvValue).setText("Weekend car")
        input.findViewById<View>(R.id.tvConfirm).tapShown()
        waitFor("renamed") { card.findViewById<TextView>(R.id.tvVehicleNameData).text.toString() == "Weekend car" }
        val sent = backend.calls.single { it.method == "PUT" }.json()
        assertEquals("Weekend car", sent.get("vehicleName").asString)
        assertEquals("Asha", sent.get("firstName").asString)
        assertEquals("Weekend car", account.user.vehicles.first().vehicleName)
        assertEquals("Weekend car", SPUtil.getString(app, app.getString(R.string.spVehicleName)))
        assertEquals("MH01AB1234", SPUtil.getString(app, app.getString(R.string.spRegistrationNumber)))
    }
}

/** The owner's child accounts (secondary drivers): add with the child's OTP, list, delete. */
@RunWith(RobolectricTestRunner::class)
class AccountChildJobsTest {

    private val backend: BackendStandIn = Backend.server
    private val account = Backend.account
    private val children get() = backend.area<ChildAccountArea>()
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val screens = AccountScreens()

    companion object {
        @BeforeClass @JvmStatic fun server() { Backend.server }
    }

    @Before
    fun reset() {
        // Frames (the app's progress spinners animate for ever) run as the clock is advanced, not on their own.
        ShadowChoreographer.setPaused(true)
        account.role = AppConstants.OWNER_ROLE
        children.reset()
        backend.calls.clear()
        backend.requests.clear()
    }

    @After
    fun close() = screens.close()

    private fun open(): ChildAccountActivity {
        account.signIn(app)
        val screen = screens.open(ChildAccountActivity::class.java)
        // The list loads behind a shimmer (no progress dialog), which its answer ends.
        waitFor("children") { screen.findViewById<View>(R.id.shimmer_layout).visibility == View.GONE }
        return screen
    }

    /** Fills the open form and asks for the OTP sent to the driver's number. */
    private fun requestOtp(screen: ChildAccountActivity, mobile: String) {
        screen.findViewById<EditText>(R.id.etFirstName).setText("Ravi")
        screen.findViewById<EditText>(R.id.etLastName).setText("Rao")
        screen.findViewById<EditText>(R.id.etMobileNumber).setText(mobile)
        screen.tapShown(R.id.btn_generate_otp)
        waitFor("otp") { screen.findViewById<View>(R.id.llOTP).visibility == View.VISIBLE }
    }

    @Test
    fun ownerAddsADriverWithTheDriversOtpAndDeletesIt() {
        val screen = open()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rl_add_child_account).visibility)
        screen.tapShown(R.id.ll_create_child_account)
        requestOtp(screen, "9812345678")
        screen.findViewById<EditText>(R.id.etOTP).setText(children.otp("9812345678"))
        screen.tapShown(R.id.btn_submit)
        waitFor("listed") { screen.findViewById<View>(R.id.rl_child_account_list_layout).visibility == View.VISIBLE }

        val sent = backend.calls.single { it.method == "POST" && it.path == "/pv/child-account" }.json()
        assertEquals("+919812345678", sent.get("mobile").asString)
        val list = screen.findViewById<RecyclerView>(R.id.rv_created_child_account_list)
        assertTrue(rows(list).single(), rows(list).single().contains("XXXXXXX678"))
        screen.tapShown(R.id.ivDPDP)
        assertEquals("Ravi Rao | +919812345678", rows(list).single())
        assertEquals(listOf("+919812345678"), children.children.map { it.mobile })

        row(list, 0).findViewById<View>(R.id.iv_options).tapShown()
        chooseFromPopup(R.id.delete)
        waitFor("deleted") { ShadowToast.getTextOfLatestToast() == "Child account deleted successfully" }
        assertTrue(children.children.isEmpty())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rl_add_child_account).visibility)
    }

    @Test
    fun aWrongOtpAddsNoDriverAndAnInvalidNumberGetsNoOtp() {
        val screen = open()
        screen.tapShown(R.id.ll_create_child_account)
        screen.findViewById<EditText>(R.id.etFirstName).setText("Ravi")
        screen.findViewById<EditText>(R.id.etLastName).setText("Rao")
        screen.findViewById<EditText>(R.id.etMobileNumber).setText("4812345678")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.mobile_10_error).visibility)
        assertFalse(screen.findViewById<View>(R.id.btn_generate_otp).isEnabled)

        screen.findViewById<EditText>(R.id.etMobileNumber).setText("")
        requestOtp(screen, "9812345678")
        val sent = children.otp("9812345678")!!
        screen.findViewById<EditText>(R.id.etOTP).setText(if (sent == "000000") "111111" else "000000")
        screen.tapShown(R.id.btn_submit)
        waitFor("refused") { backend.requests.contains("POST /pv/child-account") && !AppUtil.isDialogRunning() }
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast())
        assertTrue(children.children.isEmpty())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lin_generate_otp).visibility)
    }
}
