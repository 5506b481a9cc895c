/*
 * Lists selected emergency contacts, with each row showing the name and phone number from the
 * ContactResponse at its position. When a row is created, the stored user role is read. Only for
 * the owner role is the options area shown and wired to a popup menu, whose first entry reports
 * the row's position to the CustomItemClickListener supplied at construction.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.emergency.ContactResponse
import com.peldera.pvcvp.utils.shared_preference.SPUtil

class SelectedContactListAdapter(private val context: Context?, private val spaceList: ArrayList<ContactResponse>,private val listener: CustomItemClickListener) : RecyclerView.Adapter<SelectedContactListAdapter.ViewHolder>() {
    private var mClickListener: View.OnClickListener? = null

    interface CustomItemClickListener{
        fun onItemClick(v: View, position: Int)

    }

    inner class ViewHolder(view: View)  : RecyclerView.ViewHolder(view){
        val tv_person_name = view.findViewById<TextView>(R.id.tv_person_name)
        val tv_person_phone_number = view.findViewById<TextView>(R.id.tv_person_phone_number)

    }

    /**
     * Wrapping the context applies PopupMenuStyle to the menu; the listener returns true for every
     * item so each click counts as handled, but only menu1 reaches the callback.
     */
    private fun showPopup(view: View, context: Context, position: Int) {
        val contextWrapper = ContextThemeWrapper(context, R.style.PopupMenuStyle)
        val popup = PopupMenu(contextWrapper, view)
        popup.inflate(R.menu.contact_menu_option)

        popup.setOnMenuItemClickListener { item ->
            when(item!!.itemId){
                R.id.menu1 -> listener.onItemClick(view, position)
            }
            true
        }
        popup.show()
    }

    fun setClickListener(callback: View.OnClickListener) {
        mClickListener = callback
    }

    /**
     * Only text is rebound here; the options visibility was fixed at creation, so a recycled row
     * keeps it even if the stored role later changes.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_person_name?.text = spaceList[position].name
        holder.tv_person_phone_number?.text = spaceList[position].phoneNumber
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.selected_phone_number_list_item, parent, false)
        val vh = ViewHolder(itemView)

        // Read once per created holder; !! throws if no role is stored, and context!! throws if
        // the adapter was built with a null context.
        val sp_userrole = SPUtil.getString(context!!, context.getString(R.string.spUserRole))!!

        if(sp_userrole == AppConstants.OWNER_ROLE){
            itemView.findViewById<RelativeLayout>(R.id.iv_options).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.iv_options).setOnClickListener {
                // vh.position is read at tap time, so the reported index follows the holder's
                // current position rather than the one it had at creation.
                context?.let { ctx ->
                    showPopup(itemView.findViewById<RelativeLayout>(R.id.iv_options), ctx, vh.position)
                }
            }

        }
        else{
            itemView.findViewById<RelativeLayout>(R.id.iv_options).visibility = View.GONE
        }
        return vh
    }

    fun getContext(): Context? {
        return context
    }

    override fun getItemCount(): Int {
        return spaceList.size
    }

    fun getListener(): CustomItemClickListener {
        return listener
    }

    /**
     * Returns the backing list itself; changes made through it need a notify call before they
     * appear on screen.
     */
    fun getSpaceList(): ArrayList<ContactResponse> {
        return spaceList
    }
}
