/*
 * Opens the launcher screen and checks that it is the login form, with its button text and hint. A
 * blank password is refused locally with a toast, while the button stays enabled and no progress
 * shows.
 */
package com.melmetor.zskteach

import android.view.View
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Test
    fun launcherShowsLoginFormAndRefusesEmptyPassword() {
        val login = AppHost.launch()
        assertTrue(login is LoginActivity)
        val btn = login.view<Button>(R.id.btnLogin)
        assertEquals("登录", btn.text.toString())
        assertEquals("账号", login.view<EditText>(R.id.edtUser).hint.toString())

        login.view<EditText>(R.id.edtUser).setText("teacher")
        btn.performClick()
        assertEquals("请填写账号和密码", ShadowToast.getTextOfLatestToast())
        assertTrue(btn.isEnabled)
        assertEquals(View.GONE, login.view<View>(R.id.progress).visibility)
    }
}
