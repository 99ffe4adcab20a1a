/*
 * Shows classrooms in a RecyclerView, one row each with name, online state, time since last report
 * and version. The owner passes a whole new list to submit, which redraws every row; tapping a row
 * hands that classroom to the constructor's callback.
 */
package com.melmetor.zskteach

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melmetor.zskteach.databinding.ItemClassroomBinding

internal class ClassroomAdapter(
    private val onClick: (Classroom) -> Unit
) : RecyclerView.Adapter<ClassroomAdapter.VH>() {

    private val items = mutableListOf<Classroom>()

    fun submit(list: List<Classroom>) {
        // Copies the given elements into items, so later changes to the caller's list do not show
        // until submit is called again.
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val vb = ItemClassroomBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return VH(vb)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(h: VH, position: Int) {
        val c = items[position]
        h.vb.txtName.text = c.name
        // 最近一天内有上报视为在线（lastSeen 为秒）
        val online = c.lastSeen > (System.currentTimeMillis() / 1000 - 86400)
        h.vb.txtState.text = if (online) "在线" else "离线"
        h.vb.txtState.setTextColor(
            if (online) 0xFF2E7D32.toInt() else 0xFF9E9E9E.toInt())
        h.vb.txtMeta.text = buildString {
            append("最后上报：").append(Fmt.ago(c.lastSeen))
            if (c.version.isNotBlank()) append("　·　版本 ").append(c.version)
        }
        h.vb.root.setOnClickListener { onClick(c) }
    }

    class VH(val vb: ItemClassroomBinding) : RecyclerView.ViewHolder(vb.root)
}
