/*
 * Drives Api's calls against the TeachServer from stubs and checks four rules: how status codes
 * and bodies become Api.Res.Err texts, how dotted version strings compare, which update records
 * checkUpdate accepts, and how a data response becomes a Snapshot. Each test starts from
 * AppHost.freshInstall, so no session is kept from before. Later Api.data calls in a test depend
 * on the Api.login call earlier in that test.
 */
package com.melmetor.zskteach

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules in Api that the jobs rest on, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private val server = AppHost.server
    /**
     * A getter, so each use reads the Application of the current Robolectric run rather than one
     * captured when the test class was built.
     */
    private val app get() = AppHost.app

    @Before
    fun setUp() = AppHost.freshInstall()

    @Test
    fun errorTexts() {
        // 401 always gets the fixed text, though the server's body carries its own error.
        assertEquals(Api.Res.Err("登录已过期，请重新登录", 401), Api.me(app))
        // A body's "error" comes before the status texts.
        server.addAccount("sun", "pw-sun")
        // This is the account's first failed login, so the body's own error text is what comes
        // back, with code 400.
        assertEquals(Api.Res.Err("账号或密码错误", 400), Api.login(app, "sun", "nope"))
        // 429 and 403 without a body get the app's own texts.
        repeat(4) { Api.login(app, "sun", "nope") }
        // The right password still gets 429 here, because it comes after the four extra failures
        // above; this assert depends on that order.
        assertEquals(Api.Res.Err("尝试次数过多，请稍后再试", 429), Api.login(app, "sun", "pw-sun"))
        server.addAccount("li", "pw-li")
        Api.login(app, "li", "pw-li")
        // Another account's device id, asked for with the session from the login just before,
        // gives 403 and its fixed text.
        assertEquals(Api.Res.Err("没有权限查看该教室", 403), Api.data(app, "not-mine"))
        // Any other code, with a body that is not JSON, gets the status text.
        server.publishUpdate(null)
        // checkUpdate takes no Context, so it needs no session and runs without any login.
        assertEquals(Api.Res.Err("网络异常（404）", 404), Api.checkUpdate())
    }

    @Test
    fun isNewerComparesDottedNumbers() {
        // Parts compare as numbers, one by one: 10 > 9, so 1.10 is newer, though it sorts lower as
        // text.
        assertTrue(Api.isNewer("1.10", "1.9"))
        assertTrue(Api.isNewer("1.0.1", "1.0"))
        assertFalse(Api.isNewer("1.0", "1.0.1"))
        // A missing part counts as 0, so 1.0 and 1 are equal. Only a strictly greater version
        // gives true.
        assertFalse(Api.isNewer("1.0", "1"))
        assertFalse(Api.isNewer("1.0", "1.0"))
        // Parts that are not numbers count as 0.
        assertFalse(Api.isNewer("1.beta", "1.0"))
        // 2.x reads as 2.0, which still beats 1.9 on the first part.
        assertTrue(Api.isNewer("2.x", "1.9"))
    }

    @Test
    fun checkUpdateKeepsDownloadsOnTheUpdateSiteWithAChecksum() {
        // 64 hex characters, the length of a SHA-256 digest in hex. The cases below drop or alter
        // one character of it.
        val sha = "0123456789abcdef".repeat(4)
        // Publishes an update record with the given address and checksum, with version 2.0 unless
        // told otherwise, and returns what checkUpdate makes of it.
        fun check(url: String, sha256: String?, version: String = "2.0"): Api.Res<Api.UpdateInfo> {
            server.publishUpdate(JSONObject().put("version", version).put("url", url).put("size", 5)
                .put("notes", "n").put("sha256", sha256))
            return Api.checkUpdate()
        }
        // A relative path, even with spaces around it, is trimmed and joined to the update site's
        // https origin, and the checksum comes back in upper case.
        assertEquals(Api.Res.Ok(Api.UpdateInfo("2.0", "https://school.example/zsk/a.apk", 5, "n", sha.uppercase())),
            check(" /zsk/a.apk ", sha))
        assertEquals("https://school.example/b.apk", (check("https://school.example/b.apk", sha) as Api.Res.Ok).value.url)
        // Only the exact host over https is accepted. A host that merely begins with the site's
        // name is refused, and so is the same host over http.
        assertEquals(Api.Res.Err("更新地址不是本站地址，已拒绝"), check("https://school.example.evil/a.apk", sha))
        assertEquals(Api.Res.Err("更新地址不是本站地址，已拒绝"), check("http://school.example/a.apk", sha))
        // The checksum must be present and exactly 64 hex digits. A null checksum, one of 63
        // characters and one with a non-hex character all give the same refusal.
        assertEquals(Api.Res.Err("更新信息缺少校验值，已拒绝"), check("/a.apk", null))
        assertEquals(Api.Res.Err("更新信息缺少校验值，已拒绝"), check("/a.apk", sha.drop(1)))
        assertEquals(Api.Res.Err("更新信息缺少校验值，已拒绝"), check("/a.apk", sha.dropLast(1) + "g"))
        // An empty version gets its own incomplete-record error, separate from the address and
        // checksum errors.
        assertEquals(Api.Res.Err("更新信息不完整"), check("/a.apk", sha, version = ""))
    }

    @Test
    fun snapshotParsing() {
        server.addAccount("yang", "pw-yang")
        Api.login(app, "yang", "pw-yang")
        // Before any bind the account has no classrooms, and a blank device then gives that error
        // rather than an empty snapshot.
        assertEquals(Api.Res.Err("这个账号还没有绑定教室"), Api.data(app, ""))
        server.bind("yang", "s1"); server.bind("yang", "s2")
        // ODD's value "many" is not a number and becomes 0. The fields these stats lack come back
        // as 0 and as empty maps, and peak_hours fills the third map.
        val stats = JSONObject().put("total", 3).put("false_count", 2).put("total_seconds", 12.5)
            .put("by_type", JSONObject().put("MOTION", 2).put("ODD", "many"))
            .put("peak_hours", JSONObject().put("9", 3))
        // false_alarm 1 gives true but 2 gives false, and has_video "1" as a string gives true, so
        // only the value 1 counts as set. A missing duration gives 0.0.
        val records = JSONArray()
            .put(JSONObject().put("start", "2026-12-01 08:00:00").put("type", "LEAVE").put("duration", 3)
                .put("false_alarm", 1).put("has_video", 0))
            .put(JSONObject().put("start", "2026-12-01 09:00:00").put("type", "VOICE").put("false_alarm", 2).put("has_video", "1"))
        // The at argument becomes the Snapshot's time. s2 is uploaded with neither stats nor
        // records.
        server.upload("s1", JSONObject().put("stats", stats).put("records", records)
            .put("reports", JSONObject().put("today", "今日 3 次").put("week", "本周 9 次")), at = 1_700_000_000)
        server.upload("s2", JSONObject().put("name", "no stats"))

        // A blank device asks for all of the account's classrooms; the first is shown.
        val s = (Api.data(app, "") as Api.Res.Ok).value
        assertEquals(Snapshot("s1", 1_700_000_000, false,
            Stats(3, 0, 2, 12.5, mapOf("MOTION" to 2, "ODD" to 0), emptyMap(), mapOf("9" to 3), emptyMap()),
            listOf(Record("2026-12-01 08:00:00", "LEAVE", 3.0, falseAlarm = true, hasVideo = false),
                Record("2026-12-01 09:00:00", "VOICE", 0.0, falseAlarm = false, hasVideo = true)),
            "今日 3 次", "本周 9 次"), s)
        // Asked for by id, s2 shows that a snapshot without stats gives null stats and an empty
        // record list, not an error.
        val none = (Api.data(app, "s2") as Api.Res.Ok).value
        assertNull(none.stats)
        assertEquals(emptyList<Record>(), none.records)
    }
}
