package com.melmetor.zskteach

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's host in the tests and in the start: Robolectric, opening screens as the system would. */
object AppHost {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Opens the activity that the manifest's launcher entry names, as the device's launcher does. */
    fun launch(): Activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Opens the screen that [from] asked for last. */
    fun next(from: Activity): Activity = open(shadowOf(from).nextStartedActivity)

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Lets the screens' background threads end and runs what they post back, for 10 s at most. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }
}

fun <T : android.view.View> Activity.view(id: Int): T = findViewById<T>(id)!!
