/*
 * Shows the signed-in user's greeting and classroom list, opens a classroom's detail screen on
 * tap, and offers refresh, logout and a version check. Network calls to Api run on plain
 * background threads, and each result is posted back with runOnUiThread before any view is
 * touched. Session decides whether the screen may load at all. A missing cookie or a 401 reply
 * goes through toLogin, which wipes the session and finishes this activity. The update check runs
 * once silently at startup and again whenever the update button is pressed.
 */
package com.melmetor.zskteach

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.melmetor.zskteach.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Built along with the activity, before binding exists; a tapped row's Classroom is handed to
     * open.
     */
    private val adapter = ClassroomAdapter { open(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        binding.btnRefresh.setOnClickListener { load() }
        binding.btnLogout.setOnClickListener { confirmLogout() }
        binding.btnUpdate.setOnClickListener { checkUpdate(manual = true) }

        load()
        checkUpdate(manual = false) // 静默检查一次有无新版
    }

    /** 回到前台时，已登录则静默刷新一次列表 */
    override fun onResume() {
        super.onResume()
        // The binding guard keeps onResume from touching views that onCreate has not set up, and
        // silent mode skips the progress bar.
        if (::binding.isInitialized && Session.isLoggedIn(this)) {
            load(silent = true)
        }
    }

    private fun load(silent: Boolean = false) {
        if (!Session.isLoggedIn(this)) { toLogin(); return }
        if (!silent) setBusy(true)
        Thread {
            val res = Api.me(this)
            runOnUiThread {
                // Hides the spinner even for silent loads, where it was never shown, so the
                // refresh button is re-enabled either way.
                setBusy(false)
                when (res) {
                    is Api.Res.Ok -> {
                        // The Ok value is destructured as the user's name followed by the
                        // classroom list.
                        val (name, list) = res.value
                        binding.txtHello.text = "你好，$name"
                        adapter.submit(list)
                        binding.empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                    }
                    is Api.Res.Err -> {
                        toast(res.msg)
                        // cookie 失效：回登录页
                        if (res.code == 401) toLogin()
                    }
                }
            }
        }.start()
    }

    /** 打开班级详情 */
    private fun open(c: Classroom) {
        startActivity(
            Intent(this, DetailActivity::class.java)
                .putExtra(DetailActivity.EXTRA_DEVICE, c.deviceId)
                .putExtra(DetailActivity.EXTRA_NAME, c.name)
        )
    }

    private fun confirmLogout() {
        AlertDialog.Builder(this)
            .setTitle("退出登录")
            .setMessage("退出后需要重新输入账号密码才能查看课堂记录。")
            .setPositiveButton("退出") { _, _ ->
                Thread {
                    // The login screen opens whatever the logout call returns, since toLogin
                    // clears the local session anyway.
                    Api.logout(this)
                    runOnUiThread { toLogin() }
                }.start()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun setBusy(busy: Boolean) {
        binding.progress.visibility = if (busy) View.VISIBLE else View.GONE
        binding.btnRefresh.isEnabled = !busy
    }

    private fun toLogin() {
        // A kept session would send the login page straight back here.
        Session.clear(this)
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * 版本检查：对比本机 versionName，有新版弹更新框（跳浏览器下载）。
     * 静默模式（启动时）无更新也不吭声。
     */
    private fun checkUpdate(manual: Boolean) {
        // Only a manual check disables the button, and the callback re-enables it, so repeated
        // taps cannot stack requests.
        if (manual && ::binding.isInitialized) binding.btnUpdate.isEnabled = false
        Thread {
            val res = Api.checkUpdate()
            runOnUiThread {
                // 回调到达时 activity 可能已销毁或 binding 未初始化——直接丢弃
                if (!::binding.isInitialized || isFinishing || isDestroyed) return@runOnUiThread
                if (manual) binding.btnUpdate.isEnabled = true
                when (res) {
                    is Api.Res.Err -> if (manual) toast(res.msg)
                    is Api.Res.Ok -> {
                        val cur = currentVersion()
                        if (Api.isNewer(res.value.version, cur)) showUpdate(res.value, cur)
                        else if (manual) toast("已是最新版（$cur）")
                    }
                }
            }
        }.start()
    }

    private fun showUpdate(info: Api.UpdateInfo, cur: String) {
        AlertDialog.Builder(this)
            .setTitle("有新版本 ${info.version}")
            .setMessage(
                "当前版本 $cur\n\n" +
                // 展示安装包校验值的前 16 位，便于比对
                (info.notes.ifBlank { "建议更新到最新版。" }) +
                (if (info.sha256.isNotBlank()) "\n\n安装包校验值：${info.sha256.take(16)}…" else "") +
                "\n\n点「去下载」会在浏览器里打开安装包；下载完按系统提示安装即可（覆盖安装，数据不丢）。"
            )
            .setPositiveButton("去下载") { _, _ ->
                // 跳系统浏览器下载安装包
                try {
                    // Starting the view intent can throw when no app handles the URL; the URL is
                    // then shown so the user can open it by hand.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.url)))
                } catch (e: Exception) {
                    toast("打不开浏览器，请手动访问 ${info.url}")
                }
            }
            .setNegativeButton("以后再说", null)
            .show()
    }

    private fun currentVersion(): String = try {
        // A missing versionName and a failed lookup both yield "0", which is what gets compared
        // against the server's version.
        packageManager.getPackageInfo(packageName, 0).versionName ?: "0"
    } catch (_: Exception) { "0" }

    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
}
