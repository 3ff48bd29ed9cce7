/*
 * Draws the summary row of a reminders card: the book's unpaid total and name on the left, and
 * counts of overdue and upcoming reminders on the right. The caller supplies reminders already
 * split into five lists, and only their sizes are read here, so this content shows counts and
 * never single reminders.
 */
package bz.alerts.payments.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import bz.alerts.payments.data.RemState
import bz.alerts.payments.data.Reminder

@Composable
internal fun RemindersCardContent(
    bookTotal: Double,
    bookName: String,
    overdue: List<Reminder>,
    soon: List<Reminder>,
    today: List<Reminder>,
    later: List<Reminder>,
    flagged: List<Reminder>,
) {
    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.Bottom) {
        // weight(1f) gives this column all the width the count column leaves, which pushes the
        // counts to the row's end edge.
        Column(Modifier.weight(1f)) {
            Text(bz(bookTotal), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
            Text("$bookName \u00b7 unpaid", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text("${overdue.size} overdue", color = stateColor(RemState.OVERDUE), fontWeight = FontWeight.Bold)
            // Upcoming sums the four lists other than overdue, e.g. soon 2, today 1, later 3 and
            // flagged 0 shows "6 upcoming".
            Text("${soon.size + today.size + later.size + flagged.size} upcoming", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
