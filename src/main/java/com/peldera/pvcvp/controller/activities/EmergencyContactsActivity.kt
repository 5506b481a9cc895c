/*
 * Lets a user view, add and delete emergency contacts for the value stored under spVid, and keeps
 * the screen's panels in step with that list. On resume it asks EmergencyContactService for the
 * list, and the @Subscribe getMessage overloads handle the results as events rather than as return
 * values. Adding runs in order: permission check, system contact picker, onActivityResult reading
 * and deduplicating the numbers, then showCustomDialog, which picks one number and calls the add
 * API. Deleting stores the clicked index in position, calls the delete API, and removes that entry
 * when a "TRUE" string event arrives. selected_contact_list stays uninitialized until the first
 * ContactListResponse event.
 */
package com.peldera.pvcvp.controller.activities

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.emergency.AddContactBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.PhoneNumberListAdapter
import com.peldera.pvcvp.controller.adapters.SelectedContactListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.emergency.ContactListResponse
import com.peldera.pvcvp.model.emergency.ContactResponse
import com.peldera.pvcvp.services.EmergencyContactService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_emergency_contacts.*
import kotlinx.android.synthetic.main.phone_number_picker.view.*

import org.greenrobot.eventbus.Subscribe

class EmergencyContactsActivity : BusBaseActivity()  {
    /**
     * Request code for the contact picker; onActivityResult treats any request code other than
     * REQUEST_PERMISSION_SETTING as a picker result, not just this value.
     */
    private val PICK_CONTACT = 1000

    /**
     * Rebuilt on every addContactsToSelectedList call; getMessage(String) calls
     * notifyDataSetChanged on it after a removal, so it must be bound before a delete result
     * arrives.
     */
    private lateinit var selected_contact_list_adapter : SelectedContactListAdapter
    /**
     * Assigned only in getMessage(ContactListResponse), so back handling checks isInitialized
     * before reading it.
     */
    lateinit var selected_contact_list: ArrayList<ContactResponse>

    private lateinit var phone_number_list_adapter : PhoneNumberListAdapter
    /**
     * Numbers of the most recently picked contact, each map holding "phone_number" and usually
     * "TYPE"; cleared and refilled on every picker result.
     */
    lateinit var phoneNumberList: ArrayList<HashMap<String, String>>

    /**
     * Labels indexed by the contact provider's numeric phone type; loaded in init before any
     * picker result can be processed.
     */
    private lateinit var type_list: Array<out String>

    //  Request code used when asking for the Read Contacts runtime permission
    private val RequestPermissionCode = 1
    /**
     * Index of the contact whose delete call is pending; set on list item click and read when the
     * "TRUE" event arrives; -1 until the first click.
     */
    private var position: Int = -1
    // These variables are using to handle permission
    val REQUEST_PERMISSION_SETTING = 101
    /**
     * Becomes false after a denied request; while false and no rationale applies, an add tap shows
     * the app-settings dialog instead of requesting again.
     */
    var permissinAllowed = true

    /**
     * Owners get the add controls; any other role has the add and list layouts hidden in init.
     */
    var userRole : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emergency_contacts)
        // init runs right after setContentView because it reads views through the synthetic
        // accessors, which need the inflated layout.
        init()

        val util : AppUtil.Companion = AppUtil

        // Display progressbar until fulfill condition
        util.showDialog(this,"Loading..")

        util.remoteCommandStatusWithProgress(this,connection_progressbar)
    }

    // This method is using for Contact activity onStart Tag
    override fun onStart() {
        super.onStart()
        // Start of screen-time tracking; onPause stores the end time and reports it under the
        // screen name, and onResume resets the start again.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    // This method is using for Contact activity onPause Tag
    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        // Reads the start and end times stored on AppConstants, so onPause must set endTime before
        // this call.
        AppUtil.getTimeSpentOnScreen("Emergency_Contacts_Screen")
    }

    // This method is using to set onClick Listener on UI Components
    private fun init(){
        type_list = resources.getStringArray(R.array.phone_number_type_list)
        phoneNumberList = arrayListOf()

        // The !! throws if no role is stored in shared preferences.
        userRole = SPUtil.getString(this,getString(R.string.spUserRole))!!

        // Click listeners are attached only for owners, so for other roles the add views stay
        // hidden and also do nothing.
        if (userRole == AppConstants.OWNER_ROLE) {
            rl_add_contact.setOnClickListener(mClick)
            ll_add_contact_to_list.setOnClickListener(mClick)
        } else  {
            tv_create_emergency_contact.visibility = View.GONE
            // For non-owners the limit text is replaced with a fixed notice, and the list layout
            // is hidden.
            tv_contact_limit.text = "SOS will be sent to primary account and it's emergency contacts."

            rl_add_contact.visibility = View.GONE
            ll_add_contact_to_list.visibility = View.GONE
            rl_emergency_contact_list_layout.visibility = View.GONE
        }

        // The back icon is wired for every role.
        iv_back.setOnClickListener(mClick)
    }

    // This method is using to set onClick Listener on UI Components
    private val mClick  = View.OnClickListener { v ->
        when (v.id) {
            // Logs the back click and then applies the same decision as onBackPressed.
            R.id.iv_back -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Emergency_Contacts_Screen","emergency_contacts_back ", "SOS")

                // When the Add Contact screen is visible the activity closes, otherwise the screen mode is switched back to Add Contact
                if(::selected_contact_list.isInitialized) {
                    if (selected_contact_list.isEmpty()) {
                        if (rl_add_emergency_contact.visibility == View.VISIBLE)
                            finish()
                        else {
                            rl_add_emergency_contact.visibility = View.VISIBLE
                            rl_emergency_contact_list_layout.visibility = View.GONE
                        }
                    } else {
                        finish()
                    }
                }else {
                    finish()
                }
            }
            // Both add views share one path; the role check repeats the one in init, where the
            // listeners are attached only for owners.
            R.id.rl_add_contact, R.id.ll_add_contact_to_list ->  {
                if (userRole == AppConstants.OWNER_ROLE) {
                    AnalyticsConstants.trackAnalyticsClickEvent("Emergency_Contacts_Screen","emergency_contacts_add", "SOS")
                    enableRuntimePermission()
                }
            }
        }
    }

    /**
     * Mirrors the iv_back branch without analytics, so both must change together: an empty list
     * with the add panel hidden goes back to the add panel instead of closing.
     */
    override fun onBackPressed() {
        if(::selected_contact_list.isInitialized) {
            if (selected_contact_list.isEmpty()) {
                if (rl_add_emergency_contact.visibility == View.VISIBLE)
                    finish()
                else {
                    rl_add_emergency_contact.visibility = View.VISIBLE
                    rl_emergency_contact_list_layout.visibility = View.GONE
                }
            } else {
                finish()
            }
        }else {
            finish()
        }
    }

    /**
     * ACTION_PICK on the Contacts URI returns the chosen contact's URI in the result Intent's
     * data, which onActivityResult queries.
     */
    private fun pickAContactNumber() {
        val intent = Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI)
        startActivityForResult(intent, PICK_CONTACT)
    }

    // Handles the result of the contact picker and of the app settings screen.
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        Log.e("===== ","Req Code : "+reqCode)
        // Now setting up output to true, which indicates user fgiven the permission to the app.
        if(reqCode == REQUEST_PERMISSION_SETTING)
        {
            // Reset so a later refusal is requested in-app again before the settings route is
            // used; the picker opens only if the permission is now granted.
            permissinAllowed = true
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                pickAContactNumber()
        }
        else
        {
            // allPhoneNumber holds "number~type" strings; addedPhoneNumbers holds only the
            // normalized numbers, so a number is kept once whatever its type.
            val allPhoneNumber : MutableList<String> = mutableListOf()
            val addedPhoneNumbers : MutableList<String> = mutableListOf()

            if (resultCode == Activity.RESULT_OK) {

                val contactData = data?.data
                // Queries the picked contact URI with a null projection, so every column is
                // returned, and reads name, id and HAS_PHONE_NUMBER from the first row.
                val cursor = this.contentResolver.query(contactData!!, null, null, null, null)
                if (cursor!!.moveToFirst()) {

                    val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    val id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                    val hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))

                    // If the contact has no number, allPhoneNumber stays empty, and the flow below
                    // ends in the toast and a fresh picker.
                    if (hasPhone.equals("1", ignoreCase = true)) {
                        // Phone rows are selected by building the contact id into the selection
                        // string as "contact_id = <id>".
                        val phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null)
                        if (phoneCursor!!.count > 0) {
                            while (phoneCursor.moveToNext()) {

                                // Strips parentheses, dashes and all whitespace, e.g. "(555)
                                // 123-4567" becomes "5551234567"; a leading plus sign is kept.
                                val number: String = (phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))).replace("(","").replace(")","").replace("-","").replace("\\s".toRegex(),"")

                                //  This check is use for set the type of phone number
                                if(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))!=null){

                                    val phoneType: String = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))

                                    //adding number list
                                    if (!addedPhoneNumbers.contains(number)){
                                        // The first row with a given number decides its type, e.g.
                                        // one number saved as home and then mobile keeps the home
                                        // type.
                                        allPhoneNumber.add("$number~$phoneType")
                                        addedPhoneNumbers.add(number)
                                    }
                                }else{

                                    //adding number list
                                    if (!addedPhoneNumbers.contains(number)){
                                        // A null type falls back to index 2, so the split and
                                        // parse below still get an integer.
                                        allPhoneNumber.add("$number~2")
                                        addedPhoneNumbers.add(number)
                                    }
                                }

                            }
                        }//end of if loop----> cursor has phone count
                        phoneCursor.close()
                    }

                    // Cleared so numbers from a previous pick cannot appear in this contact's
                    // dialog.
                    phoneNumberList.clear()

                    var phoneEntry: HashMap<String, String>
                    var parts : List<String>

                    //  This check is use for if found the same phone number then it will added only One phone number
                    for (s in allPhoneNumber){

                        // parts[0] is the number and parts[1] the numeric type written above.
                        parts = s.split("~")

                        phoneEntry = HashMap()

                        //  This mapping is use to set exact type
                        for (j in 0..20) {

                            // Scans 0..20 for the parsed type and stores type_list[j] as the
                            // label; an integer type outside that range leaves the map without a
                            // "TYPE" key.
                            if (Integer.parseInt(parts[1]) != j) {
                                continue
                            } else {
                                phoneEntry.put("TYPE", this.type_list[j])
                                break
                            }
                        }
                        // The number is stored whether or not a label was found.
                        phoneEntry.put("phone_number", parts[0])

                        // filter the same phone number
                        if (!phoneNumberList.contains(phoneEntry)){
                            // Map equality compares both keys; the numbers are already unique from
                            // addedPhoneNumbers, so this rarely removes anything.
                            phoneNumberList.add(phoneEntry)
                        }
                    }
                    // With several numbers the chooser dialog is shown; with exactly one,
                    // display_dialog is false and that number goes straight to the add request.
                    if (phoneNumberList.size != 0) {
                        if(phoneNumberList.size>1){
                            showCustomDialog(phoneNumberList, name,true)
                        }else{
                            showCustomDialog(phoneNumberList, name,false)
                        }
                    } else {
                        // No usable number: the user is told, and the picker reopens at once.
                        Toast.makeText( this,resources.getString(R.string.select_contact_with_number),
                            Toast.LENGTH_LONG).show()
                        this.pickAContactNumber()
                    }
                }
                // The cursor is closed only inside the RESULT_OK branch, after the first-row
                // handling.
                cursor.close()
            }
        }
    }

    // --------------------------- Start : This Code is for this method showCustomDialog, showing contact phone number list ---------------------------
    // This method is using for showing phone number dialog list
    private fun showCustomDialog( phoneList: ArrayList<HashMap<String, String>>,name : String,display_dialog:Boolean) {
        // The content root is passed only for layout parameters; attachToRoot is false because the
        // AlertDialog hosts the view.
        val viewGroup: ViewGroup? = findViewById(android.R.id.content)
        val dialogView : View  = LayoutInflater.from(this).inflate( R.layout.phone_number_picker, viewGroup, false)
        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)

        val dialog = builder.create()
        // Transparent window background so only the inflated layout's own drawing shows.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialogView.rv_phone_number_list.layoutManager = LinearLayoutManager(this@EmergencyContactsActivity)

        // Each item click resolves the tapped map from phoneList by adapter position.
        phone_number_list_adapter = PhoneNumberListAdapter(this,
            phoneList, object:PhoneNumberListAdapter.CustomItemClickListener{

                override fun onItemClick(v: View, position: Int) {

                    // This code is use to get select items from dialog
                    val selectedPhoneNumber = phoneList[position]
                    // Dismissed before any check, so the dialog closes even when the number is a
                    // duplicate or invalid.
                    dialog.dismiss()

                    val selected_phone_number = selectedPhoneNumber["phone_number"].toString().replace("\\s+".toRegex(), "")

                    // Duplicate check is an exact string comparison with each listed contact's
                    // phoneNumber.
                    if(selected_contact_list.any { it.phoneNumber == selected_phone_number }){

                        val toast = Toast.makeText(
                            this@EmergencyContactsActivity,resources.getString(R.string.selected_contact_exist) ,
                            Toast.LENGTH_LONG
                        )
                        toast?.show()
                    }else {

                        // Offline, nothing is sent or queued; the connectivity banner is shown
                        // only if it is currently hidden.
                        if (AppUtil.isConnected()) {
                            if (AppUtil.isMobileNumberValid(selected_phone_number)){
                                // Show progress bar until response of the server
                                AppUtil.showDialog(this@EmergencyContactsActivity)

                                // The !! throws if spVid is absent from shared preferences.
                                val vid = SPUtil.getString(this@EmergencyContactsActivity,getString(R.string.spVid))!!

                                val addEmergencyContactBody = AddContactBody()

                                addEmergencyContactBody.name = name
                                addEmergencyContactBody.phoneNumber = selected_phone_number.replace("\\s+".toRegex(), "")

                                // The add call returns nothing here; this method never changes
                                // selected_contact_list itself.
                                EmergencyContactService().callAddEmergencyContactAPI(this@EmergencyContactsActivity,addEmergencyContactBody,vid)
                            }else{
                                this@EmergencyContactsActivity.showToast("Invalid mobile number")
                            }
                        }else{
                            if (connectivity_status.visibility == View.GONE)
                                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),R.id.connectivity_status,connectivity_status,root_container,600)
                        }
                    }
                }
            })
        dialogView.rv_phone_number_list.adapter = phone_number_list_adapter

        dialogView.tv_contact_name.text = name

        val window = dialog.window!!
        val wlp = window.attributes

        // Anchors the dialog to the bottom of the screen, and clearing FLAG_DIM_BEHIND leaves the
        // activity undimmed behind it.
        wlp.gravity = Gravity.BOTTOM
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = wlp

        // The single-number path repeats the click handler's checks for phoneList[0]; the dialog
        // is built but never shown, so keep both branches in step.
        if(!display_dialog) {
            val selected_phone_number = phoneList[0]["phone_number"].toString().replace("\\s+".toRegex(), "")

            if(selected_contact_list.any { it.phoneNumber == selected_phone_number }){
                val toast = Toast.makeText(
                    this,resources.getString(R.string.selected_contact_exist) ,
                    Toast.LENGTH_LONG)
                toast.show()
            } else {

                if (AppUtil.isConnected()) {
                    if (AppUtil.isMobileNumberValid(selected_phone_number)){
                        // Progress dialog shown before the add call; it is dismissed by the
                        // getMessage handlers.
                        AppUtil.showDialog(this)

                        val vid = SPUtil.getString(this@EmergencyContactsActivity,getString(R.string.spVid))!!

                        val addEmergencyContactBody = AddContactBody()

                        addEmergencyContactBody.name = name
                        addEmergencyContactBody.phoneNumber = selected_phone_number.replace("\\s+".toRegex(),"")

                        EmergencyContactService().callAddEmergencyContactAPI(this,addEmergencyContactBody, vid)
                    }else{
                        showToast("Invalid mobile number")
                    }
                }else{
                    if (connectivity_status.visibility == View.GONE)
                        AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),R.id.connectivity_status,connectivity_status,root_container,600)
                }
            }
        }else{
            // Only the multi-number path displays the chooser; the add request then starts from
            // the item click.
            dialog.show()
        }
    }
    // --------------------------- End : showing contact phone number list ---------------------------

    // --------------------------- Start : This Code is for this method addContactsToSelectedList, showing selected contact list ---------------------------
    // This method is using for showing selected contact list in activities
    fun addContactsToSelectedList(){

        // Called only when the list is non-empty, from getMessage(ContactListResponse).
        rv_selected_contact_list.layoutManager = LinearLayoutManager(this)

        // A new adapter is bound to the current selected_contact_list instance each time.
        selected_contact_list_adapter = SelectedContactListAdapter(this, selected_contact_list, object : SelectedContactListAdapter.CustomItemClickListener {

            override fun onItemClick(v: View, pos: Int) {
                AnalyticsConstants.trackAnalyticsClickEvent("Emergency_Contacts_Screen","emergency_contacts_remove ", "SOS")
                // Stored because the later "TRUE" event carries no index; getMessage(String)
                // removes the entry at this position.
                position = pos
                // Deleting is refused while only one contact remains; the warning toast is shown
                // instead.
                if (selected_contact_list.size > 1) {
                    // Show progress bar until response of the server
                    AppUtil.showDialog(this@EmergencyContactsActivity)

                    val vid = SPUtil.getString(this@EmergencyContactsActivity,getString(R.string.spVid))!!

                    // The id of the contact at the stored position is sent together with the vid
                    // from preferences.
                    EmergencyContactService().callDeleteEmergencyContactAPI(this@EmergencyContactsActivity,selected_contact_list[position].id,vid)
                }
                else
                {
                    Toast.makeText(this@EmergencyContactsActivity,resources.getString(R.string.sos_contact_warning_msg),Toast.LENGTH_LONG).show()
                }
            }

        })
        rv_selected_contact_list.adapter = selected_contact_list_adapter

        rl_add_emergency_contact.visibility = View.GONE
        rl_emergency_contact_list_layout.visibility = View.VISIBLE

        // The inline add row appears only below five contacts and only for owners, e.g. four
        // contacts shows it and five hides it.
        if (selected_contact_list.size < 5) {
            if (userRole == AppConstants.OWNER_ROLE) {
                ll_add_contact_to_list.visibility = View.VISIBLE
            } else {
                rl_add_contact.visibility = View.GONE
                ll_add_contact_to_list.visibility = View.GONE
            }
        } else {
            ll_add_contact_to_list.visibility = View.GONE
        }

    }
    // --------------------------- End : showing selected contact list ---------------------------

    // This Block is for check Show Contact Permision First time
    private fun enableRuntimePermission() {

        // True after an earlier denial without "don't ask again"; the dialog's OK then requests
        // the permission again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS))
        {
            AlertDialog.Builder(this@EmergencyContactsActivity)
                .setTitle("Location Permission Needed")
                .setMessage("This app needs the contacts permission, please accept to use Emergency functionality")
                .setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
                    ActivityCompat.requestPermissions(this@EmergencyContactsActivity, arrayOf(Manifest.permission.READ_CONTACTS), RequestPermissionCode)
                })
                .create().show()
        }
        else
        {
            // First request, or after a grant; a denial in onRequestPermissionsResult clears the
            // flag and routes the next tap to the settings dialog.
            if(permissinAllowed)
                ActivityCompat.requestPermissions(this@EmergencyContactsActivity, arrayOf(Manifest.permission.READ_CONTACTS), RequestPermissionCode)
            else
            {
                try {
                    val builder = AlertDialog.Builder(this@EmergencyContactsActivity)
                    builder.setTitle("Contact Permission Needed")
                    builder.setMessage("You permanently denied Read Contact permission, to use this feature please allow Contact permission.")
                    builder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        // Opens this app's system details page; on return, onActivityResult checks
                        // the permission again and opens the picker if it is granted.
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
                    })

                    val dialog = builder.create()
                    dialog.show()
                }
                catch (e: Exception)
                {
                    // Any failure building or showing the settings dialog is only logged.
                    Log.e("---- ", "Something went wrong")
                }
            }
        }
    }


    // This Block is for showListContact on screen
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Log.e("----- ", " ==== Permission : " + grantResults.firstOrNull())
        when (requestCode) {
            // Only the contacts request code is handled; other codes are ignored.
            RequestPermissionCode -> {
                // Here we check if Contact Permission is granted or not
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissinAllowed = true
                    pickAContactNumber()
                }
                else
                {
                    // Marks the refusal so the next add tap skips a direct request unless a
                    // rationale is due.
                    permissinAllowed = false
                    Toast.makeText(this@EmergencyContactsActivity, "Permission Canceled, Now your application cannot access CONTACTS.", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // This method is using for showing respected message from API response
    @Subscribe
    fun getMessage(event: String) {
        // Every String event dismisses the progress dialog; only "TRUE" changes the list.
        AppUtil.dismissDialog()
        if(event == "TRUE") {
            // Uses the stored position, so only one delete should be in flight at a time; remove
            // drops the first entry equal to that contact.
            val contact = selected_contact_list[this.position]
            Log.e("--- ", "remove : " + contact.name + " \\t " + contact.phoneNumber)
            selected_contact_list.remove(contact)
            selected_contact_list_adapter.notifyDataSetChanged()

            // Once empty, owners see the add panel again; other roles see neither panel.
            if (selected_contact_list.isEmpty()) {
                if (userRole == AppConstants.OWNER_ROLE) {
                    rl_add_emergency_contact.visibility = View.VISIBLE
                    rl_emergency_contact_list_layout.visibility = View.GONE
                } else {
                    rl_add_emergency_contact.visibility = View.GONE
                    rl_emergency_contact_list_layout.visibility = View.GONE
                }
            } else {
                rl_add_emergency_contact.visibility = View.GONE
                rl_emergency_contact_list_layout.visibility = View.VISIBLE
            }

            // Recomputes the five-contact limit after the removal, e.g. going from five to four
            // shows the add row again for owners.
            if (selected_contact_list.size < 5) {
                if (userRole == AppConstants.OWNER_ROLE) {
                    ll_add_contact_to_list.visibility = View.VISIBLE
                } else {
                    rl_add_contact.visibility = View.GONE
                    ll_add_contact_to_list.visibility = View.GONE
                }
            } else {
                ll_add_contact_to_list.visibility = View.GONE
            }
        }


    }


    @Subscribe
    fun getMessage(event: ContactListResponse) {

        AppUtil.dismissDialog()
        // A new list replaces the previous one; addContactsToSelectedList binds a fresh adapter to
        // it when it is non-empty.
        selected_contact_list = ArrayList()

        for (response in event.contactListResponse)
            // Each entry is copied into a new ContactResponse holding only its id, name and phone
            // number.
            selected_contact_list.add(ContactResponse(response.id,response.name,response.phoneNumber))

        // An empty list shows the add panel, whatever the role.
        if (selected_contact_list.isEmpty()) {
            rl_add_emergency_contact.visibility = View.VISIBLE
            rl_emergency_contact_list_layout.visibility = View.GONE
        } else{
            rl_add_emergency_contact.visibility = View.GONE
            rl_emergency_contact_list_layout.visibility = View.VISIBLE
            addContactsToSelectedList()
        }

    }

    // This method is using for showing respected message from API response
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        // The error text is split on "~", and the second part is compared with "401" only for
        // logging.
        val msg = error.msg.split("~")
        if(msg[1] == "401")
            Log.e("----- ","Error Code :"+msg[1])
        // Whatever the error, the activity finishes two seconds later through a main-thread
        // Handler.
        Handler().postDelayed({finish()},2000)
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus)
    {
        Log.e("--- ", "Lock Screen Received response from Broadcast : ${event.get()}")
        // Shows or hides the connectivity banner from the broadcast connection state.
        AppUtil.showinternetConnectionStatus(event.get(),R.id.connectivity_status,connectivity_status,root_container,600)
    }

    /**
     * Runs after onStart on first launch and on every return, including from the picker and
     * settings, so the list is requested again each time.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        if(AppUtil.isConnected()) {

            // Back online with the banner still visible: calling again with the connected state
            // updates it.
            if (connectivity_status.visibility == View.VISIBLE)
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    root_container,
                    600
                )

            val vid = SPUtil.getString(this@EmergencyContactsActivity,getString(R.string.spVid))!!

            // getMessage(ContactListResponse) is the handler that fills selected_contact_list and
            // chooses which panel shows.
            EmergencyContactService().callGetEmergencyContactListAPI(this@EmergencyContactsActivity,vid)
        } else {

            // Offline, no request is made and the banner is shown only if hidden.
            if (connectivity_status.visibility == View.GONE)
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),R.id.connectivity_status,connectivity_status,root_container,600)
        }
    }
}
