/*
 * A fragment with no behaviour yet; its only member is an empty listener interface.
 */
package org.app.batterydukan.ui.main.product.productType

import androidx.fragment.app.Fragment

class SelectBatteryTypeFragment : Fragment() {
    /**
     * Must be implemented by activities that contain this fragment.
     */
    interface OnFragmentInteractionListener
}
