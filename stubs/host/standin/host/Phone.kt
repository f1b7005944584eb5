// The start: the host's "phone". Runs the app from its launcher activity under Robolectric (its host here), with the
// stand-in server on this machine. After each step it prints the current activity, its visible texts, the id
// names of its clickable views, fields, lists and touch views, what each map shows, writes a PNG of the screen to
// target/, and reads one action a line from standard input (see README.md, "Start").
package standin.host

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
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
        // The one address that answers on this machine, e.g. for an ad's URL
        println("(stand-in server: https://${System.getProperty("dia.test_host")})")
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
        // Every permission the manifest requests is granted up front with no prompt, while Android
        // asks the user for each dangerous permission at runtime.
        shadowOf(app).grantPermissions(*(info.requestedPermissions ?: emptyArray()))
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        locate(START_LAT, START_LON)
        // The phone's other apps, a browser and a mail app, so that a page or a mail finds one to open it.
        for ((name, action, schemes) in listOf(Triple("browser", Intent.ACTION_VIEW, listOf("http", "https")),
                Triple("mail", Intent.ACTION_SENDTO, listOf("mailto")))) {
            val c = ComponentName("phone.$name", "phone.$name.Main")
            shadowOf(app.packageManager).addActivityIfNotPresent(c)
            shadowOf(app.packageManager).addIntentFilterForActivity(c, IntentFilter(action).apply {
                addCategory(Intent.CATEGORY_DEFAULT); schemes.forEach { addDataScheme(it) } })
        }
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle(3.0)
        show()
    }

    fun act(line: String) {
        val words = line.split(Regex("\\s+"))
        val arg = line.substringAfter(' ', "").trim()
        when (words[0]) {
            "tap" -> click(find(arg) ?: error("no visible view '$arg'"))
            "type" -> type(words[1], arg.substringAfter(' ', ""))
            "enter" -> enter(find(arg) as? TextView ?: error("no field '$arg'"))
            "row" -> row(words[1], words[2].toInt())
            "touch" -> touch(find(words[1]) ?: error("no visible view '${words[1]}'"), words[2].toFloat(), words[3].toFloat())
            "date" -> (root()?.let { views(it) }?.firstOrNull { it is DatePicker && it.isShown } as? DatePicker
                ?: error("no date picker")).updateDate(words[1].toInt(), words[2].toInt() - 1, words[3].toInt())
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
        // An intent with no component is only printed and dropped, even when an activity of this
        // app or the browser and mail entries added in boot match it. Android resolves an implicit
        // intent to a matching activity.
        if (name == null) {
            println("[system] ${said(intent)} (handled by another app)")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name, true, app.classLoader) as Class<Activity>
        // NEW_TASK with CLEAR_TASK finishes the whole task. CLEAR_TOP finishes what stands above an existing copy;
        // with SINGLE_TOP that copy gets the intent.
        val flags = intent.flags
        val clearTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (flags and clearTask == clearTask) finishFrom(0)
        val singleTop = flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        // Only intent flags decide reuse here; a launchMode or taskAffinity in the manifest is not
        // read, while Android honours both.
        val at = stack.indexOfLast { it.get().javaClass == cls && !it.get().isFinishing }
        if (at >= 0 && (flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 || singleTop && at == stack.size - 1)) {
            val resumed = at == stack.size - 1
            finishFrom(at + 1)
            if (singleTop) {
                val c = stack[at]
                if (resumed) c.pause().newIntent(intent).resume() else c.newIntent(intent).restart().resume()
                return
            }
            finishFrom(at, resumed)
        }
        // Here the old top is paused and stopped before the new activity is created. On Android it
        // is paused first, the new one is created, started and resumed, and only then is the old
        // one stopped.
        top?.let { if (!it.isFinishing) stack.last().pause().stop() }
        // The new activity always gets a fresh controller with no saved state, in this one stack,
        // whatever task Android would have put it in.
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    /** Finishes the activities from index [from] up, the top one resumed (unless said), the others stopped. */
    private fun finishFrom(from: Int, resumed: Boolean = true) {
        var paused = !resumed
        while (stack.size > from) {
            val c = stack.removeAt(stack.size - 1)
            c.get().finish()
            (if (paused) c else c.pause().stop()).destroy()
            paused = true
        }
    }

    /** An intent for another app as the phone says it: action, data and the text, e-mail and subject extras. */
    private fun said(intent: Intent): String {
        @Suppress("DEPRECATION")
        val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        if (intent.action == Intent.ACTION_CHOOSER && inner != null) return "chooser for " + said(inner)
        return listOfNotNull(intent.action ?: "intent", intent.data,
            intent.getStringArrayExtra(Intent.EXTRA_EMAIL)?.let { "e-mail=" + it.joinToString(",") },
            intent.getStringExtra(Intent.EXTRA_SUBJECT)?.let { "subject='$it'" },
            intent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.let { "text='${it.toString().replace('\n', ' ')}'" }).joinToString(" ")
    }

    /** Starts what the app asked for, drops finished activities and resumes the one below. */
    private fun follow() {
        // Robolectric records each start of an activity here, a plain start with request code -1. The record is the
        // whole app's, so the screen on top (the one a person acts on) takes the answers.
        stack.lastOrNull()?.get()?.let { activity ->
            while (true) {
                val started = shadowOf(activity).nextStartedActivityForResult ?: break
                val intent = started.intent
                seen[intent] = true
                if (intent.component == null && started.requestCode >= 0 &&
                    intent.action in listOf(Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT)) {
                    pendingPick = activity to intent
                    println("[system] the screen asks for a picture: answer with 'pick <image file>'")
                    continue
                }
                // For another app's screen started for a result, the answer given just below is
                // always RESULT_OK with the request intent itself as data. A real app returns its
                // own data or cancels.
                start(intent)
                // Another app's screen started for a result (e.g. a sign-in service's stand-in) answers at once.
                if (intent.component == null && started.requestCode >= 0) shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, intent)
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
        // The activity below resumes only after the finished ones are destroyed. Android resumes
        // it first and stops and destroys the finished one afterwards.
        if (popped) stack.lastOrNull()?.restart()?.resume()
    }

    private fun pick(file: File) {
        val (activity, intent) = pendingPick ?: error("no screen is asking for a picture")
        require(file.isFile) { "no file $file" }
        pendingPick = null
        // The picture comes back as a file: Uri, while Android's document picker answers
        // ACTION_OPEN_DOCUMENT with a content: Uri.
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
            // Both providers report the same fix with a fixed 5 m accuracy, and settle repeats it
            // unchanged each second. A device's fixes drift and differ by provider.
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
            // On Android, performClick never passes a click on to a parent. This walk up the
            // ancestors stands in for the touch the parent would have received.
            while (p is View && !p.performClick()) p = (p as View).parent
        }
    }

    /** Types into a field; a number picker (or its field) goes to that value as scrolling to it would. */
    private fun type(id: String, text: String) {
        val v = find(id) ?: error("no field '$id'")
        val picker = v as? NumberPicker ?: v.parent as? NumberPicker
            ?: return (v as? EditText ?: error("no field '$id'")).setText(text)
        val value = picker.displayedValues?.indexOf(text)?.takeIf { it >= 0 }?.let { it + picker.minValue }
            ?: text.toIntOrNull() ?: error("no value '$text' in '$id'")
        // The value is then set through NumberPicker's private setValueInternal with notify true.
        // Android's public setValue changes the value without calling the OnValueChangeListener.
        require(value in picker.minValue..picker.maxValue) { "$text is not in ${picker.minValue}..${picker.maxValue}" }
        // The picker's own scroll path: the value changes and its OnValueChangeListener hears of it.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(picker, value, true)
    }

    /** The keyboard's action key on a field (search, done, ...), or Enter where the field names no action. */
    private fun enter(field: TextView) {
        val action = field.imeOptions and EditorInfo.IME_MASK_ACTION
        if (action > EditorInfo.IME_ACTION_NONE) return field.onEditorAction(action)
        for (a in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) field.dispatchKeyEvent(KeyEvent(a, KeyEvent.KEYCODE_ENTER))
    }

    /** Taps the n-th row (from 1) of the list with that id name, as a finger on that row would. */
    private fun row(id: String, n: Int) {
        val list = find(id) as? RecyclerView ?: error("no list '$id'")
        list.scrollToPosition(n - 1)
        shadowOf(Looper.getMainLooper()).idle()
        click(list.findViewHolderForAdapterPosition(n - 1)?.itemView ?: error("no row $n in '$id'"))
    }

    /** A finger's down and up at (x, y) px within the view, dispatched from the window as a touch would be. */
    private fun touch(v: View, x: Float, y: Float) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0)
            v.rootView.dispatchTouchEvent(e)
            e.recycle()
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
        val lists = ArrayList<String>(); val touches = ArrayList<String>(); val maps = ArrayList<MapView>()
        for (v in views(root)) {
            if (!v.isShown) continue
            val id = idName(v)
            when {
                v is NumberPicker -> fields.add("${id ?: "?"}=" + (v.displayedValues?.let {
                    "'${it.getOrNull(v.value - v.minValue)}' [${it.joinToString("/")}]" } ?: "${v.value} (${v.minValue}..${v.maxValue})"))
                v is DatePicker -> fields.add("${id ?: "?"}=%d-%02d-%02d (date <year> <month> <day>)".format(v.year, v.month + 1, v.dayOfMonth))
                v is EditText && v.parent is NumberPicker -> {}
                v is EditText -> fields.add("${id ?: "?"}='${v.text}'" + if (v.hint != null) " (${v.hint})" else "")
                v is TextView && v.text.isNotBlank() -> texts.add(v.text.toString().replace('\n', ' '))
                v is android.widget.Spinner -> fields.add("${id ?: "?"}=[" + (0 until (v.adapter?.count ?: 0))
                    .joinToString("/") { itemText(v, it) } + "]")
            }
            if (id != null && v.isClickable && v !is EditText) taps.add(id)
            if (id != null && v is RecyclerView) lists.add("$id (${v.adapter?.itemCount ?: 0} rows)")
            if (id != null && shadowOf(v).onTouchListener != null) touches.add("$id (${v.width}x${v.height} px)")
            if (v is MapView) maps.add(v)
        }
        println("${indent}texts: ${texts.joinToString(" | ")}")
        if (fields.isNotEmpty()) println("${indent}fields: ${fields.joinToString(", ")}")
        println("${indent}tap: ${taps.joinToString(", ")}")
        if (lists.isNotEmpty()) println("${indent}lists: ${lists.joinToString(", ")}")
        if (touches.isNotEmpty()) println("${indent}touch: ${touches.joinToString(", ")}")
        maps.forEach { describeMap(it, indent) }
    }

    private fun at(p: LatLng) = "%.5f,%.5f".format(p.latitude, p.longitude)

    /** What a map shows, from the map stand-in's state: camera, point features by layer, symbols, lines. */
    private fun describeMap(view: MapView, indent: String) {
        val map = view.mapboxMapForHost ?: return println("${indent}map ${idName(view)}: not ready")
        val camera = map.cameraPosition
        println("${indent}map ${idName(view)}: camera ${camera.target?.let { at(it) }} zoom %.2f".format(camera.zoom))
        val style = map.style ?: return
        // A point is listed at the place where 'map <lat> <lon>' hits its icon (an icon offset moves it).
        fun point(what: String, p: LatLng, offset: Array<Float>?, size: Float) {
            val s = map.projection.toScreenLocation(p)
            val d = map.density * size
            val tap = map.projection.fromScreenLocation(PointF(s.x + (offset?.getOrNull(0) ?: 0f) * d, s.y + (offset?.getOrNull(1) ?: 0f) * d))
            val off = s.x < 0 || s.y < 0 || s.x > map.viewWidth || s.y > map.viewHeight
            println("$indent  ${at(tap)} $what" + if (off) " (off the screen)" else "")
        }
        fun line(what: String, points: List<LatLng>) =
            println("$indent  line $what: " + points.take(20).joinToString(" ") { at(it) } + if (points.size > 20) " ... (${points.size} points)" else "")
        for (layer in style.layers) {
            if (layer.properties["visibility"] == "none") continue
            val source = style.getSource(layer.sourceId ?: continue) as? GeoJsonSource ?: continue
            for (f in source.features.filter { layer.filter?.matches(it) != false }) {
                val g = f.geometry()
                val icon = (layer.properties["icon-image"]?.let { " icon=$it" } ?: "") +
                    ((layer.properties["text-field"] as? String)?.let { " text='$it'" } ?: "")
                @Suppress("UNCHECKED_CAST")
                if (g is Point) point("${layer.id}${f.id()?.let { " [$it]" } ?: ""}$icon", LatLng(g.latitude(), g.longitude()),
                    layer.properties["icon-offset"] as? Array<Float>, layer.properties["icon-size"] as? Float ?: 1f)
                if (g is LineString) line(layer.id, g.coordinates().map { LatLng(it.latitude(), it.longitude()) })
            }
        }
        for (manager in map.symbolManagers) for (symbol in manager.symbols.values) point(manager.layerId +
            (symbol.iconImage?.let { " icon=$it" } ?: "") + (symbol.textField?.let { " text='$it'" } ?: ""), symbol.getLatLng(), null, 1f)
        for (manager in map.lineManagers) for (l in manager.lines.values) line("${l.lineColor ?: ""}", l.latLngs)
    }

    private fun screenshot(activity: Activity) {
        val decor = activity.window.decorView
        if (decor.width <= 0 || decor.height <= 0) return
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        decor.draw(canvas)
        dialog()?.window?.decorView?.let { dv ->
            if (dv.width > 0) {
                // The dialog is drawn centred on the activity with nothing dimmed behind it.
                // Android places a dialog's window by its gravity and layout parameters and by
                // default dims what lies below.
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
