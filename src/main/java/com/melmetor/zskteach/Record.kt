package com.melmetor.zskteach

/** 报警记录摘要 */
data class Record(
    val start: String,
    val type: String,
    val duration: Double,
    val falseAlarm: Boolean,
    val hasVideo: Boolean,
)
