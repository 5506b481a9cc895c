/*
 * Test-side helper for the host (Robolectric): the app's network answers come back on OkHttp's threads and are
 * posted to the main looper, which Robolectric keeps paused; this runs it, with its clock, until they arrive.
 */
package com.peldera.pvcvp.standin

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, 100 ms of its clock per step, until [done] holds; fails after [timeoutMs] of real time. */
fun idleUntil(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
}
