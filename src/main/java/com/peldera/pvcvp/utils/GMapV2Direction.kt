package com.peldera.pvcvp.utils

import com.google.android.gms.maps.model.LatLng
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Reads a Google Directions response in XML form (DirectionsResponse / route / leg / step).
 * Durations are given in seconds and distances in metres, as the <value> elements hold them.
 */
class GMapV2Direction {

    /** Total duration of the route in seconds ("0" when the document has none). */
    fun getDurationText(doc: Document?): String = lastValue(doc, "duration")

    /** Total distance of the route in metres ("0" when the document has none). */
    fun getDistanceText(doc: Document?): String = lastValue(doc, "distance")

    /** The encoded overview polyline of the first route ("" when absent). */
    fun getPonits(doc: Document?): String {
        if (doc == null) return ""
        val overview = doc.getElementsByTagName("overview_polyline")
        if (overview.length == 0) return ""
        return childText(overview.item(0), "points") ?: ""
    }

    /** Every point of the route in order: each step's start, its decoded polyline, and its end. */
    fun getDirection(doc: Document?): ArrayList<LatLng> {
        val points = ArrayList<LatLng>()
        if (doc == null) return points
        val steps = doc.getElementsByTagName("step")
        for (i in 0 until steps.length) {
            val step = steps.item(i)
            location(step, "start_location")?.let { points.add(it) }
            val polyline = childElement(step, "polyline")
            if (polyline != null) {
                points.addAll(decodePoly(childText(polyline, "points") ?: ""))
            }
            location(step, "end_location")?.let { points.add(it) }
        }
        return points
    }

    // The route leg's total comes after its steps' own values, so the last element holds it.
    private fun lastValue(doc: Document?, tag: String): String {
        if (doc == null) return "0"
        val nodes = doc.getElementsByTagName(tag)
        if (nodes.length == 0) return "0"
        return childText(nodes.item(nodes.length - 1), "value")?.trim() ?: "0"
    }

    private fun location(parent: Node, tag: String): LatLng? {
        val node = childElement(parent, tag) ?: return null
        val lat = childText(node, "lat")?.toDoubleOrNull() ?: return null
        val lng = childText(node, "lng")?.toDoubleOrNull() ?: return null
        return LatLng(lat, lng)
    }

    private fun childElement(parent: Node, tag: String): Element? {
        val children = parent.childNodes
        for (i in 0 until children.length) {
            val child = children.item(i)
            if (child is Element && child.nodeName == tag) return child
        }
        return null
    }

    private fun childText(parent: Node, tag: String): String? = childElement(parent, tag)?.textContent

    /** Decodes a polyline in Google's encoded polyline format. */
    private fun decodePoly(encoded: String): ArrayList<LatLng> {
        val poly = ArrayList<LatLng>()
        var index = 0
        val len = encoded.length
        var lat = 0
        var lng = 0
        while (index < len) {
            var b: Int
            var shift = 0
            var result = 0
            do {
                b = encoded[index++].code - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20 && index < len)
            lat += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            shift = 0
            result = 0
            do {
                if (index >= len) break
                b = encoded[index++].code - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            lng += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            poly.add(LatLng(lat / 1E5, lng / 1E5))
        }
        return poly
    }
}
