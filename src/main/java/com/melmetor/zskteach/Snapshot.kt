package com.melmetor.zskteach

/** 班级快照：统计、报警记录与日/周报告 */
data class Snapshot(
    val deviceId: String,
    val updatedAt: Long,
    val empty: Boolean,
    val stats: Stats?,
    val records: List<Record>,
    val reportToday: String?,
    val reportWeek: String?,
)
