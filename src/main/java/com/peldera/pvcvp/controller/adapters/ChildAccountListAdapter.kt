package com.peldera.pvcvp.controller.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.childaccount.ChildModel
import com.peldera.pvcvp.utils.AppUtil

/**
 * Rows of child accounts. Names and mobile numbers appear in full when isPasswordVisible is true
 * and masked otherwise; delete requests go to listenerDelete.
 */
class ChildAccountListAdapter(
    val context: Context?,
    var isPasswordVisible: Boolean,
    val spaceList: ArrayList<ChildModel>,
    val listenerDelete: CustomItemClickListener
) :
    RecyclerView.Adapter<ChildAccountListAdapter.ViewHolder>() {

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    /**
     * Keeps the last three characters and turns every earlier one into X, e.g. "9876543210" ->
     * "XXXXXXX210". Input shorter than three characters throws IllegalArgumentException.
     */
    fun maskMobileNumber(mobileNumber: String): String {

        require(mobileNumber.length >= 3) { "Invalid mobile number" }
        val maskedPart = mobileNumber.substring(0, mobileNumber.length - 3)

        val regex = ".".toRegex()

        // Replace all characters with 'X'
        val replacedString = regex.replace(maskedPart, "X")
        val lastThreeDigits = mobileNumber.takeLast(3)
        return replacedString + lastThreeDigits
    }

    /**
     * Keeps the first two characters and stars the rest, e.g. "Abcde" -> "Ab***". Input of two
     * characters or fewer is returned unchanged.
     */
    private fun maskCharacters(input: String): String {
        var input = input
        if (input.length > 2) {
            val first = input.substring(0, 2)
            val last = input.substring(2)
            input = first + last.replace(".".toRegex(), "*")
        }
        return input
    }

    private var mClickListener: View.OnClickListener? = null

    // allows clicks events to be caught
    fun setClickListener(callback: View.OnClickListener) {
        this.mClickListener = callback
    }

    /**
     * Every visible row depends on this flag, so all rows are rebound.
     */
    fun updatePasswordVisibility(isVisible: Boolean) {
        isPasswordVisible = isVisible
        notifyDataSetChanged()
    }

    // binds the data to the textview in each row
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only rows with both a first and last name get their text and avatar; other rows are cleared.
        if (spaceList[position].firstName.isNotEmpty() && spaceList[position].lastName.isNotEmpty()) {
            val maskString: String
            if (isPasswordVisible) {
                maskString =
                    spaceList[position].firstName.trim() + " " + spaceList[position].lastName.trim()
                holder.tv_phone_number?.text = spaceList[position].mobile
            } else {
                maskString = maskCharacters(spaceList[position].firstName.trim()) +
                        " " +
                        maskCharacters(spaceList[position].lastName.trim())
                var mobile = spaceList[position].mobile
                if (!mobile.isNullOrEmpty()) {
                    // drop the leading country code before masking
                    mobile = mobile.substring(3, mobile.length)
                    // After the first three characters are dropped, e.g. "+919876543210" becomes
                    // "9876543210" and shows as "XXXXXXX210".
                    holder.tv_phone_number?.text = maskMobileNumber(mobile)
                } else {
                    holder.tv_phone_number?.text = ""
                }
            }
            // Masking keeps the first two characters of each name, so the initials below are the
            // same in both modes.
            val values = maskString.split(" ").filter { it.isNotEmpty() }.toMutableList()
            var output = ""
            var initials = ""
            var count = 1

            // initials of the first two words
            for (value in values) {
                // Only the first two words count, so a name that splits into more words still
                // yields two letters.
                if (count < 3)
                    initials = initials + (value.capitalize()[0].toString())
                ++count
            }

            // Every word is followed by a space, so the shown name ends with one.
            for (value in values) output = output + value.capitalize() + " "

            Log.e("==== ", "output : " + initials)

            // The colour is derived from the initials, so names with the same initials share a
            // colour.
            val initialsBitmap =
                AppUtil.generateCircleBitmap(
                    context!!,
                    AppUtil.getMaterialColor(initials),
                    40f,
                    initials
                )

            holder.ivChildNameImage.setImageBitmap(initialsBitmap)
            holder.tv_name?.text = output

        } else {
            holder.tv_name?.text = ""
            holder.tv_phone_number?.text = ""
            holder.ivChildNameImage.setImageDrawable(null)
        }
    }

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.child_account_list_item, parent, false)
        val viewHolder = ViewHolder(view)
        // The listener is attached once per holder. The position is read at click time, so it
        // matches the row the holder shows now.
        val ivOptions: RelativeLayout = view.findViewById(R.id.iv_options)
        ivOptions.setOnClickListener {
            context?.let { context ->
                val options: RelativeLayout = view.findViewById(R.id.iv_options)
                showPopup(options, context, viewHolder.position)
            }
        }
        return viewHolder
    }

    // total number of rows
    override fun getItemCount(): Int {
        return spaceList.size
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_name: TextView? = itemView.findViewById(R.id.tv_person_name)
        val tv_phone_number: TextView? = itemView.findViewById(R.id.tv_person_phone_number)
        val ivChildNameImage: ImageView = itemView.findViewById(R.id.ivChildNameImage)
    }

    /**
     * Shows the row's options menu. Delete passes the anchor view and the captured position to
     * listenerDelete. Every item click is reported as handled.
     */
    private fun showPopup(view: View, context: Context, position: Int) {

        // on below line we are inflating our menu file for our popup menu
        // on below line we are passing context from which we are inflating.
        val contextThemeWrapper: Context = ContextThemeWrapper(context, R.style.ChildAccountPopupMenuStyle)
        var popupMenu = PopupMenu(contextThemeWrapper, view)

        popupMenu.inflate(R.menu.child_account_menu_option)
        // on below line we are setting on menu
        // item click listener for our popup menu.
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.delete -> {
                    listenerDelete.onItemClick(view, position)
                }
            }
            true
        }
        // on below line we are displaying
        // our popup menu in our UI.
        popupMenu.show()
    }

}
