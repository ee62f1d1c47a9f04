/*
 * Stand-in for the Android host's screen and touch input (Robolectric shows no window). It keeps the
 * activity stack as Android would: starts what the app starts, resumes what lies below when the top
 * finishes, and lets time pass in step with the clock so network and Bluetooth answers arrive. It
 * types, clicks and picks on views named by their R.id names and describes the screen that shows.
 */
package com.talbelia.moonbeam_v2.host

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class Host {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var toastsSeen = 0
    private var serviceStarts = 0

    val activity: Activity get() = stack.last().get()

    /** Starts the app from [activityClass] on a phone with Bluetooth LE switched on. */
    fun start(activityClass: Class<out Activity>) {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The user has granted what the app asks for.
        shadowOf(application).grantPermissions(*application.packageManager
            .getPackageInfo(application.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        push(Robolectric.buildActivity(activityClass).setup())
        settle()
    }

    /** Lets [millis] pass on the app's clock and the wall clock together. */
    fun waitFor(millis: Long) {
        var left = millis
        while (left > 0) {
            val step = minOf(50L, left)
            Thread.sleep(step)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            follow()
            left -= step
        }
    }

    /** Short pause after a touch, as the user would take before the next one. */
    fun settle() = waitFor(300)

    /** Waits up to [millis] until [done] holds; true if it did. */
    fun waitUntil(millis: Long = 10000, done: () -> Boolean): Boolean {
        var left = millis
        while (left > 0) {
            if (done()) return true
            waitFor(50)
            left -= 50
        }
        return done()
    }

    fun type(id: String, text: String) {
        (find(id) as EditText).setText(text)
        settle()
    }

    fun click(id: String, index: Int = 0) {
        // A touch reaches the nearest view that takes clicks, as on a phone.
        var view = find(id, index)
        while (!view.isClickable && view.parent is View) view = view.parent as View
        check(view.performClick()) { "$id does nothing when clicked" }
        settle()
    }

    /** Picks the spinner item whose text is [item], or the item at that position when it is a number. */
    fun pick(id: String, item: String, index: Int = 0) {
        val spinner = find(id, index) as Spinner
        val count = spinner.adapter.count
        val position = (0 until count).firstOrNull { spinner.adapter.getItem(it).toString() == item }
            ?: (0 until count).firstOrNull { spinner.adapter.getItem(it).toString().contains(item) }
            ?: item.toIntOrNull()?.takeIf { it in 0 until count }
            ?: error("$id has no item $item")
        spinner.setSelection(position)
        settle()
    }

    /** Picks a drawer menu item. */
    fun menu(id: String) {
        val navigation = views(activity.window.decorView).filterIsInstance<NavigationView>().first()
        views(activity.window.decorView).filterIsInstance<DrawerLayout>().firstOrNull()?.openDrawer(navigation)
        navigation.menu.performIdentifierAction(idOf(id), 0)
        settle()
    }

    fun find(id: String, index: Int = 0): View =
        named(id).getOrNull(index)
            ?: error("no view $id (${index + 1}) on ${activity.javaClass.simpleName}")

    /** Texts of the views with this id, in screen order. */
    fun texts(id: String): List<String> =
        named(id).map { textOf(it) }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The screen as text: the activity, the shown views with ids, then a dialog and new toasts. */
    fun describe(): String {
        val out = StringBuilder("== ${activity.javaClass.simpleName}\n")
        for (view in views(activity.window.decorView)) line(out, view)
        dialog()?.let { dialog ->
            out.append("-- dialog\n")
            dialog.window?.decorView?.let { for (view in views(it)) line(out, view) }
        }
        val toasts = ShadowToast.shownToastCount()
        if (toasts > toastsSeen) out.append("-- toast: ${ShadowToast.getTextOfLatestToast()}\n")
        toastsSeen = toasts
        return out.toString()
    }

    private fun line(out: StringBuilder, view: View) {
        if (view.id == View.NO_ID || !view.isShown) return
        val name = entryName(view) ?: return
        val text = textOf(view)
        if (view !is ViewGroup || text.isNotEmpty()) out.append("$name: $text\n")
    }

    private fun textOf(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is Spinner -> view.selectedItem?.toString() ?: ""
        else -> ""
    }

    private fun roots(): List<View> = listOfNotNull(dialog()?.window?.decorView, activity.window.decorView)

    private fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    private fun idOf(name: String): Int {
        val context = RuntimeEnvironment.getApplication()
        return context.resources.getIdentifier(name, "id", context.packageName)
    }

    /** The shown views whose id has this name, in the app's resources or Android's. */
    private fun named(name: String): List<View> =
        roots().flatMap { views(it) }.filter { it.isShown && it.id != View.NO_ID && entryName(it) == name }

    private fun entryName(view: View): String? =
        try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { null }

    private fun push(controller: ActivityController<out Activity>) {
        stack.lastOrNull()?.pause()?.stop()
        stack.add(controller)
    }

    /** Starts the activities and services the app asked for; drops what finished, resuming what lies below. */
    private fun follow() {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = application.nextStartedActivity ?: break
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                stack.forEach { it.pause().stop().destroy() }
                stack.clear()
            }
            val component = intent.component ?: continue
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(component.className) as Class<out Activity>
            push(Robolectric.buildActivity(type, intent).setup())
        }
        while (true) {
            val intent = application.nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Service>
            Robolectric.buildService(type, intent).create().startCommand(0, ++serviceStarts)
        }
        for (controller in stack.filter { it.get().isFinishing }) {
            val wasTop = controller === stack.last()
            stack.remove(controller)
            if (wasTop) controller.pause().stop()
            controller.destroy()
            if (wasTop) stack.lastOrNull()?.restart()?.resume()
        }
    }
}
