// The start: the host's "phone". Runs the app from its launcher activity under Robolectric (its host here), with the
// stand-in server on this machine. After each step it prints the current activity, its visible texts and the id
// names of its clickable views and fields, writes a PNG of the screen to target/, and reads one action a line
// from standard input (see README.md, "Start").
package standin.host

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.IdentityHashMap

fun main() {
    val result = JUnitCore.runClasses(PhoneSession::class.java)
    result.failures.forEach { println(it.trace) }
    System.exit(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = Phone.QUALIFIERS, shadows = [standin.obb.ShadowObbStorageManager::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneSession {
    @Test
    fun run() {
        val phone = Phone()
        phone.boot()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty() || line.startsWith("#")) continue
            println(line)
            if (line == "quit") break
            try {
                phone.act(line)
            } catch (e: Throwable) {
                println("! ${e.javaClass.simpleName}: ${e.message}")
            }
            phone.show()
        }
    }
}

/** Drives the app's activities as the system would, and reads the screen back as text and as a PNG. */
class Phone {
    companion object {
        const val QUALIFIERS = "w360dp-h640dp-mdpi"
        val START_LAT = 35.6812
        val START_LON = 139.7671
    }

    val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val seen = IdentityHashMap<Intent, Boolean>()
    private var pendingPick: Pair<Activity, Intent>? = null
    private var shots = 0

    val top: Activity? get() = stack.lastOrNull()?.get()

    /** Grants the manifest's permissions as a user would on first start, sets a position, opens the launcher. */
    fun boot() {
        standin.obb.ShadowObbStorageManager.addObbStorage()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*(info.requestedPermissions ?: emptyArray()))
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        locate(START_LAT, START_LON)
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle(3.0)
        show()
    }

    fun act(line: String) {
        val words = line.split(Regex("\\s+"))
        val arg = line.substringAfter(' ', "").trim()
        when (words[0]) {
            "tap" -> click(find(arg) ?: error("no visible view '$arg'"))
            "type" -> (find(words[1]) as? EditText ?: error("no field '${words[1]}'")).setText(arg.substringAfter(' ', ""))
            "press" -> press(arg)
            "select" -> select(words[1], arg.substringAfter(' ', ""))
            "map" -> mapClick(words[1].toDouble(), words[2].toDouble())
            "location" -> locate(words[1].toDouble(), words[2].toDouble())
            "pick" -> pick(File(arg))
            "camera" -> File(arg).copyTo(File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), "Camera/" + File(arg).name), overwrite = true)
            "open" -> open(arg)
            "back" -> top?.onBackPressed()
            "wait" -> { settle(words.getOrNull(1)?.toDouble() ?: 1.0); return }
            else -> error("unknown action '${words[0]}'")
        }
        settle(1.5)
    }

    /** Runs the main looper (and the fake clock with it) while background work goes on, following activity starts. */
    fun settle(seconds: Double) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (System.currentTimeMillis() < end) {
            // Like a device's GPS, the position is reported again about once a second.
            if (System.currentTimeMillis() - lastFix > 1000) locate(lat, lon)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            follow()
            Thread.sleep(25)
        }
    }

    private fun start(intent: Intent) {
        val name = intent.component?.className
        if (name == null) {
            println("[system] ${intent.action ?: "intent"} ${intent.data ?: ""} (handled by another app)")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name, true, app.classLoader) as Class<Activity>
        top?.let { if (!it.isFinishing) stack.last().pause().stop() }
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    /** Starts what the app asked for, drops finished activities and resumes the one below. */
    private fun follow() {
        top?.let { activity ->
            val forResult = shadowOf(activity).nextStartedActivityForResult
            if (forResult != null) {
                seen[forResult.intent] = true
                val action = forResult.intent.action
                if (forResult.intent.component == null && action in listOf(Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT)) {
                    pendingPick = activity to forResult.intent
                    println("[system] the screen asks for a picture: answer with 'pick <image file>'")
                } else if (forResult.intent.component == null) {
                    // Another app's screen (e.g. a sign-in service's stand-in) answers at once.
                    shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, forResult.intent)
                } else {
                    start(forResult.intent)
                }
            }
        }
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            if (seen.remove(intent) == null) start(intent)
        }
        var popped = false
        while (stack.isNotEmpty() && stack.last().get().isFinishing) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            popped = true
        }
        stack.filter { it.get().isFinishing }.forEach { it.destroy() }
        stack.removeAll { it.get().isFinishing }
        if (popped) stack.lastOrNull()?.restart()?.resume()
    }

    private fun pick(file: File) {
        val (activity, intent) = pendingPick ?: error("no screen is asking for a picture")
        require(file.isFile) { "no file $file" }
        pendingPick = null
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file.absoluteFile)))
    }

    private fun open(name: String) {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES)
        val target = info.activities?.firstOrNull { it.name == name || it.name.endsWith(".$name") }
            ?: error("no activity '$name' in the manifest")
        start(Intent().setClassName(app.packageName, target.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private var lat = START_LAT
    private var lon = START_LON
    private var lastFix = 0L

    private fun locate(lat: Double, lon: Double) {
        this.lat = lat; this.lon = lon; lastFix = System.currentTimeMillis()
        val lm = app.getSystemService(LocationManager::class.java)
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(lm).simulateLocation(Location(provider).apply {
                latitude = lat; longitude = lon; accuracy = 5f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
    }

    private fun mapClick(lat: Double, lon: Double) {
        val mapView = views(root() ?: error("no screen")).firstOrNull { it is com.mapbox.mapboxsdk.maps.MapView && it.isShown }
            as? com.mapbox.mapboxsdk.maps.MapView ?: error("no map on this screen")
        val map = mapView.mapboxMapForHost ?: error("the map is not ready")
        map.performMapClick(com.mapbox.mapboxsdk.geometry.LatLng(lat, lon))
    }

    /** The open dialog of the current activity (a dialog of an activity below it is not on the screen). */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && owner(it.context) === top }

    private fun owner(c: android.content.Context?): Activity? =
        c as? Activity ?: (c as? android.content.ContextWrapper)?.let { owner(it.baseContext) }

    private fun root(): View? = dialog()?.window?.decorView ?: top?.window?.decorView

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun idName(v: View): String? =
        if (v.id == View.NO_ID) null else try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { null }

    /** A visible view by its id name; "name#2" is the second such view (e.g. in a list). */
    private fun find(spec: String): View? {
        val name = spec.substringBefore('#')
        val index = spec.substringAfter('#', "1").toInt() - 1
        val shown = listOfNotNull(dialog()?.window?.decorView, top?.window?.decorView)
            .flatMap { views(it) }.filter { it.isShown && idName(it) == name }
        return shown.getOrNull(index)
    }

    private fun click(v: View) {
        if (!v.performClick()) {
            // A view whose parent listens (e.g. a list row) gets the click through its clickable ancestor.
            var p = v.parent
            while (p is View && !p.performClick()) p = (p as View).parent
        }
    }

    /** Chooses the item with that text in a drop-down list (Spinner), as a finger on its pop-up would. */
    private fun select(id: String, text: String) {
        val spinner = find(id) as? android.widget.AdapterView<*> ?: error("no list '$id'")
        val index = (0 until spinner.adapter.count).firstOrNull { itemText(spinner, it).equals(text, true) }
            ?: error("no item '$text' in '$id'")
        spinner.setSelection(index)
    }

    /** An item's text as the list shows it (its own text, or the first text of its row view). */
    private fun itemText(list: android.widget.AdapterView<*>, i: Int): String =
        list.adapter.getItem(i)?.toString()
            ?: views(list.adapter.getView(i, null, list)).filterIsInstance<TextView>().firstOrNull()?.text?.toString() ?: ""

    private fun press(text: String) {
        val d = dialog() ?: error("no dialog")
        if (d is AlertDialog) {
            for (which in listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)) {
                val b = d.getButton(which)
                if (b != null && b.isShown && b.text.toString().equals(text, true)) { b.performClick(); return }
            }
        }
        val v = views(d.window!!.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString().equals(text, true) }
            ?: error("no button '$text'")
        click(v)
    }

    /** Prints the screen as text and writes it as a PNG. */
    fun show() {
        val activity = top
        println("=== ${activity?.javaClass?.simpleName ?: "(no activity)"}")
        if (activity != null) describe(activity.window.decorView, "")
        dialog()?.let { d ->
            println("--- dialog")
            describe(d.window!!.decorView, "  ")
        }
        pendingPick?.let { println("(waiting for a picture: pick <file>)") }
        activity?.let { screenshot(it) }
    }

    private fun describe(root: View, indent: String) {
        val texts = ArrayList<String>(); val taps = LinkedHashSet<String>(); val fields = ArrayList<String>()
        for (v in views(root)) {
            if (!v.isShown) continue
            val id = idName(v)
            when {
                v is EditText -> fields.add("${id ?: "?"}='${v.text}'" + if (v.hint != null) " (${v.hint})" else "")
                v is TextView && v.text.isNotBlank() -> texts.add(v.text.toString().replace('\n', ' '))
                v is android.widget.Spinner -> fields.add("${id ?: "?"}=[" + (0 until (v.adapter?.count ?: 0))
                    .joinToString("/") { itemText(v, it) } + "]")
            }
            if (id != null && v.isClickable && v !is EditText) taps.add(id)
        }
        println("${indent}texts: ${texts.joinToString(" | ")}")
        if (fields.isNotEmpty()) println("${indent}fields: ${fields.joinToString(", ")}")
        println("${indent}tap: ${taps.joinToString(", ")}")
    }

    private fun screenshot(activity: Activity) {
        val decor = activity.window.decorView
        if (decor.width <= 0 || decor.height <= 0) return
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        decor.draw(canvas)
        dialog()?.window?.decorView?.let { dv ->
            if (dv.width > 0) {
                canvas.save(); canvas.translate(((decor.width - dv.width) / 2).toFloat(), ((decor.height - dv.height) / 2).toFloat())
                dv.draw(canvas); canvas.restore()
            }
        }
        val out = System.getProperty("phone.out", "target")
        val dir = File(out, "screens").apply { mkdirs() }
        val file = File(dir, "%03d-%s.png".format(++shots, activity.javaClass.simpleName))
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        file.copyTo(File(out, "screen.png"), overwrite = true)
        println("(screen: ${file.path})")
    }
}
