/*
 * Activity whose layout supplies fragment_container for the post form.
 */
package org.app.batterydukan.ui.main.Feed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.app.batterydukan.R

/**
 * Hosts CreatePostFragment.
 */
class CreatePostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_post)
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, CreatePostFragment())
                .commit()
        }
    }
}
