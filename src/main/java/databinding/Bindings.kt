/*
 * Hand-written view holders that look up each view once by id after a layout is inflated. Each
 * binding's companion extends BindingInflater with its own layout and constructor. For example,
 * SettingPasswordBinding.inflate(inflater, container, false) inflates setting_password and wraps
 * its root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import com.nio.smart.player.R

/** View bindings written by hand as view binding makes them; this is their companion. */
open class BindingInflater<T>(private val layout: Int, private val bind: (View) -> T) {
    /**
     * attach is passed straight to LayoutInflater. With true, inflate returns the parent rather
     * than the layout root, and the lookups then run on the parent.
     */
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflate(layout, parent, attach))
}

class LoginWithCodeBinding(val root: View) {
    /**
     * A missing id throws at construction, because these non-null properties take findViewById's
     * result directly.
     */
    val ivLogo: ImageView = root.findViewById(R.id.ivLogo)
    val tvUrl: TextView = root.findViewById(R.id.tvUrl)
    val edtUrl: EditText = root.findViewById(R.id.edtUrl)
    val edtUserName: EditText = root.findViewById(R.id.edtUserName)
    val edtPassword: EditText = root.findViewById(R.id.edtPassword)
    val btnLogin: Button = root.findViewById(R.id.btnLogin)

    companion object : BindingInflater<LoginWithCodeBinding>(R.layout.login_with_code, ::LoginWithCodeBinding)
}

class SettingBinding(val root: View) {
    val vgvSetting: VerticalGridView = root.findViewById(R.id.vgvSetting)

    companion object : BindingInflater<SettingBinding>(R.layout.setting, ::SettingBinding)
}

class LanguageListBinding(val root: View) {
    val vgvChooseLanguage: VerticalGridView = root.findViewById(R.id.vgvChooseLanguage)

    companion object : BindingInflater<LanguageListBinding>(R.layout.language_list, ::LanguageListBinding)
}

class SettingPasswordBinding(val root: View) {
    val edtPassword: EditText = root.findViewById(R.id.edtPassword)
    val btnSave: Button = root.findViewById(R.id.btnSave)

    companion object : BindingInflater<SettingPasswordBinding>(R.layout.setting_password, ::SettingPasswordBinding)
}
