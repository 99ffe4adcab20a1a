/*
 * Holds one classroom device record; the list adapter reads lastSeen as seconds.
 */
package com.melmetor.zskteach

data class Classroom(
    val deviceId: String,
    val name: String,
    val version: String,
    val lastSeen: Long,
    val updatedAt: Long,
    val liveReady: Boolean = false,
    val liveWatchers: Int = 0
)
