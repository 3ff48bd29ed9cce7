package bz.alerts.payments.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.TaskAlt
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import bz.alerts.payments.data.ReminderSettings
import bz.alerts.payments.data.Reminder
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The icon names that categories use, with the icon each stands for. */
internal val catIcons: Map<String, ImageVector> = linkedMapOf(
    "bank" to Icons.Filled.AccountBalance, "bell" to Icons.Filled.Notifications, "cake" to Icons.Filled.Cake,
    "calendar" to Icons.Filled.CalendarMonth, "cart" to Icons.Filled.ShoppingCart, "health" to Icons.Filled.LocalHospital,
    "movie" to Icons.Filled.Movie, "person" to Icons.Filled.Person, "task" to Icons.Filled.TaskAlt,
    "travel" to Icons.Filled.Flight, "tv" to Icons.Filled.Tv,
)

/** A category's icon by name; an unknown name gets a generic one. */
fun catIcon(name: String): ImageVector = catIcons[name] ?: Icons.Filled.Category

/** The stored reminder settings, display settings included, as the screens below the tabs read them. */
internal val LocalAppSettings = staticCompositionLocalOf { ReminderSettings() }

/** The date pattern due dates show in, or null when the list shows none. */
internal fun reminderShowDueDate(showNextDueDate: Boolean, showDayOfMonth: Boolean): String? = when {
    showNextDueDate -> "EEE d MMM"
    showDayOfMonth -> "'day' d"
    else -> null
}

/** A due time in [pattern], in the local zone. */
internal fun dueText(millis: Long, pattern: String): String =
    DateTimeFormatter.ofPattern(pattern, Locale.US).format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()))

/** One group of the book's card: its title, then a line per reminder. */
@Composable
internal fun GroupHeader(title: Int, showDue: String?, reminders: List<Reminder>) {
    Column(Modifier.padding(vertical = 4.dp)) {
        Text("${stringResource(title)} (${reminders.size})", style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.SemiBold)
        reminders.forEach { r ->
            Row(Modifier.padding(start = 8.dp)) {
                Text(r.payee, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                if (showDue != null) Text(dueText(r.dueMillis, showDue), Modifier.padding(end = 8.dp), style = MaterialTheme.typography.bodySmall)
                r.amount?.let { Text(bz(it), style = MaterialTheme.typography.bodyMedium) }
            }
        }
    }
}
