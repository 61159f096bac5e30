/*
 * Context helpers that show short toasts, by text or by string resource, and convert dp to whole
 * pixels, dropping any fraction.
 */
package utils

import android.content.Context
import android.widget.Toast

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.showToast(messageId: Int) = showToast(getString(messageId))

fun Context.dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density).toInt()
