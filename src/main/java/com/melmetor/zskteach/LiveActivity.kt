/*
 * Shows a classroom's live page in a WebView. onCreate reads the device id and class name from the
 * intent and closes at once if the id is missing. Otherwise it sets the login cookie before
 * loading, so the first request already carries it. A spinner stays up until a page finishes
 * loading, and onDestroy blanks and destroys the WebView.
 */
package com.melmetor.zskteach

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.melmetor.zskteach.databinding.ActivityLiveBinding

/**
 * 教室内置直播：WebView 加载直播页，并注入登录 Cookie。
 */
@SuppressLint("SetJavaScriptEnabled")
class LiveActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_DEVICE = "device_id"
        const val EXTRA_NAME = "class_name"
        private const val HOST = "https://teach.campus.example"
        private const val COOKIE = "zsk_t"
    }

    private lateinit var binding: ActivityLiveBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deviceId = intent.getStringExtra(EXTRA_DEVICE).orEmpty()
        val className = intent.getStringExtra(EXTRA_NAME).orEmpty().ifBlank { "我的教室" }
        binding = ActivityLiveBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.txtName.text = className
        binding.txtBack.setOnClickListener { finish() }

        // Without a device id no page is loaded; the user sees a toast and the screen closes.
        if (deviceId.isBlank()) {
            Toast.makeText(this, getString(R.string.live_failed, "缺少教室标识"), Toast.LENGTH_LONG).show()
            finish(); return
        }

        injectCookie()
        val s = binding.web.settings
        s.javaScriptEnabled = true
        s.domStorageEnabled = true
        s.mediaPlaybackRequiresUserGesture = false // 允许无用户手势自动播放
        s.cacheMode = WebSettings.LOAD_NO_CACHE
        s.allowFileAccess = false; s.allowContentAccess = false

        binding.web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progress.visibility = View.GONE
            }
        }
        binding.web.webChromeClient = WebChromeClient()
        binding.progress.visibility = View.VISIBLE
        // The id is URL-encoded so characters such as & or spaces cannot break the query string.
        binding.web.loadUrl("$HOST/live/?device=${Uri.encode(deviceId)}")
    }

    /**
     * 只要拿到登录 token 就注入 zsk_t Cookie，供直播页自身的鉴权请求使用。
     */
    private fun injectCookie() {
        // A failure while reading the session counts as no token, and the page then loads without
        // the cookie.
        val token = try { Session.cookie(this) } catch (e: Exception) { null }
        if (token.isNullOrBlank()) return
        try {
            val cm = CookieManager.getInstance()
            cm.setAcceptCookie(true)
            cm.setAcceptThirdPartyCookies(binding.web, false)
            // HttpOnly hides the cookie from page script, Secure limits it to HTTPS, and Path=/
            // covers every path on the host.
            cm.setCookie(HOST, "$COOKIE=$token; Path=/; Secure; HttpOnly; SameSite=Lax")
            cm.flush()
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        try {
            if (::binding.isInitialized) {
                // Navigating away first ends the live page before the WebView is torn down.
                binding.web.loadUrl("about:blank")
                binding.web.destroy()
            }
        } catch (e: Exception) {
        }
        super.onDestroy()
    }
}
