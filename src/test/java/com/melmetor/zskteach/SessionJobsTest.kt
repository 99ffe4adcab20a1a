/*
 * Follows the session through the screens. A failed login is followed by a good one whose session
 * is stored encrypted. A relaunch then skips the form, and logout ends the session on the server
 * and clears both the cookie store and the kept session.
 */
package com.melmetor.zskteach

import android.content.Context
import android.content.DialogInterface
import android.webkit.CookieManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Log in, stay logged in and log out, each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {
    private val server = AppHost.server

    @Before
    fun setUp() = AppHost.freshInstall()

    @Test
    fun wrongPasswordKeepsAccountThenGoodOneOpensListWithEncryptedCookie() {
        server.addAccount("wang", "right-pw")
        // After a failure the user field keeps its spaces, the password field is cleared and no
        // screen is started.
        val failed = AppHost.submitLogin(" wang ", "wrong-pw")
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertEquals("", failed.view<EditText>(R.id.edtPass).text.toString())
        assertEquals(" wang ", failed.view<EditText>(R.id.edtUser).text.toString())
        assertNull(shadowOf(failed).nextStartedActivity)

        // The spaces around the name are trimmed for the request and for the stored user name.
        val main = AppHost.signIn(" wang ", "right-pw")
        assertTrue(main is MainActivity)
        assertEquals("wang", Session.username(AppHost.app))
        val cookie = Session.cookie(AppHost.app)!!
        assertEquals(32, cookie.length)
        // Neither the cookie nor the user name appears in the raw preference contents, so both are
        // stored encrypted.
        val stored = AppHost.app.getSharedPreferences("zsk_session_enc", Context.MODE_PRIVATE).all.toString()
        assertFalse(stored.contains(cookie))
        assertFalse(stored.contains("wang"))
    }

    @Test
    fun keptSessionSkipsTheForm() {
        server.addAccount("zhao", "pw-zhao")
        AppHost.signIn("zhao", "pw-zhao")
        val again = AppHost.launch()
        // With a kept session, LoginActivity finishes at once and starts MainActivity.
        assertTrue(again.isFinishing)
        assertTrue(AppHost.next(again) is MainActivity)
    }

    @Test
    fun logoutEndsServerSessionAndClearsLocalState() {
        server.addAccount("qian", "pw-qian")
        val main = AppHost.signIn("qian", "pw-qian")
        val cookie = Session.cookie(AppHost.app)!!
        // Puts the cookie into the web view's store, so the assert after logout can see it
        // removed.
        CookieManager.getInstance().setCookie("https://teach.campus.example", "zsk_t=$cookie")

        main.view<android.view.View>(R.id.btnLogout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitFor("the login screen") { shadowOf(main).peekNextStartedActivity() != null }

        assertTrue(AppHost.next(main) is LoginActivity)
        assertFalse(Session.isLoggedIn(AppHost.app))
        assertNull(CookieManager.getInstance().getCookie("https://teach.campus.example"))
        // The old cookie saved again gets 401 from me, so logout ended the session on the server
        // and not only on the device.
        Session.save(AppHost.app, cookie, "qian")
        assertEquals(401, (Api.me(AppHost.app) as Api.Res.Err).code)
    }
}
