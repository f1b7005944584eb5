// Stands in for the device's OBB mount: a Robolectric shadow of android.os.storage.StorageManager, whose
// Robolectric version mounts nothing. It extends Robolectric's own ShadowStorageManager, so storage volumes
// etc. behave as before. Register it with @Config(shadows = [ShadowObbStorageManager::class]), and call
// ShadowObbStorageManager.addObbStorage() in each test so that Context.getObbDir() is not null.
// An OBB file here is a zip whose entries are the image files (see StandInObb). mountObb unzips it into
// <app cache dir>/obb/<file name>/ and reports MOUNTED, with that folder from getMountedObbPath; a file that
// is missing or is no zip with entries gets ERROR_COULD_NOT_MOUNT. Results reach the listener through the
// main looper, like the real StorageManager's.
package standin.obb

import android.os.Handler
import android.os.Looper
import android.os.storage.OnObbStateChangeListener
import android.os.storage.StorageManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStorageManager
import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

@Implements(StorageManager::class)
class ShadowObbStorageManager : ShadowStorageManager() {

    companion object {
        // Mounted OBBs, canonical OBB file path -> unzipped folder (mounts are device-wide).
        private val mounted = HashMap<String, File>()

        private fun canon(rawPath: String?): String = File(rawPath ?: "").canonicalPath

        /**
         * Robolectric has no external storage by default, so Context.getObbDir() is null. Call this once per
         * test (Robolectric clears it between tests), before the app looks for, downloads or mounts the OBB.
         */
        @JvmStatic
        fun addObbStorage(): File = ShadowEnvironment.addExternalDir("sdcard")
    }

    /**
     * Here the key is ignored and any zip with file entries is accepted, whereas StorageManager
     * mounts the OBB's filesystem image and uses the key to decrypt it. A null rawPath or listener
     * is also accepted here (read as an empty path, or as no callback), where StorageManager
     * throws.
     */
    @Implementation
    protected fun mountObb(rawPath: String?, key: String?, listener: OnObbStateChangeListener?): Boolean {
        val state = if (mounted.containsKey(canon(rawPath))) {
            OnObbStateChangeListener.ERROR_ALREADY_MOUNTED
        } else {
            val dir = unzip(File(rawPath ?: ""))
            if (dir == null) {
                OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT
            } else {
                mounted[canon(rawPath)] = dir
                OnObbStateChangeListener.MOUNTED
            }
        }
        post(listener, rawPath, state)
        return true
    }

    /**
     * The force flag is ignored here, and unmounting deletes the unzipped folder. StorageManager,
     * by contrast, requires a non-null rawPath and listener.
     */
    @Implementation
    protected fun unmountObb(rawPath: String?, force: Boolean, listener: OnObbStateChangeListener?): Boolean {
        val dir = mounted.remove(canon(rawPath))
        dir?.deleteRecursively()
        post(listener, rawPath,
            if (dir != null) OnObbStateChangeListener.UNMOUNTED else OnObbStateChangeListener.ERROR_NOT_MOUNTED)
        return true
    }

    @Implementation
    protected fun isObbMounted(rawPath: String?): Boolean = mounted.containsKey(canon(rawPath))

    @Implementation
    protected fun getMountedObbPath(rawPath: String?): String? = mounted[canon(rawPath)]?.path

    private fun post(listener: OnObbStateChangeListener?, rawPath: String?, state: Int) {
        if (listener == null) return
        Handler(Looper.getMainLooper()).post { listener.onObbStateChange(rawPath, state) }
    }

    /** Unzips the OBB into a fresh folder under the cache dir; null when it is no readable zip with entries. */
    private fun unzip(obb: File): File? {
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "obb/${obb.name}")
        dir.deleteRecursively()
        val root = dir.canonicalPath + File.separator
        var files = 0
        try {
            ZipInputStream(obb.inputStream().buffered()).use { zip ->
                while (true) {
                    val entry = zip.nextEntry ?: break
                    val out = File(dir, entry.name)
                    if (!out.canonicalPath.startsWith(root)) continue // entries outside the folder are skipped
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        out.parentFile?.mkdirs()
                        out.outputStream().use { zip.copyTo(it) }
                        files++
                    }
                }
            }
        } catch (e: IOException) {
            files = 0
        }
        if (files == 0) {
            dir.deleteRecursively()
            return null
        }
        return dir
    }
}
