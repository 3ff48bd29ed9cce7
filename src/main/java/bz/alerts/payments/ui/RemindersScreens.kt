/*
 * Runs the Reminders tab: a route state picks which screen shows, and the stored settings are
 * re-read on each route change and handed down through LocalAppSettings. The list screen keeps
 * five states (books, reminders, categories, archived count, exact-alarm need) that
 * remindersListReload fills from storage. Each row action writes through Reminders, re-arms the
 * changed reminder with ReminderScheduler when the write returns one, then reloads the same five
 * states, so every part of the list redraws from storage together.
 */
package bz.alerts.payments.ui

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import bz.alerts.payments.data.RemState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory
import bz.alerts.payments.data.Reminders
import bz.alerts.payments.reminders.ReminderScheduler

/** The Reminders tab: the list and the screens it leads to, under the stored settings. */
@Composable
internal fun RemindersTab() {
    val ctx = LocalContext.current
    // Starts on the list; any screen leaves by calling go with a new route.
    var route by remember { mutableStateOf<RemRoute>(RemRoute.List) }
    val go: (RemRoute) -> Unit = { route = it }
    // Keyed on route, so settings saved on the Settings screen are read again as soon as it
    // navigates away.
    val settings = remember(route) { Reminders.settings(ctx) }
    CompositionLocalProvider(LocalAppSettings provides settings) {
        // Copying route into r lets the Edit branch smart-cast and read r.id, which a delegated
        // var does not allow.
        when (val r = route) {
            RemRoute.List -> RemindersList(go)
            // Add and Edit share ReminderForm; Add passes null as the id, Edit passes the chosen
            // reminder's id.
            RemRoute.Add -> ReminderForm(null, go)
            is RemRoute.Edit -> ReminderForm(r.id, go)
            RemRoute.Books -> BooksScreen(go)
            RemRoute.Cats -> CategoriesScreen(go)
            RemRoute.Archive -> ArchiveScreen(go)
            RemRoute.Settings -> SettingsScreen(go)
        }
    }
}

/**
 * Shows the active book's reminders: open ones sorted by due time, then a Paid section, above
 * summary cards and navigation chips.
 */
@Composable
internal fun RemindersList(go: (RemRoute) -> Unit) {
    val ctx = LocalContext.current
    // These states start empty, zero or false until the reload below fills them; the same five are
    // passed to every action so one reload updates them all.
    val books = remember { mutableStateOf(emptyList<ReminderBook>()) }
    val items = remember { mutableStateOf(emptyList<Reminder>()) }
    val cats = remember { mutableStateOf(emptyList<ReminderCategory>()) }
    val archivedCount = remember { mutableStateOf(0) }
    val needExact = remember { mutableStateOf(false) }
    var activeBook by remember { mutableStateOf(Reminders.activeBookId(ctx)) }
    // Runs the reload during the first composition and again only when activeBook changes; the row
    // actions reload by writing the states themselves.
    remember(activeBook) { remindersListReload(ctx, activeBook, books, items, cats, archivedCount, needExact) }

    // Read on each recomposition, so states are judged against the current time even without a
    // reload.
    val now = System.currentTimeMillis()
    // Sorting before the split keeps both lists and every state group in ascending due order; dues
    // 3, 1, 2 come out 1, 2, 3.
    val (paid, open) = items.value.sortedBy { it.dueMillis }.partition { Reminders.state(it, now) == RemState.PAID }
    // A state with no reminders has no key, hence the orEmpty calls below.
    val byState = open.groupBy { Reminders.state(it, now) }
    val overdue = byState[RemState.OVERDUE].orEmpty()
    val soon = byState[RemState.SOON].orEmpty()
    val today = byState[RemState.DUE_TODAY].orEmpty()
    val later = byState[RemState.UPCOMING].orEmpty()
    // Taken from open only, so flagged reminders already paid are not counted.
    val flagged = open.filter { it.flagged }
    // Recomputed only when the loaded list differs, by equality, from the last one, not on every
    // recomposition.
    val total = remember(items.value) { Reminders.bookTotalFor(ctx, activeBook) }
    // Empty while books are not yet loaded or when the active id matches no book.
    val bookName = books.value.firstOrNull { it.id == activeBook }?.name ?: ""
    // A reminder whose category is missing gets null, which ReminderRow shows as a grey generic
    // icon.
    val catOf = { r: Reminder -> cats.value.firstOrNull { it.id == r.categoryId } }

    LazyColumn(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Choosing a book stores it as active first, then sets activeBook, which triggers the
        // reload keyed on it.
        item(content = RemindersListBooksItem({ go(RemRoute.Books) }, books, activeBook) {
            Reminders.setActiveBook(ctx, it)
            activeBook = it
        }.content)
        // Shown only when the last reload found exact alarms not allowed.
        if (needExact.value) item { ExactAlarmItem(ctx) }
        item { ElevatedCard { RemindersCardContent(total, bookName, overdue, soon, today, later, flagged) } }
        item { BookRemindersCard(total, bookName, overdue, soon, today, later, flagged) }
        item {
            ChipLine {
                ChipBtn("Add", false) { go(RemRoute.Add) }
                // This count covers archived reminders of every book, while the rows show only the
                // active book.
                ChipBtn("Archive (${archivedCount.value})", false) { go(RemRoute.Archive) }
                ChipBtn("Categories", false) { go(RemRoute.Cats) }
                ChipBtn("Settings", false) { go(RemRoute.Settings) }
            }
        }
        // Keys must be unique in the LazyColumn; keying by id also keeps each row's menu state
        // with its reminder when the order changes.
        items(open, key = { it.id }) { r ->
            ReminderRow(
                r, catOf(r), { go(RemRoute.Edit(r.id)) },
                ToggleFlagRowAction(ctx, activeBook, books, items, cats, archivedCount, needExact),
                MarkDoneRowAction(ctx, activeBook, books, items, cats, archivedCount, needExact),
                MarkUndoneRowAction(ctx, activeBook, books, items, cats, archivedCount, needExact),
                ToggleFlagFunction(ctx, activeBook, books, items, cats, archivedCount, needExact),
                MarkDoneMenuAction(ctx, activeBook, books, items, cats, archivedCount, needExact),
                MarkUndoneMenuAction(ctx, activeBook, books, items, cats, archivedCount, needExact),
            )
        }
        // The header appears only when at least one reminder is paid.
        if (paid.isNotEmpty()) item { Text("Paid", style = MaterialTheme.typography.titleSmall) }
        // Paid rows get their own set of action objects in place of the open rows' set.
        items(paid, key = { it.id }) { r ->
            ReminderRow(
                r, catOf(r), { go(RemRoute.Edit(r.id)) },
                PaidToggleFlagRowAction(ctx, activeBook, books, items, cats, archivedCount, needExact),
                PaidMarkDoneRowAction(ctx, activeBook, books, items, cats, archivedCount, needExact),
                PaidMarkUndoneRowAction(ctx, activeBook, books, items, cats, archivedCount, needExact),
                PaidToggleFlagMenuAction(ctx, activeBook, books, items, cats, archivedCount, needExact),
                PaidMarkDoneMenuAction(ctx, activeBook, books, items, cats, archivedCount, needExact),
                MarkUndoneFunction(ctx, activeBook, books, items, cats, archivedCount, needExact),
            )
        }
    }
}

/** A reminder with flag, done and undo buttons, the same three in its menu, and a tap to edit. */
@Composable
private fun ReminderRow(
    r: Reminder, cat: ReminderCategory?, onOpen: () -> Unit,
    onFlag: (String) -> Unit, onDone: (String) -> Unit, onUndone: (String) -> Unit,
    menuFlag: (String) -> Unit, menuDone: (String) -> Unit, menuUndone: (String) -> Unit,
) {
    // Whether this row's dropdown is open; local to the row.
    var menu by remember { mutableStateOf(false) }
    // Decides the detail line's colour and whether the done button shows.
    val state = Reminders.state(r)
    Row(Modifier.fillMaxWidth().clickable(onClick = onOpen), verticalAlignment = Alignment.CenterVertically) {
        // With no category the name is empty, which no icon entry matches, so catIcon falls back
        // to its generic icon, tinted grey.
        Icon(catIcon(cat?.icon ?: ""), null, tint = cat?.let { Color(it.color) } ?: Color.Gray)
        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
            Text(r.payee, style = MaterialTheme.typography.bodyLarge)
            // Missing category name or amount are dropped, so a reminder with neither shows only
            // its date, such as "3 Mar".
            Text(
                listOfNotNull(cat?.name, dueText(r.dueMillis, "d MMM"), r.amount?.let { bz(it) }).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall, color = stateColor(state),
            )
        }
        IconButton({ onFlag(r.id) }) {
            Icon(Icons.Filled.Flag, if (r.flagged) "Unflag" else "Flag", tint = if (r.flagged) AMBER else Color.Gray)
        }
        // Hidden once the reminder counts as paid.
        if (state != RemState.PAID) IconButton({ onDone(r.id) }) { Icon(Icons.Filled.Check, "Mark done") }
        // Shown whenever any payment is recorded, so a repeating reminder already moved to its
        // next date can still be undone.
        if (r.paidHistory.isNotEmpty()) IconButton({ onUndone(r.id) }) { Icon(Icons.AutoMirrored.Filled.Undo, "Mark undone") }
        Box {
            IconButton({ menu = true }) { Icon(Icons.Filled.MoreVert, "More") }
            DropdownMenu(menu, { menu = false }) {
                // The menu closes before its action runs; unlike the buttons, all three items show
                // in every state.
                DropdownMenuItem({ Text(if (r.flagged) "Unflag" else "Flag") }, { menu = false; menuFlag(r.id) })
                DropdownMenuItem({ Text("Mark done") }, { menu = false; menuDone(r.id) })
                DropdownMenuItem({ Text("Mark undone") }, { menu = false; menuUndone(r.id) })
            }
        }
    }
}

/** Reloads the list's five states from storage, for [activeBook] (the stored active book if null). */
internal fun remindersListReload(
    ctx: Context, activeBook: String?,
    books: MutableState<List<ReminderBook>>, items: MutableState<List<Reminder>>,
    cats: MutableState<List<ReminderCategory>>, archivedCount: MutableState<Int>, needExact: MutableState<Boolean>,
) {
    // Read across all books, used only for the archived count.
    val all = Reminders.all(ctx)
    books.value = Reminders.books(ctx)
    // A null activeBook falls back to the stored one; archived reminders are left out of the list.
    items.value = Reminders.billsFor(ctx, activeBook ?: Reminders.activeBookId(ctx)).filterNot { it.archived }
    cats.value = Reminders.categories(ctx)
    archivedCount.value = all.count { it.archived }
    // Exact-alarm permission exists only from API 31; below that, and when no AlarmManager is
    // returned, this stays false.
    needExact.value = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
        ctx.getSystemService(AlarmManager::class.java)?.canScheduleExactAlarms() == false
}

/** Flags or unflags a reminder, re-arms it and reloads the list. */
internal fun remindersListToggleFlag(
    ctx: Context, activeBook: String?,
    books: MutableState<List<ReminderBook>>, items: MutableState<List<Reminder>>,
    cats: MutableState<List<ReminderCategory>>, archivedCount: MutableState<Int>, needExact: MutableState<Boolean>,
    id: String,
) {
    // An unknown id returns without reloading.
    val r = Reminders.get(ctx, id) ?: return
    // When setFlag returns null nothing is scheduled, but the list still reloads.
    Reminders.setFlag(ctx, id, !r.flagged)?.let { ReminderScheduler.schedule(ctx, it) }
    remindersListReload(ctx, activeBook, books, items, cats, archivedCount, needExact)
}

/** Marks a reminder paid (a repeating one moves to its next due date), re-arms it and reloads. */
internal fun remindersListMarkDone(
    ctx: Context, activeBook: String?,
    books: MutableState<List<ReminderBook>>, items: MutableState<List<Reminder>>,
    cats: MutableState<List<ReminderCategory>>, archivedCount: MutableState<Int>, needExact: MutableState<Boolean>,
    id: String,
) {
    // A null from markPaid skips scheduling; the reload happens either way.
    Reminders.markPaid(ctx, id)?.let { ReminderScheduler.schedule(ctx, it) }
    remindersListReload(ctx, activeBook, books, items, cats, archivedCount, needExact)
}

/** Undoes a reminder's last payment, re-arms it and reloads. */
internal fun remindersListMarkUndone(
    ctx: Context, activeBook: String?,
    books: MutableState<List<ReminderBook>>, items: MutableState<List<Reminder>>,
    cats: MutableState<List<ReminderCategory>>, archivedCount: MutableState<Int>, needExact: MutableState<Boolean>,
    id: String,
) {
    // A null from markUnpaid skips scheduling; the reload happens either way.
    Reminders.markUnpaid(ctx, id)?.let { ReminderScheduler.schedule(ctx, it) }
    remindersListReload(ctx, activeBook, books, items, cats, archivedCount, needExact)
}
