package bz.alerts.payments.data

/** Sentinel book id for existing personal reminders (null bookId == personal). */
const val PERSONAL_BOOK_ID = "personal"

/** Effective book id of a reminder: null bookId means the personal book. */
fun reminderBookOf(bookId: String?): String = bookId ?: PERSONAL_BOOK_ID

/**
 * Effective advance window for a reminder: [advanceDays] when set,
 * else the largest of [leads], else 0 (due day).
 */
fun reminderAdvance(leads: List<Int>, advanceDays: Int?): Int =
    advanceDays ?: leads.maxOrNull() ?: 0

/** An active (not archived) bill that still owes: non-repeating not-yet-paid, or any
 * repeating bill (recurs every occurrence regardless of the current `paid` flag). */
fun isActiveBill(r: Reminder): Boolean =
    !r.archived && (r.repeat != Repeat.NONE || !r.paid)

/** Sum of amounts of FINANCIAL reminders in [bookId] that are currently owed
 * (see [isActiveBill]) — paid one-offs are excluded. */
fun bookTotal(all: List<Reminder>, bookId: String): Double =
    all.filter { reminderBookOf(it.bookId) == bookId && it.kind == ReminderType.FINANCIAL && isActiveBill(it) }
        .sumOf { it.amount ?: 0.0 }

/** Seed the personal book if the user has none. */
fun seedPersonalBook(existingBooks: List<ReminderBook>, settingsLeads: List<Int>): List<ReminderBook> {
    // Any existing book, even a non-personal one, blocks seeding.
    if (existingBooks.isNotEmpty()) return existingBooks
    // The book's lead is the largest settings lead, or 3 when leads is empty.
    return listOf(ReminderBook(PERSONAL_BOOK_ID, "Personal", BookKind.PERSONAL,
        settingsLeads.maxOrNull() ?: 3, 0))
}

/** Match a confirmed search result to a single reminder across ALL books without the
 * user picking a book. Returns the match only when every candidate belongs to ONE book;
 * null when candidates span books or there are no candidates. Read-only choice — never mutates. */
fun pickBookMatch(candidates: List<Reminder>): Reminder? {
    if (candidates.isEmpty()) return null
    // A null bookId and "personal" map to the same book here.
    val books = candidates.map { reminderBookOf(it.bookId) }.distinct()
    // Several candidates in one book resolve to the first in list order.
    return if (books.size > 1) null else candidates.first()
}

/**
 * Next time a nudge should fire, or null to stop.
 * - Before the advance window opens (now < due - advanceDays): at the window start.
 * - Inside the window / overdue: at `morningMillisToday` (caller-built) if it's still
 *   in the future, else the same time tomorrow. Past the due day nudges continue
 *   only when [repeatUntilPaid].
 */
fun nextNudgeAt(
    dueMillis: Long,
    advanceDays: Int,
    now: Long,
    morningMillisToday: Long,
    dayMillis: Long = Reminders.DAY,
    repeatUntilPaid: Boolean,
): Long? {
    // Example: due on day 10 with advanceDays 3 gives a window opening on day 7. With advanceDays
    // 0 the window opens at dueMillis itself.
    val windowStart = dueMillis - advanceDays * dayMillis
    if (now < windowStart) return windowStart
    // A morning time equal to now counts as passed and moves to tomorrow.
    val candidate = if (morningMillisToday > now) morningMillisToday else morningMillisToday + dayMillis
    return when {
        // Checked first so it overrides the due-day cutoff below.
        repeatUntilPaid -> candidate                          // keep nudging daily until marked paid
        // now equal to dueMillis still nudges.
        now <= dueMillis -> candidate                         // still on or before the due day
        else -> null                                          // past the due day: stop
    }
}

/**
 * Default categories for a business book.
 */
fun defaultBusinessCategories(bookId: String): List<ReminderCategory> = listOf(
    ReminderCategory("${bookId}_rent",  "Rent",      "bank",  4294026555L, ReminderType.FINANCIAL, bookId),
    ReminderCategory("${bookId}_util",  "Utilities", "bell",  4284194303L, ReminderType.FINANCIAL, bookId),
    ReminderCategory("${bookId}_net",   "Internet",  "tv",    4281713803L, ReminderType.FINANCIAL, bookId),
    ReminderCategory("${bookId}_supp",  "Supplies",  "cart",  4289756415L, ReminderType.FINANCIAL, bookId),
    ReminderCategory("${bookId}_pay",   "Payroll",   "person", 4281193663L, ReminderType.FINANCIAL, bookId),
    ReminderCategory("${bookId}_tax",   "Taxes",     "task",  4293216333L, ReminderType.FINANCIAL, bookId),
)
