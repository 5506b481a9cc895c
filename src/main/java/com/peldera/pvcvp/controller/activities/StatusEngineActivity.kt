/*
 * Shows a screen for setting up a remote engine start, with an optional climate mode, and passes
 * the chosen settings to EnterPinActivity. onCreate inflates either the round or the square layout
 * and wires the scrolling, toggle and button listeners to that binding alone. The step methods
 * then change the duration and temperature counters and mirror them into the progress bars and
 * labels. The counters and sCommandName are the shared state that the add button copies into the
 * Intent extras. Each method checks isScreenRound again to pick the binding that onCreate set up.
 */
package com.peldera.pvcvp.controller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.view.ViewConfigurationCompat
import com.peldera.pvcvp.databinding.ActivityStatusEngineBinding
import com.peldera.pvcvp.databinding.ActivityStatusEngineSquareBinding
import kotlin.math.roundToInt

/**
 * Only one of the two bindings is ever initialized, so any code that touches the other lateinit
 * property would throw UninitializedPropertyAccessException.
 */
class StatusEngineActivity : Activity() {
    /**
     * Duration in minutes, kept between 2 and 20 by the step methods and sent as the
     * "durationValue" extra.
     */
    private var durationProgress = 2
    /**
     * Temperature in °C, always equal to 18 plus tempProgressbarValue, so it ranges from 18 to 30.
     */
    private var tempProgress = 18
    /**
     * Step count on acProgressBar, from 0 to 12, which acts as the offset above the 18 °C base.
     */
    private var tempProgressbarValue = 0
    private var remoteClimateFlag = false
    /**
     * Starts as the engine-only command and switches to "StartAcCommand" while the toggle is
     * checked; it is sent as the "commandName" extra.
     */
    private var sCommandName = "RemoteEngineStartCommand"

    private lateinit var binding: ActivityStatusEngineBinding
    private lateinit var squareBinding: ActivityStatusEngineSquareBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen shape decides which layout binding gets inflated, and the other methods read
        // this same flag later so they use the matching binding.
        val isDeviceRound = resources.configuration.isScreenRound

        if (isDeviceRound) {
            binding = ActivityStatusEngineBinding.inflate(layoutInflater)
            setContentView(binding.root)

            // Set the custom scroll listener
            binding.viewScrollView.setOnGenericMotionListener { v, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_SCROLL && motionEvent.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
                    // Handle rotary encoder scroll input here
                    // Get the scroll value from the rotary encoder
                    val rotaryEncoderValue = -motionEvent.getAxisValue(MotionEvent.AXIS_SCROLL)

                    // Scaling factor that sets the scroll speed
                    val scaleFactor =
                        ViewConfigurationCompat.getScaledVerticalScrollFactor(
                            ViewConfiguration.get(v.context), v.context
                        )

                    // Calculate the scrolling distance based on the rotary encoder value and scaling factor
                    val scrollDistance = (rotaryEncoderValue * scaleFactor).roundToInt()

                    // Apply the scroll to the whole ScrollView
                    v.scrollBy(0, scrollDistance)
                    // Returning true consumes the rotary event after the ScrollView has been
                    // moved. The axis value is negated before scaling, so an axis value of -1.0
                    // with a scale factor of 64 gives scrollBy(0, 64).
                    return@setOnGenericMotionListener true
                }
                // Events that are not rotary scrolls fall through so that normal handling still
                // receives them.
                false
            }

// Requesting focus for the scrollView to receive rotary encoder input events
            binding.viewScrollView.requestFocus()

            // Checking the toggle selects the climate command and shows the temperature row and
            // label. Unchecking it goes back to the engine command and hides them with GONE, which
            // also frees their layout space.
            binding.toggleButton.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    sCommandName = "StartAcCommand"
                    remoteClimateFlag = true
                    binding.llTemp.visibility = View.VISIBLE
                    binding.tvTempreture.visibility = View.VISIBLE
                } else {
                    sCommandName = "RemoteEngineStartCommand"
                    remoteClimateFlag = false
                    binding.llTemp.visibility = View.GONE
                    binding.tvTempreture.visibility = View.GONE
                }
            }

            binding.cancelBtn.setOnClickListener {
                finish()
            }

            // Starts the PIN screen with the command and settings that are current at the moment
            // of the click.
            binding.addBtn.setOnClickListener {
                val intent = Intent(this, EnterPinActivity::class.java)
                intent.putExtra("flow", "enginestatus")
                intent.putExtra("commandName", sCommandName)
                intent.putExtra("durationValue", durationProgress)
                // The temperature is sent even when the toggle is off, so the receiver has to use
                // commandName to know whether it applies.
                intent.putExtra("acValue", tempProgress)
                startActivity(intent)
            }
        } else {
            // Square screens use a separate binding, and the listeners below are a copy of the
            // round setup that writes to squareBinding instead.
            squareBinding = ActivityStatusEngineSquareBinding.inflate(layoutInflater)
            setContentView(squareBinding.root)

            // Set the custom scroll listener
            squareBinding.viewScrollView.setOnGenericMotionListener { v, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_SCROLL && motionEvent.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
                    // Handle rotary encoder scroll input here
                    // Get the scroll value from the rotary encoder
                    val rotaryEncoderValue = -motionEvent.getAxisValue(MotionEvent.AXIS_SCROLL)

                    // Scaling factor that sets the scroll speed
                    val scaleFactor =
                        ViewConfigurationCompat.getScaledVerticalScrollFactor(
                            ViewConfiguration.get(v.context), v.context
                        )

                    // Calculate the scrolling distance based on the rotary encoder value and scaling factor
                    val scrollDistance = (rotaryEncoderValue * scaleFactor).roundToInt()

                    // Apply the scroll to the whole ScrollView
                    v.scrollBy(0, scrollDistance)
                    // Same rotary handling as the round layout: consume the event after scrolling
                    // by the negated, scaled and rounded axis value.
                    return@setOnGenericMotionListener true
                }
                false
            }

// Requesting focus for the scrollView to receive rotary encoder input events
            squareBinding.viewScrollView.requestFocus()

            // Same toggle behaviour as the round layout, applied to the square layout's views.
            squareBinding.toggleButton.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    remoteClimateFlag = true
                    sCommandName = "StartAcCommand"
                    squareBinding.llTemp.visibility = View.VISIBLE
                    squareBinding.tvTempreture.visibility = View.VISIBLE
                } else {
                    remoteClimateFlag = false
                    sCommandName = "RemoteEngineStartCommand"
                    squareBinding.llTemp.visibility = View.GONE
                    squareBinding.tvTempreture.visibility = View.GONE
                }
            }

            // Sends the same four extras as the round layout's add button.
            squareBinding.addBtn.setOnClickListener {
                val intent = Intent(this, EnterPinActivity::class.java)
                intent.putExtra("flow", "enginestatus")
                intent.putExtra("commandName", sCommandName)
                intent.putExtra("durationValue", durationProgress)
                intent.putExtra("acValue", tempProgress)
                startActivity(intent)
            }

            squareBinding.cancelBtn.setOnClickListener {
                finish()
            }
        }

    }

    /**
     * Raises the duration by one minute and refreshes the bar and label. The View parameter is not
     * read.
     */
    fun incrementValue(view: View) {
        // The 20-minute cap is checked before the increment, so the largest value this method can
        // produce is 20.
        if (durationProgress < 20) {
            durationProgress++
            val isDeviceRound = resources.configuration.isScreenRound
            if (isDeviceRound) {
                // The bar shows the minute count itself; starting from 2, the first press sets
                // both the duration and the bar to 3.
                binding.progressBar.progress = durationProgress
                binding.tvDuration.text = "Set Duration ($durationProgress mins)"
            } else {
                squareBinding.progressBar.progress = durationProgress
                squareBinding.tvDuration.text = "Set Duration ($durationProgress mins)"
            }
        }
    }

    /**
     * Lowers the duration, but never below 2. The View parameter is not read.
     */
    fun decrementValue(view: View) {
        val isDeviceRound = resources.configuration.isScreenRound
        if (isDeviceRound) {
            // A bar at 3 means one press above the start value, so the bar is reset to 0 and the
            // duration back to 2. A 3-minute duration therefore drops to an empty bar and not to a
            // bar of 2.
            if (binding.progressBar.progress == 3) {
                binding.progressBar.progress = 0
                durationProgress = 2
                binding.tvDuration.text = "Set Duration ($durationProgress mins)"
            } else if (durationProgress > 2) {
                durationProgress--
                binding.progressBar.progress = durationProgress
                binding.tvDuration.text = "Set Duration ($durationProgress mins)"
            }
        } else {
            // Same reset rule as the round branch: a bar at 3 goes back to 0 and the duration to 2
            // minutes.
            if (squareBinding.progressBar.progress == 3) {
                squareBinding.progressBar.progress = 0
                durationProgress = 2
                squareBinding.tvDuration.text = "Set Duration ($durationProgress mins)"
            } else if (durationProgress > 2) {
                durationProgress--
                squareBinding.progressBar.progress = durationProgress
                squareBinding.tvDuration.text = "Set Duration ($durationProgress mins)"
            }
        }
    }

    /**
     * Raises the temperature by one degree as long as the step count is below 12. Both counters
     * change together, so 5 steps and 23 °C become 6 steps and 24 °C.
     */
    fun incrementTempValue(view: View) {
        if (tempProgressbarValue < 12) {
            tempProgress++
            tempProgressbarValue++
            val isDeviceRound = resources.configuration.isScreenRound
            if (isDeviceRound) {
                binding.acProgressBar.progress = tempProgressbarValue
                binding.tvTempreture.text = "Set Temperature ($tempProgress °C)"
            } else {
                squareBinding.acProgressBar.progress = tempProgressbarValue
                squareBinding.tvTempreture.text = "Set Temperature ($tempProgress °C)"
            }
        }
    }

    /**
     * Lowers the temperature by one step, but never below 0 steps or 18 °C. The View parameter is
     * not read.
     */
    fun decrementTempValue(view: View) {
        val isDeviceRound = resources.configuration.isScreenRound
        if (isDeviceRound) {
            // A bar at 1 resets both counters to their base values of 0 and 18. This is the same
            // result a plain single step down would give.
            if (binding.acProgressBar.progress == 1) {
                binding.acProgressBar.progress = 0
                tempProgress = 18
                tempProgressbarValue = 0
                binding.tvTempreture.text = "Set Temperature ($tempProgress °C)"
            } else if (tempProgressbarValue > 0) {
                tempProgress--
                tempProgressbarValue--
                binding.acProgressBar.progress = tempProgressbarValue
                binding.tvTempreture.text = "Set Temperature ($tempProgress °C)"
            }
        } else {
            // Same temperature rules as the round branch, applied to the square layout's bar and
            // label.
            if (squareBinding.acProgressBar.progress == 1) {
                squareBinding.acProgressBar.progress = 0
                tempProgress = 18
                tempProgressbarValue = 0
                squareBinding.tvTempreture.text = "Set Temperature ($tempProgress °C)"
            } else if (tempProgressbarValue > 0) {
                tempProgress--
                tempProgressbarValue--
                squareBinding.acProgressBar.progress = tempProgressbarValue
                squareBinding.tvTempreture.text = "Set Temperature ($tempProgress °C)"
            }
        }
    }
}
