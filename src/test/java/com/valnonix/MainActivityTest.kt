/*
 * Robolectric tests that launch MainActivity and drive it with taps and typed text, then check
 * screens, stored preferences, toasts and dialogs. Each test runs against a loopback HTTP panel on
 * port 18089 that knows one user. Helpers find the current screen and its settings child and tap
 * RecyclerView rows or ListView items. They run the main looper after each action so posted work
 * and fragment transactions finish before the asserts.
 */
package com.valnonix

import android.content.DialogInterface.*
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.*
import androidx.leanback.widget.BaseGridView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.nio.smart.player.R
import com.valnonix.base.SharedViewModel
import com.valnonix.login.fragments.LoginWithCodeFragment
import com.valnonix.settings.SettingFragment
import com.valnonix.settings.fragments.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog as dialog
import org.robolectric.shadows.ShadowDialog.getLatestDialog as loading
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast
import panel.PanelStandIn
import utils.AppPreferences.readString
import utils.PrefKey

/** Each job run from the app's start, as a user runs it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a new instance for each test, so the server starts before every test and must
     * be stopped in tearDown to free the port.
     */
    private val panel = PanelStandIn.start(18089, mapOf("anna" to "secret"))
    private lateinit var activity: MainActivity

    @After
    fun tearDown() {
        panel.stop(0)
        // App.onCreate starts Koin for each test's application, so Koin must be stopped here or
        // the next start fails.
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch(loggedIn: Boolean = true, intent: Intent? = null) {
        // A stored user name is enough for MainActivity to open the settings screen.
        if (loggedIn) utils.AppPreferences.putString(PrefKey.KEY_USER_NAME, "anna")
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls up to 250 times, 20 ms apart, for about five seconds. It idles the looper between
        // checks so callbacks posted from background threads are delivered.
        repeat(250) { if (done()) return; Thread.sleep(20); idle() }
        fail()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun row(list: Int, position: Int) = view<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView
    private fun tap(list: Int, position: Int) = row(list, position).performClick().also { idle() }
    private fun screen() = activity.supportFragmentManager.findFragmentById(android.R.id.content)
    /**
     * The settings screen's current child, held in its R.id.fragmentSetting container.
     */
    private fun setting() = (screen() as SettingFragment).childFragmentManager.findFragmentById(R.id.fragmentSetting)
    private fun settingList() = setting()!!.requireView() as ListView
    private fun tapSettingRow(position: Int) = settingList().performItemClick(null, position, 0).also { idle() }
    private fun type(password: String, button: Int = R.id.btnSave) {
        view<EditText>(R.id.edtPassword).setText(password)
        view<Button>(button).performClick()
        idle()
    }
    /**
     * Always logs in with the one user name the panel knows, so only the password decides the
     * result.
     */
    private fun login(password: String) {
        view<EditText>(R.id.edtUserName).setText("anna")
        type(password, R.id.btnLogin)
    }

    @Test
    fun loginStoresTheDetailsAndOpensSettings() {
        launch(false)
        assertEquals("Main", view<EditText>(R.id.edtUrl).text.toString())
        waitFor { view<ImageView>(R.id.ivLogo).drawable != null }
        login("secret")
        // The progress dialog shows right away, while the login request is still in flight.
        assertTrue(loading().isShowing)
        waitFor { screen() is SettingFragment }
        // The stored DNS is the url of the picked entry, here the panel's /main path.
        assertEquals("http://127.0.0.1:18089/main", readString(PrefKey.KEY_DNS))
    }

    @Test
    fun loginErrorsShowToastsAndStay() {
        launch(false)
        // A blank password is rejected before any progress dialog appears.
        login(" ")
        assertEquals("Please fill all details", toast())
        assertNull(loading())
        login("wrong")
        // A wrong password still reaches the panel, so the dialog shows and then hides before the
        // toast.
        waitFor { !loading().isShowing }
        assertEquals("Something went wrong", toast())
        assertTrue(screen() is LoginWithCodeFragment)
    }

    @Test
    fun pickedDnsIsUsedToLogIn() {
        launch(false)
        view<EditText>(R.id.edtUrl).performClick()
        val popup = shadowOf(activity.application).latestPopupWindow
        idle()
        (popup.contentView as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertFalse(popup.isShowing)
        assertEquals("Backup", view<EditText>(R.id.edtUrl).text.toString())
        login("secret")
        waitFor { screen() is SettingFragment }
        assertEquals("http://127.0.0.1:18089/backup", readString(PrefKey.KEY_DNS))
    }

    @Test
    fun settingMenuShowsEachSettingScreen() {
        launch()
        assertTrue(setting() is LanguageListFragment)
        assertEquals("Language", (row(R.id.vgvSetting, 0) as TextView).text)
        // Menu rows 1 to 5 map, in order, to these screens. Row 0 is the language list shown at
        // start.
        listOf(
            ParentalControl_SetPasswordFragment::class, ParentalControlCategoryFragment::class,
            ClearCacheSettingFragment::class, RefreshDataSettingFragment::class, GeneralSettingFragment::class
        ).forEachIndexed { index, screen ->
            tap(R.id.vgvSetting, index + 1)
            assertEquals(screen, setting()!!::class)
            assertTrue(row(R.id.vgvSetting, index + 1).isActivated)
        }
        // newInstance(3) opens on the clear cache screen, which is menu row 3.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, SettingFragment.newInstance(3)).commitNow()
        idle()
        assertTrue(setting() is ClearCacheSettingFragment)
    }

    @Test
    fun parentalControlSetsChangesAndAsksForThePassword() {
        launch()
        tap(R.id.vgvSetting, 1)
        type("")
        assertEquals("Please fill all details", toast())
        type("1234")
        // Option row 0 posts event 2, which opens the change password screen.
        tapSettingRow(0)
        type("5678")
        // The first tap opens the categories through event 3; the second tap locks category 1.
        tapSettingRow(1)
        tapSettingRow(1)
        assertEquals("true", readString(PrefKey.KEY_LOCKED_CATEGORY + 1))
        // A fresh activity brings a new SharedViewModel, so parental control is locked again and
        // asks for the password.
        launch()
        tap(R.id.vgvSetting, 1)
        // The first password no longer matches after the change.
        type("1234")
        assertEquals("Wrong password", toast())
        type("5678")
        assertTrue(setting() is ParentalControl_SelectOptionFragment)
        tap(R.id.vgvSetting, 2)
        assertTrue(settingList().isItemChecked(1))
        // The screen is unlocked in this activity, so the row shows the options again without
        // asking for a password.
        tap(R.id.vgvSetting, 1)
        assertTrue(setting() is ParentalControl_SelectOptionFragment)
    }

    @Test
    fun clearCacheDeletesTheCacheFiles() {
        launch()
        val file = activity.cacheDir.resolve("image.tmp").apply { writeText("cached") }
        tap(R.id.vgvSetting, 3)
        tapSettingRow(0)
        assertFalse(file.exists())
        assertEquals("Cache cleared successfully", toast())
    }

    @Test
    fun refreshDataSendsOneRefreshAndCloses() {
        launch()
        // The observer subscribes before the tap, because a PublishSubject passes on only the
        // values emitted after subscription.
        val refresh = ViewModelProvider(activity)[SharedViewModel::class.java].refreshSubject().test()
        tap(R.id.vgvSetting, 4)
        tapSettingRow(0)
        refresh.assertValuesOnly(true)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun generalTurnsOnTvMode() {
        launch()
        tap(R.id.vgvSetting, 5)
        tapSettingRow(0)
        // Relaunching reads the stored TV mode, which lays the menu out for a remote.
        launch()
        assertEquals(BaseGridView.WINDOW_ALIGN_NO_EDGE, view<BaseGridView>(R.id.vgvSetting).windowAlignment)
    }

    @Test
    fun chosenLanguageIsAppliedAfterRestart() {
        launch()
        assertTrue(row(R.id.vgvChooseLanguage, 0).isActivated)
        tap(R.id.vgvChooseLanguage, 1)
        assertEquals("Restart the app to apply the language?", shadowOf(dialog()).message)
        dialog().getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
        // Relaunches with the intent the finished activity started, as a restart would.
        launch(intent = shadowOf(activity).nextStartedActivity)
        // attachBaseContext applied the stored code to the new activity's resources.
        assertEquals("fr", activity.resources.configuration.locales[0].language)
        assertTrue(row(R.id.vgvChooseLanguage, 1).isActivated)
    }

    @Test
    fun cancelKeepsTheLanguage() {
        launch()
        tap(R.id.vgvChooseLanguage, 2)
        dialog().getButton(BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals("", readString(PrefKey.KEY_CURRENT_LANGUAGE_CODE))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
