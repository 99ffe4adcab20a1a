/*
 * Feeds the detail screen's list with an optional summary card followed by alarm records. submit
 * stores both and redraws the whole list. While a summary is set it holds position 0 and every
 * record shifts down by one, so the count, view type and bind methods all apply that same offset.
 * The summary's distribution boxes are built in code by fill, one label/count row per pair, while
 * record rows only set text, visibility and opacity on an inflated layout.
 */
package com.melmetor.zskteach

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.melmetor.zskteach.databinding.ItemRecordBinding
import com.melmetor.zskteach.databinding.ViewSummaryBinding

/** 详情页：合并列表。首条是汇总卡片（T_HEAD），其余是告警记录（T_REC）。 */
internal class DetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null means no summary card; every position-to-row mapping checks this.
     */
    private var head: DetailActivity.Summary? = null
    private var rows: List<Record> = emptyList()

    private companion object {
        private const val T_HEAD = 0
        private const val T_REC = 1
    }

    /**
     * Replaces both together and redraws everything, because adding or removing the summary shifts
     * every record's position.
     */
    fun submit(h: DetailActivity.Summary?, r: List<Record>) {
        head = h; rows = r; notifyDataSetChanged()
    }

    override fun getItemCount() = (if (head != null) 1 else 0) + rows.size

    override fun getItemViewType(position: Int) =
        if (head != null && position == 0) T_HEAD else T_REC

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inf = LayoutInflater.from(parent.context)
        return if (viewType == T_HEAD)
            HeadVH(ViewSummaryBinding.inflate(inf, parent, false))
        else
            RecVH(ItemRecordBinding.inflate(inf, parent, false))
    }

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
        // With a summary, the record index is position minus one, so position 3 binds rows[2]. If
        // head is null, a summary holder binds nothing.
        when (h) {
            is HeadVH -> bindHead(h.vb, head ?: return)
            is RecVH -> bindRec(h.vb, rows[position - (if (head != null) 1 else 0)])
        }
    }

    class HeadVH(val vb: ViewSummaryBinding) : RecyclerView.ViewHolder(vb.root)
    class RecVH(val vb: ItemRecordBinding) : RecyclerView.ViewHolder(vb.root)

    private fun bindHead(vb: ViewSummaryBinding, s: DetailActivity.Summary) {
        vb.txtUpdated.text = "最后上报：${s.updated}"
        vb.txtTotal.text = s.total.toString()
        vb.txtDur.text = s.totalSeconds
        vb.txtFalse.text = s.falseCount.toString()
        fill(vb.boxType, s.byType); fill(vb.boxPeak, s.peak); fill(vb.boxSection, s.sections)
    }

    /** 动态填充两列「标签 + 次数」分布 */
    private fun fill(box: LinearLayout, data: List<Pair<String, Int>>) {
        // Rows are rebuilt on every bind, so old children must be cleared first or a rebound card
        // would show them twice.
        box.removeAllViews()
        if (data.isEmpty()) {
            box.addView(label(box, "暂无", 0.45f)); return
        }
        for ((name, n) in data) {
            val row = LinearLayout(box.context).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, dp(box, 3), 0, dp(box, 3))
            }
            // The weighted name label takes all leftover width, which pushes the count label to
            // the right edge.
            row.addView(label(row, name, 0.75f, weight = true))
            row.addView(label(row, "$n 次", 0.75f, bold = true))
            box.addView(row)
        }
    }

    private fun label(parent: View, text: String, sizeSp: Float,
                      bold: Boolean = false, weight: Boolean = false): TextView =
        TextView(parent.context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            if (bold) setTypeface(typeface, android.graphics.Typeface.BOLD)
            if (weight) layoutParams = LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }

    /**
     * Converts dp to whole pixels by truncation; at density 2.0, 3 dp becomes 6 px.
     */
    private fun dp(v: View, n: Int) =
        (n * v.resources.displayMetrics.density).toInt()

    private fun bindRec(vb: ItemRecordBinding, r: Record) {
        vb.txtTime.text = Fmt.clock(r.start)
        vb.txtDay.text = Fmt.dayOf(r.start)
        vb.txtType.text = AlarmLabels.of(r.type)
        vb.txtDur.text = Fmt.dur(r.duration)

        vb.txtVideo.visibility = if (r.hasVideo) View.VISIBLE else View.GONE
        vb.txtFalse.visibility = if (r.falseAlarm) View.VISIBLE else View.GONE
        // False alarms are dimmed as well as tagged; the else branch resets alpha because holders
        // are recycled between rows.
        vb.root.alpha = if (r.falseAlarm) 0.55f else 1f
    }
}
