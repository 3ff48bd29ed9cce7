package bz.alerts.payments.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.UUID

/**
 * Reminders, categories, books and settings, stored as JSON in SharedPreferences under
 * `pg_reminders_v1`.
 *
 * Write failures are swallowed so callers never crash on a failed save.
 */
object Reminders {
    /**
     * Renaming this file key starts every user over with empty data, as nothing else reads the old
     * name.
     */
    private const val PREF = "pg_reminders_v1"
    private val gson = Gson()
    /**
     * 24 × 60 × 60 × 1000 ms, a fixed 24 hours that ignores clock changes.
     */
    const val DAY = 86_400_000L

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    // --- Categories (user-modifiable) ---
    // These are only the defaults, written the first time the category list is read.
    private val defaultFinancialCats: List<ReminderCategory> = listOf(
        ReminderCategory("netflix",  "Netflix",  "movie", 0xFFE5484D, ReminderType.FINANCIAL),
        ReminderCategory("iptv",     "IPTV",     "tv",    0xFF5B9DFF, ReminderType.FINANCIAL),
        ReminderCategory("loan",     "Loan",     "bank",  0xFFF1A53B, ReminderType.FINANCIAL),
        ReminderCategory("purchase", "Purchase", "cart",  0xFF35C48B, ReminderType.FINANCIAL),
    )

    // General-purpose categories, with ids distinct from the financial defaults.
    private val defaultGeneralCats: List<ReminderCategory> = listOf(
        ReminderCategory("gen_appt",   "Appointment", "calendar", 0xFF5B9DFF, ReminderType.GENERAL),
        ReminderCategory("gen_bday",   "Birthday",    "cake",     0xFFB07CFF, ReminderType.GENERAL),
        ReminderCategory("gen_task",   "Task",        "task",     0xFF35C48B, ReminderType.GENERAL),
        ReminderCategory("gen_health", "Health",      "health",   0xFFE5484D, ReminderType.GENERAL),
        ReminderCategory("gen_travel", "Travel",      "travel",   0xFF2DD4BF, ReminderType.GENERAL),
    )

    private val defaultCats: List<ReminderCategory> get() = defaultFinancialCats + defaultGeneralCats

    @Synchronized
    fun categories(ctx: Context): List<ReminderCategory> {
        val raw = prefs(ctx).getString("cats", null)
        // Unreadable JSON yields the defaults, which already hold GENERAL categories, so nothing
        // is written back and the stored string stays as it was.
        val base: List<ReminderCategory> = if (raw == null) defaultCats else
            try { gson.fromJson<List<ReminderCategory>>(raw, object : TypeToken<List<ReminderCategory>>() {}.type) ?: defaultCats }
            catch (_: Exception) { defaultCats }
        // Append the default GENERAL categories to a stored set that has none.
        val full = if (base.any { it.kind == ReminderType.GENERAL }) base else base + defaultGeneralCats
        // Identity check: full is the same instance as base unless GENERAL defaults were appended,
        // so a normal read never writes.
        if (raw == null || full !== base) saveCategories(ctx, full)   // persist seed / migration additions
        return full
    }

    /** Categories belonging to one reminder type. */
    fun categoriesFor(ctx: Context, type: ReminderType): List<ReminderCategory> =
        categories(ctx).filter { it.kind == type }

    @Synchronized
    fun saveCategories(ctx: Context, list: List<ReminderCategory>) {
        try { prefs(ctx).edit().putString("cats", gson.toJson(list)).apply() } catch (_: Exception) {}
    }

    /** Look up a category by id, or null if none matches. */
    fun category(ctx: Context, id: String?): ReminderCategory? = categories(ctx).firstOrNull { it.id == id }

    /** Categories available inside a specific book, filtered by type too. */
    fun categoriesFor(ctx: Context, bookId: String, type: ReminderType): List<ReminderCategory> =
        categories(ctx).filter { reminderBookOf(it.bookId) == bookId && it.kind == type }

    // --- Books — stored under their own key ---
    @Synchronized
    fun books(ctx: Context, includeArchived: Boolean = false): List<ReminderBook> {
        val raw = prefs(ctx).getString("books", null)
        val stored: List<ReminderBook> = if (raw == null) emptyList() else
            try { gson.fromJson<List<ReminderBook>>(raw, object : TypeToken<List<ReminderBook>>() {}.type) ?: emptyList() }
            catch (_: Exception) { emptyList() }
        // Ensure the Personal book exists; persist the list if seeding changed it.
        val seeded = seedPersonalBook(stored, settings(ctx).leads)
        // A write happens only when seeding returns a list instance other than the one read.
        if (seeded !== stored) saveBooks(ctx, seeded)
        return seeded.filter { includeArchived || !it.archived }
            .sortedWith(compareBy({ it.order }, { it.createdAt }))
    }

    @Synchronized
    fun saveBooks(ctx: Context, list: List<ReminderBook>) { try { prefs(ctx).edit().putString("books", gson.toJson(list)).apply() } catch (_: Exception) {} }

    fun book(ctx: Context, id: String): ReminderBook? = books(ctx, includeArchived = true).firstOrNull { it.id == id }

    /** Create a book. A Business book also seeds the default business category set. */
    fun addBook(ctx: Context, name: String, kind: BookKind): ReminderBook {
        // Personal always takes the fixed id "personal", which archiveBook, deleteBook and
        // activeBookId compare against.
        val id = if (kind == BookKind.PERSONAL) PERSONAL_BOOK_ID else UUID.randomUUID().toString()
        val all = books(ctx, includeArchived = true)
        // Next slot after the highest order: orders 0, 1, 4 give 5; with no books it is 0.
        val order = (all.maxOfOrNull { it.order } ?: -1) + 1
        val b = ReminderBook(id, name.trim(), kind, order = order)
        saveBooks(ctx, all + b)
        // Categories are read after saveBooks, so the new book is already stored when its
        // categories are appended.
        if (kind == BookKind.BUSINESS) saveCategories(ctx, categories(ctx) + defaultBusinessCategories(id))
        return b
    }

    fun renameBook(ctx: Context, id: String, name: String) {
        saveBooks(ctx, books(ctx, includeArchived = true).map { if (it.id == id) it.copy(name = name.trim()) else it })
    }

    /** Persist a new display order from an id list; books not in the list keep their place after it. */
    fun reorderBooks(ctx: Context, idsInOrder: List<String>) {
        val all = books(ctx, includeArchived = true)
        val byId = all.associateBy { it.id }
        // Unknown ids are dropped but still use an index, so ["a", "x", "b"] with no "x" gives a =
        // 0, b = 2.
        val reordered = idsInOrder.mapIndexedNotNull { i, id -> byId[id]?.copy(order = i) }
        // Books left out keep their old order values, which may equal new ones; books() then
        // breaks ties by createdAt.
        saveBooks(ctx, reordered + all.filterNot { it.id in idsInOrder })
    }

    /** Per-book advance window in days. */
    fun setBookAdvance(ctx: Context, id: String, days: Int) {
        saveBooks(ctx, books(ctx, includeArchived = true).map { if (it.id == id) it.copy(advanceDays = days) else it })
    }

    /** Archive a user book (Personal can't be archived). Archived books are left out of [books] unless requested. */
    fun archiveBook(ctx: Context, id: String): Boolean {
        if (id == PERSONAL_BOOK_ID) return false
        saveBooks(ctx, books(ctx, includeArchived = true).map { if (it.id == id) it.copy(archived = true) else it })
        return true
    }
    fun unarchiveBook(ctx: Context, id: String) {
        saveBooks(ctx, books(ctx, includeArchived = true).map { if (it.id == id) it.copy(archived = false) else it })
    }

    /** Delete a user book and its categories — only when empty; Personal can't be deleted. */
    fun deleteBook(ctx: Context, id: String): Boolean {
        if (id == PERSONAL_BOOK_ID) return false
        // all() includes paid and archived entries, so any of them keeps the book from being
        // deleted.
        if (all(ctx).any { reminderBookOf(it.bookId) == id }) return false   // non-empty → refuse
        saveBooks(ctx, books(ctx, includeArchived = true).filterNot { it.id == id })
        saveCategories(ctx, categories(ctx).filterNot { reminderBookOf(it.bookId) == id })
        return true
    }

    /** All entries in one book, whatever their state. */
    fun billsFor(ctx: Context, bookId: String): List<Reminder> = all(ctx).filter { reminderBookOf(it.bookId) == bookId }
    fun bookTotalFor(ctx: Context, bookId: String): Double = bookTotal(all(ctx), bookId)

    /** The active book, falling back to Personal if unset or no longer among the listed books. */
    fun activeBookId(ctx: Context): String {
        val a = prefs(ctx).getString("active_book", null) ?: return PERSONAL_BOOK_ID
        // books(ctx) leaves out archived books, so an archived active book also falls back to
        // Personal.
        return if (books(ctx).any { it.id == a }) a else PERSONAL_BOOK_ID
    }
    fun setActiveBook(ctx: Context, id: String) { try { prefs(ctx).edit().putString("active_book", id).apply() } catch (_: Exception) {} }

    // --- Settings ---
    @Synchronized
    fun settings(ctx: Context): ReminderSettings = try {
        // With no stored value, getString gives null and Gson returns null for a null string, so
        // defaults apply.
        gson.fromJson(prefs(ctx).getString("settings", null), ReminderSettings::class.java) ?: ReminderSettings()
    } catch (_: Exception) { ReminderSettings() }

    @Synchronized
    fun saveSettings(ctx: Context, s: ReminderSettings) { try { prefs(ctx).edit().putString("settings", gson.toJson(s)).apply() } catch (_: Exception) {} }

    // --- Entries ---
    @Synchronized
    fun all(ctx: Context): List<Reminder> {
        // Unreadable data reads as empty; the next save then writes over it with only the new
        // entry.
        val raw = prefs(ctx).getString("items", null) ?: return emptyList()
        return try { gson.fromJson<List<Reminder>>(raw, object : TypeToken<List<Reminder>>() {}.type) ?: emptyList() } catch (_: Exception) { emptyList() }
    }

    fun get(ctx: Context, id: String): Reminder? = all(ctx).firstOrNull { it.id == id }

    @Synchronized
    private fun writeAll(ctx: Context, list: List<Reminder>) { try { prefs(ctx).edit().putString("items", gson.toJson(list)).apply() } catch (_: Exception) {} }

    /**
     * Replaces any entry with the same id and moves it to the end of the list.
     */
    fun save(ctx: Context, r: Reminder): Reminder { writeAll(ctx, all(ctx).filterNot { it.id == r.id } + r); return r }

    fun delete(ctx: Context, id: String) { writeAll(ctx, all(ctx).filterNot { it.id == id }) }

    /** Set or clear the flagged mark on an entry. */
    fun setFlag(ctx: Context, id: String, flagged: Boolean): Reminder? {
        val r = get(ctx, id) ?: return null
        return save(ctx, r.copy(flagged = flagged))
    }

    /** Set or clear the archived mark on an entry. */
    fun setArchived(ctx: Context, id: String, archived: Boolean): Reminder? {
        val r = get(ctx, id) ?: return null
        return save(ctx, r.copy(archived = archived))
    }

    /** Record the payment time in the entry's history, then either:
     *  - one-time (repeat NONE): mark it paid, or
     *  - recurring: advance the due date to the next cycle and clear the paid mark.
     *  Returns the updated entry (null if not found). */
    fun markPaid(ctx: Context, id: String): Reminder? {
        val r = get(ctx, id) ?: return null
        val now = System.currentTimeMillis()
        // The time goes into the history for both one-time and recurring entries.
        val history = r.paidHistory + now             // record this payment
        val next = if (r.repeat == Repeat.NONE) {
            r.copy(paid = true, lastPaidMillis = now, paidHistory = history)   // one period only → fully paid
        } else {
            // Recurring: advance to the next cycle and clear "paid"; paidHistory keeps the record.
            r.copy(dueMillis = advance(r.dueMillis, r.repeat), paid = false, lastPaidMillis = now, paidHistory = history)
        }
        return save(ctx, next)
    }

    /** Undo the last payment: drop it from paidHistory, clear the paid mark and set lastPaidMillis to the
        previous payment, if any. */
    fun markUnpaid(ctx: Context, id: String): Reminder? {
        val r = get(ctx, id) ?: return null
        // Empty history stays empty, and lastPaidMillis becomes null.
        val history = r.paidHistory.dropLast(1)
        return save(ctx, r.copy(paid = false, lastPaidMillis = history.lastOrNull(), paidHistory = history))
    }

    fun advance(millis: Long, repeat: Repeat): Long {
        // Local time zone: a weekly step across a clock change is 7 days plus or minus an hour,
        // and plusMonths clamps Jan 31 to Feb 28/29, after which later steps keep that day.
        val z = ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())
        val n = when (repeat) {
            Repeat.WEEKLY -> z.plusWeeks(1)
            Repeat.MONTHLY -> z.plusMonths(1)
            Repeat.YEARLY -> z.plusYears(1)
            Repeat.NONE -> z
        }
        return n.toInstant().toEpochMilli()
    }

    /** Status for display/grouping. */
    fun state(r: Reminder, now: Long = System.currentTimeMillis()): RemState {
        // Recurring entries never report PAID, because markPaid moves their due date forward.
        if (r.paid && r.repeat == Repeat.NONE) return RemState.PAID
        val startOfToday = ZonedDateTime.ofInstant(Instant.ofEpochMilli(now), ZoneId.systemDefault())
            .toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val endOfToday = startOfToday + DAY
        val endOfWeek = startOfToday + 7 * DAY
        return when {
            // Order matters: anything due before now, even earlier today, is OVERDUE, so DUE_TODAY
            // covers only the rest of today.
            r.dueMillis < now -> RemState.OVERDUE
            r.dueMillis < endOfToday -> RemState.DUE_TODAY
            // SOON covers the six days after today, counted from local midnight.
            r.dueMillis < endOfWeek -> RemState.SOON
            else -> RemState.UPCOMING
        }
    }
}

/** Effective entry type; a null `type` counts as FINANCIAL. */
val Reminder.kind: ReminderType get() = type ?: ReminderType.FINANCIAL
/**
 * Categories use the same null-as-FINANCIAL rule as reminders.
 */
val ReminderCategory.kind: ReminderType get() = type ?: ReminderType.FINANCIAL
