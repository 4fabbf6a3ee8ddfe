/*
 * Only sets its content layout; everything the screen shows comes from
 * activity_smart_battery_finder.
 */
package org.app.batterydukan.ui.main.product.smartBatteryFinder

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.app.batterydukan.R

class SmartBatterFinderActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_battery_finder)
    }
}
