/*
 * Checks the text formatters used on the list and detail screens: relative report times, the
 * record clock and day fields, durations, and alarm type labels.
 */
package com.melmetor.zskteach

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class FmtTest {
    private val now get() = System.currentTimeMillis() / 1000

    // Fmt.ago reads the clock after the test does, so each case stays clear of the step above it.
    @Test
    fun agoSteps() {
        assertEquals("从未上报", Fmt.ago(0))
        assertEquals("从未上报", Fmt.ago(-5))
        // Under 60 s reads as just now. From 60 s it counts minutes, from 3600 s hours and from
        // 86400 s days, each truncated, so 3590 s gives 59 minutes.
        assertEquals("刚刚", Fmt.ago(now - 50))
        assertEquals("1 分钟前", Fmt.ago(now - 60))
        assertEquals("59 分钟前", Fmt.ago(now - 3590))
        assertEquals("1 小时前", Fmt.ago(now - 3600))
        assertEquals("23 小时前", Fmt.ago(now - 86390))
        assertEquals("1 天前", Fmt.ago(now - 86400))
        assertEquals("29 天前", Fmt.ago(now - 86400 * 30 + 10))
        val old = now - 86400 * 40
        // Past 30 days the text switches to a month and day in the China locale. The expected text
        // is built the same way, so this assert holds on any day it runs.
        assertEquals(SimpleDateFormat("M月d日", Locale.CHINA).format(Date(old * 1000)), Fmt.ago(old))
    }

    @Test
    fun recordFieldsOnShortAndFullInputs() {
        assertEquals("09:05", Fmt.clock("2026-12-14 09:05:10"))
        // Inputs too short for a full timestamp pass through unchanged, as here and with 12-14
        // below.
        assertEquals("9:05", Fmt.clock("9:05"))
        assertEquals("12/14", Fmt.dayOf("2026-12-14 09:05:10"))
        assertEquals("12-14", Fmt.dayOf("12-14"))
        assertEquals("59 秒", Fmt.dur(59.9))
        assertEquals("1 分 0 秒", Fmt.dur(60.0))
        assertEquals("2 分 5 秒", Fmt.dur(125.9))
        // totalDur shows no seconds, and below an hour only minutes, so 59 s gives 0 minutes.
        assertEquals("0 分", Fmt.totalDur(59.0))
        assertEquals("59 分", Fmt.totalDur(3599.0))
        assertEquals("1 小时 0 分", Fmt.totalDur(3600.0))
        assertEquals("1 小时 2 分", Fmt.totalDur(3725.0))
    }

    @Test
    fun alarmLabels() {
        assertEquals("有人走动", AlarmLabels.of("MOTION"))
        assertEquals("有人讲话", AlarmLabels.of("VOICE"))
        assertEquals("有人离座", AlarmLabels.of("LEAVE"))
        // Matching is case-sensitive, and an unknown code is returned as it is.
        assertEquals("motion", AlarmLabels.of("motion"))
        assertEquals("SMOKE", AlarmLabels.of("SMOKE"))
    }
}
