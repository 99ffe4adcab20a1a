package com.melmetor.zskteach

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules in Api that the jobs rest on, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private val server = AppHost.server
    private val app get() = AppHost.app

    @Before
    fun setUp() = AppHost.freshInstall()

    private fun err(res: Api.Res<*>) = res as Api.Res.Err

    @Test
    fun errorTexts() {
        // 401 always gets the fixed text, though the server's body carries its own error.
        assertEquals(Api.Res.Err("登录已过期，请重新登录", 401), err(Api.me(app)))
        // A body's "error" comes before the status texts.
        server.addAccount("sun", "pw-sun")
        assertEquals(Api.Res.Err("账号或密码错误", 400), err(Api.login(app, "sun", "nope")))
        // 429 and 403 without a body get the app's own texts.
        repeat(4) { Api.login(app, "sun", "nope") }
        assertEquals(Api.Res.Err("尝试次数过多，请稍后再试", 429), err(Api.login(app, "sun", "pw-sun")))
        server.addAccount("li", "pw-li")
        Api.login(app, "li", "pw-li")
        assertEquals(Api.Res.Err("没有权限查看该教室", 403), err(Api.data(app, "not-mine")))
        // Any other code, with a body that is not JSON, gets the status text.
        server.publishUpdate(null)
        assertEquals(Api.Res.Err("网络异常（404）", 404), err(Api.checkUpdate()))
    }
}
