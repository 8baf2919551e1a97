/*
 * A Robolectric run that launches the activity the manifest declares as its launcher against the
 * ApiStub server and saves a PNG of its window. The API address is put into a system property
 * before the activity is built. The main looper is then drained so queued work can land before the
 * companion screenshot draws the decor view into a bitmap.
 */
package com.dalvovia.teacher

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.dalvovia.teacher.stub.ApiStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: the manifest's launcher activity (with its Application) against the API stand-in; writes a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val api = ApiStub.start()
        // Set before the activity is built, so the app starts against the stub's base URL.
        System.setProperty("teacher.api.url", api.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // The launch intent names the launcher by class name, so the class is loaded by reflection
        // instead of being hard-coded.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        // Runs the callbacks posted during setup, so the screenshot shows their results.
        shadowOf(Looper.getMainLooper()).idle()
        // The output path can be changed with the start.screenshot system property.
        val file = File(System.getProperty("start.screenshot", "target/start.png"))
        screenshot(activity, file)
        println("Started ${launcher.name}; screenshot: ${file.absolutePath}")
        api.stop()
    }

    companion object {
        fun screenshot(activity: Activity, file: File) {
            val view = activity.window.decorView
            // The bitmap takes the decor view's laid-out size. The qualifiers give a 360 by 640 dp
            // screen at xhdpi, about 720 by 1280 pixels. Native graphics mode makes draw render
            // real pixels.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
