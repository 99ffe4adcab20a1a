/*
 * Wraps an OkHttp client for a classroom backend at BASE and an update manifest at UPDATE_BASE,
 * and returns every outcome as Res.Ok or Res.Err instead of throwing. login posts the credentials,
 * takes the zsk_t value from Set-Cookie and hands it to Session. me, data and logout then send
 * that value back as a Cookie header through req. Replies are parsed with opt* getters, so missing
 * fields become empty strings, zeros or empty collections. checkUpdate fetches the manifest and
 * accepts it only with an on-site URL and a 64-hex sha256, and isNewer compares its version with
 * the local one.
 */
package com.melmetor.zskteach

import android.content.Context
import android.webkit.CookieManager
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object Api {
    const val BASE = "https://teach.example"
    // 应用内更新清单所在站点；下载地址必须在该域名下。
    const val UPDATE_BASE = "https://school.example"
    private const val ANDROID_MANIFEST = "/zsk/android.json"

    /**
     * Redirects are not followed, so a 3xx reply counts as unsuccessful and is reported through
     * errText with its status code.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .followRedirects(false)
        .build()

    /**
     * Err.code holds the HTTP status when a reply arrived, and 0 for local, parse or empty-data
     * failures.
     */
    sealed class Res<out T> {
        data class Ok<T>(val value: T) : Res<T>()
        data class Err(val msg: String, val code: Int = 0) : Res<Nothing>()
    }

    private val JSON = "application/json; charset=utf-8".toMediaType()
    private const val COOKIE_NAME = "zsk_t"
    private val SHA256_RE = Regex("^[0-9a-fA-F]{64}$")

    /**
     * A non-null post makes a JSON POST, otherwise a GET. The cookie is attached only when ctx is
     * given and Session returns a value, which is why login passes null.
     */
    private fun req(path: String, ctx: Context?, post: String? = null): Request {
        val rb = Request.Builder().url(BASE + path)
        if (post != null) rb.post(post.toRequestBody(JSON))
        if (ctx != null) Session.cookie(ctx)?.let { rb.header("Cookie", "$COOKIE_NAME=$it") }
        return rb.build()
    }

    // 优先用响应里的 {"error":"..."}，否则按状态码兜底
    private fun errText(code: Int, body: String?): String {
        // 401 returns before the body is read, so an expired session always shows this text
        // whatever the server sent.
        if (code == 401) return "登录已过期，请重新登录"
        // An empty, absent or non-JSON body yields an empty string and falls through to the status
        // texts; for example, 403 with body "{}" gives the no-permission text.
        val e = try { JSONObject(body ?: "").optString("error") } catch (e: Exception) { "" }
        if (e.isNotBlank()) return e
        return when (code) {
            403 -> "没有权限查看该教室"
            429 -> "尝试次数过多，请稍后再试"
            else -> "网络异常（$code）"
        }
    }

    /** 登录成功后从 Set-Cookie 取 zsk_t 会话并保存。 */
    fun login(ctx: Context, username: String, password: String): Res<String> {
        val body = JSONObject().put("username", username.trim()).put("password", password).toString()
        return try {
            client.newCall(req("/api/login", null, body)).execute().use { r ->
                val text = r.body?.string()
                if (!r.isSuccessful) return Res.Err(errText(r.code, text), r.code)
                // Only one Set-Cookie value and its part before the first ';' are examined, so
                // "zsk_t=abc; Path=/" gives "abc", while a different cookie name leaves the value
                // blank.
                val cookie = r.header("Set-Cookie").orEmpty()
                    .split(";").firstOrNull()?.trim().orEmpty()
                val value = cookie.substringAfter("$COOKIE_NAME=", "")
                if (value.isBlank()) return Res.Err("服务端没有返回会话，请重试")
                // 保存失败就当没登录。
                if (!Session.save(ctx, value, username.trim())) {
                    return Res.Err("本机无法安全保存登录状态（加密存储不可用）。请检查系统安全设置后重试；为保护账号，本次登录未保存。")
                }
                Res.Ok(username.trim())
            }
        } catch (e: Exception) {
            // 只报异常类型，不拼 message。
            Res.Err("连不上服务器，请检查网络（${e.javaClass.simpleName}）")
        }
    }

    /**
     * Returns the username and the parsed classrooms; a missing classrooms array gives an empty
     * list, not an error.
     */
    fun me(ctx: Context): Res<Pair<String, List<Classroom>>> {
        return try {
            client.newCall(req("/api/me", ctx)).execute().use { r ->
                val text = r.body?.string()
                if (!r.isSuccessful) return Res.Err(errText(r.code, text), r.code)
                val j = JSONObject(text ?: "")
                Res.Ok(j.optString("username") to parseClassrooms(j.optJSONArray("classrooms") ?: JSONArray()))
            }
        } catch (e: Exception) {
            Res.Err("连不上服务器，请检查网络（${e.javaClass.simpleName}）")
        }
    }

    fun data(ctx: Context, deviceId: String): Res<Snapshot> {
        // A blank deviceId sends no device parameter; otherwise it is URL-encoded, so "a b" is
        // sent as "a+b".
        val q = if (deviceId.isBlank()) "" else "?device=" + URLEncoder.encode(deviceId, "UTF-8")
        return try {
            client.newCall(req("/api/data$q", ctx)).execute().use { r ->
                val text = r.body?.string()
                if (!r.isSuccessful) return Res.Err(errText(r.code, text), r.code)
                val j = JSONObject(text ?: "")
                val arr = j.optJSONArray("classrooms") ?: JSONArray()
                if (arr.length() == 0) return Res.Err("这个账号还没有绑定教室")
                // Only the first classroom in the reply is parsed; an empty array is an Err with
                // code 0.
                Res.Ok(parseSnapshot(arr.getJSONObject(0)))
            }
        } catch (e: Exception) {
            Res.Err("连不上服务器，请检查网络（${e.javaClass.simpleName}）")
        }
    }

    fun logout(ctx: Context) {
        // The server call is best effort: its failure is swallowed, so the local session and the
        // WebView cookies are cleared in every case.
        try { client.newCall(req("/api/logout", ctx, "{}")).execute().close() } catch (e: Exception) {}
        Session.clear(ctx)
        clearWebViewCookies()
    }

    private fun clearWebViewCookies() {
        try {
            // Any failure getting or using CookieManager is ignored, so logout cannot throw from
            // here.
            val cm = CookieManager.getInstance()
            cm.setAcceptCookie(true)
            // 删除完成后再落盘
            cm.removeAllCookies {
                try { cm.flush() } catch (e: Exception) {}
            }
        } catch (e: Exception) {}
    }

    private fun parseClassrooms(arr: JSONArray): List<Classroom> {
        val out = ArrayList<Classroom>(arr.length())
        for (i in 0 until arr.length()) {
            // Non-object entries are skipped, so the list can be shorter than the array.
            val o = arr.optJSONObject(i) ?: continue
            val live = o.optJSONObject("live")
            // A missing live object means not ready, with zero watchers.
            out.add(Classroom(
                deviceId = o.optString("device_id"),
                name = o.optString("name").ifBlank { "我的教室" },
                version = o.optString("version"),
                lastSeen = o.optLong("last_seen"),
                updatedAt = o.optLong("updated_at"),
                liveReady = live?.optBoolean("ready", false) ?: false,
                liveWatchers = live?.optInt("watchers", 0) ?: 0))
        }
        return out
    }

    private fun parseSnapshot(o: JSONObject): Snapshot {
        val statsJ = o.optJSONObject("stats")
        val stats = statsJ?.let {
            Stats(
                total = it.optInt("total"),
                rawCount = it.optInt("raw_count"),
                falseCount = it.optInt("false_count"),
                totalSeconds = it.optDouble("total_seconds", 0.0),
                byType = strMap(it.optJSONObject("by_type")),
                byDay = strMap(it.optJSONObject("by_day")),
                peakHours = strMap(it.optJSONObject("by_hour") ?: it.optJSONObject("peak_hours")),
                bySection = strMap(it.optJSONObject("by_section"))
            )
        }
        val rec = ArrayList<Record>()
        val ra = o.optJSONArray("records")
        if (ra != null) for (i in 0 until ra.length()) {
            val r = ra.optJSONObject(i) ?: continue
            rec.add(Record(
                start = r.optString("start"),
                type = r.optString("type"),
                duration = r.optDouble("duration", 0.0),
                falseAlarm = r.optInt("false_alarm") == 1,
                hasVideo = r.optInt("has_video") == 1))
        }
        // Without a reports object both report texts are null; with one, a missing key gives an
        // empty string.
        val rep = o.optJSONObject("reports")
        return Snapshot(o.optString("device_id"), o.optLong("updated_at"),
            o.optBoolean("empty", false), stats, rec,
            rep?.optString("today"), rep?.optString("week"))
    }

    /**
     * LinkedHashMap keeps the server's key order, and non-numeric values become 0 through optInt.
     */
    private fun strMap(o: JSONObject?): Map<String, Int> {
        if (o == null) return emptyMap()
        val m = LinkedHashMap<String, Int>()
        val it = o.keys()
        while (it.hasNext()) { val k = it.next(); m[k] = o.optInt(k) }
        return m
    }

    /** 拉清单 → UpdateInfo。网络问题走 Err 给人看 */
    fun checkUpdate(): Res<UpdateInfo> {
        return try {
            // Built directly rather than through req, so no session cookie is sent to the update
            // host.
            val req = Request.Builder().url(UPDATE_BASE + ANDROID_MANIFEST).build()
            client.newCall(req).execute().use { r ->
                val text = r.body?.string()
                if (!r.isSuccessful || text.isNullOrBlank()) return Res.Err(errText(r.code, text), r.code)
                val j = JSONObject(text)
                val version = j.optString("version")
                // 下载地址：相对路径补源站；且必须是本站，不下任意域名安装包
                var url = j.optString("url").trim()
                if (version.isBlank() || url.isBlank()) return Res.Err("更新信息不完整")
                // A relative path such as "/zsk/a.apk" is prefixed with UPDATE_BASE. The next
                // check needs UPDATE_BASE followed by a slash, so a longer host name that merely
                // starts with the same text is rejected.
                if (!url.startsWith("http")) url = UPDATE_BASE + url
                if (!url.startsWith("$UPDATE_BASE/")) return Res.Err("更新地址不是本站地址，已拒绝")
                // 安装包校验值：缺失或格式不对就拒绝
                val sha = j.optString("sha256").trim()
                // Exactly 64 hex characters are required; the value is then stored upper-cased.
                if (!SHA256_RE.matches(sha)) return Res.Err("更新信息缺少校验值，已拒绝")
                Res.Ok(UpdateInfo(version, url, j.optLong("size"), j.optString("notes"),
                    sha.uppercase()))
            }
        } catch (e: Exception) {
            Res.Err("网络异常：${e.message ?: e.javaClass.simpleName}")
        }
    }

    /** 版本号比较：remote 比 local 新时返回 true（按点分整型，非数字或缺段按 0） */
    fun isNewer(remote: String, local: String): Boolean {
        // Parts are compared as integers: "1.10" against "1.9" is newer because 10 > 9, "1.2"
        // equals "1.2.0", and "1.2a" counts as "1.0".
        val a = remote.split(".").map { it.toIntOrNull() ?: 0 }
        val b = local.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }; val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }

    /**
     * sha256 defaults to empty, but checkUpdate, its only constructor here, always passes a
     * validated value.
     */
    data class UpdateInfo(val version: String, val url: String, val size: Long,
                          val notes: String, val sha256: String = "")
}
