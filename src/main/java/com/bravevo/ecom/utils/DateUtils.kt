package com.bravevo.ecom.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads the server's ISO-8601 dates and writes them for display in Turkish.
 * SimpleDateFormat is not thread-safe, so every call makes its own.
 */
object DateUtils {
    val locale: Locale = Locale("tr", "TR")

    @JvmName("localeValue")
    fun getLocale() = locale

    private const val SERVER_DATE = "yyyy-MM-dd"
    private const val SERVER_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss"

    private fun format(pattern: String) = SimpleDateFormat(pattern, locale)

    /** "2020-05-01T18:00:00" as a local date and time. Throws on any other shape. */
    fun fromServerFormattedDate(date: String): Date = format(SERVER_DATE_TIME).parse(date)!!

    /** "2020-05-01T18:00:00+03:00" (or with Z); null for null. Throws on any other shape. */
    fun fromServerFormattedDateTimeZone(date: String?): Date? = date?.let { format("${SERVER_DATE_TIME}XXX").parse(it) }

    /** "01 Mayıs 2020"; "" for null. */
    fun serverFormattedDate(date: Date?): String = date?.let { format("dd MMMM yyyy").format(it) } ?: ""

    /** A server date ("2020-05-01", optionally followed by a time) written as above. */
    fun serverFormattedDate(date: String?): String = serverFormattedDate(fromServerDay(date))

    fun serverFormattedDateDay(date: String?): String = fromServerDay(date)?.let { format("dd").format(it) } ?: ""

    fun serverFormattedDateMonthOnly(date: String?): String = fromServerDay(date)?.let { format("MMMM").format(it) } ?: ""

    fun serverFormattedDateWeekDay(date: String?): String = fromServerDay(date)?.let { format("EEEE").format(it) } ?: ""

    // parses the leading date part and ignores a time after it
    private fun fromServerDay(date: String?): Date? = if (date.isNullOrEmpty()) null else format(SERVER_DATE).parse(date)
}
