package com.peldera.pvcvp.controller.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.NewDurationActivity
import com.peldera.pvcvp.databinding.FragmentAdvanceFeaturesBinding
import com.peldera.pvcvp.databinding.FragmentAdvancedSquareBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
/**
 * Top-level, so one binding is shared by every fragment instance, and each onCreateView overwrites
 * it. onDestroyView releases both, so they keep no destroyed view alive.
 */
internal var fragmentAdvancedFeautureBinding :FragmentAdvanceFeaturesBinding? = null
internal var fragmentAdvancedFeautureSquareBinding :FragmentAdvancedSquareBinding? = null

class AdvanceFeaturesFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return if (activity?.resources?.configuration?.isScreenRound == true) {
            fragmentAdvancedFeautureBinding = FragmentAdvanceFeaturesBinding.inflate(inflater)
            fragmentAdvancedFeautureBinding!!.root
        } else {
            fragmentAdvancedFeautureSquareBinding = FragmentAdvancedSquareBinding.inflate(inflater)
            fragmentAdvancedFeautureSquareBinding!!.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both the round and square layouts must contain a Button with id btn_climatecontrol,
        // because the lookup runs whichever layout was inflated.
        view.findViewById<Button>(R.id.btn_climatecontrol).setOnClickListener {
            val intent = Intent(activity, NewDurationActivity::class.java)
            intent.putExtra("flow", "climatecontrol")
            startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fragmentAdvancedFeautureBinding = null
        fragmentAdvancedFeautureSquareBinding = null
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AdvanceFeaturesFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AdvanceFeaturesFragment().apply {
                // Arguments go in a Bundle so onCreate can read them back after the fragment is
                // recreated.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
