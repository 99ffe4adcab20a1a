/*
 * Seeds the server with one account and one classroom that has reported, signs in through the
 * launcher and prints the greeting and every row of the classroom list, showing the output rather
 * than asserting on it.
 */
package com.melmetor.zskteach

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app on its host (README: `mvn -B test -Dtest=AppStart`): the stand-in server gets the
 * account teacher / zsk-demo with one classroom that has reported, the launcher opens LoginActivity,
 * which logs in with it, and what the classroom list then shows is printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        AppHost.freshInstall()
        AppHost.server.addAccount("teacher", "zsk-demo")
        AppHost.server.bind("teacher", "room-301")
        AppHost.server.upload("room-301", JSONObject().put("name", "三年级1班").put("version", "1.0"))
        val main = AppHost.signIn("teacher", "zsk-demo")
        val list = main.view<RecyclerView>(R.id.list)
        // The list fills only after its request returns, so rows are read once the adapter holds
        // at least one.
        AppHost.waitFor("the classroom list") { list.adapter!!.itemCount > 0 }
        println("${main.javaClass.simpleName}: ${main.view<TextView>(R.id.txtHello).text}")
        for (row in list.rows()) {
            println("  ${row.view<TextView>(R.id.txtName).text}  ${row.view<TextView>(R.id.txtState).text}  " +
                row.view<TextView>(R.id.txtMeta).text)
        }
    }
}
