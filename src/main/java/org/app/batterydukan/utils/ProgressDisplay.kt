/*
 * Lets fragments show or hide their host's progress bar without knowing its type.
 */
package org.app.batterydukan.utils

/**
 * Implemented by the activities that host fragments showing a progress bar while they load.
 */
interface ProgressDisplay {
    fun showProgress()
    fun hideProgress()
}
