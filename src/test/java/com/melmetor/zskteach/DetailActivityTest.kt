/*
 * Exercises DetailActivity and LiveActivity end to end. Each test seeds the server, signs in
 * through the launcher, taps the first classroom and reads the views only after waitFor shows the
 * background load has landed. The tests cover the summary header and record rows, refresh, the
 * empty and refused states, an expired session, and the live hint, button and web view.
 */
package com.melmetor.zskteach

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A classroom's detail, its live hint and its live view, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {
    private val server = AppHost.server

    @Before
    fun setUp() = AppHost.freshInstall()

    private fun text(v: View, id: Int) = v.view<TextView>(id).text.toString()

    /**
     * Each child of the box is a LinearLayout whose first TextView is the label and second the
     * value, joined as label=value, so a whole section compares in one assert.
     */
    private fun box(v: View, id: Int) = v.view<LinearLayout>(id).let { b ->
        (0 until b.childCount).map { i -> (b.getChildAt(i) as LinearLayout).let {
            (it.getChildAt(0) as TextView).text.toString() + "=" + (it.getChildAt(1) as TextView).text } }
    }

    /**
     * Builds one record in the server's form; false_alarm and has_video are 0 or 1.
     */
    private fun record(start: String, type: String, duration: Double, falseAlarm: Int, video: Int) = JSONObject()
        .put("start", start).put("type", type).put("duration", duration).put("false_alarm", falseAlarm).put("has_video", video)

    /** Logs in as [user] from the app's start and taps the first classroom of the list. */
    private fun openFirstClassroom(user: String): Activity {
        // The password follows from the user name. Any binding must be made before this call, or
        // the wait for a non-empty list times out.
        server.addAccount(user, "pw-$user")
        val main = AppHost.signIn(user, "pw-$user")
        val list = main.view<RecyclerView>(R.id.list)
        AppHost.waitFor("the classroom list") { list.adapter!!.itemCount > 0 }
        // rows() lays the list out first, so the click reaches the row's listener, which starts
        // DetailActivity.
        list.rows()[0].performClick()
        return AppHost.next(main)
    }

    @Test
    fun detailShowsSummaryAndRecordsNewestFirstAndRefreshes() {
        server.bind("he", "d1")
        // total_seconds 3725.5 should show as 1 hour 2 minutes: 3725 / 3600 gives 1 hour, and the
        // remaining 125 s give 2 minutes, with seconds dropped.
        val stats = JSONObject().put("total", 5).put("raw_count", 7).put("false_count", 1).put("total_seconds", 3725.5)
            .put("by_type", JSONObject().put("MOTION", 3).put("VOICE", 1).put("SMOKE", 1))
            .put("by_day", JSONObject().put("2026-12-14", 5))
            .put("by_hour", JSONObject().put("9", 2).put("10", 4).put("14", 1).put("8", 3))
            .put("by_section", JSONObject().put("第1节", 2).put("第2节", 5).put("第3节", 1).put("第4节", 3))
        server.upload("d1", JSONObject().put("name", "四年级3班").put("stats", stats).put("records", JSONArray()
            .put(record("2026-12-14 09:05:10", "MOTION", 125.9, 0, 1))
            .put(record("2026-12-14 10:20:00", "VOICE", 30.0, 1, 0))))
        val detail = openFirstClassroom("he")
        assertTrue(detail is DetailActivity)
        assertEquals("四年级3班", text(detail.window.decorView, R.id.txtTitle))
        val list = detail.view<RecyclerView>(R.id.list)
        // Three items: the summary header counts as one, plus the two records.
        AppHost.waitFor("the detail") { list.adapter!!.itemCount == 3 }
        assertEquals(View.GONE, detail.view<View>(R.id.empty).visibility)

        val (head, newest, older) = list.rows()
        assertEquals("最后上报：刚刚", text(head, R.id.txtUpdated))
        assertEquals("5", text(head, R.id.txtTotal))
        assertEquals("1 小时 2 分", text(head, R.id.txtDur))
        assertEquals("1", text(head, R.id.txtFalse))
        // Known codes get their labels, SMOKE keeps its code, and the entries run from the largest
        // count down.
        assertEquals(listOf("有人走动=3 次", "有人讲话=1 次", "SMOKE=1 次"), box(head, R.id.boxType))
        // Only the three busiest hours appear: 10 (4), 8 (3) and 9 (2). Hour 14, with 1, is left
        // out.
        assertEquals(listOf("10 时=4 次", "8 时=3 次", "9 时=2 次"), box(head, R.id.boxPeak))
        // Sections follow the same rule, top three by count, so the third section, with 1, is left
        // out.
        assertEquals(listOf("第2节=5 次", "第4节=3 次", "第1节=2 次"), box(head, R.id.boxSection))

        // The later record comes first, though it was second in the upload, and a 30 s duration
        // stays in seconds.
        assertEquals(listOf("10:20", "12/14", "有人讲话", "30 秒"),
            listOf(R.id.txtTime, R.id.txtDay, R.id.txtType, R.id.txtDur).map { text(newest, it) })
        assertEquals(View.GONE, newest.view<View>(R.id.txtVideo).visibility)
        assertEquals(View.VISIBLE, newest.view<View>(R.id.txtFalse).visibility)
        // A false alarm shows its marker and is dimmed to 0.55 alpha. The record with video shows
        // the video marker at full alpha.
        assertEquals(0.55f, newest.alpha)
        // 125.9 s shows as 2 minutes 5 seconds: dur truncates to 125 s, which is 2 × 60 + 5.
        assertEquals(listOf("09:05", "有人走动", "2 分 5 秒"), listOf(R.id.txtTime, R.id.txtType, R.id.txtDur).map { text(older, it) })
        assertEquals(View.VISIBLE, older.view<View>(R.id.txtVideo).visibility)
        assertEquals(View.GONE, older.view<View>(R.id.txtFalse).visibility)
        assertEquals(1f, older.alpha)

        // stats.put changes the same JSONObject, so total becomes 6 and the rest is kept. The
        // records are replaced by a single LEAVE record.
        server.upload("d1", JSONObject().put("name", "四年级3班").put("stats", stats.put("total", 6))
            .put("records", JSONArray().put(record("2026-12-14 11:00:00", "LEAVE", 5.0, 0, 0))))
        detail.view<View>(R.id.btnRefresh).performClick()
        // Two items, the header and the one new record, show that refresh replaces the rows rather
        // than appending to them.
        AppHost.waitFor("the refreshed detail") { list.adapter!!.itemCount == 2 }
        val (head2, only) = list.rows()
        assertEquals("6", text(head2, R.id.txtTotal))
        assertEquals("有人离座", text(only, R.id.txtType))
    }

    @Test
    fun classroomThatUploadedNothingAsksToCheckItsComputer() {
        // Bound but never uploaded: the detail shows the message, and the adapter stays empty with
        // not even a header.
        server.bind("xu", "d2")
        val detail = openFirstClassroom("xu")
        val empty = detail.view<TextView>(R.id.empty)
        AppHost.waitFor("the empty message") { empty.visibility == View.VISIBLE }
        assertEquals("这间教室还没有上报数据。\n请确认教室电脑上的「掌上看家」已登录「手机查看」。", empty.text.toString())
        assertEquals(0, detail.view<RecyclerView>(R.id.list).adapter!!.itemCount)
    }

    @Test
    fun otherAccountsDeviceAndExpiredSessionAreRefused() {
        server.addAccount("lu", "pw-lu")
        AppHost.signIn("lu", "pw-lu")
        // Built directly, so DetailActivity asks for a device never bound to this account. The
        // refusal shows both in the empty view and as a toast.
        val detail = AppHost.open(Intent(AppHost.app, DetailActivity::class.java).putExtra("device_id", "not-lus"))
        val empty = detail.view<TextView>(R.id.empty)
        AppHost.waitFor("the refusal") { empty.visibility == View.VISIBLE }
        assertEquals("没有权限查看该教室", empty.text.toString())
        assertEquals("没有权限查看该教室", ShadowToast.getTextOfLatestToast())

        // A well-formed 32-character cookie that the server never issued. The resulting 401 makes
        // the screen start LoginActivity.
        Session.save(AppHost.app, "f".repeat(32), "lu")
        val expired = AppHost.open(Intent(AppHost.app, DetailActivity::class.java).putExtra("device_id", "x"))
        AppHost.waitFor("the login screen") { shadowOf(expired).peekNextStartedActivity() != null }
        assertTrue(AppHost.next(expired) is LoginActivity)
    }

    @Test
    fun liveHintFollowsLiveReadyAndLiveViewLoadsWithSessionCookie() {
        server.bind("ma", "d3")
        // live.ready true sets the hint text to its on string and keeps the button at full alpha.
        server.upload("d3", JSONObject().put("name", "五年级2班").put("live", JSONObject().put("ready", true).put("watchers", 1)))
        val detail = openFirstClassroom("ma")
        val hint = detail.view<TextView>(R.id.txtLiveHint)
        AppHost.waitFor("the live hint") { hint.text.toString() == detail.getString(R.string.live_hint_on) }
        assertEquals(1f, detail.view<View>(R.id.btnLive).alpha)

        detail.view<View>(R.id.btnLive).performClick()
        val live = AppHost.next(detail)
        assertTrue(live is LiveActivity)
        assertEquals("五年级2班", text(live.window.decorView, R.id.txtName))
        val web = live.view<WebView>(R.id.web)
        // The page is the live path with the device id as its query, and it needs JavaScript
        // enabled.
        assertEquals("https://teach.campus.example/live/?device=d3", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        // The session cookie is set as zsk_t for the live page's origin, so the page opens as the
        // logged-in account.
        val cookie = CookieManager.getInstance().getCookie("https://teach.campus.example/live/")
        assertTrue(cookie, cookie.contains("zsk_t=" + Session.cookie(AppHost.app)))
        // The back text finishes LiveActivity rather than stepping back inside the web view.
        live.view<View>(R.id.txtBack).performClick()
        assertTrue(live.isFinishing)
    }

    @Test
    fun liveHintOffDimsButtonThatStillOpensLive() {
        server.bind("niu", "d4")
        server.upload("d4", JSONObject().put("name", "六年级1班").put("live", JSONObject().put("ready", false)))
        val detail = openFirstClassroom("niu")
        val btn = detail.view<View>(R.id.btnLive)
        // ready false dims the button to 0.6 and sets the hint to its off text, yet the button
        // still opens LiveActivity.
        AppHost.waitFor("the dimmed button") { btn.alpha == 0.6f }
        assertEquals(detail.getString(R.string.live_hint_off), detail.view<TextView>(R.id.txtLiveHint).text.toString())
        btn.performClick()
        assertTrue(AppHost.next(detail) is LiveActivity)
    }

    @Test
    fun liveViewWithoutDeviceSaysSoAndCloses() {
        // Without a device_id extra, LiveActivity toasts and finishes during setup.
        val live = AppHost.open(Intent(AppHost.app, LiveActivity::class.java))
        assertEquals("无法打开直播：缺少教室标识", ShadowToast.getTextOfLatestToast())
        assertTrue(live.isFinishing)
    }
}
