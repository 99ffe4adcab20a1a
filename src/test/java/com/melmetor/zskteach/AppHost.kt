/*
 * Runs the app under Robolectric the way a device would. Screens open from the intents the app
 * itself starts, and forms are filled and clicked through their views. waitFor then drives the
 * main looper until the app's worker threads have finished and posted back. freshInstall resets
 * the keystore provider and the kept session, and the server starts lazily on first use.
 */
package com.melmetor.zskteach

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.melmetor.zskteach.stubs.AndroidKeyStoreStub
import com.melmetor.zskteach.stubs.TeachServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's host in the tests and in the start: Robolectric, opening screens as the system would,
 * with the stand-ins of stubs/ in place of the device keystore and the teaching server.
 */
object AppHost {
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Started on first use and reused on every later access.
     */
    val server: TeachServer by lazy { TeachServer.start() }

    /** The device as after a fresh install: its keystore in place and no session kept. */
    fun freshInstall() {
        // Comes first, so the provider exists before Session reaches its storage. Later calls add
        // no second provider.
        AndroidKeyStoreStub.install()
        Session.clear(app)
    }

    /** Opens the activity that the manifest's launcher entry names, as the device's launcher does. */
    fun launch(): Activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Opens the screen that [from] asked for last. */
    fun next(from: Activity): Activity = open(shadowOf(from).nextStartedActivity)

    /**
     * The cast is unchecked because the class is loaded by name from the intent's component; an
     * intent without a component makes the !! throw. setup() takes the activity through create,
     * start and resume.
     */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Types the account and password into the launcher's login form, taps 登录 and waits for the answer. */
    fun submitLogin(username: String, password: String): Activity {
        val login = launch()
        login.view<EditText>(R.id.edtUser).setText(username)
        login.view<EditText>(R.id.edtPass).setText(password)
        login.view<android.view.View>(R.id.btnLogin).performClick()
        // The button is disabled while the login runs and enabled again with the answer, so its
        // state marks the end of the request.
        waitFor("the login answer") { login.view<android.view.View>(R.id.btnLogin).isEnabled }
        return login
    }

    /** Logs in from the app's start and returns the screen that the login opens. */
    fun signIn(username: String, password: String): Activity = next(submitLogin(username, password))

    /**
     * Lets the screens' background threads end and runs what they post back, until [done] holds and
     * none of them is left, for 10 s at most: a result still on its way could overwrite what is seen.
     */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Quiet means no other thread has a frame in the app's package. Frames from stubs
            // don't count, so a server thread never holds the wait open.
            val quiet = Thread.getAllStackTraces().none { (t, stack) ->
                t != Thread.currentThread() && stack.any { it.className.startsWith("com.melmetor.zskteach.") &&
                    !it.className.startsWith("com.melmetor.zskteach.stubs.") }
            }
            // Each pass drains the main looper, so results posted back by worker threads reach the
            // views before done is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (quiet && done()) return
            // Throws IllegalStateException naming what was awaited once 10 s pass without both
            // conditions holding.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }
}

/**
 * The !! makes a missing view fail at once with an exception naming no later use.
 */
fun <T : android.view.View> Activity.view(id: Int): T = findViewById<T>(id)!!
fun <T : android.view.View> android.view.View.view(id: Int): T = findViewById<T>(id)!!

/** Lays the list out tall enough for all its rows and gives them. */
fun androidx.recyclerview.widget.RecyclerView.rows(): List<android.view.View> {
    // A measure with spec 0 (unspecified), then a 1080×8000 layout, makes the RecyclerView bind
    // every row at once instead of one screen's worth.
    measure(0, 0); layout(0, 0, 1080, 8000)
    return (0 until childCount).map { getChildAt(it) }
}
