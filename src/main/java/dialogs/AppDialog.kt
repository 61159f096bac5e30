/*
 * Records AlertDialog builder calls as lambdas and replays them in order on a fresh
 * AlertDialog.Builder each time show is given an activity. One Builder can therefore be set up
 * before an activity is available and shown more than once.
 */
package dialogs

import android.app.Activity
import android.app.AlertDialog

class AppDialog {
    class Builder {
        private val parts = ArrayList<AlertDialog.Builder.() -> Unit>()

        private fun add(part: AlertDialog.Builder.() -> Unit) = apply { parts.add(part) }

        fun setTitle(title: String) = add { setTitle(title) }

        fun setMessage(message: String) = add { setMessage(message) }

        fun setPositiveButton(text: String, onClick: () -> Unit) =
            add { setPositiveButton(text) { _, _ -> onClick() } }

        fun setNegativeButton(text: String, onClick: () -> Unit) =
            add { setNegativeButton(text) { _, _ -> onClick() } }

        fun show(activity: Activity): AlertDialog =
            AlertDialog.Builder(activity).apply { parts.forEach { it() } }.show()
    }
}
