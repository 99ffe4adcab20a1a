/*
 * Stand-in for the teaching server (Api.BASE, https://teach.example) and the update site (Api.UPDATE_BASE,
 * https://school.example), a part of the test host, with only the calls that Api makes. Its caller gives it
 * the accounts, binds classrooms to them, hands it what each classroom computer uploads and publishes the
 * update manifest; it answers from what it holds. It listens on 127.0.0.1:443 with a certificate for the
 * code's host names, written at start into the trust store that -Djavax.net.ssl.trustStore names;
 * -Djdk.net.hosts.file=stubs/hosts points those names at this machine (see pom.xml).
 */
package com.melmetor.zskteach.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileOutputStream
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONArray
import org.json.JSONObject

class TeachServer private constructor(private val http: HttpsServer) {
    private val passwords = ConcurrentHashMap<String, String>()
    private val failures = ConcurrentHashMap<String, Int>()
    private val sessions = ConcurrentHashMap<String, String>()                 // token → account
    private val bound = ConcurrentHashMap<String, MutableSet<String>>()       // account → device ids
    private val uploads = ConcurrentHashMap<String, JSONObject>()             // device id → last upload
    @Volatile private var manifest: String? = null

    fun addAccount(username: String, password: String) { passwords[username] = password }

    fun bind(username: String, deviceId: String) { bound.getOrPut(username) { CopyOnWriteArraySet() }.add(deviceId) }

    /** What a classroom computer uploads: name, version, live {ready, watchers}, stats, records, reports; at = epoch s. */
    fun upload(deviceId: String, data: JSONObject, at: Long = System.currentTimeMillis() / 1000) {
        uploads[deviceId] = JSONObject(data.toString()).put("at", at)
    }

    /** Publishes the update manifest on the update site; null withdraws it. */
    fun publishUpdate(manifest: JSONObject?) { this.manifest = manifest?.toString() }

    private fun handle(ex: HttpExchange) = try { answer(ex) } finally { ex.close() }

    private fun answer(ex: HttpExchange) {
        val host = ex.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')
        val post = ex.requestMethod == "POST"
        val token = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
            .map { it.trim() }.firstOrNull { it.startsWith("$COOKIE=") }?.substringAfter('=')
        val user = token?.let { sessions[it] }
        when {
            host == "school.example" && ex.requestURI.path == "/zsk/android.json" ->
                manifest?.let { send(ex, 200, it) } ?: send(ex, 404, "not found")
            host != "teach.example" -> send(ex, 404, "not found")
            ex.requestURI.path == "/api/login" && post -> login(ex, JSONObject(ex.requestBody.readBytes().decodeToString()))
            ex.requestURI.path == "/api/logout" && post -> {
                token?.let { sessions.remove(it) }
                send(ex, 200, JSONObject().put("ok", true).toString())
            }
            ex.requestURI.path == "/api/me" && user != null -> send(ex, 200, JSONObject().put("username", user)
                .put("classrooms", JSONArray(devices(user).map { classroom(it) })).toString())
            ex.requestURI.path == "/api/data" && user != null -> {
                val device = ex.requestURI.query.orEmpty().split("&")
                    .firstOrNull { it.startsWith("device=") }?.substringAfter('=')
                when {
                    device == null -> send(ex, 200, data(devices(user)))
                    device in devices(user) -> send(ex, 200, data(listOf(device)))
                    else -> send(ex, 403, null)
                }
            }
            ex.requestURI.path.startsWith("/api/") -> send(ex, 401, JSONObject().put("error", "未登录").toString())
            else -> send(ex, 404, "not found")
        }
    }

    private fun login(ex: HttpExchange, body: JSONObject) {
        val user = body.optString("username")
        if (failures.getOrDefault(user, 0) >= MAX_FAILURES) return send(ex, 429, null)
        if (passwords[user] != body.optString("password")) {
            failures.merge(user, 1, Int::plus)
            return send(ex, 400, JSONObject().put("error", "账号或密码错误").toString())
        }
        failures.remove(user)
        val token = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        sessions[token] = user
        ex.responseHeaders.add("Set-Cookie", "$COOKIE=$token; Path=/; HttpOnly; Secure")
        send(ex, 200, JSONObject().put("username", user).toString())
    }

    private fun devices(user: String): List<String> = bound[user]?.toList().orEmpty()

    private fun classroom(id: String): JSONObject {
        val u = uploads[id] ?: JSONObject()
        return JSONObject().put("device_id", id).put("name", u.optString("name")).put("version", u.optString("version"))
            .put("last_seen", u.optLong("at")).put("updated_at", u.optLong("at"))
            .put("live", u.optJSONObject("live") ?: JSONObject().put("ready", false).put("watchers", 0))
    }

    private fun data(ids: List<String>) = JSONObject().put("classrooms", JSONArray(ids.map { id ->
        val u = uploads[id]
        JSONObject().put("device_id", id).put("updated_at", u?.optLong("at") ?: 0).put("empty", u == null)
            .put("stats", u?.optJSONObject("stats")).put("records", u?.optJSONArray("records") ?: JSONArray())
            .put("reports", u?.optJSONObject("reports"))
    })).toString()

    private fun send(ex: HttpExchange, code: Int, body: String?) {
        val bytes = body?.toByteArray() ?: ByteArray(0)
        if (body?.startsWith("{") == true) ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    companion object {
        private const val COOKIE = "zsk_t"
        private const val MAX_FAILURES = 5

        fun start(): TeachServer {
            val cert = HeldCertificate.Builder().addSubjectAlternativeName("teach.example")
                .addSubjectAlternativeName("school.example").addSubjectAlternativeName("teach.campus.example").build()
            val trust = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("stub", cert.certificate) }
            FileOutputStream(System.getProperty("javax.net.ssl.trustStore")).use {
                trust.store(it, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray())
            }
            val tls = HandshakeCertificates.Builder().heldCertificate(cert).build().sslContext()
            val http = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
            http.httpsConfigurator = HttpsConfigurator(tls)
            http.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
            val server = TeachServer(http)
            http.createContext("/") { server.handle(it) }
            http.start()
            Runtime.getRuntime().addShutdownHook(Thread { http.stop(0) })
            return server
        }
    }
}
