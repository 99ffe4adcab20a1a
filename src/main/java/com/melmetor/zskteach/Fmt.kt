/*
 * Stateless formatters for report times and durations. ago compares epoch seconds with the device
 * clock, while clock and dayOf cut fixed character positions out of a date-time string instead of
 * parsing it.
 */
package com.melmetor.zskteach

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 时间/时长格式化 */
object Fmt {

    /** 把秒级时间戳格式化为「几分钟前」这种相对时间 */
    fun ago(sec: Long): String {
        if (sec <= 0) return "从未上报"
        val now = System.currentTimeMillis() / 1000
        val d = now - sec
        // Integer division floors each unit, so a difference of 7200 s gives "2 小时前". A future
        // timestamp makes d negative and lands in 刚刚, and 30 days or more falls back to month and
        // day.
        return when {
            d < 60 -> "刚刚"
            d < 3600 -> "${d / 60} 分钟前"
            d < 86400 -> "${d / 3600} 小时前"
            d < 86400 * 30 -> "${d / 86400} 天前"
            else -> MD.format(Date(sec * 1000))
        }
    }

    /** 记录起始时刻 → 只取 HH:mm */
    fun clock(start: String): String =
        if (start.length >= 16) start.substring(11, 16) else start

    /** 起始时刻 → 取日期 MM/DD */
    fun dayOf(start: String): String =
        if (start.length >= 10) start.substring(5, 10).replace("-", "/") else start

    /** 日期 yyyy-M-d → M月d日 */
    fun dayLabel(isoDay: String): String {
        val p = isoDay.split("-")
        // toInt drops leading zeros, so "05" becomes 5; a non-numeric part throws
        // NumberFormatException.
        return if (p.size == 3) "${p[1].toInt()}月${p[2].toInt()}日" else isoDay
    }

    /** 秒 → 「X 分 Y 秒」 */
    fun dur(sec: Double): String {
        val s = sec.toInt()
        // Fractions are truncated, so 125.7 gives "2 分 5 秒".
        return if (s >= 60) "${s / 60} 分 ${s % 60} 秒" else "$s 秒"
    }

    /** 总时长 → 「X 小时 Y 分」 */
    fun totalDur(sec: Double): String {
        val s = sec.toInt(); val h = s / 3600; val m = s % 3600 / 60
        return if (h > 0) "$h 小时 $m 分" else "$m 分"
    }

    private val HM = SimpleDateFormat("HH:mm", Locale.CHINA)
    private val MD = SimpleDateFormat("M月d日", Locale.CHINA)
    private val MDHM = SimpleDateFormat("M月d日 HH:mm", Locale.CHINA)
}
