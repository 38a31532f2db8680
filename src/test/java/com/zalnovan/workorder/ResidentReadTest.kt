/*
 * Drives the resident reading and posting screens under Robolectric against the backend held in
 * `server`. Each test logs a citizen in, opens an activity or a bottom tab, waits for text in the
 * view tree, taps rows or ids, and then checks what the screen shows and what the backend stored.
 * The helpers build on one another: `find` walks the view tree, `waitText` polls it, `row` climbs
 * from a text to its list item, and `tapRow` clicks that item. `post` looks a backend post up by
 * its content, so content strings must be unique among the stored posts.
 */
package com.zalnovan.workorder

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.workorder.ui.culture.ui.CountryDetailActivity
import com.zalnovan.workorder.ui.culture.ui.DynamicDetailsActivity
import com.zalnovan.workorder.ui.culture.ui.DynamicListActivity
import com.zalnovan.workorder.ui.culture.ui.FoodActivity
import com.zalnovan.workorder.ui.culture.ui.HeritageActivity
import com.zalnovan.workorder.ui.culture.ui.HistoryActivity
import com.zalnovan.workorder.ui.culture.ui.ReleaseDynamicActivity
import com.zalnovan.workorder.ui.culture.ui.SceneryActivity
import com.zalnovan.workorder.ui.culture.ui.SpecialtyActivity
import com.zalnovan.workorder.utils.UserInfoManager
import com.zalnovan.workorder.web.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** C10–C14: government information, culture lists, community posts (browse, detail, publish) with likes and comments. */
class ResidentReadTest : AppTestSupport() {
    /**
     * Login number shared by every test here; `seedPost` is called with it, so the member record
     * it reads must already exist from a login.
     */
    private val citizen = "13912345678"

    /** Logs a citizen in and marks them real-name verified on the server; the app refreshes its copy as MyFragment does. */
    private fun verifiedCitizen(): Intent {
        // The server is marked verified only after login has created the member, and the app's
        // copy is refreshed only after that. The wait then polls until `MainApp`'s current user
        // reports status "1".
        val next = login(citizen)
        server.verify(citizen)
        // Without this refresh the app would keep the status it received at login, and the wait
        // below would never see "1".
        UserInfoManager.updateLocalUserInfo(null)
        waitUntil("verified user") { MainApp.getInstance().currentUser.status == "1" }
        return next
    }

    /**
     * Launches `MainActivity` with the intent that login returned and switches the bottom
     * navigation to the given tab id. The idle lets that tab's views attach before callers search
     * them.
     */
    private fun main(next: Intent, tab: Int): MainActivity {
        val main = launch(MainActivity::class.java, next)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        idle()
        return main
    }

    /**
     * Depth-first search in child order that returns the first `TextView` whose text equals `text`
     * exactly, or null. With duplicate texts, the earliest match in layout order wins. Unlike
     * `findText` in `ResidentReportTest`, this does not check visibility, so hidden views match
     * too.
     */
    private fun find(root: View, text: String): TextView? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * The view is captured inside the condition, so the one seen when the wait ended is returned.
     */
    private fun waitText(root: View, text: String): TextView {
        var v: TextView? = null
        waitUntil("'$text' shown") { v = find(root, text); v != null }
        return v!!
    }

    /** The list row that shows [text]. */
    private fun row(root: View, text: String): View {
        var v: View = waitText(root, text)
        // Climbs parents until the view's parent is a `RecyclerView`, which gives the item view.
        // If the text is not inside a `RecyclerView`, the climb passes the decor view and the cast
        // throws.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /**
     * Clicks the item view that `row` found, not the text view inside it.
     */
    private fun tapRow(root: View, text: String) = click(row(root, text))

    private fun screen(a: Activity) = a.window.decorView

    /**
     * Backend post whose content equals `content`; `first` throws `NoSuchElementException` when no
     * post has it.
     */
    private fun post(content: String) = server.posts().first { it["content"].asString == content }

    @Test
    fun governmentInformationByYearWithDetailAndLike() {
        // The info tab groups notices by year; the first page must show both year headings and its
        // own notice.
        val main = main(login(citizen), R.id.info)
        waitText(screen(main), "2024年")
        waitText(screen(main), "2023年")
        waitText(screen(main), "道路维修临时交通管制公告")
        val vp = main.findViewById<ViewPager>(R.id.vp)
        // Pages 1 and 2 each have their own notice. The pager is set back to 0 before the tap so
        // that the flood-drill notice on the first page is the one opened.
        vp.currentItem = 1
        waitText(screen(main), "耕地地力保护补贴发放通知")
        vp.currentItem = 2
        waitText(screen(main), "韶山村召开村民大会")
        vp.currentItem = 0
        tapRow(screen(main), "关于开展防汛演练的公告")
        val detail = follow(main, CountryDetailActivity::class.java)
        // The info list opens the shared detail screen with type 6. The scenery list below passes
        // 3, and the guest test opens a food item with 1.
        assertEquals(6, detail.intent.getIntExtra("type", 0))
        waitUntil("detail") { text(detail, R.id.tv_title) == "关于开展防汛演练的公告" }
        // The label reads "点赞 n" while not liked and "已赞 n" once liked. A like moves 0 to 1, and
        // the second tap takes it back to 0.
        assertEquals("点赞 0", text(detail, R.id.tv_like))
        click(detail, R.id.tv_like)
        waitUntil("liked") { text(detail, R.id.tv_like) == "已赞 1" }
        clickAgain(detail, R.id.tv_like)
        waitUntil("unliked") { text(detail, R.id.tv_like) == "点赞 0" }
    }

    @Test
    fun cultureListsWithAdvertsAndDetailLike() {
        val main = main(login(citizen), R.id.courty)
        // Each triple is a tile on the culture tab, the list activity it must open, and a title
        // that list must show.
        val lists = listOf(
            Triple(R.id.ll_food, FoodActivity::class.java, "红烧肉"),
            Triple(R.id.ll_specialty, SpecialtyActivity::class.java, "韶山茶"),
            Triple(R.id.ll_scenery, SceneryActivity::class.java, "滴水洞"),
            Triple(R.id.ll_history, HistoryActivity::class.java, "古村旧事"),
            Triple(R.id.ll_heritage, HeritageActivity::class.java, "花鼓戏"))
        for ((tile, cls, title) in lists) {
            click(main, tile)
            val list = follow(main, cls)
            waitText(screen(list), title)
            if (cls == SpecialtyActivity::class.java) {
                // The advert header opens its page.
                val rv = list.findViewById<RecyclerView>(R.id.rv)
                // Waits until the adapter reports a header at position 0. The idle then lays it
                // out so that `getChildAt(0)` exists. The header's first child is the advert, and
                // the page it starts must carry the title extra 特产推荐.
                waitUntil("advert header") { rv.adapter!!.itemCount > 0 && rv.adapter!!.getItemViewType(0) == BaseQuickAdapter.HEADER_VIEW }
                idle()
                click((rv.getChildAt(0) as ViewGroup).getChildAt(0))
                assertEquals("特产推荐", nextStarted(list)!!.getStringExtra("title"))
            }
            // The scenery item starts at 5 likes, so one like must show "已赞 6".
            if (cls == SceneryActivity::class.java) {
                tapRow(screen(list), title)
                val detail = follow(list, CountryDetailActivity::class.java)
                assertEquals(3, detail.intent.getIntExtra("type", 0))
                waitUntil("detail") { text(detail, R.id.tv_title) == "滴水洞" }
                assertEquals("点赞 5", text(detail, R.id.tv_like))
                click(detail, R.id.tv_like)
                waitUntil("liked") { text(detail, R.id.tv_like) == "已赞 6" }
            }
        }
    }

    @Test
    fun communityPostsAllOrMineAndLike() {
        // Liking a post requires a verified citizen; the unverified case is covered in
        // `guestOrUnverifiedLikeIsSentAway`.
        val main = main(verifiedCitizen(), R.id.courty)
        waitText(screen(main), "今天村里的荷花开了，欢迎大家来看。")
        click(main, R.id.rll_dynamic_list)
        val list = follow(main, DynamicListActivity::class.java)
        val text = "今天村里的荷花开了，欢迎大家来看。"
        // The row is looked up again for every tap and check, because the adapter can rebind or
        // replace item views after a change and a held reference could be stale.
        click(row(screen(list), text).findViewById<View>(R.id.iv_like))
        // Checks the backend's likes array first and then the count shown in the row, so both the
        // request and the list refresh are covered.
        waitUntil("liked on the server") { post(text)["likes"].asJsonArray.size() == 1 }
        waitUntil("count shown") { (row(screen(list), text).findViewById<TextView>(R.id.tv_like).text == "1") }
        click(row(screen(list), text).findViewById<View>(R.id.iv_like))
        waitUntil("unliked on the server") { post(text)["likes"].asJsonArray.size() == 0 }
        waitUntil("count shown") { (row(screen(list), text).findViewById<TextView>(R.id.tv_like).text == "0") }
        // Only mine: this citizen has no posts.
        click(list, R.id.tv_select_jore)
        tapRow(list.mPopupSlide!!.contentView, "我的")
        waitUntil("mine is empty") { find(screen(list), text) == null }
        assertEquals("我的", text(list, R.id.tv_select_jore))
    }

    /** Saves a post as [phone] straight through the backend, as another device would. */
    private fun seedPost(phone: String, content: String): String {
        // Reads the member's token from the backend record. `first` throws if `phone` has never
        // logged in.
        val token = server.members().first { it["mobile"].asString == phone }["token"].asString
        // Saves through the backend with raw JSON and the token header, bypassing the app's
        // screens. `content` is placed in the JSON unescaped, so it must not contain quotes or
        // backslashes.
        val c = URL(server.baseUrl() + "workorder/v1/a/dynamicDiscuss/save").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("token", token)
        c.outputStream.use { it.write("{\"content\":\"$content\"}".toByteArray()) }
        // Reading the input stream sends the request and, for an HTTP error status, throws
        // `IOException`. So a refused save fails here, before `post` looks the record up for its
        // id.
        c.inputStream.use { it.readBytes() }
        return post(content)["id"].asString
    }

    @Test
    fun postDetailCommentLikeAndDeleteOwn() {
        // The intent that login returns is not needed; the detail screen is opened directly with
        // the seeded post's `dynamicId`.
        verifiedCitizen()
        val id = seedPost(citizen, "我的动态")
        val details = launch(DynamicDetailsActivity::class.java, Intent(app, DynamicDetailsActivity::class.java).putExtra("dynamicId", id))
        waitText(screen(details), "我的动态")
        val delete = details.findViewById<View>(R.id.delete)
        // The post belongs to this citizen, so delete is shown; for another member's post it is
        // `GONE` (see `commentRulesAndDeleteOnlyForOwnPosts`).
        assertEquals(View.VISIBLE, delete.visibility)
        // Comment through the popup.
        click(details, R.id.ll_more)
        // `ll_more` opens `popupFriendCircle`; its `tv_commit` opens `mPopupInput`, where the
        // comment is typed and sent.
        click(details.popupFriendCircle!!.contentView.findViewById(R.id.tv_commit))
        details.mPopupInput!!.findViewById<EditText>(R.id.ed_input).setText("说得好")
        click(details.mPopupInput!!.findViewById<View>(R.id.tv_send))
        waitText(screen(details), "说得好")
        // The comment must be stored as the first reply's `replyContent` on the backend.
        assertEquals("说得好", post("我的动态")["replies"].asJsonArray[0].asJsonObject["replyContent"].asString)
        // Like through the popup.
        click(details, R.id.ll_more)
        click(details.popupFriendCircle!!.contentView.findViewById(R.id.tv_like))
        waitUntil("liked") { post("我的动态")["likes"].asJsonArray.size() == 1 }
        waitUntil("liker shown") { find(screen(details), "用户5678等人觉得很赞") != null }
        // Delete, first with the server out of reach: the refused connection is what the user is told.
        System.setProperty("workorder.server", "http://127.0.0.1:1/")
        click(details.findViewById<View>(R.id.delete))
        waitToast("连接失败")
        System.setProperty("workorder.server", server.baseUrl())
        clickAgain(details, R.id.delete)
        // A successful delete removes the post by id on the backend and then closes the detail
        // screen.
        waitUntil("deleted") { server.posts().none { it["id"].asString == id } }
        waitUntil("closed") { details.isFinishing }
    }

    @Test
    fun publishPostWithPhotos() {
        val main = main(verifiedCitizen(), R.id.courty)
        click(main, R.id.iv_release)
        val release = follow(main, ReleaseDynamicActivity::class.java)
        type(release, R.id.et_content, "村口新修了凉亭")
        // The counter shows the typed length against the 150 limit: "村口新修了凉亭" is 7 characters, so
        // it reads "7/" and "150".
        assertEquals(listOf("7/", "150"), texts(release.findViewById<View>(R.id.tv_counter).parent as View))
        pickPhotos(release, 2)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(release, R.id.stv_submit)
        waitUntil("post saved") { server.posts().any { it["content"].asString == "村口新修了凉亭" } }
        // Both picked photos must be uploaded first, and the post must hold two URLs, each under
        // the backend's files/ path.
        val urls = post("村口新修了凉亭")["fileUrl"].asJsonArray
        assertEquals(2, urls.size())
        assertTrue(urls.all { it.asString.startsWith(server.baseUrl() + "files/") })
        waitUntil("closed") { release.isFinishing }
        // After the release screen closes, the new post appears on the main tab.
        waitText(screen(main), "村口新修了凉亭")
    }

    /** Taps the "add" tile and answers the picker with [n] small PNG files. */
    private fun pickPhotos(release: ReleaseDynamicActivity, n: Int) {
        // The add tile is the last child of the photo grid, so the test waits for at least one
        // child and clicks that child's `img`.
        val rv = release.findViewById<RecyclerView>(R.id.rv)
        waitUntil("add tile") { rv.childCount > 0 }
        click(rv.getChildAt(rv.childCount - 1).findViewById<View>(R.id.img))
        val request = shadowOf(release).nextStartedActivityForResult
        val data = Intent()
        // Writes `n` copies of the same PNG to the cache dir. `n` must be at least 1, because
        // `uris[0]` seeds the `ClipData`.
        val uris = (1..n).map { i ->
            val f = File(app.cacheDir, "photo$i.png")
            f.writeBytes(android.util.Base64.decode(PNG, android.util.Base64.DEFAULT))
            Uri.fromFile(f)
        }
        // All files travel in `clipData`: the first URI creates it and each remaining one is added
        // as an item.
        data.clipData = android.content.ClipData.newRawUri("", uris[0]).apply { uris.drop(1).forEach { addItem(android.content.ClipData.Item(it)) } }
        // Delivers the picker result with `RESULT_OK` to the activity that asked for it.
        shadowOf(release).receiveResult(request.intent, Activity.RESULT_OK, data)
        idle()
    }

    @Test
    fun publishRefusesMissingTextOrPhoto() {
        verifiedCitizen()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The first attempt has a photo but only spaces as text, so blank text counts as missing.
        // The second has text but no photo.
        val release = launch(ReleaseDynamicActivity::class.java)
        pickPhotos(release, 1)
        type(release, R.id.et_content, "   ")
        click(release, R.id.stv_submit)
        waitToast("请输入内容")
        val release2 = launch(ReleaseDynamicActivity::class.java)
        type(release2, R.id.et_content, "只有文字")
        click(release2, R.id.stv_submit)
        waitToast("请选择图片")
        idle()
        // The backend still holds just its single stored post, so neither refused attempt saved
        // anything.
        assertEquals(1, server.posts().size)
    }

    @Test
    fun commentRulesAndDeleteOnlyForOwnPosts() {
        verifiedCitizen()
        // The first backend post is not this citizen's, so delete must stay `GONE`.
        val id = server.posts()[0]["id"].asString
        val details = launch(DynamicDetailsActivity::class.java, Intent(app, DynamicDetailsActivity::class.java).putExtra("dynamicId", id))
        waitText(screen(details), "今天村里的荷花开了，欢迎大家来看。")
        assertEquals(View.GONE, details.findViewById<View>(R.id.delete).visibility)
        click(details, R.id.ll_more)
        click(details.popupFriendCircle!!.contentView.findViewById(R.id.tv_commit))
        // An empty comment is refused with a toast, and no reply reaches the backend.
        details.mPopupInput!!.findViewById<EditText>(R.id.ed_input).setText("")
        click(details.mPopupInput!!.findViewById<View>(R.id.tv_send))
        waitToast("评论内容不能为空")
        idle()
        assertEquals(0, server.posts()[0]["replies"].asJsonArray.size())
    }

    @Test
    fun guestOrUnverifiedLikeIsSentAway() {
        // A guest tapping like is sent to log in.
        val list = launch(DynamicListActivity::class.java)
        val text = "今天村里的荷花开了，欢迎大家来看。"
        click(row(screen(list), text).findViewById<View>(R.id.iv_like))
        assertEquals(LoginActivity::class.java.name, nextStarted(list)!!.component!!.className)
        // Type 1 with id "1" opens the food item 红烧肉 on the shared detail screen.
        val detail = launch(CountryDetailActivity::class.java, Intent(app, CountryDetailActivity::class.java).putExtra("type", 1).putExtra("id", "1"))
        waitUntil("detail") { text(detail, R.id.tv_title) == "红烧肉" }
        click(detail, R.id.tv_like)
        assertEquals(LoginActivity::class.java.name, nextStarted(detail)!!.component!!.className)
        // A citizen who is not verified is told to verify first; nothing is sent.
        login(citizen)
        click(row(screen(list), text).findViewById<View>(R.id.iv_like))
        assertEquals("请先实名认证", lastToast())
        idle()
        assertEquals(0, server.posts()[0]["likes"].asJsonArray.size())
        assertNull(nextStarted(list))
    }

    companion object {
        /** A 1×1 PNG. */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    }
}
