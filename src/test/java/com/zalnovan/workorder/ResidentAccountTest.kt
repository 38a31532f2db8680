/*
 * Runs resident account flows end to end against StubServer. Each test logs a citizen in through
 * the real login screens, seeds orders or messages on the server, then taps through activities. It
 * asserts on both the texts on screen and the records the server holds. Start intents are queued
 * per activity, so most taps first drain that queue, letting follow see only the screen the tap
 * opened. Many flows change the account in two places, the server's member record and the MainApp
 * singleton, and tests check both.
 */
package com.zalnovan.workorder

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.app.PreferencesConfig
import com.zalnovan.utilslibrary.downFileNet.DownloadUtil
import com.zalnovan.utilslibrary.utils.LocationUtils
import com.zalnovan.workorder.faceid.FaceLivenessExpActivity
import com.zalnovan.workorder.faceid.customui.FaceIdentityHomeActivity
import com.zalnovan.workorder.faceid.customui.IdentityResultActivity
import com.zalnovan.workorder.manager.ManagerMainActivity
import com.zalnovan.workorder.ui.my.ui.AboutActivity
import com.zalnovan.workorder.ui.my.ui.Change_Phone_Activity
import com.zalnovan.workorder.ui.my.ui.CurrentPhoneActivity
import com.zalnovan.workorder.ui.my.ui.EditWordsActivity
import com.zalnovan.workorder.ui.my.ui.MessageActivity
import com.zalnovan.workorder.ui.my.ui.MessageListActivity
import com.zalnovan.workorder.ui.my.ui.RatingStarActivity
import com.zalnovan.workorder.ui.my.ui.RealNameVerifyActivity
import com.zalnovan.workorder.ui.my.ui.SettingsActivity
import com.zalnovan.workorder.ui.my.ui.UserInfoActivity
import com.zalnovan.workorder.ui.my.ui.WorkOrderDetailActivity
import com.zalnovan.workorder.ui.my.ui.WorkOrderListActivity
import com.zalnovan.workorder.web.JavaScriptinterface
import com.zalnovan.workorder.web.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** Resident account jobs reached from the 我的 tab: orders, rating, messages, hotline, profile, real name, identity, settings, about, web pages, start-up services. */
class ResidentAccountTest : AppTestSupport() {
    /**
     * The citizen's phone number: member, lastCode and the seeded orders all look the account up
     * by it.
     */
    private val citizen = "13912340001"

    /** MainActivity (as login opens it) on the 我的 tab. */
    private fun myTab(): MainActivity {
        // Launched directly rather than followed from login, so the tab shows whatever login state
        // the app holds, or the guest state when no test logged in.
        val main = launch(MainActivity::class.java)
        // Setting selectedItemId runs the navigation listener as a tap would; idle lets the tab
        // switch finish before callers look up its views.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.person
        idle()
        return main
    }

    /** Logs the citizen in and opens the screen behind entry [id] of the my tab. */
    private fun <T : Activity> openFromMyTab(id: Int, cls: Class<T>): T {
        // The intent login returns is ignored here; only the logged-in state it leaves behind
        // matters.
        login(citizen)
        val main = myTab()
        tap(main, id)
        return follow(main, cls)
    }

    /** Drops the screens started so far, so [follow] sees the next one. */
    private fun drain(a: Activity) { while (nextStarted(a) != null) Unit }

    /**
     * Without the drain, a screen started earlier, for example by login, would still be first in
     * the queue and follow would fail on the wrong class.
     */
    private fun tap(a: Activity, id: Int) { drain(a); click(a, id) }

    /** Runs the liveness screen with [intent]: the camera answers with a picture, and the result screen follows. */
    private fun captureFace(intent: Intent): IdentityResultActivity {
        // The liveness screen starts the camera for a result as it launches; the request is taken
        // before the queue is drained.
        val live = launch(FaceLivenessExpActivity::class.java, intent)
        val camera = shadowOf(live).nextStartedActivityForResult
        drain(live)
        // A 64 by 64 bitmap under "data" is returned as the camera's thumbnail result.
        shadowOf(live).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)))
        return follow(live, IdentityResultActivity::class.java)
    }

    /** The view [id] in the latest popup, once that popup holds it. */
    private fun <T : View> pop(id: Int): T {
        // Popups may appear only after background work, so the latest popup is polled; the entry
        // name only labels the timeout message.
        waitUntil("a popup with ${app.resources.getResourceEntryName(id)}") { shadowOf(app).latestPopupWindow?.contentView?.findViewById<View>(id) != null }
        return shadowOf(app).latestPopupWindow!!.contentView.findViewById(id)
    }

    /** Picks item [which] in the option picker that is showing. */
    private fun pick(which: Int, what: String) {
        // Pickers can appear after a server answer, so the wait is for the latest AlertDialog to
        // be showing.
        waitUntil(what) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        // Selects row [which], then presses the positive button as a user confirming the choice
        // would.
        shadowOf(d).clickOnItem(which)
        click(d.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    /**
     * Idles first so new adapter data is laid out. Only attached children are read, so rows
     * scrolled off screen are not included.
     */
    private fun rows(rv: RecyclerView): List<String> { idle(); return (0 until rv.childCount).flatMap { texts(rv.getChildAt(it)) } }

    /**
     * Null when no member has that mobile; logOutThenCancelAccount relies on this to see the
     * account deleted.
     */
    private fun member(phone: String): JsonObject? = server.members().firstOrNull { it["mobile"].asString == phone }

    /**
     * Throws NoSuchElementException when the server has no order with that id.
     */
    private fun order(id: String): JsonObject = server.orders().first { it["id"].asString == id }

    /**
     * Places an order with no picture and finishes it at once. The tests read its status as 4
     * before rating and 5 after.
     */
    private fun finishedOrder(): String = server.placeOrder(citizen, "1", "路灯坏了", "").also { server.finishOrder(it, "已修复", "") }

    /**
     * Opens the detail screen straight from an "orderId" extra, skipping the list.
     */
    private fun detailOf(id: String) = launch(WorkOrderDetailActivity::class.java, Intent(app, WorkOrderDetailActivity::class.java).putExtra("orderId", id))

    /**
     * Writes a real 40 by 40 JPEG into the cache so it can be returned as a picked image's file
     * Uri.
     */
    private fun jpeg(name: String): File = File(app.cacheDir, name).also { f ->
        FileOutputStream(f).use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test
    fun trackMyWorkOrders() {
        login(citizen)
        // This order carries a picture and is finished with a report file, so its handling record
        // later shows an attachment count and the file name.
        val ask = server.placeOrder(citizen, "1", "路灯坏了", server.baseUrl() + "files/a.jpg")
        server.placeOrder(citizen, "2", "垃圾堆积", "")
        server.finishOrder(ask, "已修复", server.baseUrl() + "files/report.pdf")
        val main = myTab()
        tap(main, R.id.lly_ask)
        val list = follow(main, WorkOrderListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        waitUntil("asked orders") { rows(rv).any { it.contains("路灯坏了") } }
        // The starting filter shows the first order but not the second, though both belong to the
        // citizen.
        assertTrue(rows(rv).none { it.contains("垃圾堆积") })
        click(list, R.id.rll_ssp)
        // Popup rows are laid out only after idle; child 1 is the second option of the rll_ssp
        // popup.
        list.mPopupSlideSSP!!.findViewById<RecyclerView>(R.id.rv).let { idle(); click(it.getChildAt(1)) }
        // Both conditions are polled together: the list must gain the second order and drop the
        // first in the same refresh.
        waitUntil("new snapped orders") { rows(rv).any { it.contains("垃圾堆积") } && rows(rv).none { it.contains("路灯坏了") } }
        click(list, R.id.rll_sxw)
        // Child 3 is the fourth option of the rll_sxw popup.
        list.mPopupSlideSXW!!.findViewById<RecyclerView>(R.id.rv).let { idle(); click(it.getChildAt(3)) }
        waitUntil("finished asked orders") { rows(rv).any { it.contains("路灯坏了") } }
        drain(list)
        // Under this filter the top row is the finished order, whose id the detail must show.
        click(rv.getChildAt(0))
        val detail = follow(list, WorkOrderDetailActivity::class.java)
        // The detail loads from the server, so the wait ends once the order id has arrived.
        waitUntil("detail") { text(detail, R.id.tv_workorder_id) == ask }
        assertEquals("已完成", text(detail, R.id.stv_status))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.stv_comment).visibility)
        val records = rows(detail.findViewById(R.id.rv_handle_record))
        // The rows are the assertion message, so a failure prints what the record actually held.
        assertTrue(records.toString(), records.containsAll(listOf("提交成功", "网格服务中心张主任处理您的工单", "已修复", "附件（1）")))
        // The attachment row ends with the file name taken from the URL the order was finished
        // with.
        assertTrue(records.any { it.endsWith("report.pdf") })
    }

    @Test
    fun orderTabShowsItsOwnOrdersAfterSwitchingBack() {
        login(citizen)
        finishedOrder()
        server.placeOrder(citizen, "2", "垃圾堆积", "")
        val list = launch(WorkOrderListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        click(list, R.id.rll_sxw)
        list.mPopupSlideSXW!!.findViewById<RecyclerView>(R.id.rv).let { idle(); click(it.getChildAt(3)) }
        click(list, R.id.rll_ssp)
        list.mPopupSlideSSP!!.findViewById<RecyclerView>(R.id.rv).let { idle(); click(it.getChildAt(1)) }
        waitUntil("new snapped orders") { rows(rv).any { it.contains("垃圾堆积") } }
        // Back on the first tab, closing its popup without a choice shows that tab's orders again.
        clickAgain(list, R.id.rll_sxw)
        // Dismissing directly is what tapping outside the popup would do, with no option chosen.
        list.mPopupSlideSXW!!.dismiss()
        // The wait demands that the second order also be gone, so rows left over from the other
        // filter would fail it.
        waitUntil("asked orders") { rows(rv).any { it.contains("路灯坏了") } && rows(rv).none { it.contains("垃圾堆积") } }
    }

    @Test
    fun rateFinishedOrder() {
        login(citizen)
        val id = finishedOrder()
        val detail = detailOf(id)
        // The rate button appears only after the detail has loaded a finished order.
        waitUntil("rate button") { detail.findViewById<View>(R.id.stv_comment).visibility == View.VISIBLE }
        tap(detail, R.id.stv_comment)
        val rate = follow(detail, RatingStarActivity::class.java)
        // Child 3 of the rating bar is the fourth star, and the server later stores star 4, which
        // ties the child index to the star count.
        click(rate.findViewById<ViewGroup>(R.id.ratingBar).getChildAt(3))
        type(rate, R.id.et_content, "修得很快")
        click(rate, R.id.stv_comment)
        waitToast("评价成功")
        // A successful rating closes the rating screen.
        assertTrue(rate.isFinishing)
        // Rating moves the order from status 4 to 5.
        assertEquals(5, order(id)["status"].asInt)
        assertEquals(4, order(id)["star"].asInt)
        assertEquals("修得很快", order(id)["comment"].asString)
        val again = detailOf(id)
        waitUntil("rated detail") { text(again, R.id.tv_comment_content) == "修得很快" }
        // A rated order shows its comment and hides the rate button.
        assertEquals(View.GONE, again.findViewById<View>(R.id.stv_comment).visibility)
    }

    @Test
    fun ratingNeedsStarAndComment() {
        login(citizen)
        val id = finishedOrder()
        val rate = launch(RatingStarActivity::class.java, Intent(app, RatingStarActivity::class.java).putExtra("orderId", id))
        type(rate, R.id.et_content, "很好")
        // No star picked yet, so the star check is the one reported, though a comment was typed.
        click(rate, R.id.stv_comment)
        assertEquals("请评星", lastToast())
        // Child 4 is the fifth star.
        click(rate.findViewById<ViewGroup>(R.id.ratingBar).getChildAt(4))
        // Whitespace only counts as no comment.
        type(rate, R.id.et_content, "   ")
        // The second tap waits out the double-tap guard, or it would be ignored and the toast
        // would not change.
        clickAgain(rate, R.id.stv_comment)
        assertEquals("请输入评价", lastToast())
        // Neither refused attempt reached the server, so the order is still status 4.
        assertEquals(4, order(id)["status"].asInt)
    }

    @Test
    fun readMessagesMarksThemRead() {
        login(citizen)
        // Placing an order gives the citizen the "您的工单已提交" message the types list shows.
        server.placeOrder(citizen, "1", "路灯坏了", "")
        val main = myTab()
        tap(main, R.id.lly_msg)
        val types = follow(main, MessageActivity::class.java)
        val rv = types.findViewById<RecyclerView>(R.id.rv)
        waitUntil("message types") { rows(rv).contains("工单消息") }
        assertTrue(rows(rv).contains("您的工单已提交"))
        // The red dot marks the first type row while it has unread messages.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById<View>(R.id.red).visibility)
        drain(types)
        click(rv.getChildAt(0))
        val list = follow(types, MessageListActivity::class.java)
        waitUntil("messages") { rows(list.findViewById(R.id.rv)).contains("您的工单已提交") }
        // Read before the wait, since the server's messages are filtered by memberId, not by
        // phone.
        val memberId = member(citizen)!!["memberId"].asString
        // all() also holds on an empty list; the earlier wait for the message row is what shows
        // one exists.
        waitUntil("read on the server") { server.messages().filter { it["memberId"].asString == memberId }.all { it["ifReading"].asString == "1" } }
        // rv is still the types list behind the message list, which refreshes its dot.
        waitUntil("red dot gone") { rv.getChildAt(0).findViewById<View>(R.id.red).visibility == View.GONE }
    }

    @Test
    fun callHotlineAsGuest() {
        // No login: the hotline works for guests.
        val main = myTab()
        tap(main, R.id.lly_service_phone)
        assertEquals("0731-55550000", pop<TextView>(R.id.tv_number).text.toString())
        // The permission is granted only after the popup shows and before the call is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // Drained so the wait below reads only intents started by the call button.
        drain(main)
        click(pop<View>(R.id.stv_call))
        var call: Intent? = null
        // Each poll takes one intent off the queue, so any other screen is passed over until the
        // call appears.
        waitUntil("the call") { call = nextStarted(main); call?.action == Intent.ACTION_CALL }
        assertEquals("tel:0731-55550000", call!!.dataString)
    }

    @Test
    fun myTabAsksGuestsToLogIn() {
        val main = myTab()
        assertEquals("请登录", text(main, R.id.tv_name))
        // The lly_bottom row is hidden for guests.
        assertEquals(View.GONE, main.findViewById<View>(R.id.lly_bottom).visibility)
        for (id in listOf(R.id.lly_ask, R.id.lly_msg, R.id.lly_user_top, R.id.lly_settings, R.id.stv_verify)) {
            tap(main, id)
            // Each entry, guarded for guests, opens the login screen.
            assertEquals(LoginActivity::class.java.name, nextStarted(main)?.component?.className)
            // The null check shows that tap started only one screen.
            assertNull(nextStarted(main))
        }
    }

    @Test
    fun changeNicknameAndAvatar() {
        val info = openFromMyTab(R.id.lly_user_top, UserInfoActivity::class.java)
        // The default nickname and the masked phone both end in 0001, the last four digits of
        // citizen.
        waitUntil("profile") { text(info, R.id.tv_nick_name) == "用户0001" }
        // The middle four digits are masked.
        assertEquals("139****0001", text(info, R.id.tv_phone))
        click(info, R.id.lly_nick_name)
        // The nickname row starts EditWordsActivity for a result.
        val ask = shadowOf(info).nextStartedActivityForResult
        // Launching the editor with that same intent gives it the extras the profile passed.
        val edit = launch(EditWordsActivity::class.java, ask.intent)
        type(edit, R.id.et_content, "老张")
        click(edit, R.id.stv_submit)
        assertTrue(edit.isFinishing)
        // receiveResult matches the original request intent to find the request code the profile
        // is waiting on.
        shadowOf(info).receiveResult(ask.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        waitUntil("nickname saved") { member(citizen)!!["nickName"].asString == "老张" }
        waitUntil("nickname shown") { text(info, R.id.tv_nick_name) == "老张" }
        // The app's cached user changes too, not only the server record.
        assertEquals("老张", MainApp.getInstance().currentUser.nickName)
        click(info, R.id.rel_head)
        val picker = shadowOf(info).nextStartedActivityForResult
        // The image picker is answered with a file Uri to a real JPEG, which the profile then
        // uploads.
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg("me.jpg"))))
        // The uploaded avatar is stored as a URL under the server's files/ path.
        waitUntil("avatar saved") { member(citizen)!!["avatar"].asString.startsWith(server.baseUrl() + "files/") }
        // The cached user's avatar must equal the exact URL the server stored.
        waitUntil("avatar cached") { MainApp.getInstance().currentUser.avatar == member(citizen)!!["avatar"].asString }
    }

    @Test
    fun changePhoneWithSmsCode() {
        login(citizen)
        val main = myTab()
        tap(main, R.id.lly_user_top)
        val info = follow(main, UserInfoActivity::class.java)
        tap(info, R.id.lly_phone)
        val current = follow(info, CurrentPhoneActivity::class.java)
        assertEquals("139****0001", text(current, R.id.tv_cur_mobile))
        tap(current, R.id.stv_change_phone)
        val change = follow(current, Change_Phone_Activity::class.java)
        type(change, R.id.phoneEdit, "13912340002")
        click(change, R.id.down)
        // Sending is asynchronous; this screen's code is read under "104", not the "102" login
        // uses.
        waitUntil("code sent") { server.lastCode("13912340002", "104") != null }
        type(change, R.id.verificationEdit, server.lastCode("13912340002", "104"))
        // Drained so the intent checked after submitting is the one the change started.
        drain(change)
        // Taken before submitting, because member(citizen) finds the member by the old number,
        // which is about to change.
        val memberId = member(citizen)!!["memberId"].asString
        click(change, R.id.submit_But)
        waitToast("手机号码修改成功，请重新登录")
        // Looked up by memberId since the mobile no longer matches citizen.
        assertEquals("13912340002", server.members().first { it["memberId"].asString == memberId }["mobile"].asString)
        // The change logs the user out and opens the login screen.
        assertFalse(MainApp.getInstance().isLogin)
        assertEquals(LoginActivity::class.java.name, nextStarted(change)?.component?.className)
    }

    @Test
    fun profileRefusesEmptyNicknameAndWrongCode() {
        login(citizen)
        // Launched directly with the title and length limit as extras.
        val edit = launch(EditWordsActivity::class.java, Intent(app, EditWordsActivity::class.java).putExtra("title", "昵称").putExtra("maxLength", 20))
        // Whitespace only is refused and the editor stays open.
        type(edit, R.id.et_content, "  ")
        click(edit, R.id.stv_submit)
        assertEquals("请输入内容", lastToast())
        assertFalse(edit.isFinishing)
        val change = launch(Change_Phone_Activity::class.java)
        // Seven digits fail the number check before any code is sent.
        type(change, R.id.phoneEdit, "1391234")
        click(change, R.id.down)
        assertEquals("手机号码错误", lastToast())
        type(change, R.id.phoneEdit, "13912340002")
        // The second tap waits out the double-tap guard.
        clickAgain(change, R.id.down)
        waitUntil("code sent") { server.lastCode("13912340002", "104") != null }
        // Picks a six-digit code that differs from the one sent, whichever that is.
        val wrong = if (server.lastCode("13912340002", "104") == "000000") "111111" else "000000"
        type(change, R.id.verificationEdit, wrong)
        click(change, R.id.submit_But)
        waitToast("验证码错误")
        // A wrong code leaves the server number and the login state unchanged.
        assertEquals(citizen, member(citizen)!!["mobile"].asString)
        assertTrue(MainApp.getInstance().isLogin)
    }

    @Test
    fun logOutThenCancelAccount() {
        login(citizen)
        val info = launch(UserInfoActivity::class.java)
        // Login left start intents queued; drained so the login screen opened by logout can be
        // seen.
        drain(info)
        click(info, R.id.stv_logout)
        click(pop<View>(R.id.confirm))
        // Logout empties the member's token on the server.
        waitUntil("logged out") { member(citizen)!!["token"].asString.isEmpty() }
        waitUntil("login screen") { nextStarted(info)?.component?.className == LoginActivity::class.java.name }
        assertFalse(MainApp.getInstance().isLogin)
        // The member still exists after logout, so the same number can log in again.
        login(citizen)
        val again = launch(UserInfoActivity::class.java)
        drain(again)
        click(again, R.id.lly_destroy_account)
        click(pop<View>(R.id.confirm))
        waitToast("注销成功")
        // Cancelling deletes the member record, so member returns null.
        assertNull(member(citizen))
        assertFalse(MainApp.getInstance().isLogin)
        // After cancelling, the app goes to MainActivity, not to the login screen.
        assertEquals(MainActivity::class.java.name, nextStarted(again)?.component?.className)
    }

    @Test
    fun verifyRealName() {
        login(citizen)
        val main = myTab()
        // The button label arrives with the member info, so tapping before it loads could act on
        // the wrong state.
        waitUntil("去认证") { text(main, R.id.stv_verify) == "去认证" }
        tap(main, R.id.stv_verify)
        val verify = follow(main, RealNameVerifyActivity::class.java)
        type(verify, R.id.et_real_name, "张三")
        type(verify, R.id.et_id_num, "430382199001011230")
        click(verify, R.id.tv_area)
        pick(0, "area picker")
        click(verify, R.id.tv_street)
        // Street options load only after the area is chosen; checking the first item makes sure
        // pick works on the street dialog, not the area one still latest.
        waitUntil("street picker") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter?.getItem(0) == "清溪镇" }
        pick(0, "street picker")
        click(verify, R.id.tv_village)
        // Row 1 of the village picker is 黄田村.
        pick(1, "village picker")
        assertEquals("黄田村", text(verify, R.id.tv_village))
        tap(verify, R.id.stv_face_identity)
        val home = follow(verify, FaceIdentityHomeActivity::class.java)
        home.findViewById<CheckBox>(R.id.is_check_box).isChecked = true
        idle()
        tap(home, R.id.but_start_gather)
        // Starting the face SDK only shows its init toast here and opens no screen.
        assertEquals("初始化中，请稍候...", lastToast())
        assertNull(nextStarted(home))
        // The face SDK refuses its licence: begin behind that gate with the intent its start button would give.
        val result = captureFace(Intent(home, FaceLivenessExpActivity::class.java)
                .putExtra("map", home.intent.getSerializableExtra("map")))
        // With the real-name map passed along, the capture ends on the success page.
        assertEquals("认证通过", text(result, R.id.tv_result))
        val m = member(citizen)!!
        // Status goes to "1" from the "2" the refused test still sees, and the picked village code
        // is stored.
        assertEquals("1", m["status"].asString)
        assertEquals("张三", m["name"].asString)
        assertEquals("430382100202", m["villageCode"].asString)
        click(result, R.id.stv_ok)
        // OK closes the result, the face home and the verify screen together.
        assertTrue(result.isFinishing && home.isFinishing && verify.isFinishing)
        // started without the real-name data, the capture ends on the failure page
        assertFalse(captureFace(Intent(home, FaceLivenessExpActivity::class.java)).intent.getBooleanExtra("isSuccess", true))
    }

    @Test
    fun realNameKeepsPickedStreetWhenStreetPickerIsClosed() {
        login(citizen)
        val verify = launch(RealNameVerifyActivity::class.java)
        type(verify, R.id.et_real_name, "张三")
        type(verify, R.id.et_id_num, "430382199001011230")
        click(verify, R.id.tv_area)
        pick(0, "area picker")
        click(verify, R.id.tv_street)
        // Row 1 of the street picker is 银田镇, with street code 430382101000.
        pick(1, "street picker")
        click(verify, R.id.tv_village)
        pick(0, "village picker")
        // The second tap waits out the double-tap guard and reopens the street picker.
        clickAgain(verify, R.id.tv_street)
        waitUntil("street picker again") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // The negative button closes the picker without a choice.
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE))
        assertEquals("银田镇", text(verify, R.id.tv_street))
        tap(verify, R.id.stv_face_identity)
        // The map handed to the face screen keeps the earlier street and village codes.
        val map = nextStarted(verify)!!.getSerializableExtra("map") as Map<*, *>
        assertEquals("430382101000", map["streetCode"])
        assertEquals("430382101201", map["villageCode"])
    }

    @Test
    fun realNameRefusesShortNameAndBadIdNumber() {
        login(citizen)
        val verify = launch(RealNameVerifyActivity::class.java)
        // A one-character name is refused.
        type(verify, R.id.et_real_name, "张")
        type(verify, R.id.et_id_num, "430382199001011230")
        tap(verify, R.id.stv_face_identity)
        assertEquals("请输入合法的真实姓名", lastToast())
        type(verify, R.id.et_real_name, "张三")
        // This differs from the accepted number only in its last digit, so the check reads that
        // digit.
        type(verify, R.id.et_id_num, "430382199001011231")
        clickAgain(verify, R.id.stv_face_identity)
        assertEquals("请输入合法的身份证号码", lastToast())
        type(verify, R.id.et_id_num, "430382199001011230")
        clickAgain(verify, R.id.stv_face_identity)
        // With name and number valid, the area is required next.
        assertEquals("请选择所在区", lastToast())
        assertNull(nextStarted(verify))
        // Nothing started and the member is still at status "2".
        assertEquals("2", member(citizen)!!["status"].asString)
    }

    @Test
    fun switchFromResidentToStaff() {
        // login returns the screen after login; for this number with two roles it is
        // SelectRoleActivity.
        val select = launch(SelectRoleActivity::class.java, login("13800000001"))
        click(select, R.id.login)
        // Choosing the resident role stores ROLE "1".
        assertEquals("1", MainApp.getInstance().preferencesConfig.getString(MainApp.ROLE))
        val main = myTab()
        waitUntil("switch row") { main.findViewById<View>(R.id.lly_change_jore).visibility == View.VISIBLE }
        tap(main, R.id.lly_change_jore)
        val rv = pop<RecyclerView>(R.id.rv)
        // One row per role the member holds.
        assertEquals(listOf("普通村民", "韶山市网格服务中心"), rows(rv))
        // The second row switches ROLE to "2", opens ManagerMainActivity and finishes the resident
        // main screen.
        click(rv.getChildAt(1))
        assertEquals("2", MainApp.getInstance().preferencesConfig.getString(MainApp.ROLE))
        assertEquals(ManagerMainActivity::class.java.name, nextStarted(main)?.component?.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun settingsClearCacheAndUpdate() {
        login(citizen)
        val main = myTab()
        // A 4096-byte file makes sure the cache size shown is not 0KB.
        File(app.cacheDir, "old.bin").writeBytes(ByteArray(4096))
        tap(main, R.id.lly_settings)
        val settings = follow(main, SettingsActivity::class.java)
        assertEquals("1.0", text(settings, R.id.tv_version))
        assertTrue(text(settings, R.id.cache_Text) != "0KB")
        click(settings, R.id.lly_clear_cache)
        click(pop<View>(R.id.confirm))
        // After confirming, the size reads 0KB and the file is gone.
        assertEquals("0KB", text(settings, R.id.cache_Text))
        assertFalse(File(app.cacheDir, "old.bin").exists())
        click(settings, R.id.lly_update)
        // The update popup titles the server's newer version, and the app saves isNeedUpdate.
        waitUntil("update popup") { shadowOf(app).latestPopupWindow?.contentView?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "软件更新  V1.1.0" }
        assertTrue(PreferencesConfig(app).getBool("isNeedUpdate"))
    }

    @Test
    fun aboutUsOpensAgreement() {
        val about = openFromMyTab(R.id.lly_about_us, AboutActivity::class.java)
        waitUntil("about") { text(about, R.id.tv_company_name) == "韶山市网格服务中心" }
        assertEquals("为村民提供问题反映、政策查询和便民服务。", text(about, R.id.tv_content))
        assertEquals("版本:V1.0", text(about, R.id.tv_version))
        tap(about, R.id.service)
        val web = follow(about, WebviewActivity::class.java)
        // lastLoadedUrl is the URL the WebView was asked to load.
        assertEquals(server.baseUrl() + "pages/agreement", shadowOf(web.findViewById<WebView>(R.id.web_certificate)).lastLoadedUrl)
        assertTrue(texts(web.window.decorView).contains("服务协议"))
    }

    @Test
    fun h5ServicePageGetsUserAndJsBridgeWorks() {
        login(citizen)
        val m = member(citizen)!!
        val web = launch(WebviewActivity::class.java, Intent(app, WebviewActivity::class.java)
            .putExtra("URL", server.baseUrl() + "pages/service").putExtra("isH5Service", true))
        val view = web.findViewById<WebView>(R.id.web_certificate)
        // The service URL gets memberId, an empty villageCode, the token and platform=3 added as
        // query parameters.
        assertEquals(server.baseUrl() + "pages/service?memberId=" + m["memberId"].asString + "&villageCode=&tokenId=" + m["token"].asString + "&platform=3",
            shadowOf(view).lastLoadedUrl)
        // The bridge is registered under the name "client".
        val bridge = shadowOf(view).getJavascriptInterface("client") as JavaScriptinterface
        bridge.getContentText("https://img/share.png")
        // shareImageWeb is private, so it is read by reflection.
        assertEquals("https://img/share.png", WebviewActivity::class.java.getDeclaredField("shareImageWeb").apply { isAccessible = true }.get(web))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = server.baseUrl() + "pages/agreement"
        // The download writes to DownloadUtil.PATH_CHALLENGE_VIDEO, then tells the page through a
        // javascript: URL.
        bridge.androidDownFiles(page, "agreement.html")
        waitToast("下载完成")
        assertTrue(File(DownloadUtil.PATH_CHALLENGE_VIDEO, "agreement.html").readText().contains("用户协议"))
        assertEquals("javascript:downloadOver('$page')", shadowOf(view).lastLoadedUrl)
        // The offline popup logs the user out locally before any button is pressed.
        bridge.showOfflinePop("token expired")
        assertFalse(MainApp.getInstance().isLogin)
        assertEquals("您已下线，请重新登录", pop<TextView>(R.id.title).text.toString())
        drain(web)
        click(pop<View>(R.id.right))
        assertEquals(LoginActivity::class.java.name, nextStarted(web)?.component?.className)
        // The bridge's finish reaches the activity only once the main looper runs.
        bridge.finish()
        idle()
        assertTrue(web.isFinishing)
    }

    @Test
    fun webPageDownloadsPickerAndKeys() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val web = launch(WebviewActivity::class.java, Intent(app, WebviewActivity::class.java).putExtra("URL", server.baseUrl() + "pages/about"))
        val view = web.findViewById<WebView>(R.id.web_certificate)
        // The page's WebView never loads http content into https pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.settings.mixedContentMode)
        // Two downloads asked for at once each keep their own file.
        val bridge = shadowOf(view).getJavascriptInterface("client") as JavaScriptinterface
        // Two downloads are started back to back, without waiting between them.
        bridge.androidDownFiles(server.baseUrl() + "pages/agreement", "a.html")
        bridge.androidDownFiles(server.baseUrl() + "pages/privacy", "b.html")
        val a = File(DownloadUtil.PATH_CHALLENGE_VIDEO, "a.html")
        waitUntil("both files saved") { File(DownloadUtil.PATH_CHALLENGE_VIDEO, "b.html").exists() && a.exists() && a.readText().contains("用户协议") }
        // A failed download is told, from the page's bridge and from the web view's own download (the
        // earlier downloads' own toasts may still come after it).
        bridge.androidDownFiles(server.baseUrl() + "pages/none", "c.html")
        // showedToast searches every toast shown, not only the latest.
        waitUntil("toast '下载失败'") { ShadowToast.showedToast("下载失败") }
        // The web view's own download listener is called directly for the missing page.
        shadowOf(view).downloadListener.onDownloadStart(server.baseUrl() + "pages/none", "", "", "text/html", 0)
        waitUntil("toast '文件下载失败'") { ShadowToast.showedToast("文件下载失败") }
        // A picker answer without a file hands the page none.
        var files: Array<Uri>? = arrayOf()
        // files starts non-null, so the later null shows the callback was called with null.
        shadowOf(view).webChromeClient.onShowFileChooser(view, ValueCallback { files = it }, null)
        // The picker answers OK with no data Uri.
        shadowOf(web).receiveResult(shadowOf(web).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertNull(files)
        // Keys other than back leave the page open.
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        // Volume up does not close the page.
        assertFalse(web.isFinishing)
    }

    @Test
    fun startSetsPushAliasImAndLocation() {
        // Cleared so the wait below proves a new IM connection from this login.
        BaseApp.isRongConnected = false
        // A location left running by an earlier test in this class loader would make startLocate return at once.
        LocationUtils::class.java.getDeclaredField("client").apply { isAccessible = true }.set(null, null)
        // Both location permissions and storage are granted before login so start-up services can
        // run.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A GPS fix near 27.91, 112.52, which the final wait checks as latitude above 27 and
        // longitude above 112.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 27.91; longitude = 112.52; time = System.currentTimeMillis() })
        login(citizen)
        // MobPush keeps the alias in a static field, read here by reflection.
        val alias = com.mob.pushsdk.MobPush::class.java.getDeclaredField("alias").apply { isAccessible = true }.get(null)
        assertEquals(member(citizen)!!["memberId"].asString, alias)
        waitUntil("IM connected") { BaseApp.isRongConnected }
        // The server stores an IM token for the member after start-up.
        assertFalse(member(citizen)!!["imToken"].asString.isEmpty())
        // Opening MainActivity is what starts location.
        launch(MainActivity::class.java)
        waitUntil("located") { LocationUtils.latitude > 27 && LocationUtils.longitude > 112 }
    }
}
