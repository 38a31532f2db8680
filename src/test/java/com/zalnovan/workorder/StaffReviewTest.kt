/*
 * Covers staff review, department picking, calls, the knowledge library, the order timeline,
 * messages and the profile, driving the app against the test backend. Orders are created and moved
 * forward through the backend's own endpoints, acting as the resident, the intake department (11)
 * and the reviewing department (121), and each test then logs in as the staff member who acts
 * next. Screens are followed through the intents the app starts, with permission-bridge intents
 * skipped, and popups are read as the last window added to the window manager. List rows are found
 * by their text after a forced measure and layout.
 */
package com.zalnovan.workorder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.workorder.manager.ManagerMainActivity
import com.zalnovan.workorder.manager.me.ManagerMeFragment
import com.zalnovan.workorder.manager.me.ManagerUserInfoActivity
import com.zalnovan.workorder.manager.me.message.ManagerMessageActivity
import com.zalnovan.workorder.manager.worker.HandleWorkerActivity
import com.zalnovan.workorder.manager.worker.KnowledgeLibraryActivity
import com.zalnovan.workorder.manager.worker.LookSelectedDepartActivity
import com.zalnovan.workorder.manager.worker.ManagerWorkerFragment
import com.zalnovan.workorder.manager.worker.SelectDepartmentActivity
import com.zalnovan.workorder.manager.worker.SelectSubDepartmentActivity
import com.zalnovan.workorder.manager.worker.VerifyWorkerActivity
import com.zalnovan.workorder.manager.worker.WorkerDetailActivity
import com.zalnovan.workorder.manager.worker.adapter.WorkerDynamicAdapter
import com.zalnovan.workorder.manager.worker.fragment.WaitForHandleFragment
import com.zalnovan.workorder.manager.worker.fragment.WorkerCommentFragment
import com.zalnovan.workorder.manager.worker.fragment.WorkerDynamicFragment
import com.zalnovan.workorder.ui.my.ui.AboutActivity
import com.zalnovan.workorder.ui.my.ui.CurrentPhoneActivity
import com.zalnovan.workorder.ui.my.ui.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Staff jobs S8-S14: review and rating, departments, calls, knowledge library, timeline, messages, profile. */
class StaffReviewTest : AppTestSupport() {

    // ---- orders set up through the backend's own endpoints

    private fun api(token: String?, path: String, vararg kv: Pair<String, String>): JsonObject {
        // Posts the pairs as a JSON object; a repeated key keeps its last value because the pairs
        // become a map first.
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        // The token header is sent only when a token is given, as the login calls run without one.
        token?.let { c.setRequestProperty("token", it) }
        c.outputStream.use { it.write(Gson().toJson(kv.toMap()).toByteArray()) }
        val reply = JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
        // Every setup call must succeed; the failure message carries the path and the whole reply.
        assertEquals("$path: $reply", "success", reply["status"].asString)
        return reply
    }

    private fun tokenOf(phone: String): String {
        api(null, "member/v1/login/sendShortMessageCode", "mobile" to phone, "module" to "102")
        // The code read here is the one the server recorded for the previous call.
        val user = api(null, "member/v2/order/login/orderLoginByQuickLogin", "mobile" to phone, "code" to server.lastCode(phone, "102"))
        return user["data"].asJsonArray[0].asJsonObject["token_id"].asString
    }

    /**
     * Finds the order's open step that waits on department [dept]; it throws if that department
     * has no open step.
     */
    private fun step(order: String, dept: String) = server.records()
        .first { it["orderId"].asString == order && it["open"].asBoolean && it["pendingDeptId"].asString == dept }

    private fun order(): String =
        api(tokenOf(RESIDENT), "workorder/v1/a/order/add", "context" to "村口路灯坏了", "source" to "1")["data"].asJsonObject["id"].asString

    /** An order the intake (dept 11) handled, sent to dept 121 for review when [review], else finished. */
    private fun handled(review: Boolean): String {
        // The intake handles the order's open step in department 11; isExamine 1 sends it to
        // department 121 for review, 0 finishes it, and examineDeptId is passed both times.
        val id = order()
        api(tokenOf(INTAKE), "workorder/v1/a/workTable/operate", "orderId" to id, "orderHandleId" to step(id, "11")["id"].asString,
            "context" to "已联系供电所修复", "isExamine" to if (review) "1" else "0", "examineDeptId" to "121", "type" to "2")
        return id
    }

    private fun status(id: String) = server.orders().first { it["id"].asString == id }["status"].asInt

    // ---- driving the app

    /** Logs in with a staff phone and picks the staff identity, as staff do. */
    private fun staff(phone: String): ManagerMainActivity {
        val role = launch(SelectRoleActivity::class.java, login(phone))
        // The second laid-out row of the role list is the staff identity.
        click(rows(role.findViewById(R.id.rv))[1])
        click(role, R.id.login)
        return go(role, ManagerMainActivity::class.java)
    }

    /** The screen started next, leaving out the permission bridge that ManagerMainActivity starts on its own thread. */
    private fun started(from: Activity): Intent? {
        var next = nextStarted(from)
        // Several bridge intents can be queued, so they are skipped in a loop until another intent
        // or none is left.
        while (next?.component?.className == "com.yanzhenjie.permission.bridge.BridgeActivity") next = nextStarted(from)
        return next
    }

    private fun <T : Activity> go(from: Activity, cls: Class<T>): T {
        var next: Intent? = null
        // Polls until some intent other than the bridge has been started, then checks that it
        // targets [cls].
        waitUntil("${cls.simpleName} to start") { next = started(from); next != null }
        assertEquals(cls.name, next!!.component?.className)
        // The activity is created from the recorded intent, so it sees the same extras the app
        // passed.
        return launch(cls, next)
    }

    /** Lets the app's 700 ms guard against double taps pass before the same control is tapped again. */
    private fun later() = Thread.sleep(750)

    /**
     * Looks in the activity's fragments and in their direct child fragments, since some pages sit
     * inside a host fragment.
     */
    private inline fun <reified F : Fragment> fragment(a: FragmentActivity): F {
        var f: F? = null
        waitUntil(F::class.java.simpleName) {
            f = a.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<F>().firstOrNull()
            // A fragment counts only once its view exists, so callers can read its views right
            // away.
            f?.view != null
        }
        return f!!
    }

    private fun rows(rv: RecyclerView): List<View> {
        // The list is measured at 720 px wide and up to 6000 px high and laid out, so it binds
        // rows without a real window; only the rows that fit are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 720, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The row of [rv] showing [text], once the list holds it. */
    private fun row(rv: RecyclerView, text: String): View {
        var found: View? = null
        // A row matches if any of its texts contains [text], so a fragment of a longer text is
        // enough.
        waitUntil("a row with '$text'") { found = rows(rv).firstOrNull { r -> texts(r).any { it.contains(text) } }; found != null }
        return found!!
    }

    private fun rowOf(f: Fragment, text: String): View = row(f.requireView().findViewById<RecyclerView>(R.id.rv), text)

    /** The content of the popup window shown last. */
    private fun popup(): View {
        // Robolectric runs the framework's own WindowManagerGlobal, which is reached by reflection
        // for its list of window roots.
        val g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST") val names = g.javaClass.getMethod("getViewRootNames").invoke(g) as Array<String>
        // The last root name is the window added most recently, taken to be the popup just opened.
        return g.javaClass.getMethod("getRootView", String::class.java).invoke(g, names.last()) as View
    }

    /** The knowledge library, opened from [handle]'s knowledge button. */
    private fun knowledgeLibrary(handle: HandleWorkerActivity): KnowledgeLibraryActivity {
        // The knowledge button starts the library, which later hands its result back to [handle].
        click(handle, R.id.tv_knowledge)
        return go(handle, KnowledgeLibraryActivity::class.java)
    }

    private fun search(a: Activity, text: String) {
        type(a, R.id.et_search, text)
        // The IME search action runs the query; the pause lets the reply arrive.
        a.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle(800)
    }

    /** Opens order [id] from the work-order tab, scope "all", as staff do. */
    private fun openOrder(main: ManagerMainActivity, id: String): WorkerDetailActivity {
        // Setting the selected item switches to the work-order tab as a tap would.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.worder
        val list = fragment<ManagerWorkerFragment>(main)
        click(list.requireView().findViewById<View>(R.id.tvWait))
        // The "all" scope lists the order whatever its state.
        click(row(popup().findViewById<RecyclerView>(R.id.query_wait_rv), "全部"))
        // The order row is found by its id shown in the list.
        click(rowOf(list, id))
        return go(main, WorkerDetailActivity::class.java)
    }

    /** The pending step of order [id] that [phone] acts on, from the detail's pending-steps tab. */
    private fun pendingStep(phone: String, id: String, action: String): Pair<WorkerDetailActivity, View> {
        val detail = openOrder(staff(phone), id)
        // [action] is the tag text of the step row to act on.
        return detail to rowOf(fragment<WaitForHandleFragment>(detail), action)
    }

    private fun handleScreen(): HandleWorkerActivity {
        // A new order's only pending step carries the initiate tag and waits on the intake.
        val (detail, step) = pendingStep(INTAKE, order(), "【发起】")
        click(step.findViewById<View>(R.id.stv_handle))
        return go(detail, HandleWorkerActivity::class.java)
    }

    private fun verifyScreen(id: String): VerifyWorkerActivity {
        // After handled(review = true) the reviewer sees the step tagged as handled and sent for
        // review.
        val (detail, step) = pendingStep(REVIEWER, id, "【处理并提交审核】")
        // stv_handle_status is the review action on that row.
        click(step.findViewById<View>(R.id.stv_handle_status))
        return go(detail, VerifyWorkerActivity::class.java)
    }

    // ---- S8 review and rating

    @Test
    fun reviewHandledOrder() {
        val id = handled(review = true)
        // The review is done by the reviewer for department 121.
        val verify = verifyScreen(id)
        type(verify, R.id.et_content, "现场核实，路灯已亮")
        click(verify, R.id.rb_verify_yes)
        click(verify, R.id.stv_submit)
        waitToast("审核通过")
        assertTrue(verify.isFinishing)
        // A passed review moves the order from status 3 to 4 and adds a record with operateType 5
        // and the review text.
        assertEquals(4, status(id))
        assertTrue(server.records().any { it["orderId"].asString == id && it["operateType"].asString == "5" && it["context"].asString == "现场核实，路灯已亮" })
    }

    @Test
    fun reviewNeedsTextAndFailingSendsTheOrderBack() {
        val id = handled(review = true)
        val verify = verifyScreen(id)
        // Submitting with empty text is refused before anything is sent, so the status stays 3.
        click(verify, R.id.stv_submit)
        assertEquals("请输入处理内容", lastToast())
        assertEquals(3, status(id))
        // The same submit button is tapped again below, so the app's double-tap guard has to pass
        // first.
        later()
        type(verify, R.id.et_content, "灯仍不亮，请重新处理")
        click(verify, R.id.rb_verify_no)
        click(verify, R.id.stv_submit)
        waitToast("审核未通过，已退回")
        // A failed review returns the order to status 2 and opens a new step for department 11
        // that carries the review text.
        assertEquals(2, status(id))
        val back = step(id, "11")
        assertEquals("4" to "灯仍不亮，请重新处理", back["operateType"].asString to back["context"].asString)
    }

    @Test
    fun residentRatingShowsOnTheOrder() {
        // The order is finished without review, so the resident can rate it.
        val id = handled(review = false)
        api(tokenOf(RESIDENT), "workorder/v1/a/order/evaluate", "id" to id, "star" to "4", "comment" to "修得很快，满意")
        val detail = openOrder(staff(INTAKE), id)
        val comment = fragment<WorkerCommentFragment>(detail)
        waitUntil("the rating") { comment.requireView().findViewById<TextView>(R.id.tv_comment).text.toString() == "修得很快，满意" }
        // The rating time shown is the order's updateTime as stored after the rating.
        assertEquals(server.orders().first { it["id"].asString == id }["updateTime"].asString, comment.requireView().findViewById<TextView>(R.id.tv_time).text.toString())
        // The detail's third tab is the rating page.
        assertEquals(listOf("工单详情", "工单动态", "工单评价"), (0 until 3).map { detail.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(it)!!.text.toString() })
    }

    // ---- S9 departments

    @Test
    fun pickDepartmentsFromTheTree() {
        val handle = handleScreen()
        // Review must be on before departments are picked.
        click(handle, R.id.rb_verify_yes)
        click(handle, R.id.tv_select_department)
        val pick = go(handle, SelectDepartmentActivity::class.java)
        click(row(pick.findViewById<RecyclerView>(R.id.rv_search), "韶山市"))
        val city = go(pick, SelectSubDepartmentActivity::class.java)
        click(row(city.findViewById<RecyclerView>(R.id.rv_department), "清溪镇"))
        val town = go(city, SelectSubDepartmentActivity::class.java)
        // Tapping the icon selects the department; the row is looked up again below to read the
        // icon's drawable state.
        click(row(town.findViewById<RecyclerView>(R.id.rv_department), "综治办").findViewById<View>(R.id.iv_select))
        assertTrue(android.R.attr.state_selected in row(town.findViewById<RecyclerView>(R.id.rv_department), "综治办").findViewById<ImageView>(R.id.iv_select).drawable.state)
        assertEquals("已选：1个部门", text(town, R.id.tv_select_count))
        click(town, R.id.tv_select_count)
        val look = go(town, LookSelectedDepartActivity::class.java)
        click(row(look.findViewById<RecyclerView>(R.id.rv), "综治办").findViewById<View>(R.id.iv_delete))
        // Deleting on the selected-departments screen empties BaseApp.selectList, the selection
        // shared by all the picker screens.
        assertTrue(BaseApp.selectList.isEmpty())
        assertEquals(0, rows(look.findViewById(R.id.rv)).size)
        look.finish()
        // Coming back to the town level must reread that shared selection, so its count drops to
        // 0.
        reenter(town)
        assertEquals("已选：0个部门", text(town, R.id.tv_select_count))
        click(row(town.findViewById<RecyclerView>(R.id.rv_department), "韶山村").findViewById<View>(R.id.iv_select))
        click(town, R.id.stv_confirm)
        // Each level passes its result to the one that opened it, from the innermost screen
        // outward, so the order of these calls matters.
        deliverResult(city, town)
        deliverResult(pick, city)
        deliverResult(handle, pick)
        assertEquals("韶山村,共1个", text(handle, R.id.tv_select_department))
    }

    @Test
    fun departmentSearchFindsByNameOrShowsNothing() {
        val handle = handleScreen()
        click(handle, R.id.tv_select_department)
        val pick = go(handle, SelectDepartmentActivity::class.java)
        val list = pick.findViewById<RecyclerView>(R.id.rv_search)
        // Before any search, the list shows the tree's top level.
        row(list, "韶山市")
        search(pick, "综治")
        row(list, "综治办")
        search(pick, "没有这个部门")
        // A name that matches nothing leaves no row and an empty adapter.
        waitUntil("the empty result") { rows(list).none { r -> texts(r).any { it.contains("清溪镇") } } }
        assertTrue((list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.isEmpty())
        // A search of spaces brings back the full top level.
        search(pick, "  ")
        row(list, "韶山市")
    }

    // ---- S10 call the reporter

    @Test
    fun callTheReporterByVideoOrVoice() {
        val (detail, step) = pendingStep(INTAKE, order(), "【发起】")
        // The call actions need the call service connected, which happens after login.
        waitUntil("the call service to connect after login") { BaseApp.isRongConnected }
        for ((choice, media) in listOf("视频连线" to "CALL_MEDIA_TYPE_VIDEO", "语音连线" to "CALL_MEDIA_TYPE_AUDIO")) {
            // The same step button is used for both choices, which differ only in the mediaType
            // the call screen gets.
            click(step.findViewById<View>(R.id.stv_connect))
            click(row(popup().findViewById<RecyclerView>(R.id.rv), choice))
            val call = started(detail)!!
            assertEquals("io.rong.callkit.SingleCallActivity", call.component?.className)
            assertEquals(media, call.getStringExtra("mediaType"))
        }
    }

    // ---- S11 knowledge library

    @Test
    fun knowledgeFillsHandlingTextAndFiles() {
        val handle = handleScreen()
        val lib = knowledgeLibrary(handle)
        search(lib, "垃圾")
        click(row(lib.findViewById<RecyclerView>(R.id.rv_search), "垃圾 清运"))
        // The library's result fills in the handling screen.
        deliverResult(handle, lib)
        assertEquals("生活垃圾由村保洁员每日清运，堆积问题转环卫站处理。", text(handle, R.id.et_content))
        // The chosen entry's attachment is added to the handling screen's file list.
        assertTrue(rows(handle.findViewById(R.id.rv_file)).flatMap { texts(it) }.any { it.contains("k2.pdf") })
    }

    @Test
    fun knowledgeSearchRulesScopeAndHistory() {
        val handle = handleScreen()
        val lib = knowledgeLibrary(handle)
        // A blank search is refused with the same toast as the order search.
        search(lib, " ")
        assertEquals("请输入关键词", lastToast())
        // Tapping the scope label switches it to the personal scope, which finds nothing for this
        // keyword.
        click(lib, R.id.tv_search_type)
        assertEquals("个人", text(lib, R.id.tv_search_type))
        search(lib, "路灯")
        waitUntil("the personal result") { text(lib, R.id.tv_search_count) == "共搜索到0记录" }
        // Waits out the double-tap guard before the same label is tapped to switch back.
        later()
        click(lib, R.id.tv_search_type)
        search(lib, "路灯")
        row(lib.findViewById<RecyclerView>(R.id.rv_search), "路灯 损坏")
        assertEquals("共搜索到1记录", text(lib, R.id.tv_search_count))
        // Leaving the library keeps the keyword in its history.
        click(lib, R.id.tv_cancel)
        later()
        val again = knowledgeLibrary(handle)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.lly_record).visibility)
        click(row(again.findViewById<RecyclerView>(R.id.rv_history), "路灯"))
        row(again.findViewById<RecyclerView>(R.id.rv_search), "路灯 损坏")
        // The delete button clears the history and hides its block.
        click(again, R.id.iv_delete_history)
        assertEquals(View.GONE, again.findViewById<View>(R.id.lly_record).visibility)
    }

    // ---- S12 timeline

    @Test
    fun timelineListsEveryStepNewestFirst() {
        val id = handled(review = true)
        // An attachment is added to the handling record so that the timeline shows a file name.
        server.records().first { it["orderId"].asString == id && it["operateType"].asString == "3" }.addProperty("urls", server.baseUrl() + "files/report.pdf")
        val detail = openOrder(staff(REVIEWER), id)
        val timeline = fragment<WorkerDynamicFragment>(detail)
        // The newest step, handled and sent for review, is listed first.
        val first = rowOf(timeline, "【处理并提交审核】已联系供电所修复")
        // The row shows who acted, the departments the step went from and to, and the attachment
        // name.
        assertTrue(texts(first).containsAll(listOf("张主任", "网格服务中心", "综治办", "report.pdf")))
        val rv = timeline.requireView().findViewById<RecyclerView>(R.id.rv)
        // Only rows with a tag are steps; there are two, and the initiate step is last.
        val all = rows(rv).map { texts(it).joinToString() }.filter { it.contains("【") }
        assertEquals(2, all.size)
        assertTrue(all[1].contains("【发起】村口路灯坏了"))
        // the row's view, recycled for a step without attachments, shows none
        val adapter = rv.adapter as WorkerDynamicAdapter
        // The same holder is bound again to the initiate step, which has no attachment.
        adapter.bindViewHolder(rv.getChildViewHolder(first) as com.chad.library.adapter.base.BaseViewHolder, adapter.data.indexOfFirst { it.operateType == "1" })
        // Rebinding must clear the previous step's attachment from the recycled view.
        assertFalse(texts(first).contains("report.pdf"))
    }

    // ---- S13 messages

    @Test
    fun staffMessageOpensTheOrderAndIsMarkedRead() {
        val id = handled(review = true)
        val main = staff(REVIEWER)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.person
        click(fragment<ManagerMeFragment>(main).requireView().findViewById<View>(R.id.lly_msg))
        val messages = go(main, ManagerMessageActivity::class.java)
        val list = messages.findViewById<RecyclerView>(R.id.rv)
        // An unread message shows the red dot.
        assertEquals(View.VISIBLE, row(list, "工单待审核").findViewById<View>(R.id.red).visibility)
        click(row(list, "工单待审核"))
        val open = go(messages, WorkerDetailActivity::class.java)
        // The message opens the order's detail with the order id and status 3 in the intent.
        assertEquals(id to "3", open.intent.getStringExtra("id") to open.intent.getStringExtra("orderStatus"))
        // Opening the message marks it read on the backend.
        assertEquals("1", server.messages().first { it["deptId"].asString == "121" }["ifReading"].asString)
        // The list drops the red dot once the read state has been reloaded.
        waitUntil("the read mark") { row(list, "工单待审核").findViewById<View>(R.id.red).visibility == View.GONE }
    }

    // ---- S14 profile

    @Test
    fun staffProfileAvatarIdentitySettingsAndLogout() {
        val main = staff(REVIEWER)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.person
        val me = fragment<ManagerMeFragment>(main).requireView()
        // The profile shows the name, the masked phone number and the department.
        waitUntil("the profile") { texts(me).containsAll(listOf("李干事", "138****0002", "综治办")) }
        for ((id, screen) in listOf(R.id.lly_settings to SettingsActivity::class.java, R.id.lly_about_us to AboutActivity::class.java)) {
            click(me.findViewById<View>(id))
            // Settings and About are only checked as started; they are not opened.
            assertEquals(screen.name, started(main)?.component?.className)
        }
        click(me.findViewById<View>(R.id.lly_change_jore))
        // Switching to the resident role starts the resident home and stores role "1".
        click(row(popup().findViewById<RecyclerView>(R.id.rv), "普通村民"))
        assertEquals(MainActivity::class.java.name, started(main)?.component?.className)
        assertEquals("1", MainApp.getInstance().preferencesConfig.getString(MainApp.ROLE))

        click(me.findViewById<View>(R.id.lly_user_top))
        val info = go(main, ManagerUserInfoActivity::class.java)
        waitUntil("the user info") { text(info, R.id.tv_department) == "综治办" }
        assertEquals("138****0002", text(info, R.id.tv_mobile))
        click(info, R.id.lly_mobile)
        assertEquals(CurrentPhoneActivity::class.java.name, started(info)?.component?.className)
        click(info, R.id.rel_head)
        val pick = started(info)!!
        // Any bytes will do here; the picker result is only a file uri.
        val photo = File(app.cacheDir, "head.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The reply goes to the intent that opening the picker started.
        org.robolectric.Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitToast("修改成功")
        val avatar = server.members().first { it["mobile"].asString == REVIEWER }["avatar"].asString
        // The upload stores the avatar under the server's files path.
        assertTrue(avatar.startsWith(server.baseUrl() + "files/"))

        click(info, R.id.stv_logout)
        // Logout needs the confirm button in its popup.
        click(popup().findViewById<View>(R.id.confirm))
        waitUntil("the login screen") { started(info)?.component?.className == LoginActivity::class.java.name }
        // Logging out clears the member's token on the backend and the app's login flag.
        assertEquals("", server.members().first { it["mobile"].asString == REVIEWER }["token"].asString)
        assertFalse(MainApp.getInstance().isLogin)
    }

    /**
     * The phones of the resident, the intake staff (department 11) and the reviewer (department
     * 121) used by the setup calls and the logins.
     */
    companion object {
        const val RESIDENT = "13900000009"
        const val INTAKE = "13800000001"
        const val REVIEWER = "13800000002"
    }
}
