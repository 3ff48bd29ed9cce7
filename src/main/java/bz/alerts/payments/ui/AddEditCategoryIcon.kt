/*
 * Draws a category's icon at 15 dp, white when the category is selected and otherwise in the given
 * color.
 */
package bz.alerts.payments.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import bz.alerts.payments.data.ReminderCategory

internal class AddEditCategoryIcon(
    private val category: ReminderCategory,
    private val selected: Boolean,
    private val color: Color
) {
    @Composable
    fun Content() {
        // catIcon turns category.icon into the drawn graphic; the null content description leaves
        // it without a label for accessibility.
        Icon(
            catIcon(category.icon),
            null,
            Modifier.size(15.dp),
            if (selected) Color.White else color
        )
    }
}
