/*
 * Stand-in for the car-image store behind Keys.IMAGEBASEURL + Keys.IMAGESDOWNLOADURL (part of BackendStandIn):
 * GET images/{product line}/{colour code}/android/{file}.png answers a PNG for each image set it holds (one per
 * product line and colour, by default those of the Account's vehicles); anything else is 404.
 */
package com.peldera.pvcvp.standin

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

class CarImagesArea(private val account: Account) : BackendStandIn.Area {

    /** Image sets held, as "productline/colourcode" (lower case). */
    val sets: MutableSet<String> = ConcurrentHashMap.newKeySet()

    init { reset() }

    /** Holds the sets of the account's vehicles again (folder names as the app derives them). */
    fun reset() {
        sets.clear()
        account.user.vehicles.forEach { sets.add("${it.parentProductLine}/${it.colour}".lowercase(Locale.ROOT)) }
    }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (call.method != "GET" || s.size != 5 || s[0] != "images" || s[3] != "android") return null
        val name = s[4]
        val size = Regex("_(\\d+)w(\\d+)h\\.png$").find(name)
        if ("${s[1]}/${s[2]}" !in sets || size == null) return BackendStandIn.Reply(404, mapOf("message" to "No image ${call.path}"))
        return BackendStandIn.Reply(200, png(size.groupValues[1].toInt(), size.groupValues[2].toInt()))
    }

    private fun png(width: Int, height: Int): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        val g = image.createGraphics()
        g.color = java.awt.Color(0x30, 0x7f, 0xe2)
        g.fillRoundRect(width / 10, height / 4, width * 8 / 10, height / 2, 40, 40)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
