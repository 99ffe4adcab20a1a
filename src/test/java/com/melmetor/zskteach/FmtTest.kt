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
        assertEquals("刚刚", Fmt.ago(now - 50))
        assertEquals("1 分钟前", Fmt.ago(now - 60))
        assertEquals("59 分钟前", Fmt.ago(now - 3590))
        assertEquals("1 小时前", Fmt.ago(now - 3600))
        assertEquals("23 小时前", Fmt.ago(now - 86390))
        assertEquals("1 天前", Fmt.ago(now - 86400))
        assertEquals("29 天前", Fmt.ago(now - 86400 * 30 + 10))
        val old = now - 86400 * 40
        assertEquals(SimpleDateFormat("M月d日", Locale.CHINA).format(Date(old * 1000)), Fmt.ago(old))
    }
}
