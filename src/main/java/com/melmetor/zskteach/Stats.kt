/*
 * Holds three counts, a total of seconds and four string-keyed integer tallies as one value.
 */
package com.melmetor.zskteach

/**
 * As a data class, equals, hashCode and copy() cover all eight constructor properties.
 */
data class Stats(
    val total: Int,
    val rawCount: Int,
    val falseCount: Int,
    val totalSeconds: Double,
    val byType: Map<String, Int>,
    val byDay: Map<String, Int>,
    val peakHours: Map<String, Int>,
    val bySection: Map<String, Int>
)
