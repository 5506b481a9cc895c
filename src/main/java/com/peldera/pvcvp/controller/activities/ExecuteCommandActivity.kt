/*
 * Shows a command-progress screen that switches to a finished view after a fixed ten-second delay,
 * then returns to HomeActivity on its second page. The round and square layouts run the same steps
 * on separate bindings. Only the binding inflated in onCreate is initialised, so touching the
 * other lateinit binding would throw. The pending switch is cancelled in onDestroy.
 */
package com.peldera.pvcvp.controller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.peldera.pvcvp.databinding.ActivityExecuteCommandBinding
import com.peldera.pvcvp.databinding.ActivityExecuteCommandSquareBinding

class ExecuteCommandActivity : Activity() {
    private lateinit var binding: ActivityExecuteCommandBinding
    private lateinit var squareBinding: ActivityExecuteCommandSquareBinding
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (resources.configuration.isScreenRound) {
            binding = ActivityExecuteCommandBinding.inflate(layoutInflater)
            setContentView(binding.root)
            val bundle = intent.extras
            binding.pbCommond.visibility= View.VISIBLE
            bundle?.getBoolean("light_indicator")
                // Show the executed state after a fixed delay
                handler.postDelayed({
                    // This runs 10000 ms (ten seconds) after onCreate, on the main thread through
                    // the handler, and hides the executing panel before showing the executed one.
                    binding.rlExecuting.visibility=View.GONE
                    binding.rlExecuted.visibility= View.VISIBLE
                }, 10000)


            binding.btnOkexecuted.setOnClickListener {
                val mainIntent = Intent(this, HomeActivity::class.java)
                // HomeActivity reads page index 1 from this same extra key to preselect its pager.
                mainIntent.putExtra("viewpager_position",1)
                startActivity(mainIntent)
            }
        } else {
            squareBinding = ActivityExecuteCommandSquareBinding.inflate(layoutInflater)
            setContentView(squareBinding.root)
            val bundle = intent.extras
            squareBinding.pbCommond.visibility= View.VISIBLE
            bundle?.getBoolean("light_indicator")
            // Show the executed state after a fixed delay
            handler.postDelayed({
                squareBinding.rlExecuting.visibility=View.GONE
                squareBinding.rlExecuted.visibility= View.VISIBLE
            }, 10000)


            squareBinding.btnOkexecuted.setOnClickListener {
                val mainIntent = Intent(this, HomeActivity::class.java)
                mainIntent.putExtra("viewpager_position",1)
                startActivity(mainIntent)
            }
        }

    }

    override fun onDestroy() {
        // Passing null removes every pending callback, so the delayed switch cannot touch views
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun executeRemoteCommandDirectly() {
    }
}
