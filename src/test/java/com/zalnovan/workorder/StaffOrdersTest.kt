/*
 * Exercises the staff side of the app against the test backend: each test first sets up orders
 * through direct HTTP calls that act as a resident or as staff, then drives the screens and checks
 * both the views and the backend's stored orders and records. The helpers stack in a fixed order:
 * staffHome logs in through the role screen, workTab switches the bottom navigation and picks a
 * scope in its popup, openOrder taps the order in the "all" list, and steps loads the detail's
 * pending-step rows. Handle and transfer screens are reached from those rows. Popups are read as
 * the application's latest popup window. Lists load asynchronously, so most lookups poll with
 * waitUntil.
 */
package com.zalnovan.workorder

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.youth.banner.Banner
import com.zalnovan.utilslibrary.activity.ImageActivity
import com.zalnovan.utilslibrary.utils.PreferenceUtils
import com.zalnovan.workorder.manager.ManagerMainActivity
import com.zalnovan.workorder.manager.data.ManagerDataFragment
import com.zalnovan.workorder.manager.data.bean.OrderDailyBean
import com.zalnovan.workorder.manager.data.bean.Ylist
import com.zalnovan.workorder.manager.worker.HandleWorkerActivity
import com.zalnovan.workorder.manager.worker.ManagerLocationActivity
import com.zalnovan.workorder.manager.worker.ManagerWorkerFragment
import com.zalnovan.workorder.manager.worker.SearchWorkOrderActivity
import com.zalnovan.workorder.manager.worker.SelectDateActivity
import com.zalnovan.workorder.manager.worker.SelectDepartmentActivity
import com.zalnovan.workorder.manager.worker.VerifyWorkerActivity
import com.zalnovan.workorder.manager.worker.WorkerDetailActivity
import com.zalnovan.workorder.manager.worker.ZhuanfaWorkerActivity
import com.zalnovan.workorder.manager.worker.adapter.SearchDepartmentAdapter
import com.zalnovan.workorder.manager.worker.adapter.WaitForHandleAdapter
import com.zalnovan.workorder.manager.worker.adapter.WorkOrderListAdapter
import com.zalnovan.workorder.manager.worker.adapter.WorkerAttachFileAdapter
import com.zalnovan.workorder.manager.worker.fragment.WaitForHandleFragment
import com.zalnovan.workorder.manager.worker.fragment.WorkerDetailFragment
import com.zalnovan.workorder.ui.my.adapter.ImageVideoBannerAdapter
import java.io.File
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Staff jobs S1-S7: dashboard, browsing, search, detail, pending steps, handling and transfer of work orders. */
class StaffOrdersTest : AppTestSupport() {

    /**
     * Sends a JSON body with the token header, which is an empty string unless one is given, and
     * parses the reply as a JSON object; it does not check the reply's status, and the `!!` throws
     * if the reply has no body.
     */
    private fun post(path: String, body: String, token: String = ""): JsonObject {
        val req = Request.Builder().url(server.baseUrl() + path).header("token", token)
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build()
        return JsonParser.parseString(OkHttpClient().newCall(req).execute().body()!!.string()).asJsonObject
    }

    /** Logs a member in over HTTP (the order setup acts as citizens and staff through the backend); returns the token. */
    private fun token(phone: String): String {
        // The code must be requested first so that the server has one on record for lastCode to
        // return in the quick-login call below.
        post("member/v1/login/sendShortMessageCode", """{"mobile":"$phone","module":"102"}""")
        // The login reply carries its user in a one-element data array; the token is that
        // element's token_id.
        return post("member/v2/order/login/orderLoginByQuickLogin", """{"mobile":"$phone","module":"102","code":"${server.lastCode(phone, "102")}"}""")
            .getAsJsonArray("data")[0].asJsonObject["token_id"].asString
    }

    /** A citizen reports an order through the backend, as the resident app does; returns the order id. */
    private fun citizenOrder(text: String, extra: String = ""): String =
        post("workorder/v1/a/order/add", """{"context":"$text","source":"1","sponsorArea":"韶山村"$extra}""", token("13900000009"))
            .getAsJsonObject("data")["id"].asString

    /** Logs in with a staff phone and picks the staff identity on the role screen. */
    private fun staffHome(): ManagerMainActivity {
        // The row at adapter position 1 is the staff identity; the login intent for the staff
        // phone is what SelectRoleActivity is launched with.
        val role = launch(SelectRoleActivity::class.java, login("13800000001"))
        val rows = role.findViewById<RecyclerView>(R.id.rv)
        // The holder exists only once the row is laid out, so the `!!` fails fast if the role list
        // has not bound its second row yet.
        click(rows.findViewHolderForAdapterPosition(1)!!.itemView)
        click(role, R.id.login)
        return follow(role, ManagerMainActivity::class.java)
    }

    /**
     * Returns the nav host's current tab fragment, or null until that fragment has a view, so
     * callers can poll it with a type check inside waitUntil.
     */
    private fun ManagerMainActivity.tab(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment?.takeIf { it.view != null }


    /**
     * Picks the newest backend record of the order that is still open; its id is the orderHandleId
     * the operate and transfer endpoints need, and `last` throws if the order has no open record.
     */
    private fun openStep(orderId: String) = server.records().last { it["orderId"].asString == orderId && it["open"].asBoolean }["id"].asString

    /** A citizen's new order [text] opened by staff: the screen its first step's [button] opens, with order type [type] picked. */
    private fun <T : Activity> firstStepScreen(text: String, button: Int, cls: Class<T>, type: Int): Pair<String, T> {
        // The steps run in order: create the order as the resident, open it as staff, tap [button]
        // on the first pending step, follow to [cls], open its type popup and pick row [type]; the
        // returned pair is the order id and that screen.
        val order = citizenOrder(text)
        val detail = openOrder(staffHome(), order)
        click(row(steps(detail), 0).findViewById(button))
        val screen = follow(detail, cls)
        click(screen, R.id.tv_type)
        click(row(popup().findViewById(R.id.rv), type))
        return order to screen
    }

    /**
     * Relies on the type, scope, upload or route popup just opened being the latest popup window
     * Robolectric recorded for the application.
     */
    private fun popup(): View = shadowOf(app).latestPopupWindow.contentView

    private fun row(rv: RecyclerView, i: Int): View {
        // Rows bind only after the adapter's data arrives and a layout pass runs, so this polls
        // before the holder is read again below.
        waitUntil("row $i") { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Reads the adapter's backing data rather than the visible rows, so it also counts items
     * scrolled out of view; the cast fails if the list uses another adapter.
     */
    private fun orders(f: ManagerWorkerFragment) = (f.requireView().findViewById<RecyclerView>(R.id.rv).adapter as WorkOrderListAdapter).data

    /** The work-order tab, with the scope picked in its popup (0 to do, 1 done, 2 all). */
    private fun workTab(home: ManagerMainActivity, scope: Int): ManagerWorkerFragment {
        // Setting the selected item drives the navigation just as a tap would, and the tab
        // fragment appears only afterwards, hence the wait.
        home.navView!!.selectedItemId = R.id.worder
        waitUntil("work-order tab") { home.tab() is ManagerWorkerFragment }
        // tvWait opens the scope popup, whose rows are picked by position: 0 to do, 1 done, 2 all.
        click(home, R.id.tvWait)
        click(row(popup().findViewById(R.id.query_wait_rv), scope))
        return home.tab() as ManagerWorkerFragment
    }

    /** Opens an order from the list of all orders, as staff do. */
    private fun openOrder(home: ManagerMainActivity, id: String): WorkerDetailActivity {
        // Scope 2 lists all orders, so the order is found whether it is new, handled or under
        // review.
        val tab = workTab(home, 2)
        waitUntil("order $id in the list") { orders(tab).any { it.id == id } }
        // The index into the adapter data is also the adapter position, so the tapped row is the
        // one holding [id].
        click(row(tab.requireView().findViewById(R.id.rv), orders(tab).indexOfFirst { it.id == id }))
        return follow(home, WorkerDetailActivity::class.java)
    }

    private inline fun <reified F : Fragment> WorkerDetailActivity.page(): F {
        // Waits until a fragment of type F has been created with a view, since the detail's pages
        // are added after the activity starts.
        waitUntil(F::class.java.simpleName) { supportFragmentManager.fragments.any { it is F && it.view != null } }
        return supportFragmentManager.fragments.first { it is F } as F
    }

    /** The pending-step rows of an order's detail, once loaded. */
    private fun steps(detail: WorkerDetailActivity): RecyclerView {
        val rv = detail.page<WaitForHandleFragment>().requireView().findViewById<RecyclerView>(R.id.rv)
        // Waits for data, not rows, so callers then use row to wait for the first holder to bind.
        waitUntil("pending steps") { (rv.adapter as WaitForHandleAdapter).data.isNotEmpty() }
        return rv
    }

    /**
     * Both kinds go into the cache directory under [name], so writing the same name again replaces
     * the earlier content.
     */
    private fun file(name: String, image: Boolean = false): File = File(app.cacheDir, name).apply {
        // An image is a real 40 by 30 PNG so that it can be decoded; any other file is a short
        // text that starts like a PDF.
        if (image) outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        else writeText("%PDF-1.4 test")
    }

    /** Picks an attachment through the upload popup: 1 the gallery, 2 the file picker; [f] is what the picker returns. */
    private fun attach(a: android.app.Activity, source: Int, f: File) = attach(a, source, Uri.fromFile(f))

    private fun attach(a: android.app.Activity, source: Int, uri: Uri) {
        // The upload button opens a popup whose row [source] chooses the gallery (1) or the file
        // picker (2).
        click(a, R.id.tv_upload_file)
        click(row(popup().findViewById(R.id.rv), source))
        // Takes the request the app just started for a result, so that the reply below goes back
        // with the same intent.
        val req = shadowOf(a).nextStartedActivityForResult
        // The two sources answer in different shapes: the gallery returns the uri as the intent's
        // data, the picker returns a list of uris under the SELECTED_DOCS extra.
        val data = if (source == 1) Intent().setData(uri) else Intent().putParcelableArrayListExtra("SELECTED_DOCS", arrayListOf(uri))
        // Delivers RESULT_OK as if the picker had returned, which lets the screen resolve the uri
        // and add it to its file list.
        shadowOf(a).receiveResult(req.intent, android.app.Activity.RESULT_OK, data)
    }

    /** Picks departments found by [search] on SelectDepartmentActivity and confirms, handing the result back to [from]. */
    private fun pickDepartments(from: android.app.Activity, search: String, vararg names: String) {
        click(from, R.id.tv_select_department)
        val pick = follow(from, SelectDepartmentActivity::class.java)
        // Typing alone does not search; the IME search action sent next runs the query.
        type(pick, R.id.et_search, search)
        pick.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val rv = pick.findViewById<RecyclerView>(R.id.rv_search)
        val adapter = rv.adapter as SearchDepartmentAdapter
        // Waits until every requested name is among the results, since the search reply arrives
        // asynchronously.
        waitUntil("departments found") { adapter.data.map { it.name }.containsAll(names.toList()) }
        // Each name is tapped on its own row's select icon, found by its index in the adapter
        // data.
        names.forEach { n -> click(row(rv, adapter.data.indexOfFirst { it.name == n }).findViewById(R.id.iv_select)) }
        click(pick, R.id.stv_confirm)
        // The picker's result is handed back to [from], which fills in its department field.
        deliverResult(from, pick)
    }

    @Test
    fun dashboardShowsCountsChartAndOpensTheScopedList() {
        // Two orders, one of which is finished right away: isExamine 0 with type 2 closes the open
        // step without review, so the dashboard counts 2 in total, 1 untreated and 1 finished.
        citizenOrder("路灯坏了")
        val done = citizenOrder("垃圾没人清运")
        post("workorder/v1/a/workTable/operate", """{"orderId":"$done","orderHandleId":"${openStep(done)}","context":"已清运","isExamine":"0","type":"2"}""", token("13800000001"))
        val home = staffHome()
        var data: ManagerDataFragment? = null
        // Polls until the dashboard fragment is shown and both totals have loaded, since the
        // numbers come from a request made after login.
        waitUntil("dashboard") { data = home.tab() as? ManagerDataFragment; data?.view?.let { it.findViewById<TextView>(R.id.typeTotal).text == "(共计2单)" && it.findViewById<TextView>(R.id.total).text == "2" } == true }
        val v = data!!.requireView()
        assertEquals(listOf("2", "1", "1"), listOf(R.id.total, R.id.untreated, R.id.finish).map { v.findViewById<TextView>(it).text.toString() })
        // The rate is finished over total: 1 of 2 gives 50%.
        assertEquals("50%", v.findViewById<TextView>(R.id.tvSocialRate).text.toString())
        assertEquals("1", v.findViewById<TextView>(R.id.yellow_count).text.toString())
        // the chart's marker shows today's counts
        val chart = v.findViewById<BarChart>(R.id.chart)
        waitUntil("the chart") { chart.marker != null }
        // The chart is drawn once onto a bitmap of its own size before the marker's text views are
        // read.
        chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)))
        assertEquals("新增工单：2", chart.marker.findViewById<TextView>(R.id.tv_marker_new).text.toString())
        assertEquals("完成工单：1", chart.marker.findViewById<TextView>(R.id.tv_marker_finish).text.toString())
        // a daily reply with the new-order series alone charts no finished orders
        data!!.setChartData(OrderDailyBean(listOf("12-01", "12-02"), listOf(Ylist(listOf(3, 1), "新增工单"))))
        // With the finished series missing, each day's finished count comes out as 0: the labels
        // 12-01 and 12-02 map to (3, 0) and (1, 0).
        assertEquals(listOf(3f to 0f, 1f to 0f), data!!.list.map { it.newAdd to it.finash })
        // tapping the finished total opens the work-order tab on "my handled" orders
        click(v.findViewById(R.id.ll_finish))
        // Only the order finished above may be listed, which shows that the tapped total opened
        // the done scope.
        waitUntil("handled orders") { (home.tab() as? ManagerWorkerFragment)?.let { orders(it).map { o -> o.id } } == listOf(done) }
        assertEquals("我的已办", text(home, R.id.tvWait))
    }


    @Test
    fun browseFilterSortAndPage() {
        // Twelve orders make a full first page of 10 and a second page of 2.
        val ids = (1..12).map { citizenOrder("问题$it") }
        // The first order's stored type is changed so that it alone matches the type chip picked
        // in the filter below.
        server.orders().first { it["id"].asString == ids[0] }.addProperty("type", "3")
        val home = staffHome()
        val tab = workTab(home, 0)
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.rv)
        waitUntil("first page") { orders(tab).size == 10 }
        assertEquals("我的待办", text(home, R.id.tvWait))
        // Scrolling to the last item triggers load-more; the scroll is repeated inside the poll
        // because the adapter grows as pages arrive.
        waitUntil("second page") { rv.scrollToPosition(rv.adapter!!.itemCount - 1); orders(tab).size == 12 }
        // The loading footer changes to its end text only after a load-more finds nothing further.
        waitUntil("the end of the list") { rv.scrollToPosition(rv.adapter!!.itemCount - 1); texts(rv).contains("没有更多数据") }
        idle(1500)
        // After a further pause the list still holds 12, so reaching the end fetched no duplicate
        // page.
        assertEquals(12, orders(tab).size)
        // ascending order puts the oldest first
        click(home, R.id.tvSort)
        click(row(popup().findViewById(R.id.query_wait_rv), 0))
        // The oldest order is the one with the smallest sponsorTime, with ties broken by id
        // because the id is appended to the compared string.
        val oldest = server.orders().minByOrNull { it["sponsorTime"].asString + it["id"].asString }!!["id"].asString
        // An ascending sort reloads from the first page, so the size returns to 10 with the oldest
        // order on top.
        waitUntil("ascending") { orders(tab).size == 10 && orders(tab)[0].id == oldest }
        // filter: not accepted, policy type, one day picked on the calendar
        click(home, R.id.tvFilter)
        val filter = popup()
        // Row 1 of the status list and child 3 of the type chips are picked; the order's type was
        // already changed above to match this chip.
        click(row(filter.findViewById(R.id.rv_worker_statut), 1))
        click(filter.findViewById<ViewGroup>(R.id.flowLayout).getChildAt(3))
        click(filter.findViewById(R.id.ll_select_time))
        val req = shadowOf(home).nextStartedActivityForResult
        // The date screen is launched by hand from the intent the filter started for a result.
        val pick = launch(SelectDateActivity::class.java, req.intent)
        // The calendar pages months side by side, so the month on screen is the SimpleMonthView
        // whose left edge equals its parent's scroll offset.
        val month = all(pick.window.decorView).first { it.javaClass.simpleName == "SimpleMonthView" && it.left == (it.parent as View).scrollX }
        // Tapping the same day node twice makes it both the start and the end of the range.
        repeat(2) { month.accessibilityNodeProvider!!.performAction(1, AccessibilityNodeInfo.ACTION_CLICK, null); idle(100) }
        // the calendar shows the month of the device's clock; the first order dates from the day picked
        val date = text(pick, R.id.tv_range).removeSuffix(" ~ ")
        // The range text must be a day numbered 01, which the regex enforces before that date is
        // used below.
        assertTrue(date, date.matches(Regex("\\d{4}-\\d{2}-01")))
        // The first order is moved to the picked day so that status, type and date together match
        // it alone.
        server.orders().first { it["id"].asString == ids[0] }.addProperty("sponsorTime", "$date 09:00:00")
        click(pick, R.id.tv_confirm)
        deliverResult(home, pick)
        // After the result comes back, the filter shows the picked range as a single day.
        assertEquals("$date ~ $date", (filter.findViewById<TextView>(R.id.tv_time)).text.toString())
        click(filter.findViewById(R.id.stv_sure))
        waitUntil("filtered list") { orders(tab).map { it.id } == listOf(ids[0]) }
    }

    @Test
    fun refreshWhileLoadingMoreKeepsOnePage() {
        repeat(12) { citizenOrder("问题$it") }
        val tab = workTab(staffHome(), 0)
        waitUntil("first page") { orders(tab).size == 10 }
        // a pull-to-refresh whose reply is still on its way when a load-more goes out
        tab.doHttpGetList(true)
        tab.doHttpGetList(false)
        idle(3000)
        // Exactly 10 distinct items must remain: the refresh's first page must not be combined
        // with the load-more's page or with the old list.
        assertEquals(10, orders(tab).map { it.id }.distinct().size)
        assertEquals(10, orders(tab).size)
    }

    /**
     * Collects the view and all its descendants in pre-order, the root first.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun searchWithHistory() {
        val lamp = citizenOrder("村口路灯坏了")
        citizenOrder("垃圾没人清运")
        val home = staffHome()
        workTab(home, 0)
        click(home, R.id.tv_search)
        var search = follow(home, SearchWorkOrderActivity::class.java)
        // With no saved history, the history block is hidden.
        assertEquals(View.GONE, search.findViewById<View>(R.id.lly_record).visibility)
        search.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Searching with an empty box shows a toast instead of running a query.
        assertEquals("请输入关键词", lastToast())
        type(search, R.id.et_search, "路灯")
        search.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.findViewById<RecyclerView>(R.id.rv_search)
        // The result count line confirms that only one of the two orders matched the keyword.
        waitUntil("results") { text(search, R.id.tv_search_count) == "共搜索到1记录" }
        assertEquals(listOf(lamp), (results.adapter as WorkOrderListAdapter).data.map { it.id })
        click(row(results, 0))
        // A tapped result opens the detail with the order id in the intent's id extra.
        assertEquals(lamp, follow(search, WorkerDetailActivity::class.java).intent.getStringExtra("id"))
        // the keyword is kept: a new search screen offers it and runs it again on a tap
        search.finish()
        click(home, R.id.tv_search)
        search = follow(home, SearchWorkOrderActivity::class.java)
        val history = search.findViewById<RecyclerView>(R.id.rv_history)
        // The keyword was saved, so a new search screen shows its history block.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.lly_record).visibility)
        // Tapping the history entry puts the keyword back into the box and runs the search again.
        click(row(history, 0))
        waitUntil("results from history") { text(search, R.id.tv_search_count) == "共搜索到1记录" }
        assertEquals("路灯", text(search, R.id.et_search))
        click(search, R.id.iv_delete_history)
        assertEquals(View.GONE, search.findViewById<View>(R.id.lly_record).visibility)
        // The delete button also clears the stored history in the SearchWorkOrderSP preferences,
        // not just the view.
        assertTrue(PreferenceUtils.getInstance("SearchWorkOrderSP").searchHistory.isEmpty())
    }

    @Test
    fun searchLoadMoreFailureOffersARetry() {
        repeat(12) { citizenOrder("路灯坏了$it") }
        val home = staffHome()
        workTab(home, 0)
        click(home, R.id.tv_search)
        val search = follow(home, SearchWorkOrderActivity::class.java)
        type(search, R.id.et_search, "路灯")
        search.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Twelve matches are reported in total while only the first page has been loaded.
        waitUntil("first page") { text(search, R.id.tv_search_count) == "共搜索到12记录" }
        // From here on the app's requests are sent to an address where the next page is expected
        // to fail.
        System.setProperty("workorder.server", "http://127.0.0.1:1/")
        val rv = search.findViewById<RecyclerView>(R.id.rv_search)
        // Load-more is forced by scrolling to the end until the footer shows its retry text.
        waitUntil("the failed page") { rv.scrollToPosition(rv.adapter!!.itemCount - 1); texts(rv).contains("加载失败，请点我重试") }
        // The history saved by this search stays in shared preferences, so it is cleared here.
        PreferenceUtils.getInstance("SearchWorkOrderSP").clearSearchHistory()
    }

    @Test
    fun orderDetailWithMediaCallAndMap() {
        val img = server.baseUrl() + "files/well.jpg"
        // extra is spliced raw into the order JSON, so it begins with a comma and adds the
        // location, coordinates, image and video fields.
        val id = citizenOrder("井盖丢失", extra = ""","location":"韶山村村口","sponsorLatitude":"27.9250","sponsorLongitude":"112.5300","imageUrls":"$img","videoUrls":"${server.baseUrl()}files/well.mp4"""")
        val home = staffHome()
        val detail = openOrder(home, id)
        val page = detail.page<WorkerDetailFragment>().requireView()
        waitUntil("detail") { page.findViewById<TextView>(R.id.tv_id).text == id }
        // An order type that was never set shows as undefined, and source 1 is shown by its name.
        assertEquals(listOf("未定义", "随心问", "井盖丢失", "韶山村村口"), listOf(R.id.tv_type, R.id.tv_source, R.id.tv_content, R.id.tv_start_location).map { page.findViewById<TextView>(it).text.toString() })
        val distance = page.findViewById<TextView>(R.id.tv_distance).text.toString()
        // The distance depends on the device location, so only its form is checked.
        assertTrue(distance, distance.matches(Regex("距您\\d+米")))
        // media: an image and a video; tapping the image opens the viewer
        val banner = page.findViewById<Banner<String, ImageVideoBannerAdapter>>(R.id.banner)
        // realCount is 2 because the banner holds the image and the video.
        assertEquals(2, banner.adapter.realCount)
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child, so the current
        // page is tapped as a row there.
        val pager = banner.viewPager2.getChildAt(0) as RecyclerView
        click(row(pager, banner.currentItem))
        val viewer = nextStarted(detail)!!
        assertEquals(ImageActivity::class.java.name, viewer.component!!.className)
        // The viewer gets the image list alone, without the video.
        assertEquals(arrayListOf(img), viewer.getStringArrayListExtra("list"))
        // calling the reporter
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        click(page.findViewById(R.id.tv_name))
        var call: Intent? = null
        waitUntil("the call") { call = nextStarted(detail); call != null }
        // The number dialled is the resident's, the account that filed the order.
        assertEquals("${Intent.ACTION_CALL} tel:13900000009", call!!.let { "${it.action} ${it.dataString}" })
        // distance opens the map with navigation choices
        click(page.findViewById(R.id.tv_distance))
        val map = follow(detail, ManagerLocationActivity::class.java)
        assertEquals(27.925, map.intent.getDoubleExtra("lat", 0.0), 1e-6)
        // The map screen shows the same metres as the detail, followed by a separator.
        assertEquals(distance.removePrefix("距您").removeSuffix("米") + " | ", text(map, R.id.tv_distance))
        click(map, R.id.ll_bottom)
        val routes = popup().findViewById<RecyclerView>(R.id.rv_nav_route)
        assertEquals(listOf("高德地图导航", "百度地图导航", "腾讯地图导航"), texts(routes))
        click(row(routes, 0))
        // Robolectric has no map apps installed, so the first route choice shows a not-installed
        // toast.
        assertEquals("您尚未安装高德地图", lastToast())
    }

    @Test
    fun pendingStepsOfferTheCallersActions() {
        val order = citizenOrder("邻里噪音扰民")
        // The open step is handled with review requested from department 11, so the order now
        // waits on that department's review.
        post("workorder/v1/a/workTable/operate", """{"orderId":"$order","orderHandleId":"${openStep(order)}","context":"已上门劝导","isExamine":"1","examineDeptId":"11","type":"2"}""", token("13800000001"))
        val home = staffHome()
        val detail = openOrder(home, order)
        val rv = steps(detail)
        val step = row(rv, 0)
        assertTrue(texts(step).contains("【处理并提交审核】已上门劝导"))
        // A step waiting for review hides the handle and transfer buttons and offers only the
        // review action.
        assertEquals(View.GONE, step.findViewById<View>(R.id.stv_handle).visibility)
        assertEquals(View.GONE, step.findViewById<View>(R.id.stv_zhuanfa).visibility)
        click(step.findViewById(R.id.stv_handle_status))
        val review = nextStarted(detail)!!
        assertEquals(VerifyWorkerActivity::class.java.name, review.component!!.className)
        // The review screen gets the order id, the id of the order's open step and the department
        // the review comes from.
        assertEquals(listOf(order, openStep(order), "11"), listOf("orderId", "handleId", "fromDeptId").map { review.getStringExtra(it) })
        // a step waiting in another department offers no actions here
        val other = citizenOrder("路面塌陷")
        // Sending the second order to department 121 leaves its open step with a department other
        // than the one this staff member acts for.
        post("workorder/v1/a/workTable/transfer", """{"orderId":"$other","orderHandleId":"${openStep(other)}","context":"请镇里处理","appDeptIds":"121"}""", token("13800000001"))
        detail.finish()
        val row = row(steps(openOrder(home, other)), 0)
        assertTrue(texts(row).contains("综治办"))
        // The whole button bar is hidden for a step that waits in another department.
        assertEquals(View.GONE, row.findViewById<View>(R.id.lly_btn).visibility)
    }

    @Test
    fun handleAnOrderWithReviewAndAttachments() {
        // Type row 1 is picked, which is stored as order type 2 on submit.
        val (order, handle) = firstStepScreen("垃圾堆放在路边", R.id.stv_handle, HandleWorkerActivity::class.java, 1)
        assertEquals(View.VISIBLE, handle.findViewById<View>(R.id.lly_order_type).visibility)
        type(handle, R.id.et_content, "已通知环卫站清运")
        click(handle, R.id.rb_verify_yes)
        // Under review, the department search picks exactly one department; its stored id is
        // checked as pendingDeptId after submit.
        pickDepartments(handle, "综治办", "综治办")
        assertEquals("综治办,共1个", text(handle, R.id.tv_select_department))
        attach(handle, 1, file("pile.png", true))
        attach(handle, 2, file("notice.pdf"))
        // a cloud document the picker cannot turn into a file is left out
        attach(handle, 2, Uri.parse("content://cloud.example/document/7"))
        val files = handle.findViewById<RecyclerView>(R.id.rv_file)
        val names = { (files.adapter as WorkerAttachFileAdapter).data.map { File(it).name } }
        assertEquals(listOf("pile.png", "notice.pdf"), names())
        // An emptied document is refused after the photo went up; the submit without it sends only its own photo.
        File(app.cacheDir, "notice.pdf").writeBytes(ByteArray(0))
        click(handle, R.id.stv_submit)
        waitToast("网络异常")
        // Row 1 is the PDF; deleting it leaves the photo alone.
        click(row(files, 1).findViewById(R.id.item_delete))
        assertEquals(listOf("pile.png"), names())
        // clickAgain taps the same control a second time.
        clickAgain(handle, R.id.stv_submit)
        waitToast("已提交审核")
        assertTrue(handle.isFinishing)
        val step = server.records().last { it["orderId"].asString == order }
        // The newest record for the order holds operateType 3, the chosen department and the text
        // typed above.
        assertEquals(listOf("3", "121", "已通知环卫站清运"), listOf("operateType", "pendingDeptId", "context").map { step[it].asString })
        // The regex allows no comma, so urls holds exactly one image URL, the photo, and no file
        // from the failed attempt.
        assertTrue(step["urls"].asString, step["urls"].asString.matches(Regex("http://[^,]+\\.jpg")))
        val o = server.orders().first { it["id"].asString == order }
        // Submitting for review moves the order to status 3 and stores type 2 from the popup row.
        assertEquals(3, o["status"].asInt)
        assertEquals("2", o["type"].asString)
    }

    @Test
    fun transferAnOrderToDepartments() {
        // Type row 0 is picked, stored as order type 1 on submit.
        val (order, send) = firstStepScreen("山体滑坡堵路", R.id.stv_zhuanfa, ZhuanfaWorkerActivity::class.java, 0)
        pickDepartments(send, "韶山", "韶山市", "韶山村")
        // Transfer takes several departments, listed in the order they were picked, followed by
        // their count.
        assertEquals("韶山市,韶山村,共2个", text(send, R.id.tv_select_department))
        type(send, R.id.et_content, "请镇里组织清理")
        // The unresolvable cloud uri is attached first and dropped; the PDF is then the only file
        // sent.
        attach(send, 2, Uri.parse("content://cloud.example/document/7"))
        attach(send, 2, file("map.pdf"))
        click(send, R.id.stv_submit)
        waitToast("转发成功")
        val steps = server.records().filter { it["orderId"].asString == order && it["operateType"].asString == "2" }
        // A transfer writes one record per department, in the order picked.
        assertEquals(listOf("1", "122"), steps.map { it["pendingDeptId"].asString })
        assertTrue(steps.all { it["context"].asString == "请镇里组织清理" && it["urls"].asString.endsWith(".pdf") })
        val o = server.orders().first { it["id"].asString == order }
        // After the transfer the order is at status 2 with type 1.
        assertEquals(listOf("2", "1"), listOf(o["status"].asString, o["type"].asString))
    }

    @Test
    fun handlingAndTransferRefuseMissingInput() {
        val order = citizenOrder("河道有死鱼")
        val detail = openOrder(staffHome(), order)
        val step = row(steps(detail), 0)
        click(step.findViewById(R.id.stv_handle))
        val handle = follow(detail, HandleWorkerActivity::class.java)
        // The checks run in a fixed order: type first, then content, then department when review
        // is on.
        click(handle, R.id.stv_submit)
        assertEquals("请选择工单类型", lastToast())
        click(handle, R.id.tv_type)
        click(row(popup().findViewById(R.id.rv), 0))
        // Content made of spaces counts as empty.
        type(handle, R.id.et_content, "   ")
        clickAgain(handle, R.id.stv_submit)
        assertEquals("请输入处理内容", lastToast())
        type(handle, R.id.et_content, "已派人打捞")
        click(handle, R.id.rb_verify_yes)
        clickAgain(handle, R.id.stv_submit)
        assertEquals("请选择接收部门", lastToast())
        // review goes to exactly one department
        pickDepartments(handle, "韶山", "韶山市", "韶山村")
        // Review accepts only one department, so picking two is refused with a toast and neither
        // is kept.
        assertEquals("只能选择一个部门", lastToast())
        clickAgain(handle, R.id.stv_submit)
        assertEquals("请选择接收部门", lastToast())
        // a transfer needs a department
        click(step.findViewById(R.id.stv_zhuanfa))
        val send = follow(detail, ZhuanfaWorkerActivity::class.java)
        click(send, R.id.tv_type)
        click(row(popup().findViewById(R.id.rv), 0))
        type(send, R.id.et_content, "请协助")
        click(send, R.id.stv_submit)
        assertEquals("请选择接收部门", lastToast())
        // Waits so that any request a refused submit had sent would have reached the backend.
        idle(500)
        // Only the order's initial record exists and the status is still 1, so no refused submit
        // reached the backend.
        assertEquals(listOf("1"), server.records().filter { it["orderId"].asString == order }.map { it["operateType"].asString })
        assertEquals(1, server.orders().first { it["id"].asString == order }["status"].asInt)
    }
}
