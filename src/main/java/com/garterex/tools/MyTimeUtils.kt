/*
 * Converts millisecond timestamps to and from text and to yyyyMMdd integers, and splits them into
 * local-day parts. The pattern formatters and the day math use the default time zone through
 * SimpleDateFormat and Calendar, while the format_ helpers treat their argument as a plain
 * duration. Day integers from timeToInt or simpleDayTimeStringToInt can be passed to moveDayInt,
 * nextDayInt and preDayInt, which return the same shape. No state is kept: each call builds its
 * own formatter or Calendar.
 */
package com.garterex.tools

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object MyTimeUtils {


    /**
     * Formats in the default time zone and locale with a new SimpleDateFormat for each call, so
     * calls never share formatter state.
     */
    fun fullString(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time))
    }

    fun customString(pattern: String, time: Long): String {
        return SimpleDateFormat(pattern).format(Date(time))
    }

    fun dayTimeString(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd").format(Date(time))
    }

    fun timeString(time: Long): String {
        return SimpleDateFormat("HH:mm:ss").format(Date(time))
    }

    fun minutesAndSeconds(time: Long): String {
        return SimpleDateFormat("mm:ss").format(Date(time))
    }


    /**
     * Treats the argument as a duration and drops whole hours, so 3,725,000 ms (1 h 2 min 5 s)
     * becomes 125,000 ms and prints "02:05".
     */
    fun format_mmss(between: Long): String {
        var betweenMs = between
        if (betweenMs >= 60 * 60 * 1000) {
            betweenMs -= 3600 * 1000 * (betweenMs / (60 * 60 * 1000)).toInt()
        }

        val minutes = (betweenMs / (60 * 1000)).toInt()
        val seconds = ((betweenMs - (minutes * 60 * 1000)) / 1000).toInt()

        return StringBuilder().apply {
            if (minutes < 10) {
                append("0")
            }
            append(minutes)

            append(":")

            if (seconds < 10) {
                append("0")
            }
            append(seconds)
        }.toString()
    }



    /**
     * Hours do not wrap at 24 and take as many digits as needed, and leftover seconds are dropped;
     * 5,400,000 ms gives hours 1 and minutes 30, so "01:30".
     */
    fun format_hhmm(betweenMs: Long): String {
        val hours = (betweenMs / (60 * 60 * 1000)).toInt()
        val minutes = ((betweenMs - hours * 60 * 60 * 1000) / (60 * 1000)).toInt()


        return StringBuilder().apply {

            if (hours < 10) {
                append("0")
            }
            append(hours)

            append(":")

            if (minutes < 10) {
                append("0")
            }
            append(minutes)
        }.toString()
    }


    /**
     * Same split as format_hhmm with seconds added, so 3,725,000 ms gives "01:02:05".
     */
    fun format_HHmmss(betweenMs: Long): String {
        val hours = (betweenMs / (60 * 60 * 1000)).toInt()
        val minutes = ((betweenMs - hours * 60 * 60 * 1000) / (60 * 1000)).toInt()
        val seconds =
            ((betweenMs - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000).toInt()


        return StringBuilder().apply {

            if (hours < 10) {
                append("0")
            }
            append(hours)

            append(":")

            if (minutes < 10) {
                append("0")
            }
            append(minutes)

            append(":")

            if (seconds < 10) {
                append("0")
            }
            append(seconds)

        }.toString()
    }

    /**
     * 通过某个时间戳获取某个时间戳当天某个具体的时间的时间戳
     * @param stamp
     * @param hour
     * @param minutes
     * @param seconds
     *
     */
    fun getSpecifiedStampByStamp(
        stamp: Long,
        hour: Int,
        minutes: Int = 0,
        seconds: Int = 0
    ): Long {
        // Midnight from getStartDayMs plus the offset, so hour 9 and minutes 30 give midnight plus
        // 34,200,000 ms.
        return getStartDayMs(stamp) + hour * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000
    }


    /**
     * 通过时间戳获取当天的零点的时间戳
     */
    fun getStartDayMs(stamp: Long): Long {
        val instance = Calendar.getInstance().apply {
            timeInMillis = stamp
        }
        val hour = instance.get(Calendar.HOUR_OF_DAY)
        val minutes = instance.get(Calendar.MINUTE)
        val seconds = instance.get(Calendar.SECOND)
        val ms = instance.get(Calendar.MILLISECOND)

        // Subtracts the local time-of-day fields read from the Calendar, so a stamp at
        // 08:30:15.250 local time drops 30,615,250 ms and lands on that day's local midnight.
        return stamp - (hour * 3600 + minutes * 60 + seconds) * 1000 - ms
    }

    /**
     * 通过时间戳获取当天经过的毫秒
     */
    fun getTodayOffsetMs(stamp: Long): Long {
        val instance = Calendar.getInstance().apply {
            timeInMillis = stamp
        }
        val hour = instance.get(Calendar.HOUR_OF_DAY)
        val minutes = instance.get(Calendar.MINUTE)
        val seconds = instance.get(Calendar.SECOND)
        val ms = instance.get(Calendar.MILLISECOND)

        // Reads the same fields as getStartDayMs, so stamp minus this result equals
        // getStartDayMs(stamp).
        return (hour * 3600 + minutes * 60 + seconds) * 1000 + ms.toLong()
    }


    @Throws(ParseException::class)
    fun transformTimeByZone(dateStr: String?): Long {
        // A null argument becomes the text "null" here, so both null and the literal string "null"
        // return 0.
        if (dateStr.toString() != "null") {
            // Each "Z" is replaced with " UTC" so the suffix fits the space and zone letter at the
            // end of the pattern, and eight hours are then subtracted from the parsed instant;
            // text that does not match the pattern throws ParseException.
            var strTimeZone = dateStr!!.replace("Z"," UTC")
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z")
            return simpleDateFormat.parse(strTimeZone).time - 1000 * 60 * 60 * 8
        }
        return 0
    }


    fun timeToInt(timeMs: Long): Int {
        // Local date digits read as one number, so month 3 and day 7 end in 0307 after the year.
        return SimpleDateFormat("yyyyMMdd")
            .format(Date(timeMs)).toInt()
    }

    /**
     * 将格式为yyyy-MM-dd -> yyyyMMdd 的数字
     * @param simpleDayTime 字符串
     */
    fun simpleDayTimeStringToInt(simpleDayTime: String): Int {
        // Needs exactly three dash-separated parts, or it throws RuntimeException, and a
        // non-numeric part throws NumberFormatException from toInt. Month and day are padded to
        // two digits, so padded and unpadded input give the same number.
        val split = simpleDayTime.trimIndent().split("-")
        if (split.size != 3) {
            throw  RuntimeException("simpleDayTime:$simpleDayTime" + " 格式错误!")
        }

        val year = split[0].toInt()
        val month = split[1].toInt()
        val day = split[2].toInt()

        return StringBuilder().apply {
            append(year)
            if (month < 10) append("0")
            append(month)
            if (day < 10) append("0")
            append(day)
        }.toString().toInt()
    }


    fun moveDayInt(dayInt: Int, dayCount: Int): Int {
        val strDayInt = dayInt.toString()
        // Expects a four-digit year first, then two month digits; the day is everything after the
        // sixth character.
        val year = strDayInt.substring(0, 4).toInt()
        val month = strDayInt.substring(4, 6).toInt()
        val day = strDayInt.substring(6).toInt()
        // Only the date fields are set, so the Calendar keeps the current time of day. The add
        // call rolls across months and years, so day 31 of month 1 plus one gives month 2, day 1.
        val dst = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, day)
            add(Calendar.DAY_OF_MONTH, dayCount)
        }
        val nextDstYear = dst.get(Calendar.YEAR)
        val nextDstMonth = dst.get(Calendar.MONTH) + 1
        val nextDstDay = dst.get(Calendar.DAY_OF_MONTH)

        return StringBuilder().apply {
            append(nextDstYear)
            if (nextDstMonth < 10) append("0")
            append(nextDstMonth)
            if (nextDstDay < 10) append("0")
            append(nextDstDay)
        }.toString().toInt()
    }

    fun nextDayInt(dayInt: Int): Int {
        return moveDayInt(dayInt, 1)
    }

    fun preDayInt(dayInt: Int): Int {
        return moveDayInt(dayInt, -1)
    }


    /**
     * Computed in Int and widened afterwards; hour 9 and minutes 30 give 34,200,000.
     */
    fun getOffsetTimeMs(hour: Int, minutes: Int): Long {
        return (hour * 3600 * 1000 + minutes * 60 * 1000).toLong()
    }
}
