package com.zalnovan.workorder

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** Runs the app under Robolectric against the backend stand-in, which the setting points it at. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTestSupport {
    lateinit var server: StubServer
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty("workorder.server", server.baseUrl())
        // FileProvider caches its roots statically; each test has new app folders.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stopServer() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        System.clearProperty("workorder.server")
        server.stop()
    }

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /** Idles the main looper (and its delayed posts up to [millis]) until [done] holds or time runs out. */
    fun waitUntil(what: String = "condition", millis: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Lets [millis] of app time pass on the main looper while background work goes on. */
    fun idle(millis: Long = 300) {
        repeat((millis / 50).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val c = Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup()
        controllers.add(c)
        shadowOf(Looper.getMainLooper()).idle()
        return c.get()
    }

    /** Launches the activity that [from] started last, as the system would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>, what: String = cls.simpleName): T {
        var next: Intent? = null
        waitUntil("$what to start") { next = nextStarted(from); next != null }
        assertTrue("expected ${cls.name} but got ${next!!.component}", next!!.component?.className == cls.name)
        return launch(cls, next)
    }

    /** The next screen [from] started, passing over the permission library's own request screen. */
    fun nextStarted(from: Activity): Intent? {
        while (true) {
            val next = shadowOf(from).nextStartedActivity ?: return null
            if (next.component?.className?.startsWith("com.yanzhenjie") != true) return next
        }
    }

    /** Pauses and resumes [a], as when a screen opened over it closes. */
    fun reenter(a: Activity) { controllers.first { it.get() === a }.pause().resume(); shadowOf(Looper.getMainLooper()).idle() }

    /** Hands the result [child] finished with to [from], which started it for a result. */
    fun deliverResult(from: Activity, child: Activity) {
        assertTrue("${child.javaClass.simpleName} has not finished", child.isFinishing)
        shadowOf(from).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun type(a: Activity, id: Int, text: String) { a.findViewById<EditText>(id).setText(text) }

    fun click(v: View) { v.performClick(); shadowOf(Looper.getMainLooper()).idle() }

    fun click(a: Activity, id: Int) = click(a.findViewById<View>(id))

    /** Lets the app's 700 ms guard against double taps pass before the same button is tapped again. */
    fun clickAgain(a: Activity, id: Int) { Thread.sleep(750); idle(750); click(a, id) }

    fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    fun waitToast(text: String) = waitUntil("toast '$text'") { lastToast() == text }

    /** Visible texts of a view tree, in order. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Logs in the way a user does: phone and agreement on LoginActivity, then the SMS code on InputCodeActivity. */
    fun login(phone: String): Intent {
        val login = launch(LoginActivity::class.java)
        type(login, R.id.phoneEdit, phone)
        login.findViewById<android.widget.CheckBox>(R.id.cb).isChecked = true
        click(login, R.id.get_code)
        val input = follow(login, InputCodeActivity::class.java)
        type(input, R.id.verificationEdit, server.lastCode(phone, "102"))
        click(input, R.id.login)
        var next: Intent? = null
        waitUntil("the screen after login") { next = nextStarted(input); next != null }
        return next!!
    }
}
