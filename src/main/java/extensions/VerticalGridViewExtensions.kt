package extensions

import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.VerticalGridView

/** One column whose focused row stays in the middle, for a remote. */
fun VerticalGridView.configureGrid() {
    setNumColumns(1)
    windowAlignment = BaseGridView.WINDOW_ALIGN_NO_EDGE
}
