/*
 * Keeps the login cookie and username in an encrypted SharedPreferences file that is built lazily
 * on first use and cached in a volatile field. Every public call goes through store. When the
 * keystore is unusable, save reports false, reads return null or empty, and isLoggedIn is false.
 * Building the store and calling clear both also wipe the legacy plaintext file.
 */
package com.melmetor.zskteach

import android.content.Context
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/**
 * 登录态持久化（cookie + 用户名）。
 *
 * cookie 不落明文：使用 AndroidX Security 的 EncryptedSharedPreferences 加密存储。
 * 加密存储不可用时放弃保存（返回 null），由调用方降级处理。
 * 登出时加密态与旧明文文件都清掉。
 */
object Session {
    private const val TAG = "ZskSession"
    private const val FILE_ENC = "zsk_session_enc"   // 加密存储
    private const val FILE_PLAIN = "zsk_session"     // 旧明文文件（只用来清理）

    @Volatile private var prefs: android.content.SharedPreferences? = null

    /** 懒建加密 SP；密钥/存储不可用返回 null（不落明文，由调用方优雅降级） */
    private fun store(ctx: Context): android.content.SharedPreferences? {
        // Fast path without locking; the synchronized block re-checks prefs so only one thread
        // builds the store.
        prefs?.let { return it }
        return synchronized(this) {
            prefs ?: run {
                try {
                    // 清理旧版明文残留
                    ctx.applicationContext.getSharedPreferences(FILE_PLAIN, Context.MODE_PRIVATE)
                        .edit().clear().commit()
                } catch (_: Exception) { /* ignore */ }
                var p: android.content.SharedPreferences? = null
                try {
                    val key = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
                    p = EncryptedSharedPreferences.create(
                        FILE_ENC,
                        key,
                        ctx.applicationContext,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                } catch (e: Exception) {
                    // 拿不到密钥库密钥：不写任何明文凭据
                    Log.w(TAG, "加密存储不可用，将放弃保存会话（不落明文）：${e.javaClass.simpleName}")
                    p = null
                }
                // A failure stores null, so the next call retries creation and wipes the plaintext
                // file again.
                prefs = p
                p
            }
        }
    }

    /** @return 是否真的加密落盘（false=设备无法加密存储，未保存） */
    fun save(ctx: Context, cookie: String, username: String): Boolean {
        val s = store(ctx) ?: return false
        // apply writes asynchronously, so true means the values are in the in-memory prefs, not
        // that they are confirmed on disk.
        s.edit().putString(KEY_COOKIE, cookie).putString(KEY_USER, username).apply()
        return true
    }

    fun cookie(ctx: Context): String? = store(ctx)?.getString(KEY_COOKIE, null)

    fun username(ctx: Context): String = store(ctx)?.getString(KEY_USER, "") ?: ""

    fun clear(ctx: Context) {
        // 加密态
        store(ctx)?.edit()?.clear()?.apply()
        // 也清掉可能残留的明文文件
        try {
            ctx.applicationContext.getSharedPreferences(FILE_PLAIN, Context.MODE_PRIVATE)
                .edit().clear().commit()
        } catch (_: Exception) { /* ignore */ }
    }

    /**
     * A blank cookie counts as logged out, and so does an unavailable store.
     */
    fun isLoggedIn(ctx: Context): Boolean = !cookie(ctx).isNullOrBlank()

    private const val KEY_COOKIE = "cookie"
    private const val KEY_USER = "username"
}
