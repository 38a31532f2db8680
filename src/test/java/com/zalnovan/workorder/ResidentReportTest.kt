/*
 * Exercises the resident reporting flows under Robolectric: the home tab, question (随心问) and snap
 * (随手拍) reports, the address picker and the service catalogue. `PlaceGeocoder` replaces `Geocoder`
 * so that every lookup returns fixed addresses in 湘潭市韶山市. `verifiedHome` sets a GPS last-known fix
 * before login, so screens have a position to look up. `pick` and `shoot` answer the gallery
 * chooser and the camera with files written to the app's dirs, registering video durations with
 * `ShadowMediaMetadataRetriever`. Each submitting test then reads the resulting work order from
 * `server.orders()`.
 */
package com.zalnovan.workorder

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.workorder.ui.home.ui.AnswerActivity
import com.zalnovan.workorder.ui.home.ui.HomeFragment
import com.zalnovan.workorder.ui.home.ui.LocationActivity
import com.zalnovan.workorder.ui.home.ui.PutQuestionActivity
import com.zalnovan.workorder.ui.home.ui.QuestionListActivity
import com.zalnovan.workorder.ui.home.ui.RandomRecordActivity
import com.zalnovan.workorder.ui.home.ui.ServiceCategoryActivity
import com.zalnovan.workorder.utils.UserInfoManager
import com.zalnovan.workorder.web.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/** Geocoder with a fixed neighbourhood: the address of any fix, places for a name (nearby: three per keyword). */
@Implements(Geocoder::class)
class PlaceGeocoder {
    companion object {
        /**
         * Reports the geocoder as available, so code that checks `Geocoder.isPresent()` goes on to
         * call the lookups below.
         */
        @JvmStatic @Implementation fun isPresent() = true
        fun place(name: String, lat: Double, lng: Double) = Address(Locale.CHINA).apply {
            featureName = name; adminArea = "湖南省"; locality = "湘潭市"; subLocality = "韶山市"; thoroughfare = "韶山路"
            setAddressLine(0, "湖南省湘潭市韶山市$name"); latitude = lat; longitude = lng
        }
    }
    /**
     * Reverse lookup ignores `max` and returns one address named 韶山路1号 at exactly the given fix.
     */
    @Implementation fun getFromLocation(lat: Double, lng: Double, max: Int) = listOf(place("韶山路1号", lat, lng))
    /**
     * Name search strips a leading 湘潭市 and returns two places, name+1分部 at 27.91 and name+2分部 at
     * 27.92, both at longitude 112.5. For example, 卫生院 gives 卫生院2分部 at 27.92, 112.5, which the
     * address picker test checks.
     */
    @Implementation fun getFromLocationName(name: String, max: Int) =
        (1..2).map { place(name.removePrefix("湘潭市") + it + "分部", 27.9 + it / 100.0, 112.5) }
    /**
     * Bounded search returns three places at the centre of the box, with longitude nudged by
     * i/1000. For example, keyword 乡镇 yields 乡镇1 to 乡镇3.
     */
    @Implementation fun getFromLocationName(name: String, max: Int, s: Double, w: Double, n: Double, e: Double) =
        (1..3).map { place("$name$it", (s + n) / 2, (w + e) / 2 + it / 1000.0) }
}

/** Resident side: home tab, 随心问, 随手拍, address picker, service catalogue. */
@Config(shadows = [PlaceGeocoder::class])
class ResidentReportTest : AppTestSupport() {
    private val phone = "13912345678"

    /** Logs a citizen in, has the backend mark them verified and the app refresh its user; returns the home screen. */
    private fun verifiedHome(verify: Boolean = true): MainActivity {
        // Grants location permission and sets a GPS last-known fix at 27.915, 112.526 before
        // login, so the fix already exists when the home screen first asks for a position.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 27.915; longitude = 112.526; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val next = login(phone)
        // With `verify` false the citizen stays unverified;
        // `questionNeedsVerificationTextAndPhoto` uses this.
        if (verify) {
            server.verify(phone)
            UserInfoManager.updateLocalUserInfo(null)
            waitUntil("verified user") { MainApp.getInstance().currentUser.status == "1" }
        }
        // Login must route to `MainActivity`, and that same intent is used to launch it.
        assertEquals(MainActivity::class.java.name, next.component?.className)
        return launch(MainActivity::class.java, next)
    }

    /**
     * Takes the first child fragment of the nav host as the home tab; the cast throws if another
     * fragment is first.
     */
    private fun home(main: MainActivity): HomeFragment =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.first() as HomeFragment

    /**
     * Like `find` in `ResidentReadTest`, but it matches only views that are shown, so text on
     * hidden pages or tabs is skipped.
     */
    private fun findText(v: View, text: String): TextView? = when {
        v is TextView && v.text.toString() == text && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findText(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the visible text [text], as a user does: the nearest view that reacts to clicks gets it. */
    private fun tap(root: View, text: String) {
        // When the text is absent, fails with every text found under `root` in the message.
        var v: View? = findText(root, text) ?: throw AssertionError("no '$text' in ${texts(root)}")
        // Climbs to the nearest ancestor that has a click listener. If none has one, `v` ends up
        // null and `v!!` throws.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        click(v!!)
    }

    /**
     * Returns "" for a view that is not shown, so comparisons fail until the view is visible.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else "" }

    /**
     * The view holder exists only once that position is laid out; otherwise `!!` throws.
     */
    private fun tile(rv: RecyclerView, pos: Int, id: Int): View = rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById(id)

    /**
     * A 40×30 solid blue PNG at quality 100; reusing a name overwrites the earlier file.
     */
    private fun png(name: String): File = File(app.cacheDir, name).also { f ->
        FileOutputStream(f).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Answers the gallery picker [a] opened with these files. */
    private fun pick(a: Activity, vararg files: File) {
        val req = shadowOf(a).nextStartedActivityForResult
        // The chooser start appears both as a for-result request and in the plain started list.
        // Draining both keeps later `nextStarted` checks from seeing it.
        shadowOf(a).nextStartedActivity // the same start, in the plain list
        assertEquals(Intent.ACTION_CHOOSER, req.intent.action)
        // The first file goes in as data. With more files, all of them also go in `clipData`, so
        // the single-pick and multi-pick paths both receive files.
        val data = Intent().setData(Uri.fromFile(files[0]))
        if (files.size > 1) data.clipData = ClipData.newRawUri("", Uri.fromFile(files[0])).apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data)
        idle()
    }

    /** Answers the camera [a] opened: a photo, or a video of [videoMs] milliseconds. */
    private fun shoot(a: Activity, videoMs: Long? = null) {
        val req = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).nextStartedActivity // the same start, in the plain list
        // The chooser's `EXTRA_INTENT` is the photo capture, and its first initial intent must be
        // the video capture. Each carries its own `EXTRA_OUTPUT` URI.
        val photo = req.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val video = req.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.action)
        val out = (if (videoMs == null) photo else video).getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The camera app writes into the FileProvider file (here straight to the file its root names).
        val file = out.pathSegments.let { File(if (it[0] == "cache") app.cacheDir else app.getExternalFilesDir(null), it.drop(1).joinToString("/")) }
        // A photo gets real PNG bytes. A video gets 2048 zero bytes, with its duration and a frame
        // registered for that path so the app can read its length and a frame.
        file.writeBytes(if (videoMs == null) png("shot.png").readBytes() else ByteArray(2048))
        if (videoMs != null) {
            val path = file.path
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "$videoMs")
            ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))
        }
        // The result intent is empty because the capture is already in the output file.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent())
        idle()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun homeTabShowsServicesWeatherNewsAndOpensItsEntries() {
        val main = verifiedHome()
        val home = home(main).requireView()
        waitUntil("home content") { texts(home).containsAll(listOf("26°", "社保查询", "耕地地力保护补贴发放通知")) }
        val shown = texts(home)
        assertTrue(shown.toString(), shown.containsAll(listOf("多云 22~30°", "医保缴费", "更多", "随心问", "随手拍")))
        waitUntil("adverts") { home.findViewById<RecyclerView>(R.id.rv_ad).adapter!!.itemCount > 0 }
        assertTrue(shown.toString(), (home.findViewById<RecyclerView>(R.id.rv_ad).adapter!!.itemCount) > 0)
        // The unread badge stays hidden while this citizen has no work orders.
        assertEquals(View.GONE, home.findViewById<View>(R.id.tv_msg_count).visibility)
        val icon = (findText(home, "社保查询")!!.parent as View).findViewById<ImageView>(R.id.icon)
        // Waits until the service icon is a loaded bitmap whose top-left pixel has the expected
        // colour.
        waitUntil("the service icon") { (icon.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == 0xFFE57373.toInt() }
        tap(home, "社保查询")
        val web = nextStarted(main)!!
        assertEquals(WebviewActivity::class.java.name, web.component?.className)
        assertEquals(server.baseUrl() + "pages/service", web.getStringExtra("URL"))
        click(home.findViewById(R.id.ll_question))
        assertEquals(PutQuestionActivity::class.java.name, nextStarted(main)?.component?.className)
        click(home.findViewById(R.id.ll_photograph))
        assertEquals(RandomRecordActivity::class.java.name, nextStarted(main)?.component?.className)
        tap(home, "更多")
        assertEquals(ServiceCategoryActivity::class.java.name, nextStarted(main)?.component?.className)
    }

    @Test
    fun questionWithoutKnowledgeMatchIsSubmittedAsWorkOrder() {
        val main = verifiedHome()
        click(home(main).requireView().findViewById(R.id.ll_question))
        val q = follow(main, PutQuestionActivity::class.java)
        // The location text is built from the fixed geocoder address of the GPS fix.
        waitUntil("the located address") { text(q, R.id.tv_location) == "湖南省湘潭市韶山市韶山路" }
        type(q, R.id.et_content, "门口下水道堵了")
        // "门口下水道堵了" is 7 characters, so the counter reads "7/" against the 150 limit.
        assertEquals(listOf("7/", "150"), texts(q.findViewById<View>(R.id.tv_counter).parent as View))
        click(tile(q.findViewById(R.id.rv), 0, R.id.img))
        pick(q, png("a.png"), png("b.png"))
        // Two picked photos plus the add tile make 3 items.
        assertEquals(3, q.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        click(q, R.id.stv_submit)
        waitToast("提交成功")
        assertTrue(q.isFinishing)
        // With no knowledge match, submitting creates one work order with source "1". Its image
        // URLs come comma-separated, one per photo, and its position is the GPS fix (27.915,
        // within 0.05 of 27.92).
        val o = server.orders().single()
        assertEquals("1", o["source"].asString)
        assertEquals("门口下水道堵了", o["context"].asString)
        assertEquals("湖南省湘潭市韶山市韶山路", o["location"].asString)
        val urls = o["imageUrls"].asString.split(",")
        assertEquals(2, urls.size)
        assertTrue(urls.toString(), urls.all { it.startsWith(server.baseUrl() + "files/") })
        assertEquals(27.92, o["sponsorLatitude"].asDouble, 0.05)
        assertEquals(112.53, o["sponsorLongitude"].asDouble, 0.05)
        // A fresh home screen shows an unread count of 1 for the new order.
        val again = launch(MainActivity::class.java)
        waitUntil("unread count") { text(home(again).requireView() as View, R.id.tv_msg_count) == "1" }
    }

    @Test
    fun questionWithKnowledgeMatchShowsAnswersThenSubmits() {
        val main = verifiedHome()
        click(home(main).requireView().findViewById(R.id.ll_question))
        val q = follow(main, PutQuestionActivity::class.java)
        type(q, R.id.et_content, "村口路灯坏了")
        click(tile(q.findViewById(R.id.rv), 0, R.id.img))
        pick(q, png("lamp.png"))
        click(q, R.id.stv_submit)
        // A match opens `QuestionListActivity` instead of submitting, so no order exists until the
        // answer screen submits.
        val list = follow(q, QuestionListActivity::class.java)
        waitUntil("matches") { texts(list.window.decorView).contains("路灯 损坏 维修") }
        assertTrue(server.orders().isEmpty())
        tap(list.window.decorView, "路灯 损坏 维修")
        val answer = follow(list, AnswerActivity::class.java)
        assertEquals("路灯损坏请联系供电所，三个工作日内修复。", text(answer, R.id.content))
        click(answer, R.id.stv_submit)
        waitToast("提交成功")
        // Submitting from the answer finishes the answer, list and question screens but leaves
        // main open.
        assertTrue(answer.isFinishing && list.isFinishing && q.isFinishing && !main.isFinishing)
        val o = server.orders().single()
        assertEquals("1", o["source"].asString)
        assertEquals("村口路灯坏了", o["context"].asString)
        assertTrue(o["imageUrls"].asString, o["imageUrls"].asString.startsWith(server.baseUrl() + "files/"))
    }

    @Test
    fun matchedSnapSendsItsPhotosAndVideos() {
        verifiedHome()
        val photo = png("p.png").path
        val video = File(app.cacheDir, "v.mp4").apply { writeBytes(ByteArray(2048)) }.path
        // Opens either screen directly with type 2 and one photo and one video path. Each submit
        // must produce an order whose video URL ends in .mp4.
        fun ask(cls: Class<out Activity>) = launch(cls, Intent(app, cls).putExtra("type", 2).putExtra("text", "河道里漂着死鱼").putExtra("location", "")
            .putExtra("content", "答复").putExtra("uploadlistPic", arrayListOf(photo)).putExtra("uploadlistVideo", arrayListOf(video)))
        click(ask(QuestionListActivity::class.java), R.id.stv_submit)
        waitToast("提交成功")
        click(ask(AnswerActivity::class.java), R.id.stv_submit)
        waitUntil("second order") { server.orders().size == 2 }
        server.orders().forEach { assertTrue(it.toString(), it["videoUrls"].asString.endsWith(".mp4")) }
    }

    @Test
    fun snapScreenStopsLocatingWhenClosed() {
        val c = Robolectric.buildActivity(RandomRecordActivity::class.java).setup()
        // Reads the private `mLocationClient` and its `started` flag by reflection, so renaming
        // either field breaks this test. Locating runs after setup and must stop once the activity
        // is destroyed.
        val client = RandomRecordActivity::class.java.getDeclaredField("mLocationClient").apply { isAccessible = true }.get(c.get())
        val started = client.javaClass.getDeclaredField("started").apply { isAccessible = true }
        assertTrue(started.getBoolean(client))
        c.pause().stop().destroy()
        assertFalse(started.getBoolean(client))
    }

    @Test
    fun questionNeedsVerificationTextAndPhoto() {
        val main = verifiedHome(verify = false)
        click(home(main).requireView().findViewById(R.id.ll_question))
        // An unverified citizen is stopped with a toast before the question screen is started.
        assertEquals("请先实名认证", lastToast())
        assertNull(nextStarted(main))
        val q = launch(PutQuestionActivity::class.java)
        click(q, R.id.stv_submit)
        assertEquals("请输入文字", lastToast())
        type(q, R.id.et_content, "门口下水道堵了")
        clickAgain(q, R.id.stv_submit)
        assertEquals("请上传图片", lastToast())
        // The idle gives any request time to arrive, so the empty order list shows that both
        // refusals sent nothing.
        idle(500)
        assertTrue(server.orders().isEmpty())
    }

    @Test
    fun snapWithVideoPhotoAndPickedAddressIsSubmittedAsWorkOrder() {
        val main = verifiedHome()
        click(home(main).requireView().findViewById(R.id.ll_photograph))
        val r = follow(main, RandomRecordActivity::class.java)
        // A 6000 ms video is within 2 to 15 seconds, so it is kept. The video plus the add tile
        // make 2 items; tile 1 is then the add tile, and the photo makes 3.
        shoot(r, videoMs = 6000)
        val pics = r.findViewById<RecyclerView>(R.id.rv_pic)
        assertEquals(2, pics.adapter!!.itemCount)
        click(tile(pics, 1, R.id.img))
        shoot(r)
        assertEquals(3, pics.adapter!!.itemCount)
        click(r, R.id.tv_location)
        val loc = follow(r, LocationActivity::class.java)
        waitUntil("nearby places") { texts(loc.window.decorView).contains("乡镇1") }
        tap(loc.window.decorView, "乡镇1")
        assertTrue(loc.isFinishing)
        // Robolectric does not pass a finished activity's result to its caller, so the picker's
        // result code and intent are handed over by hand.
        shadowOf(r).receiveResult(Intent(r, LocationActivity::class.java), shadowOf(loc).resultCode, shadowOf(loc).resultIntent)
        assertEquals("湖南省湘潭市韶山市乡镇1", text(r, R.id.tv_location))
        type(r, R.id.et_content, "河道里漂着死鱼")
        assertEquals(listOf("7/", "150"), texts(r.findViewById<View>(R.id.tv_counter).parent as View))
        click(r, R.id.stv_submit)
        waitToast("提交成功")
        val o = server.orders().single()
        // A snap order has source "2". It carries one uploaded .jpg and one .mp4, each named by
        // digits under files/.
        assertEquals("2", o["source"].asString)
        assertEquals("河道里漂着死鱼", o["context"].asString)
        assertEquals("湖南省湘潭市韶山市乡镇1", o["location"].asString)
        assertTrue(o.toString(), o["imageUrls"].asString.matches(Regex("\\Q${server.baseUrl()}files/\\E\\d+\\.jpg")))
        assertTrue(o["videoUrls"].asString, o["videoUrls"].asString.matches(Regex("\\Q${server.baseUrl()}files/\\E\\d+\\.mp4")))
        assertEquals(27.915, o["sponsorLatitude"].asDouble, 0.02)
    }

    @Test
    fun snapRefusesVideoOutsideTwoToFifteenSecondsAndEmptyReport() {
        verifiedHome()
        val r = launch(RandomRecordActivity::class.java)
        // Both 1500 ms and 16000 ms fall outside 2 to 15 seconds. Each is refused, so only the add
        // tile remains and tile 0 is that tile.
        shoot(r, videoMs = 1500)
        assertEquals("视频长度为2~15秒", lastToast())
        val pics = r.findViewById<RecyclerView>(R.id.rv_pic)
        click(tile(pics, 0, R.id.img))
        shoot(r, videoMs = 16000)
        assertEquals("视频长度为2~15秒", lastToast())
        assertEquals(1, pics.adapter!!.itemCount)
        // Missing text is reported before missing media.
        click(r, R.id.stv_submit)
        assertEquals("请输入文字", lastToast())
        type(r, R.id.et_content, "路面塌陷")
        clickAgain(r, R.id.stv_submit)
        assertEquals("请上传图片或视频", lastToast())
        assertTrue(server.orders().isEmpty())
    }

    @Test
    fun addressPickerListsNearbySearchesCityAndReturnsPlace() {
        verifiedHome()
        val q = launch(PutQuestionActivity::class.java)
        click(q, R.id.selectAddress)
        val loc = follow(q, LocationActivity::class.java)
        val rv = loc.findViewById<RecyclerView>(R.id.rv)
        // Nearby places are listed first, and typing switches to the city-wide name search.
        waitUntil("nearby places") { rv.adapter!!.itemCount > 0 }
        type(loc, R.id.et_search, "卫生院")
        waitUntil("city search") { findText(loc.window.decorView, "卫生院2分部") != null }
        tap(loc.window.decorView, "卫生院2分部")
        assertEquals(Activity.RESULT_OK, shadowOf(loc).resultCode)
        val result = shadowOf(loc).resultIntent
        // Per `PlaceGeocoder`'s name search, i = 2 gives 27.9 + 0.02 = 27.92 at longitude 112.5.
        // The chosen place returns as the extras `location`, `lat` and `lng`.
        assertEquals("湖南省湘潭市韶山市卫生院2分部", result.getStringExtra("location"))
        assertEquals(27.92, result.getDoubleExtra("lat", 0.0), 0.001)
        assertEquals(112.5, result.getDoubleExtra("lng", 0.0), 0.001)
        shadowOf(q).receiveResult(Intent(q, LocationActivity::class.java), Activity.RESULT_OK, result)
        assertEquals("湖南省湘潭市韶山市卫生院2分部", text(q, R.id.tv_location))
    }

    @Test
    fun serviceCatalogueOpensThirdLevelServicePage() {
        val main = verifiedHome()
        val home = home(main).requireView()
        // Waits until the service banner shows 更多, which opens the catalogue.
        waitUntil("services") { findText(home.findViewById<View>(R.id.banner_tab), "更多") != null }
        tap(home, "更多")
        val cat = follow(main, ServiceCategoryActivity::class.java)
        val root = cat.window.decorView
        waitUntil("catalogue") { texts(root).containsAll(listOf("便民服务", "乡村治理", "社会保障", "生活缴费", "水电缴费")) }
        tap(root, "乡村治理")
        // Tapping a top-level category replaces the second level: 村务公开 appears and 社会保障 is gone.
        waitUntil("second category") { texts(root).contains("村务公开") && !texts(root).contains("社会保障") }
        tap(root, "三务公开")
        val web = follow(cat, WebviewActivity::class.java)
        // A third-level service opens the service web page with `isH5Service` set.
        assertTrue(web.intent.getBooleanExtra("isH5Service", false))
        assertEquals(server.baseUrl() + "pages/service", web.intent.getStringExtra("URL"))
    }
}
