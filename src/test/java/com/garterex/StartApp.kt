/*
 * Walks a new user from the launcher intent through consent, the permission grant, WelcomeActivity
 * and MainActivity. It prints the text each screen shows and writes a PNG of the main screen. show
 * gathers text from the decor view and, on the consent screen, from its fragments' views too;
 * texts descends only into visible views. screenshot draws the decor view into a bitmap of the
 * view's own size, so it relies on the laid-out window that the configured screen size and native
 * graphics mode give.
 */
package com.garterex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evberio.PermissionUtil
import com.evberio.ProtocolActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as Android's launcher would, against the server stand-in, as a new user:
 * the agreement, the permission, the start, the main screen. Prints what the screen shows and
 * saves a screenshot. Run by the README's start command; left out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class StartApp : AppTest() {
    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("launcher intent: $launch")
        // The launcher's activity class is looked up by name from the launch intent rather than
        // fixed in the test.
        start(Class.forName(launch.component!!.className) as Class<Activity>, launch)
        val protocol = follow(ProtocolActivity::class.java).get()
        protocol.supportFragmentManager.executePendingTransactions()
        show(protocol)
        clickYes(protocol)
        shadowOf(app).grantPermissions(*PermissionUtil.PERMISSIONS)
        // Request code 1 and all-zero results, meaning every permission granted, delivered by
        // hand.
        protocol.onRequestPermissionsResult(1, PermissionUtil.PERMISSIONS, IntArray(PermissionUtil.PERMISSIONS.size))
        follow(WelcomeActivity::class.java)
        val main = follow(MainActivity::class.java).get()
        waitUntil { AppUtil.isLogin() }
        settle()
        show(main)
        // The output path comes from the screenshot system property, else target/start-screen.png.
        val file = File(System.getProperty("screenshot", "target/start-screen.png"))
        screenshot(main, file)
        println("screenshot: ${file.absolutePath}")
    }

    private fun clickYes(protocol: ProtocolActivity) {
        // Clicks btnYes in every fragment that has one; a fragment with no view or no such button
        // is skipped.
        for (f in protocol.supportFragmentManager.fragments) {
            f.view?.findViewById<View>(R.id.btnYes)?.performClick()
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        // Fragment views are added for the consent screen only; for any other activity this is
        // null and orEmpty drops it.
        val dialogs = (activity as? ProtocolActivity)?.supportFragmentManager?.fragments?.mapNotNull { it.view }
        (listOf(activity.window.decorView) + dialogs.orEmpty()).flatMap { texts(it) }.forEach { println("  $it") }
    }

    private fun texts(v: View): List<String> = when {
        // A view that is not visible hides its whole subtree, so none of its text is printed.
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        // Ends running drawable transitions so the image shows their final state.
        view.jumpDrawablesToCurrentState()
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Creates the folder if needed; a bare file name has no parent and is written where it
        // stands.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
