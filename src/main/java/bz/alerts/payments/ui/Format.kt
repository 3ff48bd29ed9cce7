package bz.alerts.payments.ui

import java.util.Locale

/** An amount with thousands separators and two decimals; a missing amount reads as zero. */
fun money(amount: Double?): String = String.format(Locale.US, "%,.2f", amount ?: 0.0)

/** An amount in Belize dollars. */
fun bz(amount: Double): String = "BZ$" + money(amount)

/** Hides an amount while amounts are masked. */
fun mask(masked: Boolean, amount: String): String = if (masked) "•••••" else amount

/** A number of seconds as its two largest units: "45s", "12m", "3h 5m", "2d 4h". */
fun dur(secs: Long): String {
    val s = secs.coerceAtLeast(0)
    return when {
        s < 60 -> "${s}s"
        s < 3600 -> "${s / 60}m"
        s < 86400 -> "${s / 3600}h ${s % 3600 / 60}m"
        else -> "${s / 86400}d ${s % 86400 / 3600}h"
    }
}
