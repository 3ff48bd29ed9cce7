/*
 * Draws a 15 dp icon for a reminder book: a person glyph for personal books and a work glyph for
 * every other kind, with no content description and the default tint.
 */
package bz.alerts.payments.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bz.alerts.payments.data.BookKind
import bz.alerts.payments.data.ReminderBook

internal class AddEditReminderBookIcon(
    private val book: ReminderBook
) {
    @Composable
    fun Content() {
        Icon(
            if (book.kind == BookKind.PERSONAL) Icons.Filled.Person else Icons.Filled.Work,
            null,
            Modifier.size(15.dp)
        )
    }
}
