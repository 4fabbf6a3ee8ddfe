/*
 * A plain Fragment rather than a DaggerFragment, so nothing is injected; it only inflates
 * fragment_network.
 */
package org.app.batterydukan.ui.main.network

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.app.batterydukan.R

class NetworkFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_network, container, false)
}
