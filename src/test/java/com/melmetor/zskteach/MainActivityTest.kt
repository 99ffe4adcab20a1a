/*
 * Tests MainActivity after a real sign-in: classroom rows with their online state, colour and
 * last-report line, refresh, the empty view, a session the server rejects, and the update check.
 * The list and the check both load off the main thread, so each action is followed by waitFor.
 */
package com.melmetor.zskteach

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The classroom list and the update check, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = AppHost.server
    /**
     * Seconds since the epoch, read again on each access, in the units that upload takes.
     */
    private val now get() = System.currentTimeMillis() / 1000
    /**
     * 64 hex digits, the form that checkUpdate requires.
     */
    private val sha = "ab".repeat(32)

    @Before
    fun setUp() {
        AppHost.freshInstall()
        // The check that runs after sign-in then finds no update record unless a test publishes
        // one.
        server.publishUpdate(null)
    }

    private fun rows(main: Activity) = main.view<RecyclerView>(R.id.list).rows()

    private fun text(row: View, id: Int) = row.view<TextView>(id).text.toString()

    private fun loaded(main: Activity, count: Int) =
        AppHost.waitFor("$count classrooms") { main.view<RecyclerView>(R.id.list).adapter!!.itemCount == count }

    @Test
    fun listShowsBoundClassroomsAndRefreshLoadsWhatServerHoldsNow() {
        server.addAccount("zhou", "pw-zhou")
        server.bind("zhou", "r1"); server.bind("zhou", "r2")
        // Two minutes ago counts as online and shows the version. Two days ago counts as offline
        // and carries no version, so its meta line has no version part.
        server.upload("r1", JSONObject().put("name", "一年级1班").put("version", "2.3.0"), now - 120)
        server.upload("r2", JSONObject().put("name", "二年级2班"), now - 2 * 86400)
        val main = AppHost.signIn("zhou", "pw-zhou")
        loaded(main, 2)
        assertEquals("你好，zhou", main.view<TextView>(R.id.txtHello).text.toString())
        assertEquals(View.GONE, main.view<View>(R.id.empty).visibility)
        val (r1, r2) = rows(main)
        assertEquals("一年级1班", text(r1, R.id.txtName))
        assertEquals("在线", text(r1, R.id.txtState))
        // Green for online and grey for offline, compared as ARGB ints.
        assertEquals(0xFF2E7D32.toInt(), r1.view<TextView>(R.id.txtState).currentTextColor)
        assertEquals("最后上报：2 分钟前　·　版本 2.3.0", text(r1, R.id.txtMeta))
        assertEquals("离线", text(r2, R.id.txtState))
        assertEquals(0xFF9E9E9E.toInt(), r2.view<TextView>(R.id.txtState).currentTextColor)
        assertEquals("最后上报：2 天前", text(r2, R.id.txtMeta))

        // r3 is bound but never uploaded, yet it still gets a row, with a default name.
        server.bind("zhou", "r3")
        main.view<View>(R.id.btnRefresh).performClick()
        loaded(main, 3)
        assertEquals("我的教室", text(rows(main)[2], R.id.txtName))
    }

    @Test
    fun accountWithoutClassroomsShowsEmptyView() {
        server.addAccount("wu", "pw-wu")
        val main = AppHost.signIn("wu", "pw-wu")
        AppHost.waitFor("the empty view") { main.view<View>(R.id.empty).visibility == View.VISIBLE }
        assertEquals("这个账号还没有绑定教室", main.view<TextView>(R.id.empty).text.toString())
    }

    @Test
    fun sessionServerNoLongerKnowsReturnsToLogin() {
        // MainActivity opens from this kept session, gets 401 for the cookie, and returns to login
        // with the expiry toast.
        Session.save(AppHost.app, "0".repeat(32), "zheng")
        // LoginActivity passes the kept session straight on, so next opens MainActivity.
        val main = AppHost.next(AppHost.launch())
        AppHost.waitFor("the login screen") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        val login = AppHost.next(main)
        assertTrue(login is LoginActivity)
        assertTrue(!login.isFinishing)
    }

    @Test
    fun newerVersionOffersDownloadOnTheUpdateSite() {
        // 1.0.1 beats the app's 1.0 on the third part, so the dialog appears after sign-in without
        // any tap.
        server.publishUpdate(JSONObject().put("version", "1.0.1").put("url", "/zsk/zskteach-1.0.1.apk")
            .put("size", 1024).put("notes", "修复直播卡顿").put("sha256", sha))
        server.addAccount("feng", "pw-feng")
        val main = AppHost.signIn("feng", "pw-feng")
        AppHost.waitFor("the update dialog") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("有新版本 1.0.1", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        val msg = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The message holds the current version, the notes, and the checksum cut to its first 16
        // characters in upper case, followed by an ellipsis.
        assertTrue(msg, msg.startsWith("当前版本 1.0\n\n修复直播卡顿\n\n安装包校验值：ABABABABABABABAB…"))
        // The positive button starts an ACTION_VIEW intent for the resolved https address.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitFor("the download") { shadowOf(main).peekNextStartedActivity() != null }
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://school.example/zsk/zskteach-1.0.1.apk", view.dataString)
    }

    @Test
    fun sameVersionToastsOnlyOnManualCheck() {
        server.publishUpdate(JSONObject().put("version", "1.0").put("url", "/zsk/a.apk").put("sha256", sha))
        server.addAccount("chen", "pw-chen")
        val main = AppHost.signIn("chen", "pw-chen")
        AppHost.waitFor("the list") { main.view<TextView>(R.id.txtHello).text.startsWith("你好") }
        val btn = main.view<View>(R.id.btnUpdate)
        // The button is disabled while the manual check runs and enabled again when it ends.
        btn.performClick()
        assertTrue(!btn.isEnabled)
        AppHost.waitFor("the manual check") { btn.isEnabled }
        // An equal version toasts only on the manual check. A single toast in all shows the check
        // after sign-in stayed silent, and no dialog opened.
        assertEquals("已是最新版（1.0）", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        assertNull(ShadowDialog.getLatestDialog())
    }
}
