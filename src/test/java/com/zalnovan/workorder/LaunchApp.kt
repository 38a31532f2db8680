/*
 * Launches WelcomeActivity, lets 1.5 s of app time pass, and prints the visible texts of every
 * attached window root. It then writes a PNG of the screen to target/screenshots/launch.png. The
 * roots are read by reflection from WindowManagerGlobal, so a dialog or popup shown over the
 * activity is printed and drawn as well.
 */
package com.zalnovan.workorder

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/** The start command (README): launches the launcher activity against the backend stand-in, prints its texts, saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp : AppTestSupport() {
    @Test
    fun launch() {
        val welcome = launch(WelcomeActivity::class.java)
        idle(1500)
        val roots = android.view.WindowManagerGlobal::class.java.getMethod("getInstance").invoke(null).let {
            @Suppress("UNCHECKED_CAST")
            (it.javaClass.getMethod("getViewRootNames").invoke(it) as Array<String>).map { n -> it.javaClass.getMethod("getRootView", String::class.java).invoke(it, n) as android.view.View }
        }
        val top = roots.last()
        println("Screen: ${welcome.javaClass.simpleName}")
        roots.forEach { r -> texts(r).forEach { println("  $it") } }
        val bitmap = Bitmap.createBitmap(welcome.window.decorView.width, welcome.window.decorView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        welcome.window.decorView.draw(canvas)
        // The last root is drawn over the decor view only when it is another window, so the image
        // holds both layers.
        if (top !== welcome.window.decorView) top.draw(canvas)
        val out = File("target/screenshots/launch.png")
        out.parentFile!!.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
    }
}
