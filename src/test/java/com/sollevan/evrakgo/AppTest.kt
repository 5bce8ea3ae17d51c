package com.sollevan.evrakgo

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.android.volley.NetworkDispatcher

import java.net.ServerSocket

import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// What the tests and Start share: the API stand-in in stubs/ on a free port, and the app's start.
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startApi() {
        if (System.getProperty("evrakgo.api.url") != null) return
        val port = ServerSocket(0).use { it.localPort }
        val api = ProcessBuilder("python3", "stubs/api.py", port.toString()).redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { api.destroy() })
        // it prints one line once it listens
        api.inputStream.bufferedReader().readLine() ?: fail("the API stand-in did not start")
        System.setProperty("evrakgo.api.url", "http://127.0.0.1:$port/api/")
    }

    // The manifest's launcher activity, as the app starts
    fun start(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    fun signIn(customerId: Int) {
        RuntimeEnvironment.getApplication().getSharedPreferences("EvrakGo", Context.MODE_PRIVATE)
            .edit().putInt("customer_id", customerId).commit()
    }

    // Runs the main looper, where Volley and OkHttp answer, until the condition holds
    fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    // Volley's network threads alive now; each request queue starts 4
    fun volleyThreads() = Thread.getAllStackTraces().keys.count { it is NetworkDispatcher && it.isAlive }

    fun toast(): String? {
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    // Checks that `from` started `screen` and creates it from that intent
    fun <T : Activity> next(from: Activity, screen: Class<T>): T {
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id).text = text
    }

    // Every text a view shows, a hint where a field is empty
    fun text(view: View): String = when (view) {
        is ViewGroup -> (0 until view.childCount).map { text(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("\n")
        is TextView -> view.text.ifEmpty { view.hint ?: "" }.toString()
        else -> ""
    }
}
