/*
 * Shows one classroom's dashboard and event list for the device id passed in the launching intent.
 * onCreate reads the extras, attaches the list adapter and starts load and loadLiveState. Each of
 * these runs an Api call on a plain background thread and applies the result through
 * runOnUiThread. A successful load goes to render, which fills the adapter with a Summary and the
 * records; an error shows its message, and a 401 sends the user to login.
 */
package com.melmetor.zskteach

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.melmetor.zskteach.databinding.ActivityDetailBinding

/** 单个教室：总数据看板 + 全部事件记录。 */
class DetailActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_DEVICE = "device_id"
        const val EXTRA_NAME = "class_name"
    }

    private lateinit var detailBinding: ActivityDetailBinding
    private lateinit var deviceId: String
    private lateinit var className: String
    private val adapter = DetailAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        detailBinding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(detailBinding.root)

        // A missing extra becomes an empty string, so deviceId is always initialised, but the
        // later Api calls then use an empty id.
        deviceId = intent.getStringExtra(EXTRA_DEVICE).orEmpty()
        // A missing or blank name falls back to the default classroom label, which is also what
        // the title and LiveActivity receive.
        className = intent.getStringExtra(EXTRA_NAME).orEmpty().ifBlank { "我的教室" }
        detailBinding.txtTitle.text = className

        detailBinding.list.layoutManager = LinearLayoutManager(this)
        detailBinding.list.adapter = adapter

        detailBinding.btnRefresh.setOnClickListener { load() }
        detailBinding.btnLive.setOnClickListener { openLive() }
        load()    // 首次进入拉一次，之后完全靠手动刷新
        loadLiveState()
    }

    /** 教室在线时直播按钮正常显示，否则淡显并提示。 */
    private fun loadLiveState() {
        Thread {
            val res = Api.me(this)
            runOnUiThread {
                when (res) {
                    is Api.Res.Ok -> {
                        // The second element of the result is searched for this device. If no
                        // entry matches, or liveReady is null, the classroom counts as offline.
                        val live = res.value.second.firstOrNull { it.deviceId == deviceId }?.liveReady == true
                        detailBinding.txtLiveHint.text = getString(if (live) R.string.live_hint_on else R.string.live_hint_off)
                        // Only the alpha changes, so the button still opens LiveActivity while the
                        // classroom is offline.
                        detailBinding.btnLive.alpha = if (live) 1f else 0.6f
                    }
                    is Api.Res.Err -> {
                        detailBinding.txtLiveHint.text = getString(R.string.live_hint_off)
                        detailBinding.btnLive.alpha = 0.6f
                    }
                }
            }
        }.start()
    }

    private fun openLive() {
        startActivity(
            Intent(this, LiveActivity::class.java)
                .putExtra(LiveActivity.EXTRA_DEVICE, deviceId)
                .putExtra(LiveActivity.EXTRA_NAME, className)
        )
    }

    private fun load() {
        // Disabling the refresh button while a request is pending stops repeated taps from
        // starting overlapping loads.
        setBusy(true)
        Thread {
            val res = Api.data(this, deviceId)
            runOnUiThread {
                setBusy(false)
                when (res) {
                    is Api.Res.Ok -> render(res.value)
                    is Api.Res.Err -> {
                        toast(res.msg)
                        detailBinding.empty.visibility = View.VISIBLE
                        detailBinding.empty.text = res.msg
                        // The toast and empty message are set before leaving, and toLogin then
                        // finishes this activity.
                        if (res.code == 401) toLogin()
                    }
                }
            }
        }.start()
    }

    private fun toLogin() {
        // A kept session would send the login page straight back here.
        Session.clear(this)
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    private fun render(s: Snapshot) {
        val stats = s.stats
        // A null stats block is handled the same way as the empty flag.
        if (s.empty || stats == null) {
            detailBinding.empty.visibility = View.VISIBLE
            detailBinding.empty.text = "这间教室还没有上报数据。\n" +
                "请确认教室电脑上的「掌上看家」已登录「手机查看」。"
            // Submitting null with an empty list clears any dashboard and records left over from
            // an earlier refresh.
            adapter.submit(null, emptyList())
            return
        }
        detailBinding.empty.visibility = View.GONE

        // For peak hours and sections, only the three largest counts are kept. For example, peak
        // hours {9:5, 14:8, 10:2, 16:1} become "14 时"=8, "9 时"=5, "10 时"=2. Equal counts keep the
        // map's order because the sort is stable.
        val summary = Summary(
            updated = Fmt.ago(s.updatedAt),
            total = stats.total,
            totalSeconds = Fmt.totalDur(stats.totalSeconds),
            falseCount = stats.falseCount,
            byType = stats.byType.map { (code, count) -> AlarmLabels.of(code) to count },
            peak = stats.peakHours.entries.sortedByDescending { it.value }.take(3)
                .map { "${it.key} 时" to it.value },
            sections = stats.bySection.entries.sortedByDescending { it.value }.take(3)
                .map { it.key to it.value }
        )
        // Records are shown newest first by their start value.
        adapter.submit(summary, s.records.sortedByDescending { it.start })
    }

    private fun setBusy(busy: Boolean) {
        // Only the spinner and the refresh button react to busy; the live button stays enabled.
        detailBinding.progress.visibility = if (busy) View.VISIBLE else View.GONE
        detailBinding.btnRefresh.isEnabled = !busy
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    /** 看板摘要。 */
    data class Summary(
        val updated: String,
        val total: Int,
        val totalSeconds: String,
        val falseCount: Int,
        val byType: List<Pair<String, Int>>,   // 类型名与次数
        val peak: List<Pair<String, Int>>,
        val sections: List<Pair<String, Int>>
    )
}
