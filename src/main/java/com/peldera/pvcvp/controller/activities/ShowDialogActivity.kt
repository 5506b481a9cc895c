package com.peldera.pvcvp.controller.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.AlertCustomAdapter
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.notifications.NotificationModel

import java.util.Collections

class ShowDialogActivity : AppCompatActivity() {

    var myAdapter: AlertCustomAdapter? = null
    var notificationList = ArrayList<NotificationModel>()
    private var broadcastReceiver: BroadcastReceiver? = null
    private fun setRecyclerView() {
        // App.database and its DAO must not be null here, because the result is dereferenced with
        // !! on the next line.
        var notifications = App.database?.let { App.database!!.notificationDao()?.unreadNotifications }
        // notificationList is cleared and refilled on every reload, so repeated broadcasts do not
        // add duplicate rows.
        notificationList.clear()
        if (notifications!!.size > 0) {
            // The list is reversed in place, so rows appear in the opposite of the DAO's order.
            Collections.reverse(notifications)
            for (notification in notifications) {
                notificationList.add(
                    NotificationModel(
                        notification.notification_id,
                        notification.id,
                        notification.title,
                        notification.body,
                        notification.notificationtype,
                        notification.imageUrl,
                        notification.vehicle_id,
                        notification.sent_date_time,
                        notification.isNotificationRead
                    ))
            }

            // Drag flags of 0 disable reordering. Rows can only be swiped left or right.
            val simpleCallback: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder,
                ): Boolean {
                    return false
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    val position = viewHolder.adapterPosition
                    Log.e("Delete Swipe", position.toString() + "")
                    myAdapter!!.deleteItem(position)
                    // Removing the last row closes the activity, both when swiping and when
                    // tapping dismiss.
                    if (myAdapter!!.items.isEmpty()) {
                        this@ShowDialogActivity.finish()
                    }
                }


                // The override is left empty, so a swiped row is not moved with the finger as the
                // default drawing would do.
                override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                }
            }
            //attaching the touch helper to recycler view
            ItemTouchHelper(simpleCallback)
                .attachToRecyclerView(findViewById(R.id.rvAlerts))
            val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )
            findViewById<RecyclerView>(R.id.rvAlerts).layoutManager = mLayoutManager
            myAdapter = AlertCustomAdapter(notificationList, this,
                object : RecyclerViewItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        Log.e("Delete Dismiss", position.toString() + "")
                        myAdapter!!.deleteItem(position)
                        if (myAdapter!!.items.isEmpty()) {
                            this@ShowDialogActivity.finish()
                        }
                    }
                })

            findViewById<RecyclerView>(R.id.rvAlerts).adapter = myAdapter
        } else {
            // With no unread notifications, the activity closes straight away.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_dialog)
        // The window is stretched to the full screen instead of the size it would otherwise be
        // given.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setListner()
        setRecyclerView()
    }

    override fun onPause() {
        super.onPause()
        // A new receiver is registered on every resume and unregistered on every pause, so each
        // registration has exactly one matching unregister.
        broadcastReceiver?.let { unregisterReceiver(it) }
    }

    override fun onResume() {
        super.onResume()
        registerReceiver()
    }

    private fun setListner() {

        findViewById<TextView>(R.id.tvClearAll).setOnClickListener {
            // Clear All marks every notification as read rather than deleting it, then closes the
            // screen.
            App.database?.let { App.database!!.notificationDao()?.updateReadStatusAll() }
            finish()
        }
    }

    //Receiver Call
    private fun registerReceiver() {
        // The list is reloaded only while the activity is in the foreground, because the receiver
        // is unregistered in onPause.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                setRecyclerView()
            }
        }

        // reloads the list whenever this broadcast arrives
        registerReceiver(broadcastReceiver, IntentFilter("com.peldera.pvcvp.controller.activities.ShowDialogActivity"))
    }


}
