/*
 * Turns alarm type ids into display labels using a fixed lookup table.
 */
package com.melmetor.zskteach

/**
 * 告警类型到中文标签的映射。
 * 未列出的 id 显示原始值。
 */
object AlarmLabels {
    private val MAP = mapOf(
        "MOTION" to "有人走动",
        "VOICE"  to "有人讲话",
        "LEAVE"  to "有人离座"
    )
    fun of(type: String): String = MAP[type] ?: type
}
