/*
 * Renders one reminder book as a full-width card in a lazy list item: the book name as a title,
 * then either an empty-state message or up to five group sections. The caller passes the total and
 * the reminders already split into groups. The card only decides whether to show the groups, which
 * ones, and in what order.
 */
package bz.alerts.payments.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import bz.alerts.payments.R
import bz.alerts.payments.data.Reminder

/** A reminder book and its grouped reminders, shown as one card. */
@Composable
internal fun LazyItemScope.BookRemindersCard(
    bookTotal: Double,
    bookName: String,
    overdue: List<Reminder>,
    soon: List<Reminder>,
    today: List<Reminder>,
    later: List<Reminder>,
    flagged: List<Reminder>,
) {
    ElevatedCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text(bookName, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            // This is an exact comparison, so a total of 0.0 shows only the empty message even if
            // some lists are non-empty. Any other value, for example 3.0, goes on to the group
            // sections.
            if (bookTotal == 0.0) {
                Text(
                    stringResource(R.string.book_reminders_empty),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(vertical = 8.dp),
                )
            } else {
                // The settings are read only in this branch, so an empty book never looks them up.
                val settings = LocalAppSettings.current
                // The due-date choice is worked out once and passed to every header, so all groups
                // in the card use the same setting.
                val showDue = reminderShowDueDate(settings.showNextDueDate, settings.showDayOfMonth)
                // Each group is emitted only when it has reminders, so empty groups leave no
                // header. The groups appear in the order of these calls: overdue, due soon, due
                // today, due later, flagged. Reordering the calls reorders them on screen.
                if (overdue.isNotEmpty()) {
                    GroupHeader(R.string.group_overdue, showDue, overdue)
                }
                if (soon.isNotEmpty()) {
                    GroupHeader(R.string.group_due_soon, showDue, soon)
                }
                if (today.isNotEmpty()) {
                    GroupHeader(R.string.group_due_today, showDue, today)
                }
                if (later.isNotEmpty()) {
                    GroupHeader(R.string.group_due_later, showDue, later)
                }
                if (flagged.isNotEmpty()) {
                    GroupHeader(R.string.group_flagged, showDue, flagged)
                }
            }
        }
    }
}
