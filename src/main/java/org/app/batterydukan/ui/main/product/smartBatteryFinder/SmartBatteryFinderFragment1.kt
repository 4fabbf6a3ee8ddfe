/*
 * A placeholder fragment with no layout; it declares only an empty host listener interface.
 */
package org.app.batterydukan.ui.main.product.smartBatteryFinder

import androidx.fragment.app.Fragment

class SmartBatteryFinderFragment1 : Fragment() {
    /**
     * Must be implemented by activities that contain this fragment.
     */
    interface OnFragmentInteractionListener
}
