/*
 * Takes an account and password and runs Api.login on a background thread. On success it opens
 * MainActivity and closes itself. A stored session skips the form entirely.
 */
package com.melmetor.zskteach

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.melmetor.zskteach.databinding.ActivityLoginBinding

class LoginActivity : AppCompatActivity() {
    private lateinit var b: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(b.root)
        if (Session.isLoggedIn(this)) {
            goMain(); return
        }
        b.btnLogin.setOnClickListener { doLogin() }
    }

    private fun doLogin() {
        val user = b.edtUser.text.toString().trim()
        val pass = b.edtPass.text.toString()
        if (user.isBlank() || pass.isBlank()) {
            toast("请填写账号和密码"); return
        }
        setBusy(true)
        // The login call runs off the main thread, and its result comes back through runOnUiThread
        // because views may only be touched there.
        Thread {
            val res = Api.login(this, user, pass)
            runOnUiThread {
                setBusy(false)
                when (res) {
                    is Api.Res.Ok -> {
                        goMain()
                    }
                    is Api.Res.Err -> {
                        toast(res.msg); b.edtPass.setText("")
                    }
                }
            }
        }.start()
    }

    private fun setBusy(busy: Boolean) {
        b.progress.visibility = if (busy) View.VISIBLE else View.GONE
        // The button stays disabled while a request is running, so a second login cannot start
        // before the first returns.
        b.btnLogin.isEnabled = !busy
    }

    private fun goMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes this screen, so Back from the main screen does not return to login.
        finish()
    }

    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
}
