package bz.alerts.payments.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import bz.alerts.payments.data.BookKind
import bz.alerts.payments.data.PERSONAL_BOOK_ID
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory
import bz.alerts.payments.data.ReminderType
import bz.alerts.payments.data.Reminders
import bz.alerts.payments.data.Repeat
import bz.alerts.payments.data.kind
import bz.alerts.payments.data.reminderBookOf
import bz.alerts.payments.reminders.ReminderScheduler
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.UUID

@Composable
private fun ScreenHeader(title: String, go: (RemRoute) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
        TextButton({ go(RemRoute.List) }) { Text("Back") }
    }
}

private fun label(e: Enum<*>) = e.name.lowercase().replaceFirstChar { it.uppercase() }

/** Adds a reminder ([id] null) or edits one; an edit can also archive or delete it. */
@Composable
internal fun ReminderForm(id: String?, go: (RemRoute) -> Unit) {
    val ctx = LocalContext.current
    val zone = ZoneId.systemDefault()
    val old = remember(id) { id?.let { Reminders.get(ctx, it) } }
    val books = remember { Reminders.books(ctx) }
    var bookId by remember { mutableStateOf(old?.let { reminderBookOf(it.bookId) } ?: Reminders.activeBookId(ctx)) }
    var type by remember { mutableStateOf(old?.kind ?: ReminderType.FINANCIAL) }
    var categoryId by remember { mutableStateOf(old?.categoryId ?: "") }
    var payee by remember { mutableStateOf(old?.payee ?: "") }
    var details by remember { mutableStateOf(old?.details ?: "") }
    var amount by remember { mutableStateOf(old?.amount?.toString() ?: "") }
    val due = Instant.ofEpochMilli(old?.dueMillis ?: System.currentTimeMillis()).atZone(zone)
    var date by remember { mutableStateOf(due.toLocalDate().toString()) }
    var time by remember { mutableStateOf(due.toLocalTime().withSecond(0).withNano(0).toString()) }
    var repeat by remember { mutableStateOf(old?.repeat ?: Repeat.NONE) }
    var advance by remember { mutableStateOf((old?.advanceDays ?: Reminders.book(ctx, bookId)?.advanceDays)?.toString() ?: "") }
    var contact by remember { mutableStateOf(old?.contact ?: "") }
    var wa by remember { mutableStateOf(old?.contactWa ?: false) }
    var error by remember { mutableStateOf<String?>(null) }
    val cats = Reminders.categoriesFor(ctx, bookId, type)
    val category = cats.firstOrNull { it.id == categoryId } ?: cats.firstOrNull()

    Column(Modifier.padding(horizontal = 16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        ScreenHeader(if (old == null) "New reminder" else "Edit reminder", go)
        ChipLine {
            books.forEach { b ->
                ChipBtn(b.name, b.id == bookId, leading = { AddEditReminderBookIcon(b).Content() }) {
                    bookId = b.id
                    advance = b.advanceDays.toString()
                }
            }
        }
        ChipLine { ReminderType.entries.forEach { t -> ChipBtn(label(t), type == t) { type = t } } }
        ChipLine {
            cats.forEach { c ->
                val selected = c.id == category?.id
                ChipBtn(c.name, selected, Color(c.color), leading = { AddEditCategoryIcon(c, selected, Color(c.color)).Content() }) { categoryId = c.id }
            }
        }
        OutlinedTextField(payee, { payee = it }, Modifier.fillMaxWidth(), label = { Text("Payee") }, singleLine = true)
        OutlinedTextField(details, { details = it }, Modifier.fillMaxWidth(), label = { Text("Details") })
        if (type == ReminderType.FINANCIAL) {
            OutlinedTextField(amount, { amount = it }, Modifier.fillMaxWidth(), label = { Text("Amount") }, singleLine = true)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(date, { date = it }, Modifier.weight(1f), label = { Text("Due date") }, singleLine = true)
            OutlinedTextField(time, { time = it }, Modifier.weight(1f), label = { Text("Time") }, singleLine = true)
        }
        ChipLine { Repeat.entries.forEach { r -> ChipBtn(label(r), repeat == r) { repeat = r } } }
        OutlinedTextField(advance, { advance = it }, Modifier.fillMaxWidth(), label = { Text("Days in advance") }, singleLine = true)
        OutlinedTextField(contact, { contact = it }, Modifier.fillMaxWidth(), label = { Text("Contact") }, singleLine = true)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(wa, { wa = it })
            Text("On WhatsApp")
        }
        error?.let { Text(it, color = RED) }
        Button({
            val dueMillis = runCatching {
                LocalDateTime.of(LocalDate.parse(date.trim()), LocalTime.parse(time.trim())).atZone(zone).toInstant().toEpochMilli()
            }.getOrNull()
            val money = amount.trim().toDoubleOrNull()
            when {
                payee.isBlank() -> error = "A payee is needed"
                dueMillis == null -> error = "Due date is YYYY-MM-DD and time HH:MM"
                type == ReminderType.FINANCIAL && amount.isNotBlank() && money == null -> error = "The amount is not a number"
                else -> {
                    val base = old ?: Reminder(categoryId = "", payee = "", dueMillis = dueMillis)
                    val saved = Reminders.save(ctx, base.copy(
                        categoryId = category?.id ?: "", payee = payee.trim(), details = details.trim(),
                        dueMillis = dueMillis, repeat = repeat, advanceDays = advance.trim().toIntOrNull(),
                        amount = if (type == ReminderType.FINANCIAL) money else null,
                        contact = contact.trim().ifEmpty { null }, contactWa = wa, type = type, bookId = bookId,
                    ))
                    ReminderScheduler.schedule(ctx, saved)
                    go(RemRoute.List)
                }
            }
        }, Modifier.fillMaxWidth()) { Text("Save") }
        if (old != null) Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton({
                Reminders.setArchived(ctx, old.id, true)
                ReminderScheduler.cancel(ctx, old.id)
                go(RemRoute.List)
            }) { Text("Archive") }
            OutlinedButton({
                Reminders.delete(ctx, old.id)
                ReminderScheduler.cancel(ctx, old.id)
                go(RemRoute.List)
            }) { Text("Delete") }
        }
    }
}

/** Archived reminders, last paid first, each restorable. */
@Composable
internal fun ArchiveScreen(go: (RemRoute) -> Unit) {
    val ctx = LocalContext.current
    val revision = remember { mutableStateOf(0) }
    val archived = remember(revision.value) { Reminders.all(ctx).filter { it.archived }.sortedWith(LastPaidDescending()) }
    LazyColumn(Modifier.padding(horizontal = 16.dp)) {
        item { ScreenHeader("Archive", go) }
        if (archived.isEmpty()) item { Text("Nothing archived") }
        items(archived, key = { it.id }) { r ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(r.payee)
                    Text(r.lastPaidMillis?.let { "last paid " + dueText(it, "d MMM yyyy") } ?: "never paid",
                        style = MaterialTheme.typography.bodySmall)
                }
                TextButton(RestoreReminderAction(ctx, r, revision)) { Text("Restore") }
            }
        }
    }
}

/** The books: add, rename, reorder, advance days, archive / unarchive, delete. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun BooksScreen(go: (RemRoute) -> Unit) {
    val ctx = LocalContext.current
    var revision by remember { mutableStateOf(0) }
    val books = remember(revision) { Reminders.books(ctx, includeArchived = true) }
    var message by remember { mutableStateOf<String?>(null) }
    var name by remember { mutableStateOf("") }
    var renaming by remember { mutableStateOf<ReminderBook?>(null) }
    var newName by remember { mutableStateOf("") }
    var advanceOf by remember { mutableStateOf<ReminderBook?>(null) }
    fun move(from: Int, to: Int) {
        Reminders.reorderBooks(ctx, books.map { it.id }.toMutableList().apply { add(to, removeAt(from)) })
        revision++
    }
    LazyColumn(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        item { ScreenHeader("Books", go) }
        message?.let { item { Text(it, color = RED) } }
        itemsIndexed(books, key = { _, b -> b.id }) { i, b ->
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AddEditReminderBookIcon(b).Content()
                    Text(" " + b.name + if (b.archived) " (archived)" else "", Modifier.weight(1f))
                    Text("${b.advanceDays} days ahead", style = MaterialTheme.typography.bodySmall)
                }
                ChipLine {
                    ChipBtn("Up", false, enabled = i > 0) { move(i, i - 1) }
                    ChipBtn("Down", false, enabled = i < books.lastIndex) { move(i, i + 1) }
                    ChipBtn("Rename", false) { renaming = b; newName = b.name }
                    ChipBtn("Advance", false) { advanceOf = b }
                    if (b.archived) ChipBtn("Unarchive", false) { Reminders.unarchiveBook(ctx, b.id); revision++ }
                    else ChipBtn("Archive", false, enabled = b.id != PERSONAL_BOOK_ID) { Reminders.archiveBook(ctx, b.id); revision++ }
                    ChipBtn("Delete", false, enabled = b.id != PERSONAL_BOOK_ID) {
                        message = if (Reminders.deleteBook(ctx, b.id)) null else "${b.name} still holds entries, so it can't be deleted"
                        revision++
                    }
                }
                if (renaming == b) Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(newName, { newName = it }, Modifier.weight(1f), label = { Text("Name") }, singleLine = true)
                    TextButton({ Reminders.renameBook(ctx, b.id, newName); renaming = null; revision++ }) { Text("Save") }
                }
            }
        }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("New book") }, singleLine = true)
                Button({ Reminders.addBook(ctx, name, BookKind.BUSINESS); name = ""; revision++ }, enabled = name.isNotBlank()) { Text("Add book") }
            }
        }
    }
    advanceOf?.let { b ->
        AlertDialog(
            onDismissRequest = { advanceOf = null },
            confirmButton = { TextButton({ advanceOf = null }) { Text("Close") } },
            title = { Text("Remind ahead for ${b.name}") },
            text = {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    AdvanceDialogChips(b.advanceDays) { d -> Reminders.setBookAdvance(ctx, b.id, d); advanceOf = null; revision++ }(this)
                }
            },
        )
    }
}

private val catColors = listOf(0xFFE5484D, 0xFF5B9DFF, 0xFFF1A53B, 0xFF35C48B, 0xFFB07CFF, 0xFF2DD4BF)

/** The active book's categories of one type: add, edit, delete. */
@Composable
internal fun CategoriesScreen(go: (RemRoute) -> Unit) {
    val ctx = LocalContext.current
    val book = remember { Reminders.activeBookId(ctx) }
    var type by remember { mutableStateOf(ReminderType.FINANCIAL) }
    var revision by remember { mutableStateOf(0) }
    val cats = remember(revision, type) { Reminders.categoriesFor(ctx, book, type) }
    var editing by remember { mutableStateOf<ReminderCategory?>(null) }
    fun store(change: (List<ReminderCategory>) -> List<ReminderCategory>) {
        Reminders.saveCategories(ctx, change(Reminders.categories(ctx)))
        editing = null
        revision++
    }
    Column(Modifier.padding(horizontal = 16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        ScreenHeader("Categories", go)
        ChipLine { ReminderType.entries.forEach { t -> ChipBtn(label(t), type == t) { type = t; editing = null } } }
        cats.forEach { c ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(catIcon(c.icon), null, tint = Color(c.color))
                Text(" " + c.name, Modifier.weight(1f))
                TextButton({ editing = c }) { Text("Edit") }
                TextButton({ store { all -> all.filterNot { it.id == c.id } } }) { Text("Delete") }
            }
        }
        val e = editing
        if (e == null) {
            Button({ editing = ReminderCategory(UUID.randomUUID().toString(), "", "bell", catColors[0], type, book) }) { Text("New category") }
        } else {
            OutlinedTextField(e.name, { editing = e.copy(name = it) }, Modifier.fillMaxWidth(), label = { Text("Name") }, singleLine = true)
            ChipLine {
                catIcons.keys.forEach { n -> ChipBtn(n, e.icon == n, leading = { Icon(catIcon(n), null) }) { editing = e.copy(icon = n) } }
            }
            ChipLine {
                catColors.forEachIndexed { i, c -> ChipBtn("${i + 1}", e.color == c, Color(c)) { editing = e.copy(color = c) } }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button({
                    store { all -> if (all.any { it.id == e.id }) all.map { if (it.id == e.id) e else it } else all + e }
                }, enabled = e.name.isNotBlank()) { Text("Save category") }
                OutlinedButton({ editing = null }) { Text("Cancel") }
            }
        }
    }
}

/** Reminder time, leads, push, overdue re-alert and how the list shows due dates. */
@Composable
internal fun SettingsScreen(go: (RemRoute) -> Unit) {
    val ctx = LocalContext.current
    val s = LocalAppSettings.current
    var time by remember { mutableStateOf(LocalTime.of(s.defaultHour, s.defaultMinute).toString()) }
    var leads by remember { mutableStateOf(s.leads.toSet()) }
    var pushOn by remember { mutableStateOf(s.pushOn) }
    var overdue by remember { mutableStateOf(s.overdueRealert) }
    var showNext by remember { mutableStateOf(s.showNextDueDate) }
    var showDay by remember { mutableStateOf(s.showDayOfMonth) }
    var error by remember { mutableStateOf<String?>(null) }
    @Composable
    fun toggle(text: String, on: Boolean, set: (Boolean) -> Unit) =
        Row(Modifier.fillMaxWidth().toggleable(on, onValueChange = set), verticalAlignment = Alignment.CenterVertically) {
            Text(text, Modifier.weight(1f))
            Switch(on, null)
        }
    Column(Modifier.padding(horizontal = 16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        ScreenHeader("Reminder settings", go)
        OutlinedTextField(time, { time = it }, Modifier.fillMaxWidth(), label = { Text("Reminder time") }, singleLine = true)
        Text("Remind ahead")
        ChipLine {
            listOf(0, 1, 3, 7).forEach { d ->
                ChipBtn(if (d == 0) "On the day" else if (d == 1) "1 day" else "$d days", d in leads) { leads = if (d in leads) leads - d else leads + d }
            }
        }
        toggle("Push reminders", pushOn) { pushOn = it }
        toggle("Re-alert while overdue", overdue) { overdue = it }
        toggle("Show next due date", showNext) { showNext = it }
        toggle("Show day of month", showDay) { showDay = it }
        error?.let { Text(it, color = RED) }
        Button({
            val t = runCatching { LocalTime.parse(time.trim()) }.getOrNull()
            if (t == null) error = "The time is HH:MM" else {
                Reminders.saveSettings(ctx, s.copy(
                    defaultHour = t.hour, defaultMinute = t.minute, leads = leads.sorted(), pushOn = pushOn,
                    overdueRealert = overdue, showNextDueDate = showNext, showDayOfMonth = showDay,
                ))
                ReminderScheduler.rescheduleAll(ctx)
                go(RemRoute.List)
            }
        }, Modifier.fillMaxWidth()) { Text("Save") }
    }
}
