/*
 * Small user-facing messages: a short toast, a no-network toast or dialog, and a connectivity
 * check that callers can run before a request.
 */
package org.app.batterydukan.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

object ToastHelper {

    private const val NO_NETWORK = "No internet connection"

    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives false, and so does a network that exists but is not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun showNoNetwork(context: Context) = showToast(context, NO_NETWORK)

    fun showNoInternetDialog(activity: Activity) {
        // An Activity is needed for the dialog's window; the OK button only dismisses it.
        AlertDialog.Builder(activity)
            .setTitle(NO_NETWORK)
            .setMessage("Please check your connection and try again.")
            .setPositiveButton("OK", null)
            .show()
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
