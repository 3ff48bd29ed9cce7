package bz.alerts.payments.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.Reminders
import bz.alerts.payments.data.Repeat
import bz.alerts.payments.data.nextNudgeAt
import bz.alerts.payments.data.reminderAdvance
import bz.alerts.payments.data.reminderBookOf
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * (Re)schedules each reminder's nudge alarm so a reminder only ever has one
 * pending alarm: the next nudge computed for it. A paid non-recurring
 * reminder has no next nudge and stays silent.
 */
object ReminderScheduler {

    // Slot used for the single scheduled nudge alarm (see pending()).
    private const val NUDGE_SLOT = 90
    // Every request-code slot cancel() clears for a reminder.
    private val CANCEL_SLOTS = (0..31).toList() + NUDGE_SLOT

    /**
     * May return null; every caller then quietly skips scheduling or cancelling.
     */
    private fun alarmManager(ctx: Context): AlarmManager? =
        ctx.getSystemService(AlarmManager::class.java)

    /**
     * A stable, per-reminder-per-slot PendingIntent identity, derived from
     * the reminder id's hash and the slot number.
     */
    private fun pending(ctx: Context, id: String, slot: Int): PendingIntent =
        PendingIntent.getBroadcast(
            ctx,
            // Masked to 21 bits before the multiply so adding the slot can
            // never carry into the sign bit.
            (id.hashCode() and 0x1FFFFF) * 128 + slot,
            Intent(ctx, ReminderReceiver::class.java)
                .setAction(ReminderReceiver.FIRE)
                .putExtra("id", id),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

    private fun setAlarm(ctx: Context, triggerAt: Long, pi: PendingIntent) {
        val am = alarmManager(ctx) ?: return
        try {
            // From Android 12, exact alarms need a user-granted permission; without it, fall back
            // to an inexact alarm that still fires while idle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            }
        } catch (_: SecurityException) {
            // Permission can be revoked between the check and the call, so retry with an inexact
            // alarm.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
        }
    }

    /**
     * Cancels every pending alarm this class could have scheduled for
     * [id], across all of its slots.
     */
    fun cancel(ctx: Context, id: String) {
        val am = alarmManager(ctx) ?: return
        // Each slot yields a different request code, so each slot needs its own cancel.
        CANCEL_SLOTS.forEach { am.cancel(pending(ctx, id, it)) }
    }

    fun cancel(ctx: Context, r: Reminder) {
        cancel(ctx, r.id)
    }

    /**
     * Cancels any prior alarm for [r] and schedules its next nudge, or stays
     * silent (archived, a non-recurring paid obligation, or reminders off).
     */
    fun schedule(ctx: Context, r: Reminder) {
        // Cancel first so every early return below leaves no stale alarm behind.
        cancel(ctx, r.id)

        if (r.archived) return
        // A reminder inside an archived book never alerts.
        if (Reminders.book(ctx, reminderBookOf(r.bookId))?.archived == true) return
        val s = Reminders.settings(ctx)
        if (!s.pushOn) return
        if (r.paid && r.repeat == Repeat.NONE) return  // nothing to remind for

        val now = System.currentTimeMillis()
        val advance = reminderAdvance(r.leads, r.advanceDays)
        // Today at the configured default reminder time, in the local zone.
        val todayMs = ZonedDateTime.now(ZoneId.systemDefault()).toLocalDate()
            .atTime(s.defaultHour, s.defaultMinute).atZone(ZoneId.systemDefault()).toInstant()
            .toEpochMilli()
        val next = nextNudgeAt(r.dueMillis, advance, now, todayMs, Reminders.DAY, s.overdueRealert)
        // Skip triggers already past or less than a second away.
        if (next != null && next > now + 1_000) {
            setAlarm(ctx, next, pending(ctx, r.id, NUDGE_SLOT))
        }
    }

    /** Snooze: re-alert after [days] days. */
    fun snooze(ctx: Context, id: String, days: Int = 1) {
        // Same slot and request code as schedule(), so this replaces the pending nudge.
        setAlarm(ctx, System.currentTimeMillis() + days * Reminders.DAY,
            pending(ctx, id, NUDGE_SLOT))
    }

    /** Re-arm everything. Also (re)establishes the notification channel. */
    fun rescheduleAll(ctx: Context) {
        ReminderNotifier.ensureChannel(ctx)
        // Each schedule() cancels first, so rerunning this never duplicates alarms.
        Reminders.all(ctx).forEach { schedule(ctx, it) }
    }
}
