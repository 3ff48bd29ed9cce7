/*
 * Renders the book picker as one lazy-list item, a single chip row that scrolls sideways when it
 * overflows. Reading books.value inside the content lambda means a new list in that state redraws
 * the row. A tap on a book chip hands that book's id to onSelectBook, and the trailing chip runs
 * onBooks.
 */
package bz.alerts.payments.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bz.alerts.payments.data.BookKind
import bz.alerts.payments.data.ReminderBook

/**
 * activeBook is a plain String fixed at construction, so the highlighted chip changes only when a
 * new instance is built with a different id.
 */
internal class RemindersListBooksItem(
    private val onBooks: () -> Unit,
    private val books: MutableState<List<ReminderBook>>,
    private val activeBook: String,
    private val onSelectBook: (String) -> Unit
) {
    // Horizontally scrolling row of book chips followed by the "Books" chip
    val content: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = {
                for (b in books.value) {
                    // The chip is selected only when its id equals activeBook: with books "a" and
                    // "b" and activeBook "a", only the first chip is selected. PERSONAL books get
                    // the person icon, and every other kind gets the work icon.
                    ChipBtn(b.name, b.id == activeBook,
                        leading = {
                            Icon(
                                if (b.kind == BookKind.PERSONAL) Icons.Filled.Person else Icons.Filled.Work,
                                null, modifier = Modifier.size(15.dp)
                            )
                        }, onClick = { onSelectBook(b.id) })
                }
                ChipBtn(
                    "Books", false,
                    leading = { Icon(Icons.Filled.Book, null, modifier = Modifier.size(15.dp)) }, onClick = { onBooks() })
            })
    }
}
