/*
 * Robolectric tests that launch the app's entry screens against the base class's test server. They
 * drive the screens through first launch, SMS-code login, guest browsing and staff identity
 * selection. Each test starts activities with launch, follows started intents with nextStarted and
 * follow, and moves the main looper with idle. Results are checked through preferences, the
 * server's records and MainApp's current user. Popups are found by scanning live windows, and the
 * shown tab is read from the navigation host.
 */
package com.zalnovan.workorder

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.app.PreferencesConfig
import com.zalnovan.workorder.manager.ManagerMainActivity
import com.zalnovan.workorder.ui.culture.ui.CultureFragment
import com.zalnovan.workorder.ui.home.ui.HomeFragment
import com.zalnovan.workorder.ui.info.InfoFragment
import com.zalnovan.workorder.ui.my.ui.MyFragment
import com.zalnovan.workorder.web.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** First launch, logging in with an SMS code, browsing as a guest and choosing an identity (C1–C4). */
class AccessTest : AppTestSupport() {

    /**
     * A getter, so a fresh PreferencesConfig is built on every access.
     */
    private val prefs get() = PreferencesConfig(app)

    /** The root view of the newest window (dialog or popup) that holds a view with [id]. */
    private fun windowWith(id: Int): View? {
        // WindowManagerGlobal is not public API, so it is reached by reflection. Every root view
        // name is resolved to its view, and the last one containing id is taken as the newest
        // window. A null result means no such window is open, which the tests use to check that a
        // popup has closed.
        val wmg = android.view.WindowManagerGlobal::class.java.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val names = wmg.javaClass.getMethod("getViewRootNames").invoke(wmg) as Array<String>
        return names.map { wmg.javaClass.getMethod("getRootView", String::class.java).invoke(wmg, it) as View }
            .lastOrNull { it.findViewById<View>(id) != null }
    }

    /**
     * The primary navigation fragment of the nav host's child manager is the destination currently
     * shown by the bottom tabs.
     */
    private fun fragmentShown(a: FragmentActivity): Any? =
        (a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    @Test
    fun firstLaunchAgreeGoesOnViaIntroduceToLogin() {
        val welcome = launch(WelcomeActivity::class.java)
        // Advances 1.5 s of looper time so the first-launch popup has appeared before it is looked
        // up.
        idle(1500)
        val pop = windowWith(R.id.right_confirm)!!
        assertEquals(listOf("用户服务协议和隐私条款"), texts(pop).take(1))
        assertEquals("拒绝", (pop.findViewById<TextView>(R.id.left_cancel)).text.toString())
        val content = pop.findViewById<TextView>(R.id.content)
        val text = content.text as Spanned
        // Spans are sorted by start position, so spans[0] is the user-agreement link and spans[1]
        // the privacy link, whatever order getSpans returns them in.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("《用户协议》", "《隐私政策》"), spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        // the links open the pages the backend named
        waitUntil("the agreement links") { listOf("agreement", "secret").all { WelcomeActivity::class.java.getDeclaredField(it).apply { isAccessible = true }.get(welcome) != null } }
        spans[0].onClick(content)
        val agreement = nextStarted(welcome)!!
        assertEquals(WebviewActivity::class.java.name, agreement.component!!.className)
        assertEquals("用户协议", agreement.getStringExtra("title"))
        assertEquals(server.baseUrl() + "pages/agreement", agreement.getStringExtra("URL"))
        // Launching the started intent checks that the WebView really loads that URL, not just
        // that the URL was passed along.
        val web = launch(WebviewActivity::class.java, agreement)
        assertEquals(server.baseUrl() + "pages/agreement", shadowOf(web.findViewById<WebView>(R.id.web_certificate)).lastLoadedUrl)
        spans[1].onClick(content)
        val privacy = nextStarted(welcome)!!
        assertEquals("隐私协议", privacy.getStringExtra("title"))
        assertEquals(server.baseUrl() + "pages/privacy", privacy.getStringExtra("URL"))
        // agreeing stores the flag and goes on via the introduction to the login screen
        assertFalse(prefs.getBool("alreadyIntoApp"))
        click(pop.findViewById(R.id.right_confirm))
        assertTrue(prefs.getBool("alreadyIntoApp"))
        assertTrue(welcome.isFinishing)
        assertNull(windowWith(R.id.right_confirm))
        val intro = follow(welcome, IntroduceActivity::class.java)
        click(intro, R.id.tv_enter)
        follow(intro, LoginActivity::class.java)
    }

    @Test
    fun returningUserSkipsPopupAndGoesHomeByStoredRole() {
        prefs.setBool("alreadyIntoApp", true)
        // Each stored role leads to one start screen: empty goes to LoginActivity, "1" to
        // MainActivity and "2" to ManagerMainActivity. The popup never shows because the agreement
        // flag is already set.
        for ((role, home) in listOf("" to LoginActivity::class.java, "1" to MainActivity::class.java, "2" to ManagerMainActivity::class.java)) {
            prefs.setString(MainApp.ROLE, role)
            val welcome = launch(WelcomeActivity::class.java)
            idle(1500)
            assertNull(windowWith(R.id.right_confirm))
            assertEquals(home.name, nextStarted(welcome)?.component?.className)
            assertTrue(welcome.isFinishing)
        }
        // brought to the front over a running task, the splash closes and opens nothing
        val front = launch(WelcomeActivity::class.java, Intent(app, WelcomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
        idle(1500)
        assertTrue(front.isFinishing)
        assertNull(nextStarted(front))
    }

    @Test
    fun citizenLogsInWithSmsCodeAndResendsAfterCountdown() {
        val phone = "13912345678"
        val login = launch(LoginActivity::class.java)
        // Waits for the agreement URL to be filled before tapping the link.
        waitUntil("the agreement link") { login.agreement.isNotEmpty() }
        click(login, R.id.tv_agreement)
        assertEquals(server.baseUrl() + "pages/agreement", nextStarted(login)!!.getStringExtra("URL"))
        type(login, R.id.phoneEdit, phone)
        login.findViewById<CheckBox>(R.id.cb).isChecked = true
        click(login, R.id.get_code)
        val input = follow(login, InputCodeActivity::class.java)
        assertEquals("验证码已发送", lastToast())
        // The code the test server recorded for this phone, kept so the resent code can be told
        // apart from it.
        val first = server.lastCode(phone, "102")!!
        assertEquals("验证码已通过短信发送至 +86 $phone", text(input, R.id.txt_mobile))
        // the resend link counts down 60 s, then sends a new code and counts down again
        val down = input.findViewById<TextView>(R.id.tv_down)
        // After 1.1 s the link shows a seconds countdown such as "59s" and cannot be tapped.
        idle(1100)
        assertTrue(text(input, R.id.tv_down), text(input, R.id.tv_down).matches(Regex("\\d+s")))
        assertFalse(down.isClickable)
        // Advancing a further 60 s runs the countdown out, which restores the label and makes the
        // link clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", down.text.toString())
        assertTrue(down.isClickable)
        click(down)
        waitUntil("a new code") { server.lastCode(phone, "102") != first }
        waitUntil("the countdown again") { down.text.toString().endsWith("s") && !down.isClickable }
        // Enters the resent code rather than the first one.
        type(input, R.id.verificationEdit, server.lastCode(phone, "102"))
        click(input, R.id.login)
        var next: android.content.Intent? = null
        // The next activity may start only after the login response, so nextStarted is polled and
        // its result kept.
        waitUntil("the home screen") { next = nextStarted(input); next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // single fails unless exactly one account exists with this phone, so login created it
        // once.
        val member = server.members().single { it.get("mobile").asString == phone }
        assertEquals("1", prefs.getString(MainApp.ROLE))
        assertEquals(member.get("token").asString, prefs.getString(MainApp.TOKEN))
        assertEquals(member.get("memberId").asString, MainApp.getInstance().currentUser.memberId)
        assertTrue(input.isFinishing)
    }

    @Test
    fun loginRefusesMissingAgreementBadPhoneAndWrongCode() {
        val login = launch(LoginActivity::class.java)
        val cb = login.findViewById<CheckBox>(R.id.cb)
        click(login, R.id.get_code)
        // Checks run in this order: agreement, then empty phone, then phone format. Each refusal
        // starts nothing and sends no code.
        assertEquals("请先勾选同意服务协议和隐私协议", lastToast())
        cb.isChecked = true
        clickAgain(login, R.id.get_code)
        assertEquals("请输入手机号", lastToast())
        type(login, R.id.phoneEdit, "12345678901")
        clickAgain(login, R.id.get_code)
        assertEquals("手机号码错误", lastToast())
        assertNull(nextStarted(login))
        assertNull(server.lastCode("12345678901", "102"))
        type(login, R.id.phoneEdit, "")
        assertFalse(login.findViewById<View>(R.id.get_code).isEnabled)
        // a wrong code is refused and leaves the user on the code screen
        type(login, R.id.phoneEdit, "13912345679")
        clickAgain(login, R.id.get_code)
        val input = follow(login, InputCodeActivity::class.java)
        val code = server.lastCode("13912345679", "102")!!
        // Picks a code certain to differ from the real one: a real "000000" gets "111111", and
        // anything else gets "000000".
        type(input, R.id.verificationEdit, if (code == "000000") "111111" else "000000")
        click(input, R.id.login)
        waitToast("验证码错误")
        assertNull(nextStarted(input))
        assertFalse(input.isFinishing)
        // A refused code stores no role and creates no account.
        assertEquals("", prefs.getString(MainApp.ROLE))
        assertTrue(server.members().none { it.get("mobile").asString == "13912345679" })
    }

    @Test
    fun guestBrowsesAndSwitchesTabs() {
        val login = launch(LoginActivity::class.java)
        click(login, R.id.down)
        // The guest button stores role "1", the same role a citizen login stores.
        assertEquals("1", prefs.getString(MainApp.ROLE))
        assertTrue(login.isFinishing)
        val main = follow(login, MainActivity::class.java)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(View.VISIBLE, nav.visibility)
        assertEquals(listOf("首页", "资讯", "乡村", "我的"), (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        assertTrue(fragmentShown(main) is HomeFragment)
        // Home comes last, so the loop also checks returning to the first tab.
        for ((id, cls) in listOf(R.id.info to InfoFragment::class.java, R.id.courty to CultureFragment::class.java,
                R.id.person to MyFragment::class.java, R.id.home to HomeFragment::class.java)) {
            nav.selectedItemId = id
            // idle lets the navigation transaction run before the shown fragment is read.
            idle()
            assertTrue("tab $id", cls.isInstance(fragmentShown(main)))
        }
    }

    @Test
    fun staffLoginRoutesByIdentitiesAndOneIsPicked() {
        // opened with no stored user, the screen shows no identities
        assertEquals(0, launch(SelectRoleActivity::class.java).findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        // several identities: the user picks one, preselected is the first
        val next = login("13800000001")
        assertEquals(SelectRoleActivity::class.java.name, next.component!!.className)
        // The role stays empty until an identity is picked.
        assertEquals("", prefs.getString(MainApp.ROLE))
        val select = launch(SelectRoleActivity::class.java, next)
        val rv = select.findViewById<RecyclerView>(R.id.rv)
        // A lambda, so the check-box states are read afresh after each tap.
        val checked = { (0 until rv.childCount).map { rv.getChildAt(it).findViewById<CheckBox>(R.id.select_iv).isChecked } }
        assertEquals(listOf("普通村民", "韶山市网格服务中心"), texts(rv))
        assertEquals(listOf(true, false), checked())
        click(rv.getChildAt(1))
        // idle lets the list rebind so the moved selection shows in the rows.
        idle()
        assertEquals(listOf(false, true), checked())
        click(select, R.id.login)
        assertEquals(ManagerMainActivity::class.java.name, nextStarted(select)?.component?.className)
        assertTrue(select.isFinishing)
        assertEquals("2", prefs.getString(MainApp.ROLE))
        // The picked identity is also kept as MainApp's selectRole.
        assertEquals("网格服务中心", MainApp.getInstance().selectRole.deptName)
        // a single staff identity goes straight to the staff home with that identity
        assertEquals(ManagerMainActivity::class.java.name, login("13800000004").component!!.className)
        // That identity's department becomes selectRole without any selection screen.
        assertEquals("应急管理局", MainApp.getInstance().selectRole.deptName)
    }
}
