/*
 * Shows the fragment_growbiz layout and forwards taps on its explore_btn to whatever
 * OnExploreClickListener was given through setExploreClickListener. onAttach throws for any host
 * that does not implement the OnFragmentInteractionListener marker interface, so the fragment can
 * only run inside such an activity. The listener is a plain field, so a recreated instance starts
 * without one until the host sets it again.
 */
package org.app.batterydukan.ui.main.growbiz

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import org.app.batterydukan.R

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [GrowbizFragment.OnFragmentInteractionListener] interface.
 */
class GrowbizFragment : Fragment() {
    /**
     * Null until setExploreClickListener is called, and while it is null, explore taps do nothing.
     */
    private var exploreClickListener: OnExploreClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_growbiz, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString(ARG_PARAM1)
            it.getString(ARG_PARAM2)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The marker interface declares no methods, so this check only limits which activities can
        // host the fragment.
        if (context !is OnFragmentInteractionListener) {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onViewCreated runs after onCreateView, so requireView returns the inflated
        // fragment_growbiz layout.
        val explore = requireView().findViewById<AppCompatButton>(R.id.explore_btn)
        explore.setOnClickListener {
            exploreClickListener?.onExploreClick()
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    interface OnFragmentInteractionListener

    interface OnExploreClickListener {
        fun onExploreClick()
    }

    fun setExploreClickListener(onExploreClickListener: OnExploreClickListener) {
        this.exploreClickListener = onExploreClickListener
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
