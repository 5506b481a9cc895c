/*
 * Suggestions live in mResultList, which is replaced only in publishResults on the main thread
 * before a full refresh. getPredictions blocks its worker thread until the Places task answers or
 * 60 seconds pass. One session token is shared by every query and place fetch for this adapter's
 * lifetime. The click listener is optional; without one, a fetched place is dropped.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.peldera.pvcvp.R

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Place suggestions for the text typed in the destination and geofence pickers, from the Places
 * autocomplete (Places must be initialised first). Filtering the text loads the predictions; a
 * tapped row fetches that place's details and hands the place to the ClickListener.
 */
class PlacesAutoCompleteAdapter(private val mContext: Context) :
    RecyclerView.Adapter<PlacesAutoCompleteAdapter.PredictionHolder>(), Filterable {

    interface ClickListener {
        fun click(place: Place?)
    }

    private var mResultList: ArrayList<AutocompletePrediction> = ArrayList()
    private val placesClient: PlacesClient = Places.createClient(mContext)
    // One session token groups the typed queries and the final place fetch.
    private val token: AutocompleteSessionToken = AutocompleteSessionToken.newInstance()
    /**
     * Null until setClickListener is called; a tap before that still fetches the place, but
     * nothing receives it.
     */
    private var clickListener: ClickListener? = null

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            // Runs on the filter's worker thread, so it may wait for the predictions.
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // A null or empty constraint makes no network call and leaves values null, so
                // publishResults clears the list.
                if (!constraint.isNullOrEmpty()) {
                    val predictions = getPredictions(constraint.toString())
                    results.values = predictions
                    results.count = predictions.size
                }
                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // When filtering skipped the query, values is null and the safe cast yields an
                // empty list instead of throwing.
                mResultList = (results?.values as? ArrayList<AutocompletePrediction>) ?: ArrayList()
                notifyDataSetChanged()
            }
        }
    }

    private fun getPredictions(query: String): ArrayList<AutocompletePrediction> {
        val request = FindAutocompletePredictionsRequest.builder()
            .setSessionToken(token)
            .setQuery(query)
            .build()
        return try {
            // Tasks.await blocks for at most 60 seconds; a timeout, task failure or interruption
            // is thrown and caught below.
            val response = Tasks.await(placesClient.findAutocompletePredictions(request), 60, TimeUnit.SECONDS)
            // Copied into an ArrayList because publishResults casts values back to exactly that
            // type.
            ArrayList(response.autocompletePredictions)
        } catch (e: Exception) {
            Log.e("PlacesAutoComplete", "Predictions failed for $query", e)
            // A failed query shows as no suggestions, and the list empties as with blank text.
            ArrayList()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PredictionHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_location, parent, false)
        return PredictionHolder(view)
    }

    override fun onBindViewHolder(holder: PredictionHolder, position: Int) {
        // Captured per bind, so the tap handler fetches the prediction this row showed when it was
        // last bound.
        val prediction = mResultList[position]
        holder.tvPlaceName.text = prediction.getPrimaryText(null)
        holder.tvAddress.text = prediction.getSecondaryText(null)
        holder.place_item_view.setOnClickListener {
            // Only these four fields are requested; getters for any other field return null on the
            // delivered place.
            val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS)
            // Reusing the query token ties this fetch to the same autocomplete session as the
            // typed queries.
            val request = FetchPlaceRequest.builder(prediction.placeId, fields).setSessionToken(token).build()
            // Asynchronous: on success the listener gets the place; on failure the error is only
            // logged and the listener is not called.
            placesClient.fetchPlace(request)
                .addOnSuccessListener { response -> clickListener?.click(response.place) }
                .addOnFailureListener { e -> Log.e("PlacesAutoComplete", "Place details failed", e) }
        }
    }

    override fun getItemCount() = mResultList.size

    inner class PredictionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPlaceName: TextView = view.findViewById(R.id.tvPlaceName)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        val place_item_view: LinearLayout = view.findViewById(R.id.place_item_view)
    }
}
