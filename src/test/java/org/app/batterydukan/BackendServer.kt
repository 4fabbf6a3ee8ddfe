/*
 * Starts a local server process when constructed, waits for its first line of output to learn the
 * port, and sets the app's baseUrl to it. close kills the process, so wrap it in use. idleUntil
 * lets a test wait for replies by pumping the main looper.
 */
package org.app.batterydukan

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Runs the backend stand-in (node stubs/server.js) on a free port of this machine for one test,
 * and points the app at it.
 */
class BackendServer : AutoCloseable {
    private val process: Process = ProcessBuilder("node", File("stubs/server.js").absolutePath)
        .apply { environment()["PORT"] = "0" }
        .redirectErrorStream(true)
        .start()

    val url: String

    init {
        val line = process.inputStream.bufferedReader().readLine() ?: error("the backend stand-in did not start")
        // "listening on 43121" gives port 43121, which is placed after the loopback host with a
        // trailing slash.
        url = "http://127.0.0.1:" + line.removePrefix("listening on ").trim() + "/"
        (RuntimeEnvironment.getApplication() as App).baseUrl = url
    }

    override fun close() {
        process.destroy()
    }

    companion object {
        /** Runs the main looper until cond holds: Retrofit answers on OkHttp's threads. */
        fun idleUntil(timeoutMs: Long = 10_000, cond: () -> Boolean) {
            val deadline = System.currentTimeMillis() + timeoutMs
            while (!cond() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // One last idle runs work posted after cond turned true. A timeout does not throw, so
            // the caller must check cond again.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
