/*
 * Shows activity_profile and nothing more; it reads no extras and loads no data itself.
 */
package org.app.batterydukan.ui.main.profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.app.batterydukan.R

class ProfileActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
    }
}
