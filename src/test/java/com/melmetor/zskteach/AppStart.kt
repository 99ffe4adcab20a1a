package com.melmetor.zskteach

import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app on its host (README: `mvn -B test -Dtest=AppStart`): the stand-in server gets the
 * account teacher / zsk-demo, the launcher opens LoginActivity, which logs in with it, and what the
 * classroom list then shows is printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        AppHost.freshInstall()
        AppHost.server.addAccount("teacher", "zsk-demo")
        val main = AppHost.signIn("teacher", "zsk-demo")
        AppHost.waitFor("the classroom list") { main.view<TextView>(R.id.txtHello).text.startsWith("你好") }
        println("${main.javaClass.simpleName}: ${main.view<TextView>(R.id.txtHello).text}")
    }
}
