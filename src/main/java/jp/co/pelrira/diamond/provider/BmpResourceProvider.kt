/*
 * Finds, downloads and mounts an OBB file and decodes PNG images from the mounted directory into
 * Bitmaps. mountObb builds the OBB path from obbDir and createObbFileName, force-unmounts that
 * path if it is already mounted, and passes the mount request to StorageManager with a
 * MountObbListener. It then arms a one-second Handler timer that calls mountObb again unless
 * cancelMountTimeoutHandler runs first. downloadObb and isObbFileExist use the same name and
 * directory, so all three agree on one file. resourceIdToBmp joins the shared mountedFilePath, a
 * folder chosen by screen density and an EnResourceId's file name, and fileNameToId maps a bare
 * name back to its constant by a linear scan.
 */
package jp.co.pelrira.diamond.provider

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.storage.OnObbStateChangeListener
import android.os.storage.StorageManager
import jp.co.pelrira.diamond.BuildConfig
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.util.FileIO
import jp.co.pelrira.diamond.util.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

// Bitmap resource provider; EnResourceId maps each bitmap resource to its image file name and resource name.
class BmpResourceProvider constructor(internal val listener: IBmpResourceProvider) {

    /**
     * Set once in init to the application context rather than an Activity, so this long-lived
     * provider does not keep a screen alive. mountObb and downloadObb read obbDir and the storage
     * service from it. The companion functions fetch the same context again from DiaApplication
     * because they have no instance to read it from.
     */
    private val mContext: Context

    /**
     * Holds the Handler that carries the pending one-second retry. It is null until the first
     * mountObb call and is replaced by a fresh Handler on every attempt, so
     * cancelMountTimeoutHandler reaches only the timer armed by the most recent attempt.
     */
    private var mMountTimeoutHandler: Handler? = null

    /**
     * Runs during construction, so DiaApplication.instance must already be available whenever a
     * provider is created. Every later method on this instance depends on the context captured
     * here.
     */
    init {
        // TODO: 雑に Application のContextを使っている。
        this.mContext = DiaApplication.instance.applicationContext
    }

    // マウント
    fun mountObb() {
        // Counts every attempt, including those started by the retry timer, in the companion
        // counter that all providers share. Nothing in this class resets it, so one caller request
        // followed by three timed retries leaves it at 4 if it started at 0.
        mountCnt++ // ログ用

        val oDir = this.mContext.obbDir
        // The directory path and the file name are joined with "/" twice, once for the
        // isObbMounted check and once for the mount call, so both refer to the same absolute path.
        val obbDirectry = oDir.path
        // Taking the name from createObbFileName keeps mounting aimed at the same file that
        // downloadObb stores and isObbFileExist checks.
        val obbFileName = BmpResourceProvider.createObbFileName()

        val storage: StorageManager
        // The try also covers the cast. A lookup that throws, or a result that is not a
        // StorageManager, lands in the catch. A null result also fails the non-null cast with its
        // own exception and ends up there too.
        try {
            storage = this.mContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        } catch (e: Exception) {
            e.stackTrace
            // The failure reaches the listener on the main thread through a coroutine, so
            // finishMountObb(false) runs only after mountObb has already returned. GlobalScope
            // ties the coroutine to no screen lifecycle, so the callback still runs if the caller
            // has gone away.
            GlobalScope.launch(Dispatchers.Main) {
                listener.finishMountObb(false)
            }
            // Records the same failure with Flurry under the Unknown screen id, next to the
            // listener callback above.
            FlurryHelper.error(FlurryHelper.EnScreenId.Unknown, "obb mount failed")

            // Returning here skips setupMountTimeoutHandler, so this path schedules no retry.
            // Another mount happens only if some caller invokes mountObb again.
            return
        }

        // A path that is still mounted, for example from an earlier attempt that the retry timer
        // replaced, is force-unmounted first. unmountObb is asynchronous, so the mount request
        // below can reach the system before the unmount has completed.
        if (storage.isObbMounted("$obbDirectry/$obbFileName")) {
            // The companion unmount rebuilds the same path on its own from the application context
            // and reports nothing back. This call therefore neither waits for the unmount nor
            // learns whether it worked.
            BmpResourceProvider.unmount()
        }

        // Ref.BooleanRef is a mutable box passed by reference, so MountObbListener and this
        // attempt see one shared flag. It starts false, and each attempt, retries included, gets
        // its own new box.
        val mounted = Ref.BooleanRef()
        mounted.element = false

        // A new listener is made for each attempt. It is given this provider, the shared flag and
        // the StorageManager, which are the references it holds when the state-change callback
        // arrives.
        val mountStatusListener = MountObbListener(this, mounted, storage)

        // マウント
        val path = "$obbDirectry/$obbFileName"

        // The null second argument supplies no key for the OBB. The call only queues the request
        // and returns at once, so the timer below is armed right afterwards while the result
        // arrives later through the listener.
        storage.mountObb(path, null, mountStatusListener)
        // ここから先の処理は mountStatusListener のonObbStateChangedによって行われる

        // mountObb が終わらない場合に備え、時間経過で再実行する
        this.setupMountTimeoutHandler()
    }


    /**
     * Arms a timer on a new Handler. The no-argument Handler constructor binds to the calling
     * thread's Looper, so mountObb must run on a thread that has one, such as the main thread.
     * When the timer fires after 1000 ms it clears its handler and calls mountObb, which arms
     * another timer. Attempts therefore repeat about every second (t≈1 s, 2 s, 3 s, …) until
     * cancelMountTimeoutHandler runs before a timer fires.
     */
    private fun setupMountTimeoutHandler() {
        mMountTimeoutHandler = Handler()

        // requireNotNull is needed because the field is a mutable property, which Kotlin will not
        // smart-cast. It cannot fail here because the previous statement on the same thread has
        // just assigned the field.
        requireNotNull(mMountTimeoutHandler).postDelayed({
            // Marks a timed retry in the log, so retries can be told apart from attempts that
            // callers started.
            Logger.info("*******re mount..**********")
            // Clearing this handler first drops anything else still queued on it, before the retry
            // arms its replacement timer on a new Handler.
            cancelMountTimeoutHandler()
            // Re-entering mountObb repeats the whole sequence. It bumps mountCnt, checks again
            // whether the path is mounted and force-unmounts it if so, creates a fresh listener
            // and flag, and arms the next timer.
            mountObb()
        }, 1000L)
    }

    /**
     * removeCallbacksAndMessages(null) removes every pending runnable and message on the current
     * handler, which stops the retry loop. Because of the safe call it does nothing before the
     * first mountObb, and calling it twice is harmless. Internal visibility lets other classes in
     * the same module stop the loop.
     */
    internal fun cancelMountTimeoutHandler() {
        mMountTimeoutHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Requests the OBB download into obbDir under the name that mounting and isObbFileExist also
     * use. It does not check for an existing file and does not mount anything itself.
     */
    fun downloadObb() {
        // OBB ファイル DL
        val obbFileName = BmpResourceProvider.createObbFileName()

        val oDir = this.mContext.obbDir
        val obbDirectry = oDir.path

        // DiaApi.getObbFile receives both the bare file name and the full destination path.
        // DownloadObbCallback is given this provider, so whatever follows the download is reached
        // through that object rather than through a return value here.
        DiaApi.getObbFile(obbFileName, "$obbDirectry/$obbFileName", DownloadObbCallback(this))

        // ここから先の処理はコールバックで処理される
    }

    /**
     * Members here belong to the class, not to an instance. The counter and the mounted path are
     * therefore shared by every provider, and the helpers can be called without constructing one.
     */
    companion object {

        /**
         * Only incremented, by mountObb. As an Int it would wrap to a negative value after
         * 2,147,483,647 attempts.
         */
        internal var mountCnt = 0 // ログ用
        /**
         * resourceIdToBmp puts this value in front of every image path, so images resolve under
         * whatever directory was last stored here. A later assignment changes where all following
         * lookups read.
         */
        internal var mountedFilePath = "" // written by MountObbListener

        /**
         * The name depends only on build constants, so mount, unmount and download all agree on
         * the same file; US builds prepend "US", e.g.
         * "USmain.<JOBB_VERSION>.jp.co.pelrira.diamond.obb".
         */
        fun createObbFileName(): String {
            // JOBB_VERSION is a build-time constant, so the name cannot change while the app runs
            // and every caller in one build gets the same string.
            val version = BuildConfig.JOBB_VERSION

            // 保存ファイル名
            var jobbFile = "main.$version.jp.co.pelrira.diamond.obb"
            // The comparison is exact and case-sensitive. A REGION of "US" adds the prefix, while
            // "us" or "JP" leaves the plain name.
            if (BuildConfig.REGION == "US") {
                jobbFile = "US$jobbFile"
            }
            return jobbFile
        }
        /** unmount */
        fun unmount() {
            // Fetches the application context again because the companion has no mContext. This
            // also lets mountObb and other callers unmount without holding a provider.
            val context = DiaApplication.instance.applicationContext

            val oDir = context.obbDir
            val obbDirectry = oDir.path
            val obbFileName = BmpResourceProvider.createObbFileName()

            val storage: StorageManager
            // Any failure to get the storage service ends the unmount silently. Unlike mountObb,
            // this path makes no listener callback and logs no Flurry event.
            try {
                storage = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            } catch (e: Exception) {
                e.stackTrace
                return
            }

            // This listener only logs each state change, so no caller is told when the unmount
            // finishes or fails, and nothing here can wait for it. The unmount call below passes
            // true as the force flag, which asks the system to unmount even while files inside are
            // open.
            val mountStatusListener = object : OnObbStateChangeListener() {
                override fun onObbStateChange(path: String?, state: Int) {
                    super.onObbStateChange(path, state)

                    // Logs the raw path and the numeric state as received, without turning the
                    // state into a name.
                    Logger.debug("BmpResourceProvider#unmount onObbStateChanged path:$path, state:$state")
                }
            }

            // アンマウント
            storage.unmountObb("$obbDirectry/$obbFileName", true, mountStatusListener)
        }

        /**
         * リソースIDから画像ファイルを参照
         * @param    id    [BmpResourceProvider.EnResourceId]
         * @return    RETURN：画像を Bitmap でオブジェクト化. null ならファイルなし
         */
        fun resourceIdToBmp(id: EnResourceId): Bitmap? {
            // Reads and decodes the file from disk on every call, and the shown code keeps no
            // cache. Two calls for the same id decode the file twice and return two separate
            // Bitmap objects.
            val cont = DiaApplication.instance!!.applicationContext
            val resources: Resources = cont.resources
            // density is the logical scale factor from DisplayMetrics, for example 1.0 on a
            // medium-density screen, 1.5 on high and 2.0 on extra-high.
            val density = resources.displayMetrics.density

            // Screens below 1.5 read from drawable and all others from drawable-xhdpi: density 1.0
            // picks drawable, while 1.5 and 3.0 both pick drawable-xhdpi. There is no fallback, so
            // an image present in only one folder returns null on screens that use the other
            // folder.
            val drawableStr = if (density < 1.5) "drawable" else "drawable-xhdpi"
            // Plain string joining with "/". With mountedFilePath "/mnt/obb/x" and density 2.0,
            // face_0001_00_00 becomes "/mnt/obb/x/drawable-xhdpi/face_0001_00_00.png". A trailing
            // slash on mountedFilePath would give a double slash, which java.io.File collapses
            // when normalizing the path.
            val filePathWithName = mountedFilePath + "/" + drawableStr + "/" + id.fulFileName
            val file = File(filePathWithName)
            val path = file.path
            // The existence check sends missing files straight to the null result without calling
            // the decoder. A file that exists but is unreadable or not an image still reaches
            // decodeFile.
            if (file.exists()) {
                // decodeFile returns null when the data cannot be decoded, so null covers both
                // missing and undecodable files. No options are passed, so the image decodes at
                // full size with by default four bytes per pixel: a 512×512 PNG takes 1,048,576
                // bytes.
                return BitmapFactory.decodeFile(path)
            }
            return null
        }

        /**
         * Checks only that the OBB file is present in obbDir under this build's file name. It says
         * nothing about whether the file is mounted, which is what resourceIdToBmp depends on.
         */
        fun isObbFileExist(): Boolean {
            val fileName = createObbFileName()
            val cont = DiaApplication.instance!!.applicationContext
            // Delegates to FileIO.existLocalFile with the bare name and the obbDir File, the same
            // pair that downloadObb joins into its destination path.
            return FileIO.existLocalFile(fileName, cont.obbDir)
        }
    }

    /*
        リソースID
     */
    /** リソース情報を一元管理する Enum */
    enum class EnResourceId(val fulFileName: String, val fileName: String) {
        // アニメ画像
        anime_co_001("anime_co_001.png", "anime_co_001"),
        /**
         * Each entry passes fulFileName first, the name with .png that resourceIdToBmp appends to
         * the folder path, then fileName, the bare name that fileNameToId matches. Ordinals follow
         * declaration order from 0 at anime_co_001, so this entry is 1 and
         * fileNameToId("anime_co_002") returns after two comparisons.
         */
        anime_co_002("anime_co_002.png", "anime_co_002"),
        anime_co_003("anime_co_003.png", "anime_co_003"),
        anime_co_004("anime_co_004.png", "anime_co_004"),
        anime_co_005("anime_co_005.png", "anime_co_005"),
        anime_co_006("anime_co_006.png", "anime_co_006"),
        anime_co_007("anime_co_007.png", "anime_co_007"),
        anime_co_008("anime_co_008.png", "anime_co_008"),
        anime_co_009("anime_co_009.png", "anime_co_009"),
        anime_co_010("anime_co_010.png", "anime_co_010"),
        /**
         * This is ordinal 11. All constants, this one included, are built once when the enum class
         * is first used, so their strings are created a single time and shared by every later
         * call.
         */
        anime_co_011("anime_co_011.png", "anime_co_011"),
        anime_co_012("anime_co_012.png", "anime_co_012"),
        anime_co_013("anime_co_013.png", "anime_co_013"),
        anime_co_014("anime_co_014.png", "anime_co_014"),
        anime_co_015("anime_co_015.png", "anime_co_015"),
        anime_co_016("anime_co_016.png", "anime_co_016"),
        /**
         * With density 1.0, resourceIdToBmp(anime_co_017) reads mountedFilePath +
         * "/drawable/anime_co_017.png". Only that string is used; the constant's name plays no
         * part in the path.
         */
        anime_co_017("anime_co_017.png", "anime_co_017"),
        anime_co_018("anime_co_018.png", "anime_co_018"),
        anime_co_019("anime_co_019.png", "anime_co_019"),
        anime_co_020("anime_co_020.png", "anime_co_020"),
        anime_co_021("anime_co_021.png", "anime_co_021"),
        anime_co_022("anime_co_022.png", "anime_co_022"),
        anime_co_023("anime_co_023.png", "anime_co_023"),
        anime_co_024("anime_co_024.png", "anime_co_024"),
        anime_co_025("anime_co_025.png", "anime_co_025"),
        anime_co_026("anime_co_026.png", "anime_co_026"),
        anime_co_027("anime_co_027.png", "anime_co_027"),
        anime_co_028("anime_co_028.png", "anime_co_028"),
        anime_co_029("anime_co_029.png", "anime_co_029"),
        anime_co_030("anime_co_030.png", "anime_co_030"),
        /**
         * The _2 suffix keeps this entry distinct from anime_co_030. Matching is whole-string, so
         * fileNameToId("anime_co_030") stops at the earlier entry, and only "anime_co_030_2"
         * reaches this one, at ordinal 30 after 31 comparisons.
         */
        anime_co_030_2("anime_co_030_2.png", "anime_co_030_2"),

        /**
         * Ordinal 31. A lookup for "anime_floor" returns this entry rather than the next one, even
         * though both begin with the same text, because compareTo must report full equality.
         */
        anime_floor("anime_floor.png", "anime_floor"),
        /**
         * The digits belong to the name only, and no code here reads them as sizes. The file is
         * found by the exact string anime_floor_750_1334.png like any other entry.
         */
        anime_floor_750_1334("anime_floor_750_1334.png", "anime_floor_750_1334"),

        /**
         * anime_sa entries start at ordinal 33 with anime_sa_001, so its lookup makes 34
         * comparisons. Each comparison stops at the first differing character: against the
         * anime_co names, "anime_sa_001" differs at its seventh character.
         */
        anime_sa_001("anime_sa_001.png", "anime_sa_001"),
        anime_sa_002("anime_sa_002.png", "anime_sa_002"),
        anime_sa_003("anime_sa_003.png", "anime_sa_003"),
        anime_sa_004("anime_sa_004.png", "anime_sa_004"),
        anime_sa_005("anime_sa_005.png", "anime_sa_005"),
        anime_sa_006("anime_sa_006.png", "anime_sa_006"),
        anime_sa_007("anime_sa_007.png", "anime_sa_007"),
        anime_sa_008("anime_sa_008.png", "anime_sa_008"),
        anime_sa_009("anime_sa_009.png", "anime_sa_009"),
        anime_sa_010("anime_sa_010.png", "anime_sa_010"),
        anime_sa_011("anime_sa_011.png", "anime_sa_011"),
        anime_sa_012("anime_sa_012.png", "anime_sa_012"),
        /**
         * anime_sa_013 sits at 33 + 12 = 45. resourceIdToBmp returns Bitmap?, so Kotlin makes
         * every caller handle the null that a missing or undecodable file produces for any entry.
         */
        anime_sa_013("anime_sa_013.png", "anime_sa_013"),
        anime_sa_014("anime_sa_014.png", "anime_sa_014"),
        anime_sa_015("anime_sa_015.png", "anime_sa_015"),
        anime_sa_016("anime_sa_016.png", "anime_sa_016"),
        anime_sa_017("anime_sa_017.png", "anime_sa_017"),
        anime_sa_018("anime_sa_018.png", "anime_sa_018"),
        anime_sa_019("anime_sa_019.png", "anime_sa_019"),
        anime_sa_020("anime_sa_020.png", "anime_sa_020"),
        anime_sa_021("anime_sa_021.png", "anime_sa_021"),
        anime_sa_022("anime_sa_022.png", "anime_sa_022"),
        /**
         * This is ordinal 55. Adding a new entry between existing ones shifts the ordinal of every
         * later entry by one, so anything that stores ordinals instead of names would point at a
         * different image afterwards.
         */
        anime_sa_023("anime_sa_023.png", "anime_sa_023"),
        anime_sa_024("anime_sa_024.png", "anime_sa_024"),
        anime_sa_025("anime_sa_025.png", "anime_sa_025"),
        anime_sa_026("anime_sa_026.png", "anime_sa_026"),
        anime_sa_027("anime_sa_027.png", "anime_sa_027"),
        anime_sa_028("anime_sa_028.png", "anime_sa_028"),
        anime_sa_029("anime_sa_029.png", "anime_sa_029"),
        anime_sa_030("anime_sa_030.png", "anime_sa_030"),
        anime_sa_031("anime_sa_031.png", "anime_sa_031"),
        anime_sa_032("anime_sa_032.png", "anime_sa_032"),
        /**
         * anime_sa_033 is ordinal 65. The numbers are zero-padded to three digits and matched as
         * text, so "anime_sa_33" finds nothing and returns null.
         */
        anime_sa_033("anime_sa_033.png", "anime_sa_033"),
        anime_sa_034("anime_sa_034.png", "anime_sa_034"),
        anime_sa_035("anime_sa_035.png", "anime_sa_035"),
        anime_sa_036("anime_sa_036.png", "anime_sa_036"),
        anime_sa_037("anime_sa_037.png", "anime_sa_037"),
        anime_sa_038("anime_sa_038.png", "anime_sa_038"),
        anime_sa_039("anime_sa_039.png", "anime_sa_039"),
        anime_sa_040("anime_sa_040.png", "anime_sa_040"),
        anime_sa_041("anime_sa_041.png", "anime_sa_041"),
        anime_sa_042("anime_sa_042.png", "anime_sa_042"),
        /**
         * Renaming a constant alone leaves image lookup working, because resourceIdToBmp and
         * fileNameToId use the two strings, not the constant's name. Changing the strings requires
         * the file inside the OBB to carry the matching new name.
         */
        anime_sa_043("anime_sa_043.png", "anime_sa_043"),
        anime_sa_044("anime_sa_044.png", "anime_sa_044"),
        anime_sa_045("anime_sa_045.png", "anime_sa_045"),
        anime_sa_046("anime_sa_046.png", "anime_sa_046"),
        anime_sa_047("anime_sa_047.png", "anime_sa_047"),
        anime_sa_048("anime_sa_048.png", "anime_sa_048"),
        anime_sa_049("anime_sa_049.png", "anime_sa_049"),
        anime_sa_050("anime_sa_050.png", "anime_sa_050"),
        anime_sa_051("anime_sa_051.png", "anime_sa_051"),
        anime_sa_052("anime_sa_052.png", "anime_sa_052"),
        anime_sa_053("anime_sa_053.png", "anime_sa_053"),
        anime_sa_054("anime_sa_054.png", "anime_sa_054"),
        anime_sa_055("anime_sa_055.png", "anime_sa_055"),
        anime_sa_056("anime_sa_056.png", "anime_sa_056"),
        anime_sa_057("anime_sa_057.png", "anime_sa_057"),
        anime_sa_058("anime_sa_058.png", "anime_sa_058"),
        anime_sa_059("anime_sa_059.png", "anime_sa_059"),
        anime_sa_060("anime_sa_060.png", "anime_sa_060"),
        anime_sa_061("anime_sa_061.png", "anime_sa_061"),
        anime_sa_062("anime_sa_062.png", "anime_sa_062"),
        /**
         * valueOf("anime_sa_063") and fileNameToId("anime_sa_063") both return this entry only
         * because the constant name and fileName are the same text here. For an unknown name,
         * valueOf throws IllegalArgumentException while fileNameToId returns null.
         */
        anime_sa_063("anime_sa_063.png", "anime_sa_063"),
        anime_sa_064("anime_sa_064.png", "anime_sa_064"),
        anime_sa_065("anime_sa_065.png", "anime_sa_065"),
        anime_sa_066("anime_sa_066.png", "anime_sa_066"),
        anime_sa_067("anime_sa_067.png", "anime_sa_067"),
        anime_sa_068("anime_sa_068.png", "anime_sa_068"),
        anime_sa_069("anime_sa_069.png", "anime_sa_069"),
        anime_sa_070("anime_sa_070.png", "anime_sa_070"),
        anime_sa_071("anime_sa_071.png", "anime_sa_071"),
        anime_sa_072("anime_sa_072.png", "anime_sa_072"),
        /**
         * anime_sa_073 is ordinal 105. Each constant is a single object, so comparing ids with ==
         * compares identity, which for enum constants gives the same answer as value equality.
         */
        anime_sa_073("anime_sa_073.png", "anime_sa_073"),
        anime_sa_074("anime_sa_074.png", "anime_sa_074"),
        anime_sa_075("anime_sa_075.png", "anime_sa_075"),
        anime_sa_076("anime_sa_076.png", "anime_sa_076"),
        anime_sa_077("anime_sa_077.png", "anime_sa_077"),
        anime_sa_078("anime_sa_078.png", "anime_sa_078"),
        anime_sa_079("anime_sa_079.png", "anime_sa_079"),
        anime_sa_080("anime_sa_080.png", "anime_sa_080"),
        anime_sa_081("anime_sa_081.png", "anime_sa_081"),
        anime_sa_082("anime_sa_082.png", "anime_sa_082"),
        anime_sa_083("anime_sa_083.png", "anime_sa_083"),
        anime_sa_084("anime_sa_084.png", "anime_sa_084"),
        anime_sa_085("anime_sa_085.png", "anime_sa_085"),
        /**
         * Last anime_sa entry, ordinal 118. fileNameToId("anime_sa_087") finds no entry and
         * returns null only after comparing against all 1619 constants.
         */
        anime_sa_086("anime_sa_086.png", "anime_sa_086"),

        // 顔リスト
        face_0001_00_00("face_0001_00_00.png", "face_0001_00_00"),
        /**
         * face entries start at ordinal 119 with face_0001_00_00, three per number, so
         * face_000N_0M_00 sits at 119 + 3×(N−1) + M. This one, with N=1 and M=1, is 120.
         */
        face_0001_01_00("face_0001_01_00.png", "face_0001_01_00"),
        face_0001_02_00("face_0001_02_00.png", "face_0001_02_00"),
        face_0002_00_00("face_0002_00_00.png", "face_0002_00_00"),
        face_0002_01_00("face_0002_01_00.png", "face_0002_01_00"),
        face_0002_02_00("face_0002_02_00.png", "face_0002_02_00"),
        /**
         * face_0003_00_00 is 119 + 6 = 125. Passing its fileName back into fileNameToId returns
         * the same constant after 126 comparisons; this round trip holds for each entry as long as
         * no two fileName values are equal.
         */
        face_0003_00_00("face_0003_00_00.png", "face_0003_00_00"),
        face_0003_01_00("face_0003_01_00.png", "face_0003_01_00"),
        face_0003_02_00("face_0003_02_00.png", "face_0003_02_00"),
        face_0004_00_00("face_0004_00_00.png", "face_0004_00_00"),
        face_0004_01_00("face_0004_01_00.png", "face_0004_01_00"),
        face_0004_02_00("face_0004_02_00.png", "face_0004_02_00"),
        face_0005_00_00("face_0005_00_00.png", "face_0005_00_00"),
        face_0005_01_00("face_0005_01_00.png", "face_0005_01_00"),
        /**
         * On a density 3.0 screen, resourceIdToBmp(face_0005_02_00) reads
         * drawable-xhdpi/face_0005_02_00.png under mountedFilePath, the same file a 2.0 screen
         * reads.
         */
        face_0005_02_00("face_0005_02_00.png", "face_0005_02_00"),
        face_0006_00_00("face_0006_00_00.png", "face_0006_00_00"),
        face_0006_01_00("face_0006_01_00.png", "face_0006_01_00"),
        face_0006_02_00("face_0006_02_00.png", "face_0006_02_00"),
        face_0007_00_00("face_0007_00_00.png", "face_0007_00_00"),
        face_0007_01_00("face_0007_01_00.png", "face_0007_01_00"),
        face_0007_02_00("face_0007_02_00.png", "face_0007_02_00"),
        face_0008_00_00("face_0008_00_00.png", "face_0008_00_00"),
        face_0008_01_00("face_0008_01_00.png", "face_0008_01_00"),
        face_0008_02_00("face_0008_02_00.png", "face_0008_02_00"),
        face_0009_00_00("face_0009_00_00.png", "face_0009_00_00"),
        face_0009_01_00("face_0009_01_00.png", "face_0009_01_00"),
        face_0009_02_00("face_0009_02_00.png", "face_0009_02_00"),
        face_0010_00_00("face_0010_00_00.png", "face_0010_00_00"),
        face_0010_01_00("face_0010_01_00.png", "face_0010_01_00"),
        /**
         * By the formula above this is 119 + 27 + 2 = 148, so a lookup of its fileName makes 149
         * comparisons.
         */
        face_0010_02_00("face_0010_02_00.png", "face_0010_02_00"),
        face_0011_00_00("face_0011_00_00.png", "face_0011_00_00"),
        face_0011_01_00("face_0011_01_00.png", "face_0011_01_00"),
        face_0011_02_00("face_0011_02_00.png", "face_0011_02_00"),
        face_0012_00_00("face_0012_00_00.png", "face_0012_00_00"),
        face_0012_01_00("face_0012_01_00.png", "face_0012_01_00"),
        face_0012_02_00("face_0012_02_00.png", "face_0012_02_00"),
        face_0013_00_00("face_0013_00_00.png", "face_0013_00_00"),
        face_0013_01_00("face_0013_01_00.png", "face_0013_01_00"),
        face_0013_02_00("face_0013_02_00.png", "face_0013_02_00"),
        face_0014_00_00("face_0014_00_00.png", "face_0014_00_00"),
        face_0014_01_00("face_0014_01_00.png", "face_0014_01_00"),
        face_0014_02_00("face_0014_02_00.png", "face_0014_02_00"),
        face_0015_00_00("face_0015_00_00.png", "face_0015_00_00"),
        face_0015_01_00("face_0015_01_00.png", "face_0015_01_00"),
        /**
         * face_0015_02_00 is 119 + 42 + 2 = 163. The middle part takes only 00, 01 or 02 for
         * faces, so code that builds names from numbers must stay inside that range or get null
         * back.
         */
        face_0015_02_00("face_0015_02_00.png", "face_0015_02_00"),
        face_0016_00_00("face_0016_00_00.png", "face_0016_00_00"),
        face_0016_01_00("face_0016_01_00.png", "face_0016_01_00"),
        face_0016_02_00("face_0016_02_00.png", "face_0016_02_00"),
        face_0017_00_00("face_0017_00_00.png", "face_0017_00_00"),
        face_0017_01_00("face_0017_01_00.png", "face_0017_01_00"),
        face_0017_02_00("face_0017_02_00.png", "face_0017_02_00"),
        face_0018_00_00("face_0018_00_00.png", "face_0018_00_00"),
        face_0018_01_00("face_0018_01_00.png", "face_0018_01_00"),
        face_0018_02_00("face_0018_02_00.png", "face_0018_02_00"),
        face_0019_00_00("face_0019_00_00.png", "face_0019_00_00"),
        face_0019_01_00("face_0019_01_00.png", "face_0019_01_00"),
        face_0019_02_00("face_0019_02_00.png", "face_0019_02_00"),
        face_0020_00_00("face_0020_00_00.png", "face_0020_00_00"),
        face_0020_01_00("face_0020_01_00.png", "face_0020_01_00"),
        /**
         * Last face entry, 178. fileNameToId("face_0020_03_00") returns null because no _03_ entry
         * is declared.
         */
        face_0020_02_00("face_0020_02_00.png", "face_0020_02_00"),

        // アイコンリスト
        icon_0001_00_00("icon_0001_00_00.png", "icon_0001_00_00"),
        /**
         * icon entries follow the face layout starting at 179, so icon_000N_0M_00 is 179 + 3×(N−1)
         * + M, and this one is 180. A face name never matches an icon entry because the prefix is
         * part of the compared string.
         */
        icon_0001_01_00("icon_0001_01_00.png", "icon_0001_01_00"),
        icon_0001_02_00("icon_0001_02_00.png", "icon_0001_02_00"),
        icon_0002_00_00("icon_0002_00_00.png", "icon_0002_00_00"),
        icon_0002_01_00("icon_0002_01_00.png", "icon_0002_01_00"),
        icon_0002_02_00("icon_0002_02_00.png", "icon_0002_02_00"),
        icon_0003_00_00("icon_0003_00_00.png", "icon_0003_00_00"),
        icon_0003_01_00("icon_0003_01_00.png", "icon_0003_01_00"),
        icon_0003_02_00("icon_0003_02_00.png", "icon_0003_02_00"),
        icon_0004_00_00("icon_0004_00_00.png", "icon_0004_00_00"),
        icon_0004_01_00("icon_0004_01_00.png", "icon_0004_01_00"),
        icon_0004_02_00("icon_0004_02_00.png", "icon_0004_02_00"),
        /**
         * icon_0005_02_00 is 179 + 12 + 2 = 193. decodeFile runs on the caller's thread, so
         * loading many icons in a row blocks that thread for each file read and decode.
         */
        icon_0005_00_00("icon_0005_00_00.png", "icon_0005_00_00"),
        icon_0005_01_00("icon_0005_01_00.png", "icon_0005_01_00"),
        icon_0005_02_00("icon_0005_02_00.png", "icon_0005_02_00"),
        icon_0006_00_00("icon_0006_00_00.png", "icon_0006_00_00"),
        icon_0006_01_00("icon_0006_01_00.png", "icon_0006_01_00"),
        icon_0006_02_00("icon_0006_02_00.png", "icon_0006_02_00"),
        icon_0007_00_00("icon_0007_00_00.png", "icon_0007_00_00"),
        icon_0007_01_00("icon_0007_01_00.png", "icon_0007_01_00"),
        icon_0007_02_00("icon_0007_02_00.png", "icon_0007_02_00"),
        icon_0008_00_00("icon_0008_00_00.png", "icon_0008_00_00"),
        /**
         * Matching is case-sensitive: "ICON_0008_01_00" returns null, and only "icon_0008_01_00"
         * reaches this entry, at 179 + 21 + 1 = 201.
         */
        icon_0008_01_00("icon_0008_01_00.png", "icon_0008_01_00"),
        icon_0008_02_00("icon_0008_02_00.png", "icon_0008_02_00"),
        icon_0009_00_00("icon_0009_00_00.png", "icon_0009_00_00"),
        icon_0009_01_00("icon_0009_01_00.png", "icon_0009_01_00"),
        icon_0009_02_00("icon_0009_02_00.png", "icon_0009_02_00"),
        icon_0010_00_00("icon_0010_00_00.png", "icon_0010_00_00"),
        icon_0010_01_00("icon_0010_01_00.png", "icon_0010_01_00"),
        icon_0010_02_00("icon_0010_02_00.png", "icon_0010_02_00"),
        icon_0011_00_00("icon_0011_00_00.png", "icon_0011_00_00"),
        icon_0011_01_00("icon_0011_01_00.png", "icon_0011_01_00"),
        icon_0011_02_00("icon_0011_02_00.png", "icon_0011_02_00"),
        icon_0012_00_00("icon_0012_00_00.png", "icon_0012_00_00"),
        icon_0012_01_00("icon_0012_01_00.png", "icon_0012_01_00"),
        icon_0012_02_00("icon_0012_02_00.png", "icon_0012_02_00"),
        icon_0013_00_00("icon_0013_00_00.png", "icon_0013_00_00"),
        icon_0013_01_00("icon_0013_01_00.png", "icon_0013_01_00"),
        icon_0013_02_00("icon_0013_02_00.png", "icon_0013_02_00"),
        icon_0014_00_00("icon_0014_00_00.png", "icon_0014_00_00"),
        icon_0014_01_00("icon_0014_01_00.png", "icon_0014_01_00"),
        icon_0014_02_00("icon_0014_02_00.png", "icon_0014_02_00"),
        /**
         * icon_0015_00_00 is 179 + 42 = 221. Loading an icon needs only the constant. Callers that
         * hold the text form go through fileNameToId first, which returns null for unknown text
         * before any file is touched.
         */
        icon_0015_00_00("icon_0015_00_00.png", "icon_0015_00_00"),
        icon_0015_01_00("icon_0015_01_00.png", "icon_0015_01_00"),
        icon_0015_02_00("icon_0015_02_00.png", "icon_0015_02_00"),
        icon_0016_00_00("icon_0016_00_00.png", "icon_0016_00_00"),
        icon_0016_01_00("icon_0016_01_00.png", "icon_0016_01_00"),
        icon_0016_02_00("icon_0016_02_00.png", "icon_0016_02_00"),
        icon_0017_00_00("icon_0017_00_00.png", "icon_0017_00_00"),
        icon_0017_01_00("icon_0017_01_00.png", "icon_0017_01_00"),
        icon_0017_02_00("icon_0017_02_00.png", "icon_0017_02_00"),
        icon_0018_00_00("icon_0018_00_00.png", "icon_0018_00_00"),
        icon_0018_01_00("icon_0018_01_00.png", "icon_0018_01_00"),
        icon_0018_02_00("icon_0018_02_00.png", "icon_0018_02_00"),
        icon_0019_00_00("icon_0019_00_00.png", "icon_0019_00_00"),
        icon_0019_01_00("icon_0019_01_00.png", "icon_0019_01_00"),
        icon_0019_02_00("icon_0019_02_00.png", "icon_0019_02_00"),
        icon_0020_00_00("icon_0020_00_00.png", "icon_0020_00_00"),
        icon_0020_01_00("icon_0020_01_00.png", "icon_0020_01_00"),
        /**
         * Last icon entry, 238; the next declared constant starts the image group at 239.
         */
        icon_0020_02_00("icon_0020_02_00.png", "icon_0020_02_00"),

        // 体CG
        image_0001_00_00_00("image_0001_00_00_00.png", "image_0001_00_00_00"),
        /**
         * image entries come in runs of seven ending _00 to _06, with nine runs and 63 entries per
         * four-digit number, starting at 239. image_000N_0A_0B_0C therefore sits at 239 + 63×(N−1)
         * + 21×A + 7×B + C, and this one is 240.
         */
        image_0001_00_00_01("image_0001_00_00_01.png", "image_0001_00_00_01"),
        image_0001_00_00_02("image_0001_00_00_02.png", "image_0001_00_00_02"),
        image_0001_00_00_03("image_0001_00_00_03.png", "image_0001_00_00_03"),
        image_0001_00_00_04("image_0001_00_00_04.png", "image_0001_00_00_04"),
        image_0001_00_00_05("image_0001_00_00_05.png", "image_0001_00_00_05"),
        image_0001_00_00_06("image_0001_00_00_06.png", "image_0001_00_00_06"),

        /**
         * Start of the _00_01_ run, at 239 + 7 = 246. On a density 0.75 screen resourceIdToBmp
         * reads drawable/image_0001_00_01_00.png, since 0.75 is below 1.5.
         */
        image_0001_00_01_00("image_0001_00_01_00.png", "image_0001_00_01_00"),
        image_0001_00_01_01("image_0001_00_01_01.png", "image_0001_00_01_01"),
        image_0001_00_01_02("image_0001_00_01_02.png", "image_0001_00_01_02"),
        image_0001_00_01_03("image_0001_00_01_03.png", "image_0001_00_01_03"),
        image_0001_00_01_04("image_0001_00_01_04.png", "image_0001_00_01_04"),
        image_0001_00_01_05("image_0001_00_01_05.png", "image_0001_00_01_05"),
        image_0001_00_01_06("image_0001_00_01_06.png", "image_0001_00_01_06"),

        /**
         * The _00_02_ run starts at 253. Each resourceIdToBmp call checks and decodes one file, so
         * a loop over this run of seven reads and decodes seven separate files.
         */
        image_0001_00_02_00("image_0001_00_02_00.png", "image_0001_00_02_00"),
        image_0001_00_02_01("image_0001_00_02_01.png", "image_0001_00_02_01"),
        image_0001_00_02_02("image_0001_00_02_02.png", "image_0001_00_02_02"),
        image_0001_00_02_03("image_0001_00_02_03.png", "image_0001_00_02_03"),
        image_0001_00_02_04("image_0001_00_02_04.png", "image_0001_00_02_04"),
        image_0001_00_02_05("image_0001_00_02_05.png", "image_0001_00_02_05"),
        image_0001_00_02_06("image_0001_00_02_06.png", "image_0001_00_02_06"),

        /**
         * First _01_ run, at 239 + 21 = 260. fileNameToId("image_0001_01_00_00.png") returns null,
         * because the match is against fileName, which has no extension; fulFileName is never
         * compared.
         */
        image_0001_01_00_00("image_0001_01_00_00.png", "image_0001_01_00_00"),
        image_0001_01_00_01("image_0001_01_00_01.png", "image_0001_01_00_01"),
        image_0001_01_00_02("image_0001_01_00_02.png", "image_0001_01_00_02"),
        image_0001_01_00_03("image_0001_01_00_03.png", "image_0001_01_00_03"),
        image_0001_01_00_04("image_0001_01_00_04.png", "image_0001_01_00_04"),
        image_0001_01_00_05("image_0001_01_00_05.png", "image_0001_01_00_05"),
        image_0001_01_00_06("image_0001_01_00_06.png", "image_0001_01_00_06"),

        /**
         * 267 = 239 + 21 + 7. On a density 1.5 screen, the boundary value, this run is read from
         * drawable-xhdpi, because the test is strictly less than 1.5.
         */
        image_0001_01_01_00("image_0001_01_01_00.png", "image_0001_01_01_00"),
        image_0001_01_01_01("image_0001_01_01_01.png", "image_0001_01_01_01"),
        image_0001_01_01_02("image_0001_01_01_02.png", "image_0001_01_01_02"),
        image_0001_01_01_03("image_0001_01_01_03.png", "image_0001_01_01_03"),
        image_0001_01_01_04("image_0001_01_01_04.png", "image_0001_01_01_04"),
        image_0001_01_01_05("image_0001_01_01_05.png", "image_0001_01_01_05"),
        image_0001_01_01_06("image_0001_01_01_06.png", "image_0001_01_01_06"),

        /**
         * Starts at 274. A missing file in this run makes resourceIdToBmp return null for that one
         * entry, while the other entries in the run still decode.
         */
        image_0001_01_02_00("image_0001_01_02_00.png", "image_0001_01_02_00"),
        image_0001_01_02_01("image_0001_01_02_01.png", "image_0001_01_02_01"),
        image_0001_01_02_02("image_0001_01_02_02.png", "image_0001_01_02_02"),
        image_0001_01_02_03("image_0001_01_02_03.png", "image_0001_01_02_03"),
        image_0001_01_02_04("image_0001_01_02_04.png", "image_0001_01_02_04"),
        image_0001_01_02_05("image_0001_01_02_05.png", "image_0001_01_02_05"),
        image_0001_01_02_06("image_0001_01_02_06.png", "image_0001_01_02_06"),

        /**
         * First _02_ run, at 239 + 42 = 281. Each entry holds only two immutable strings, so the
         * table is fixed when compiled and cannot grow while the app runs.
         */
        image_0001_02_00_00("image_0001_02_00_00.png", "image_0001_02_00_00"),
        image_0001_02_00_01("image_0001_02_00_01.png", "image_0001_02_00_01"),
        image_0001_02_00_02("image_0001_02_00_02.png", "image_0001_02_00_02"),
        image_0001_02_00_03("image_0001_02_00_03.png", "image_0001_02_00_03"),
        image_0001_02_00_04("image_0001_02_00_04.png", "image_0001_02_00_04"),
        image_0001_02_00_05("image_0001_02_00_05.png", "image_0001_02_00_05"),
        image_0001_02_00_06("image_0001_02_00_06.png", "image_0001_02_00_06"),

        /**
         * Starts at 288. fileNameToId("image_0001_02_01_00 ") with a trailing space returns null,
         * because compareTo counts the extra character.
         */
        image_0001_02_01_00("image_0001_02_01_00.png", "image_0001_02_01_00"),
        image_0001_02_01_01("image_0001_02_01_01.png", "image_0001_02_01_01"),
        image_0001_02_01_02("image_0001_02_01_02.png", "image_0001_02_01_02"),
        image_0001_02_01_03("image_0001_02_01_03.png", "image_0001_02_01_03"),
        image_0001_02_01_04("image_0001_02_01_04.png", "image_0001_02_01_04"),
        image_0001_02_01_05("image_0001_02_01_05.png", "image_0001_02_01_05"),
        image_0001_02_01_06("image_0001_02_01_06.png", "image_0001_02_01_06"),

        /**
         * Starts at 295. This is the last run for image_0001 and ends at 301 with
         * image_0001_02_02_06.
         */
        image_0001_02_02_00("image_0001_02_02_00.png", "image_0001_02_02_00"),
        image_0001_02_02_01("image_0001_02_02_01.png", "image_0001_02_02_01"),
        image_0001_02_02_02("image_0001_02_02_02.png", "image_0001_02_02_02"),
        image_0001_02_02_03("image_0001_02_02_03.png", "image_0001_02_02_03"),
        image_0001_02_02_04("image_0001_02_02_04.png", "image_0001_02_02_04"),
        image_0001_02_02_05("image_0001_02_02_05.png", "image_0001_02_02_05"),
        image_0001_02_02_06("image_0001_02_02_06.png", "image_0001_02_02_06"),

        /**
         * image_0002 starts at 239 + 63 = 302. A hit on this entry's fileName costs 303
         * comparisons, and each later image number adds 63 more.
         */
        image_0002_00_00_00("image_0002_00_00_00.png", "image_0002_00_00_00"),
        image_0002_00_00_01("image_0002_00_00_01.png", "image_0002_00_00_01"),
        image_0002_00_00_02("image_0002_00_00_02.png", "image_0002_00_00_02"),
        image_0002_00_00_03("image_0002_00_00_03.png", "image_0002_00_00_03"),
        image_0002_00_00_04("image_0002_00_00_04.png", "image_0002_00_00_04"),
        image_0002_00_00_05("image_0002_00_00_05.png", "image_0002_00_00_05"),
        image_0002_00_00_06("image_0002_00_00_06.png", "image_0002_00_00_06"),

        image_0002_00_01_00("image_0002_00_01_00.png", "image_0002_00_01_00"),
        image_0002_00_01_01("image_0002_00_01_01.png", "image_0002_00_01_01"),
        image_0002_00_01_02("image_0002_00_01_02.png", "image_0002_00_01_02"),
        image_0002_00_01_03("image_0002_00_01_03.png", "image_0002_00_01_03"),
        image_0002_00_01_04("image_0002_00_01_04.png", "image_0002_00_01_04"),
        image_0002_00_01_05("image_0002_00_01_05.png", "image_0002_00_01_05"),
        image_0002_00_01_06("image_0002_00_01_06.png", "image_0002_00_01_06"),

        image_0002_00_02_00("image_0002_00_02_00.png", "image_0002_00_02_00"),
        image_0002_00_02_01("image_0002_00_02_01.png", "image_0002_00_02_01"),
        image_0002_00_02_02("image_0002_00_02_02.png", "image_0002_00_02_02"),
        image_0002_00_02_03("image_0002_00_02_03.png", "image_0002_00_02_03"),
        image_0002_00_02_04("image_0002_00_02_04.png", "image_0002_00_02_04"),
        image_0002_00_02_05("image_0002_00_02_05.png", "image_0002_00_02_05"),
        image_0002_00_02_06("image_0002_00_02_06.png", "image_0002_00_02_06"),

        /**
         * image_0002_01_00_00 is 302 + 21 = 323. Within a number, the _01_ runs start 21 entries
         * after the _00_ runs, because each middle value covers three runs of seven.
         */
        image_0002_01_00_00("image_0002_01_00_00.png", "image_0002_01_00_00"),
        image_0002_01_00_01("image_0002_01_00_01.png", "image_0002_01_00_01"),
        image_0002_01_00_02("image_0002_01_00_02.png", "image_0002_01_00_02"),
        image_0002_01_00_03("image_0002_01_00_03.png", "image_0002_01_00_03"),
        image_0002_01_00_04("image_0002_01_00_04.png", "image_0002_01_00_04"),
        image_0002_01_00_05("image_0002_01_00_05.png", "image_0002_01_00_05"),
        image_0002_01_00_06("image_0002_01_00_06.png", "image_0002_01_00_06"),

        image_0002_01_01_00("image_0002_01_01_00.png", "image_0002_01_01_00"),
        image_0002_01_01_01("image_0002_01_01_01.png", "image_0002_01_01_01"),
        image_0002_01_01_02("image_0002_01_01_02.png", "image_0002_01_01_02"),
        image_0002_01_01_03("image_0002_01_01_03.png", "image_0002_01_01_03"),
        image_0002_01_01_04("image_0002_01_01_04.png", "image_0002_01_01_04"),
        image_0002_01_01_05("image_0002_01_01_05.png", "image_0002_01_01_05"),
        image_0002_01_01_06("image_0002_01_01_06.png", "image_0002_01_01_06"),

        image_0002_01_02_00("image_0002_01_02_00.png", "image_0002_01_02_00"),
        image_0002_01_02_01("image_0002_01_02_01.png", "image_0002_01_02_01"),
        image_0002_01_02_02("image_0002_01_02_02.png", "image_0002_01_02_02"),
        image_0002_01_02_03("image_0002_01_02_03.png", "image_0002_01_02_03"),
        image_0002_01_02_04("image_0002_01_02_04.png", "image_0002_01_02_04"),
        image_0002_01_02_05("image_0002_01_02_05.png", "image_0002_01_02_05"),
        image_0002_01_02_06("image_0002_01_02_06.png", "image_0002_01_02_06"),

        image_0002_02_00_00("image_0002_02_00_00.png", "image_0002_02_00_00"),
        image_0002_02_00_01("image_0002_02_00_01.png", "image_0002_02_00_01"),
        image_0002_02_00_02("image_0002_02_00_02.png", "image_0002_02_00_02"),
        image_0002_02_00_03("image_0002_02_00_03.png", "image_0002_02_00_03"),
        image_0002_02_00_04("image_0002_02_00_04.png", "image_0002_02_00_04"),
        image_0002_02_00_05("image_0002_02_00_05.png", "image_0002_02_00_05"),
        image_0002_02_00_06("image_0002_02_00_06.png", "image_0002_02_00_06"),

        image_0002_02_01_00("image_0002_02_01_00.png", "image_0002_02_01_00"),
        image_0002_02_01_01("image_0002_02_01_01.png", "image_0002_02_01_01"),
        image_0002_02_01_02("image_0002_02_01_02.png", "image_0002_02_01_02"),
        image_0002_02_01_03("image_0002_02_01_03.png", "image_0002_02_01_03"),
        image_0002_02_01_04("image_0002_02_01_04.png", "image_0002_02_01_04"),
        image_0002_02_01_05("image_0002_02_01_05.png", "image_0002_02_01_05"),
        image_0002_02_01_06("image_0002_02_01_06.png", "image_0002_02_01_06"),

        image_0002_02_02_00("image_0002_02_02_00.png", "image_0002_02_02_00"),
        image_0002_02_02_01("image_0002_02_02_01.png", "image_0002_02_02_01"),
        image_0002_02_02_02("image_0002_02_02_02.png", "image_0002_02_02_02"),
        image_0002_02_02_03("image_0002_02_02_03.png", "image_0002_02_02_03"),
        image_0002_02_02_04("image_0002_02_02_04.png", "image_0002_02_02_04"),
        image_0002_02_02_05("image_0002_02_02_05.png", "image_0002_02_02_05"),
        image_0002_02_02_06("image_0002_02_02_06.png", "image_0002_02_02_06"),

        /**
         * image_0003 begins at 365. On a density 2.625 screen,
         * resourceIdToBmp(image_0003_00_00_00) reads drawable-xhdpi/image_0003_00_00_00.png, since
         * every density from 1.5 up shares that folder.
         */
        image_0003_00_00_00("image_0003_00_00_00.png", "image_0003_00_00_00"),
        image_0003_00_00_01("image_0003_00_00_01.png", "image_0003_00_00_01"),
        image_0003_00_00_02("image_0003_00_00_02.png", "image_0003_00_00_02"),
        image_0003_00_00_03("image_0003_00_00_03.png", "image_0003_00_00_03"),
        image_0003_00_00_04("image_0003_00_00_04.png", "image_0003_00_00_04"),
        image_0003_00_00_05("image_0003_00_00_05.png", "image_0003_00_00_05"),
        image_0003_00_00_06("image_0003_00_00_06.png", "image_0003_00_00_06"),

        image_0003_00_01_00("image_0003_00_01_00.png", "image_0003_00_01_00"),
        image_0003_00_01_01("image_0003_00_01_01.png", "image_0003_00_01_01"),
        image_0003_00_01_02("image_0003_00_01_02.png", "image_0003_00_01_02"),
        image_0003_00_01_03("image_0003_00_01_03.png", "image_0003_00_01_03"),
        image_0003_00_01_04("image_0003_00_01_04.png", "image_0003_00_01_04"),
        image_0003_00_01_05("image_0003_00_01_05.png", "image_0003_00_01_05"),
        image_0003_00_01_06("image_0003_00_01_06.png", "image_0003_00_01_06"),

        image_0003_00_02_00("image_0003_00_02_00.png", "image_0003_00_02_00"),
        image_0003_00_02_01("image_0003_00_02_01.png", "image_0003_00_02_01"),
        image_0003_00_02_02("image_0003_00_02_02.png", "image_0003_00_02_02"),
        image_0003_00_02_03("image_0003_00_02_03.png", "image_0003_00_02_03"),
        image_0003_00_02_04("image_0003_00_02_04.png", "image_0003_00_02_04"),
        image_0003_00_02_05("image_0003_00_02_05.png", "image_0003_00_02_05"),
        image_0003_00_02_06("image_0003_00_02_06.png", "image_0003_00_02_06"),

        /**
         * 386 = 365 + 21. Turning a constant into its path never uses ordinals, so ordinal
         * arithmetic matters only for lookup cost and for code that stores positions.
         */
        image_0003_01_00_00("image_0003_01_00_00.png", "image_0003_01_00_00"),
        image_0003_01_00_01("image_0003_01_00_01.png", "image_0003_01_00_01"),
        image_0003_01_00_02("image_0003_01_00_02.png", "image_0003_01_00_02"),
        image_0003_01_00_03("image_0003_01_00_03.png", "image_0003_01_00_03"),
        image_0003_01_00_04("image_0003_01_00_04.png", "image_0003_01_00_04"),
        image_0003_01_00_05("image_0003_01_00_05.png", "image_0003_01_00_05"),
        image_0003_01_00_06("image_0003_01_00_06.png", "image_0003_01_00_06"),

        image_0003_01_01_00("image_0003_01_01_00.png", "image_0003_01_01_00"),
        image_0003_01_01_01("image_0003_01_01_01.png", "image_0003_01_01_01"),
        image_0003_01_01_02("image_0003_01_01_02.png", "image_0003_01_01_02"),
        image_0003_01_01_03("image_0003_01_01_03.png", "image_0003_01_01_03"),
        image_0003_01_01_04("image_0003_01_01_04.png", "image_0003_01_01_04"),
        image_0003_01_01_05("image_0003_01_01_05.png", "image_0003_01_01_05"),
        image_0003_01_01_06("image_0003_01_01_06.png", "image_0003_01_01_06"),

        image_0003_01_02_00("image_0003_01_02_00.png", "image_0003_01_02_00"),
        image_0003_01_02_01("image_0003_01_02_01.png", "image_0003_01_02_01"),
        image_0003_01_02_02("image_0003_01_02_02.png", "image_0003_01_02_02"),
        image_0003_01_02_03("image_0003_01_02_03.png", "image_0003_01_02_03"),
        image_0003_01_02_04("image_0003_01_02_04.png", "image_0003_01_02_04"),
        image_0003_01_02_05("image_0003_01_02_05.png", "image_0003_01_02_05"),
        image_0003_01_02_06("image_0003_01_02_06.png", "image_0003_01_02_06"),

        image_0003_02_00_00("image_0003_02_00_00.png", "image_0003_02_00_00"),
        image_0003_02_00_01("image_0003_02_00_01.png", "image_0003_02_00_01"),
        image_0003_02_00_02("image_0003_02_00_02.png", "image_0003_02_00_02"),
        image_0003_02_00_03("image_0003_02_00_03.png", "image_0003_02_00_03"),
        image_0003_02_00_04("image_0003_02_00_04.png", "image_0003_02_00_04"),
        image_0003_02_00_05("image_0003_02_00_05.png", "image_0003_02_00_05"),
        image_0003_02_00_06("image_0003_02_00_06.png", "image_0003_02_00_06"),

        image_0003_02_01_00("image_0003_02_01_00.png", "image_0003_02_01_00"),
        image_0003_02_01_01("image_0003_02_01_01.png", "image_0003_02_01_01"),
        image_0003_02_01_02("image_0003_02_01_02.png", "image_0003_02_01_02"),
        image_0003_02_01_03("image_0003_02_01_03.png", "image_0003_02_01_03"),
        image_0003_02_01_04("image_0003_02_01_04.png", "image_0003_02_01_04"),
        image_0003_02_01_05("image_0003_02_01_05.png", "image_0003_02_01_05"),
        image_0003_02_01_06("image_0003_02_01_06.png", "image_0003_02_01_06"),

        image_0003_02_02_00("image_0003_02_02_00.png", "image_0003_02_02_00"),
        image_0003_02_02_01("image_0003_02_02_01.png", "image_0003_02_02_01"),
        image_0003_02_02_02("image_0003_02_02_02.png", "image_0003_02_02_02"),
        image_0003_02_02_03("image_0003_02_02_03.png", "image_0003_02_02_03"),
        image_0003_02_02_04("image_0003_02_02_04.png", "image_0003_02_02_04"),
        image_0003_02_02_05("image_0003_02_02_05.png", "image_0003_02_02_05"),
        image_0003_02_02_06("image_0003_02_02_06.png", "image_0003_02_02_06"),

        /**
         * image_0004 begins at 428. Lookup cost depends only on declaration position, so this
         * entry costs 429 comparisons. Results do not depend on order because no two fileName
         * values are equal.
         */
        image_0004_00_00_00("image_0004_00_00_00.png", "image_0004_00_00_00"),
        image_0004_00_00_01("image_0004_00_00_01.png", "image_0004_00_00_01"),
        image_0004_00_00_02("image_0004_00_00_02.png", "image_0004_00_00_02"),
        image_0004_00_00_03("image_0004_00_00_03.png", "image_0004_00_00_03"),
        image_0004_00_00_04("image_0004_00_00_04.png", "image_0004_00_00_04"),
        image_0004_00_00_05("image_0004_00_00_05.png", "image_0004_00_00_05"),
        image_0004_00_00_06("image_0004_00_00_06.png", "image_0004_00_00_06"),

        image_0004_00_01_00("image_0004_00_01_00.png", "image_0004_00_01_00"),
        image_0004_00_01_01("image_0004_00_01_01.png", "image_0004_00_01_01"),
        image_0004_00_01_02("image_0004_00_01_02.png", "image_0004_00_01_02"),
        image_0004_00_01_03("image_0004_00_01_03.png", "image_0004_00_01_03"),
        image_0004_00_01_04("image_0004_00_01_04.png", "image_0004_00_01_04"),
        image_0004_00_01_05("image_0004_00_01_05.png", "image_0004_00_01_05"),
        image_0004_00_01_06("image_0004_00_01_06.png", "image_0004_00_01_06"),

        image_0004_00_02_00("image_0004_00_02_00.png", "image_0004_00_02_00"),
        image_0004_00_02_01("image_0004_00_02_01.png", "image_0004_00_02_01"),
        image_0004_00_02_02("image_0004_00_02_02.png", "image_0004_00_02_02"),
        image_0004_00_02_03("image_0004_00_02_03.png", "image_0004_00_02_03"),
        image_0004_00_02_04("image_0004_00_02_04.png", "image_0004_00_02_04"),
        image_0004_00_02_05("image_0004_00_02_05.png", "image_0004_00_02_05"),
        image_0004_00_02_06("image_0004_00_02_06.png", "image_0004_00_02_06"),

        image_0004_01_00_00("image_0004_01_00_00.png", "image_0004_01_00_00"),
        image_0004_01_00_01("image_0004_01_00_01.png", "image_0004_01_00_01"),
        image_0004_01_00_02("image_0004_01_00_02.png", "image_0004_01_00_02"),
        image_0004_01_00_03("image_0004_01_00_03.png", "image_0004_01_00_03"),
        image_0004_01_00_04("image_0004_01_00_04.png", "image_0004_01_00_04"),
        image_0004_01_00_05("image_0004_01_00_05.png", "image_0004_01_00_05"),
        image_0004_01_00_06("image_0004_01_00_06.png", "image_0004_01_00_06"),

        image_0004_01_01_00("image_0004_01_01_00.png", "image_0004_01_01_00"),
        image_0004_01_01_01("image_0004_01_01_01.png", "image_0004_01_01_01"),
        image_0004_01_01_02("image_0004_01_01_02.png", "image_0004_01_01_02"),
        image_0004_01_01_03("image_0004_01_01_03.png", "image_0004_01_01_03"),
        image_0004_01_01_04("image_0004_01_01_04.png", "image_0004_01_01_04"),
        image_0004_01_01_05("image_0004_01_01_05.png", "image_0004_01_01_05"),
        image_0004_01_01_06("image_0004_01_01_06.png", "image_0004_01_01_06"),

        image_0004_01_02_00("image_0004_01_02_00.png", "image_0004_01_02_00"),
        image_0004_01_02_01("image_0004_01_02_01.png", "image_0004_01_02_01"),
        image_0004_01_02_02("image_0004_01_02_02.png", "image_0004_01_02_02"),
        image_0004_01_02_03("image_0004_01_02_03.png", "image_0004_01_02_03"),
        image_0004_01_02_04("image_0004_01_02_04.png", "image_0004_01_02_04"),
        image_0004_01_02_05("image_0004_01_02_05.png", "image_0004_01_02_05"),
        image_0004_01_02_06("image_0004_01_02_06.png", "image_0004_01_02_06"),

        image_0004_02_00_00("image_0004_02_00_00.png", "image_0004_02_00_00"),
        image_0004_02_00_01("image_0004_02_00_01.png", "image_0004_02_00_01"),
        image_0004_02_00_02("image_0004_02_00_02.png", "image_0004_02_00_02"),
        image_0004_02_00_03("image_0004_02_00_03.png", "image_0004_02_00_03"),
        image_0004_02_00_04("image_0004_02_00_04.png", "image_0004_02_00_04"),
        image_0004_02_00_05("image_0004_02_00_05.png", "image_0004_02_00_05"),
        image_0004_02_00_06("image_0004_02_00_06.png", "image_0004_02_00_06"),

        image_0004_02_01_00("image_0004_02_01_00.png", "image_0004_02_01_00"),
        image_0004_02_01_01("image_0004_02_01_01.png", "image_0004_02_01_01"),
        image_0004_02_01_02("image_0004_02_01_02.png", "image_0004_02_01_02"),
        image_0004_02_01_03("image_0004_02_01_03.png", "image_0004_02_01_03"),
        image_0004_02_01_04("image_0004_02_01_04.png", "image_0004_02_01_04"),
        image_0004_02_01_05("image_0004_02_01_05.png", "image_0004_02_01_05"),
        image_0004_02_01_06("image_0004_02_01_06.png", "image_0004_02_01_06"),

        image_0004_02_02_00("image_0004_02_02_00.png", "image_0004_02_02_00"),
        image_0004_02_02_01("image_0004_02_02_01.png", "image_0004_02_02_01"),
        image_0004_02_02_02("image_0004_02_02_02.png", "image_0004_02_02_02"),
        image_0004_02_02_03("image_0004_02_02_03.png", "image_0004_02_02_03"),
        image_0004_02_02_04("image_0004_02_02_04.png", "image_0004_02_02_04"),
        image_0004_02_02_05("image_0004_02_02_05.png", "image_0004_02_02_05"),
        image_0004_02_02_06("image_0004_02_02_06.png", "image_0004_02_02_06"),

        /**
         * image_0005 begins at 491. The two strings are public vals, so callers can read them
         * directly: for this entry, fulFileName is image_0005_00_00_00.png and fileName is
         * image_0005_00_00_00.
         */
        image_0005_00_00_00("image_0005_00_00_00.png", "image_0005_00_00_00"),
        image_0005_00_00_01("image_0005_00_00_01.png", "image_0005_00_00_01"),
        image_0005_00_00_02("image_0005_00_00_02.png", "image_0005_00_00_02"),
        image_0005_00_00_03("image_0005_00_00_03.png", "image_0005_00_00_03"),
        image_0005_00_00_04("image_0005_00_00_04.png", "image_0005_00_00_04"),
        image_0005_00_00_05("image_0005_00_00_05.png", "image_0005_00_00_05"),
        image_0005_00_00_06("image_0005_00_00_06.png", "image_0005_00_00_06"),

        image_0005_00_01_00("image_0005_00_01_00.png", "image_0005_00_01_00"),
        image_0005_00_01_01("image_0005_00_01_01.png", "image_0005_00_01_01"),
        image_0005_00_01_02("image_0005_00_01_02.png", "image_0005_00_01_02"),
        image_0005_00_01_03("image_0005_00_01_03.png", "image_0005_00_01_03"),
        image_0005_00_01_04("image_0005_00_01_04.png", "image_0005_00_01_04"),
        image_0005_00_01_05("image_0005_00_01_05.png", "image_0005_00_01_05"),
        image_0005_00_01_06("image_0005_00_01_06.png", "image_0005_00_01_06"),

        image_0005_00_02_00("image_0005_00_02_00.png", "image_0005_00_02_00"),
        image_0005_00_02_01("image_0005_00_02_01.png", "image_0005_00_02_01"),
        image_0005_00_02_02("image_0005_00_02_02.png", "image_0005_00_02_02"),
        image_0005_00_02_03("image_0005_00_02_03.png", "image_0005_00_02_03"),
        image_0005_00_02_04("image_0005_00_02_04.png", "image_0005_00_02_04"),
        image_0005_00_02_05("image_0005_00_02_05.png", "image_0005_00_02_05"),
        image_0005_00_02_06("image_0005_00_02_06.png", "image_0005_00_02_06"),

        image_0005_01_00_00("image_0005_01_00_00.png", "image_0005_01_00_00"),
        image_0005_01_00_01("image_0005_01_00_01.png", "image_0005_01_00_01"),
        image_0005_01_00_02("image_0005_01_00_02.png", "image_0005_01_00_02"),
        image_0005_01_00_03("image_0005_01_00_03.png", "image_0005_01_00_03"),
        image_0005_01_00_04("image_0005_01_00_04.png", "image_0005_01_00_04"),
        image_0005_01_00_05("image_0005_01_00_05.png", "image_0005_01_00_05"),
        image_0005_01_00_06("image_0005_01_00_06.png", "image_0005_01_00_06"),

        image_0005_01_01_00("image_0005_01_01_00.png", "image_0005_01_01_00"),
        image_0005_01_01_01("image_0005_01_01_01.png", "image_0005_01_01_01"),
        image_0005_01_01_02("image_0005_01_01_02.png", "image_0005_01_01_02"),
        image_0005_01_01_03("image_0005_01_01_03.png", "image_0005_01_01_03"),
        image_0005_01_01_04("image_0005_01_01_04.png", "image_0005_01_01_04"),
        image_0005_01_01_05("image_0005_01_01_05.png", "image_0005_01_01_05"),
        image_0005_01_01_06("image_0005_01_01_06.png", "image_0005_01_01_06"),

        image_0005_01_02_00("image_0005_01_02_00.png", "image_0005_01_02_00"),
        image_0005_01_02_01("image_0005_01_02_01.png", "image_0005_01_02_01"),
        image_0005_01_02_02("image_0005_01_02_02.png", "image_0005_01_02_02"),
        image_0005_01_02_03("image_0005_01_02_03.png", "image_0005_01_02_03"),
        image_0005_01_02_04("image_0005_01_02_04.png", "image_0005_01_02_04"),
        image_0005_01_02_05("image_0005_01_02_05.png", "image_0005_01_02_05"),
        image_0005_01_02_06("image_0005_01_02_06.png", "image_0005_01_02_06"),

        image_0005_02_00_00("image_0005_02_00_00.png", "image_0005_02_00_00"),
        image_0005_02_00_01("image_0005_02_00_01.png", "image_0005_02_00_01"),
        image_0005_02_00_02("image_0005_02_00_02.png", "image_0005_02_00_02"),
        image_0005_02_00_03("image_0005_02_00_03.png", "image_0005_02_00_03"),
        image_0005_02_00_04("image_0005_02_00_04.png", "image_0005_02_00_04"),
        image_0005_02_00_05("image_0005_02_00_05.png", "image_0005_02_00_05"),
        image_0005_02_00_06("image_0005_02_00_06.png", "image_0005_02_00_06"),

        image_0005_02_01_00("image_0005_02_01_00.png", "image_0005_02_01_00"),
        image_0005_02_01_01("image_0005_02_01_01.png", "image_0005_02_01_01"),
        image_0005_02_01_02("image_0005_02_01_02.png", "image_0005_02_01_02"),
        image_0005_02_01_03("image_0005_02_01_03.png", "image_0005_02_01_03"),
        image_0005_02_01_04("image_0005_02_01_04.png", "image_0005_02_01_04"),
        image_0005_02_01_05("image_0005_02_01_05.png", "image_0005_02_01_05"),
        image_0005_02_01_06("image_0005_02_01_06.png", "image_0005_02_01_06"),

        image_0005_02_02_00("image_0005_02_02_00.png", "image_0005_02_02_00"),
        image_0005_02_02_01("image_0005_02_02_01.png", "image_0005_02_02_01"),
        image_0005_02_02_02("image_0005_02_02_02.png", "image_0005_02_02_02"),
        image_0005_02_02_03("image_0005_02_02_03.png", "image_0005_02_02_03"),
        image_0005_02_02_04("image_0005_02_02_04.png", "image_0005_02_02_04"),
        image_0005_02_02_05("image_0005_02_02_05.png", "image_0005_02_02_05"),
        image_0005_02_02_06("image_0005_02_02_06.png", "image_0005_02_02_06"),

        /**
         * image_0006 begins at 554. resourceIdToBmp needs no lookup because it receives the
         * constant and reads fulFileName directly; only callers that start from a string pay the
         * scan cost.
         */
        image_0006_00_00_00("image_0006_00_00_00.png", "image_0006_00_00_00"),
        image_0006_00_00_01("image_0006_00_00_01.png", "image_0006_00_00_01"),
        image_0006_00_00_02("image_0006_00_00_02.png", "image_0006_00_00_02"),
        image_0006_00_00_03("image_0006_00_00_03.png", "image_0006_00_00_03"),
        image_0006_00_00_04("image_0006_00_00_04.png", "image_0006_00_00_04"),
        image_0006_00_00_05("image_0006_00_00_05.png", "image_0006_00_00_05"),
        image_0006_00_00_06("image_0006_00_00_06.png", "image_0006_00_00_06"),

        image_0006_00_01_00("image_0006_00_01_00.png", "image_0006_00_01_00"),
        image_0006_00_01_01("image_0006_00_01_01.png", "image_0006_00_01_01"),
        image_0006_00_01_02("image_0006_00_01_02.png", "image_0006_00_01_02"),
        image_0006_00_01_03("image_0006_00_01_03.png", "image_0006_00_01_03"),
        image_0006_00_01_04("image_0006_00_01_04.png", "image_0006_00_01_04"),
        image_0006_00_01_05("image_0006_00_01_05.png", "image_0006_00_01_05"),
        image_0006_00_01_06("image_0006_00_01_06.png", "image_0006_00_01_06"),

        image_0006_00_02_00("image_0006_00_02_00.png", "image_0006_00_02_00"),
        image_0006_00_02_01("image_0006_00_02_01.png", "image_0006_00_02_01"),
        image_0006_00_02_02("image_0006_00_02_02.png", "image_0006_00_02_02"),
        image_0006_00_02_03("image_0006_00_02_03.png", "image_0006_00_02_03"),
        image_0006_00_02_04("image_0006_00_02_04.png", "image_0006_00_02_04"),
        image_0006_00_02_05("image_0006_00_02_05.png", "image_0006_00_02_05"),
        image_0006_00_02_06("image_0006_00_02_06.png", "image_0006_00_02_06"),

        image_0006_01_00_00("image_0006_01_00_00.png", "image_0006_01_00_00"),
        image_0006_01_00_01("image_0006_01_00_01.png", "image_0006_01_00_01"),
        image_0006_01_00_02("image_0006_01_00_02.png", "image_0006_01_00_02"),
        image_0006_01_00_03("image_0006_01_00_03.png", "image_0006_01_00_03"),
        image_0006_01_00_04("image_0006_01_00_04.png", "image_0006_01_00_04"),
        image_0006_01_00_05("image_0006_01_00_05.png", "image_0006_01_00_05"),
        image_0006_01_00_06("image_0006_01_00_06.png", "image_0006_01_00_06"),

        image_0006_01_01_00("image_0006_01_01_00.png", "image_0006_01_01_00"),
        image_0006_01_01_01("image_0006_01_01_01.png", "image_0006_01_01_01"),
        image_0006_01_01_02("image_0006_01_01_02.png", "image_0006_01_01_02"),
        image_0006_01_01_03("image_0006_01_01_03.png", "image_0006_01_01_03"),
        image_0006_01_01_04("image_0006_01_01_04.png", "image_0006_01_01_04"),
        image_0006_01_01_05("image_0006_01_01_05.png", "image_0006_01_01_05"),
        image_0006_01_01_06("image_0006_01_01_06.png", "image_0006_01_01_06"),

        image_0006_01_02_00("image_0006_01_02_00.png", "image_0006_01_02_00"),
        image_0006_01_02_01("image_0006_01_02_01.png", "image_0006_01_02_01"),
        image_0006_01_02_02("image_0006_01_02_02.png", "image_0006_01_02_02"),
        image_0006_01_02_03("image_0006_01_02_03.png", "image_0006_01_02_03"),
        image_0006_01_02_04("image_0006_01_02_04.png", "image_0006_01_02_04"),
        image_0006_01_02_05("image_0006_01_02_05.png", "image_0006_01_02_05"),
        image_0006_01_02_06("image_0006_01_02_06.png", "image_0006_01_02_06"),

        image_0006_02_00_00("image_0006_02_00_00.png", "image_0006_02_00_00"),
        image_0006_02_00_01("image_0006_02_00_01.png", "image_0006_02_00_01"),
        image_0006_02_00_02("image_0006_02_00_02.png", "image_0006_02_00_02"),
        image_0006_02_00_03("image_0006_02_00_03.png", "image_0006_02_00_03"),
        image_0006_02_00_04("image_0006_02_00_04.png", "image_0006_02_00_04"),
        image_0006_02_00_05("image_0006_02_00_05.png", "image_0006_02_00_05"),
        image_0006_02_00_06("image_0006_02_00_06.png", "image_0006_02_00_06"),

        image_0006_02_01_00("image_0006_02_01_00.png", "image_0006_02_01_00"),
        image_0006_02_01_01("image_0006_02_01_01.png", "image_0006_02_01_01"),
        image_0006_02_01_02("image_0006_02_01_02.png", "image_0006_02_01_02"),
        image_0006_02_01_03("image_0006_02_01_03.png", "image_0006_02_01_03"),
        image_0006_02_01_04("image_0006_02_01_04.png", "image_0006_02_01_04"),
        image_0006_02_01_05("image_0006_02_01_05.png", "image_0006_02_01_05"),
        image_0006_02_01_06("image_0006_02_01_06.png", "image_0006_02_01_06"),

        image_0006_02_02_00("image_0006_02_02_00.png", "image_0006_02_02_00"),
        image_0006_02_02_01("image_0006_02_02_01.png", "image_0006_02_02_01"),
        image_0006_02_02_02("image_0006_02_02_02.png", "image_0006_02_02_02"),
        image_0006_02_02_03("image_0006_02_02_03.png", "image_0006_02_02_03"),
        image_0006_02_02_04("image_0006_02_02_04.png", "image_0006_02_02_04"),
        image_0006_02_02_05("image_0006_02_02_05.png", "image_0006_02_02_05"),
        image_0006_02_02_06("image_0006_02_02_06.png", "image_0006_02_02_06"),

        /**
         * image_0007 begins at 617. A missing file and a corrupt one for an entry here give the
         * same null from resourceIdToBmp, so callers cannot tell the two cases apart from the
         * result.
         */
        image_0007_00_00_00("image_0007_00_00_00.png", "image_0007_00_00_00"),
        image_0007_00_00_01("image_0007_00_00_01.png", "image_0007_00_00_01"),
        image_0007_00_00_02("image_0007_00_00_02.png", "image_0007_00_00_02"),
        image_0007_00_00_03("image_0007_00_00_03.png", "image_0007_00_00_03"),
        image_0007_00_00_04("image_0007_00_00_04.png", "image_0007_00_00_04"),
        image_0007_00_00_05("image_0007_00_00_05.png", "image_0007_00_00_05"),
        image_0007_00_00_06("image_0007_00_00_06.png", "image_0007_00_00_06"),

        image_0007_00_01_00("image_0007_00_01_00.png", "image_0007_00_01_00"),
        image_0007_00_01_01("image_0007_00_01_01.png", "image_0007_00_01_01"),
        image_0007_00_01_02("image_0007_00_01_02.png", "image_0007_00_01_02"),
        image_0007_00_01_03("image_0007_00_01_03.png", "image_0007_00_01_03"),
        image_0007_00_01_04("image_0007_00_01_04.png", "image_0007_00_01_04"),
        image_0007_00_01_05("image_0007_00_01_05.png", "image_0007_00_01_05"),
        image_0007_00_01_06("image_0007_00_01_06.png", "image_0007_00_01_06"),

        image_0007_00_02_00("image_0007_00_02_00.png", "image_0007_00_02_00"),
        image_0007_00_02_01("image_0007_00_02_01.png", "image_0007_00_02_01"),
        image_0007_00_02_02("image_0007_00_02_02.png", "image_0007_00_02_02"),
        image_0007_00_02_03("image_0007_00_02_03.png", "image_0007_00_02_03"),
        image_0007_00_02_04("image_0007_00_02_04.png", "image_0007_00_02_04"),
        image_0007_00_02_05("image_0007_00_02_05.png", "image_0007_00_02_05"),
        image_0007_00_02_06("image_0007_00_02_06.png", "image_0007_00_02_06"),

        image_0007_01_00_00("image_0007_01_00_00.png", "image_0007_01_00_00"),
        image_0007_01_00_01("image_0007_01_00_01.png", "image_0007_01_00_01"),
        image_0007_01_00_02("image_0007_01_00_02.png", "image_0007_01_00_02"),
        image_0007_01_00_03("image_0007_01_00_03.png", "image_0007_01_00_03"),
        image_0007_01_00_04("image_0007_01_00_04.png", "image_0007_01_00_04"),
        image_0007_01_00_05("image_0007_01_00_05.png", "image_0007_01_00_05"),
        image_0007_01_00_06("image_0007_01_00_06.png", "image_0007_01_00_06"),

        image_0007_01_01_00("image_0007_01_01_00.png", "image_0007_01_01_00"),
        image_0007_01_01_01("image_0007_01_01_01.png", "image_0007_01_01_01"),
        image_0007_01_01_02("image_0007_01_01_02.png", "image_0007_01_01_02"),
        image_0007_01_01_03("image_0007_01_01_03.png", "image_0007_01_01_03"),
        image_0007_01_01_04("image_0007_01_01_04.png", "image_0007_01_01_04"),
        image_0007_01_01_05("image_0007_01_01_05.png", "image_0007_01_01_05"),
        image_0007_01_01_06("image_0007_01_01_06.png", "image_0007_01_01_06"),

        image_0007_01_02_00("image_0007_01_02_00.png", "image_0007_01_02_00"),
        image_0007_01_02_01("image_0007_01_02_01.png", "image_0007_01_02_01"),
        image_0007_01_02_02("image_0007_01_02_02.png", "image_0007_01_02_02"),
        image_0007_01_02_03("image_0007_01_02_03.png", "image_0007_01_02_03"),
        image_0007_01_02_04("image_0007_01_02_04.png", "image_0007_01_02_04"),
        image_0007_01_02_05("image_0007_01_02_05.png", "image_0007_01_02_05"),
        image_0007_01_02_06("image_0007_01_02_06.png", "image_0007_01_02_06"),

        image_0007_02_00_00("image_0007_02_00_00.png", "image_0007_02_00_00"),
        image_0007_02_00_01("image_0007_02_00_01.png", "image_0007_02_00_01"),
        image_0007_02_00_02("image_0007_02_00_02.png", "image_0007_02_00_02"),
        image_0007_02_00_03("image_0007_02_00_03.png", "image_0007_02_00_03"),
        image_0007_02_00_04("image_0007_02_00_04.png", "image_0007_02_00_04"),
        image_0007_02_00_05("image_0007_02_00_05.png", "image_0007_02_00_05"),
        image_0007_02_00_06("image_0007_02_00_06.png", "image_0007_02_00_06"),

        image_0007_02_01_00("image_0007_02_01_00.png", "image_0007_02_01_00"),
        image_0007_02_01_01("image_0007_02_01_01.png", "image_0007_02_01_01"),
        image_0007_02_01_02("image_0007_02_01_02.png", "image_0007_02_01_02"),
        image_0007_02_01_03("image_0007_02_01_03.png", "image_0007_02_01_03"),
        image_0007_02_01_04("image_0007_02_01_04.png", "image_0007_02_01_04"),
        image_0007_02_01_05("image_0007_02_01_05.png", "image_0007_02_01_05"),
        image_0007_02_01_06("image_0007_02_01_06.png", "image_0007_02_01_06"),

        image_0007_02_02_00("image_0007_02_02_00.png", "image_0007_02_02_00"),
        image_0007_02_02_01("image_0007_02_02_01.png", "image_0007_02_02_01"),
        image_0007_02_02_02("image_0007_02_02_02.png", "image_0007_02_02_02"),
        image_0007_02_02_03("image_0007_02_02_03.png", "image_0007_02_02_03"),
        image_0007_02_02_04("image_0007_02_02_04.png", "image_0007_02_02_04"),
        image_0007_02_02_05("image_0007_02_02_05.png", "image_0007_02_02_05"),
        image_0007_02_02_06("image_0007_02_02_06.png", "image_0007_02_02_06"),

        /**
         * image_0008 begins at 680. A 1024×1024 image decoded at the default four bytes per pixel
         * holds 4,194,304 bytes until its Bitmap is released.
         */
        image_0008_00_00_00("image_0008_00_00_00.png", "image_0008_00_00_00"),
        image_0008_00_00_01("image_0008_00_00_01.png", "image_0008_00_00_01"),
        image_0008_00_00_02("image_0008_00_00_02.png", "image_0008_00_00_02"),
        image_0008_00_00_03("image_0008_00_00_03.png", "image_0008_00_00_03"),
        image_0008_00_00_04("image_0008_00_00_04.png", "image_0008_00_00_04"),
        image_0008_00_00_05("image_0008_00_00_05.png", "image_0008_00_00_05"),
        image_0008_00_00_06("image_0008_00_00_06.png", "image_0008_00_00_06"),

        image_0008_00_01_00("image_0008_00_01_00.png", "image_0008_00_01_00"),
        image_0008_00_01_01("image_0008_00_01_01.png", "image_0008_00_01_01"),
        image_0008_00_01_02("image_0008_00_01_02.png", "image_0008_00_01_02"),
        image_0008_00_01_03("image_0008_00_01_03.png", "image_0008_00_01_03"),
        image_0008_00_01_04("image_0008_00_01_04.png", "image_0008_00_01_04"),
        image_0008_00_01_05("image_0008_00_01_05.png", "image_0008_00_01_05"),
        image_0008_00_01_06("image_0008_00_01_06.png", "image_0008_00_01_06"),

        image_0008_00_02_00("image_0008_00_02_00.png", "image_0008_00_02_00"),
        image_0008_00_02_01("image_0008_00_02_01.png", "image_0008_00_02_01"),
        image_0008_00_02_02("image_0008_00_02_02.png", "image_0008_00_02_02"),
        image_0008_00_02_03("image_0008_00_02_03.png", "image_0008_00_02_03"),
        image_0008_00_02_04("image_0008_00_02_04.png", "image_0008_00_02_04"),
        image_0008_00_02_05("image_0008_00_02_05.png", "image_0008_00_02_05"),
        image_0008_00_02_06("image_0008_00_02_06.png", "image_0008_00_02_06"),

        image_0008_01_00_00("image_0008_01_00_00.png", "image_0008_01_00_00"),
        image_0008_01_00_01("image_0008_01_00_01.png", "image_0008_01_00_01"),
        image_0008_01_00_02("image_0008_01_00_02.png", "image_0008_01_00_02"),
        image_0008_01_00_03("image_0008_01_00_03.png", "image_0008_01_00_03"),
        image_0008_01_00_04("image_0008_01_00_04.png", "image_0008_01_00_04"),
        image_0008_01_00_05("image_0008_01_00_05.png", "image_0008_01_00_05"),
        image_0008_01_00_06("image_0008_01_00_06.png", "image_0008_01_00_06"),

        image_0008_01_01_00("image_0008_01_01_00.png", "image_0008_01_01_00"),
        image_0008_01_01_01("image_0008_01_01_01.png", "image_0008_01_01_01"),
        image_0008_01_01_02("image_0008_01_01_02.png", "image_0008_01_01_02"),
        image_0008_01_01_03("image_0008_01_01_03.png", "image_0008_01_01_03"),
        image_0008_01_01_04("image_0008_01_01_04.png", "image_0008_01_01_04"),
        image_0008_01_01_05("image_0008_01_01_05.png", "image_0008_01_01_05"),
        image_0008_01_01_06("image_0008_01_01_06.png", "image_0008_01_01_06"),

        image_0008_01_02_00("image_0008_01_02_00.png", "image_0008_01_02_00"),
        image_0008_01_02_01("image_0008_01_02_01.png", "image_0008_01_02_01"),
        image_0008_01_02_02("image_0008_01_02_02.png", "image_0008_01_02_02"),
        image_0008_01_02_03("image_0008_01_02_03.png", "image_0008_01_02_03"),
        image_0008_01_02_04("image_0008_01_02_04.png", "image_0008_01_02_04"),
        image_0008_01_02_05("image_0008_01_02_05.png", "image_0008_01_02_05"),
        image_0008_01_02_06("image_0008_01_02_06.png", "image_0008_01_02_06"),

        image_0008_02_00_00("image_0008_02_00_00.png", "image_0008_02_00_00"),
        image_0008_02_00_01("image_0008_02_00_01.png", "image_0008_02_00_01"),
        image_0008_02_00_02("image_0008_02_00_02.png", "image_0008_02_00_02"),
        image_0008_02_00_03("image_0008_02_00_03.png", "image_0008_02_00_03"),
        image_0008_02_00_04("image_0008_02_00_04.png", "image_0008_02_00_04"),
        image_0008_02_00_05("image_0008_02_00_05.png", "image_0008_02_00_05"),
        image_0008_02_00_06("image_0008_02_00_06.png", "image_0008_02_00_06"),

        image_0008_02_01_00("image_0008_02_01_00.png", "image_0008_02_01_00"),
        image_0008_02_01_01("image_0008_02_01_01.png", "image_0008_02_01_01"),
        image_0008_02_01_02("image_0008_02_01_02.png", "image_0008_02_01_02"),
        image_0008_02_01_03("image_0008_02_01_03.png", "image_0008_02_01_03"),
        image_0008_02_01_04("image_0008_02_01_04.png", "image_0008_02_01_04"),
        image_0008_02_01_05("image_0008_02_01_05.png", "image_0008_02_01_05"),
        image_0008_02_01_06("image_0008_02_01_06.png", "image_0008_02_01_06"),

        image_0008_02_02_00("image_0008_02_02_00.png", "image_0008_02_02_00"),
        image_0008_02_02_01("image_0008_02_02_01.png", "image_0008_02_02_01"),
        image_0008_02_02_02("image_0008_02_02_02.png", "image_0008_02_02_02"),
        image_0008_02_02_03("image_0008_02_02_03.png", "image_0008_02_02_03"),
        image_0008_02_02_04("image_0008_02_02_04.png", "image_0008_02_02_04"),
        image_0008_02_02_05("image_0008_02_02_05.png", "image_0008_02_02_05"),
        image_0008_02_02_06("image_0008_02_02_06.png", "image_0008_02_02_06"),

        /**
         * image_0009 begins at 743. By the formula given with the first image runs,
         * image_0009_01_02_03 sits at 743 + 21 + 14 + 3 = 781.
         */
        image_0009_00_00_00("image_0009_00_00_00.png", "image_0009_00_00_00"),
        image_0009_00_00_01("image_0009_00_00_01.png", "image_0009_00_00_01"),
        image_0009_00_00_02("image_0009_00_00_02.png", "image_0009_00_00_02"),
        image_0009_00_00_03("image_0009_00_00_03.png", "image_0009_00_00_03"),
        image_0009_00_00_04("image_0009_00_00_04.png", "image_0009_00_00_04"),
        image_0009_00_00_05("image_0009_00_00_05.png", "image_0009_00_00_05"),
        image_0009_00_00_06("image_0009_00_00_06.png", "image_0009_00_00_06"),

        image_0009_00_01_00("image_0009_00_01_00.png", "image_0009_00_01_00"),
        image_0009_00_01_01("image_0009_00_01_01.png", "image_0009_00_01_01"),
        image_0009_00_01_02("image_0009_00_01_02.png", "image_0009_00_01_02"),
        image_0009_00_01_03("image_0009_00_01_03.png", "image_0009_00_01_03"),
        image_0009_00_01_04("image_0009_00_01_04.png", "image_0009_00_01_04"),
        image_0009_00_01_05("image_0009_00_01_05.png", "image_0009_00_01_05"),
        image_0009_00_01_06("image_0009_00_01_06.png", "image_0009_00_01_06"),

        image_0009_00_02_00("image_0009_00_02_00.png", "image_0009_00_02_00"),
        image_0009_00_02_01("image_0009_00_02_01.png", "image_0009_00_02_01"),
        image_0009_00_02_02("image_0009_00_02_02.png", "image_0009_00_02_02"),
        image_0009_00_02_03("image_0009_00_02_03.png", "image_0009_00_02_03"),
        image_0009_00_02_04("image_0009_00_02_04.png", "image_0009_00_02_04"),
        image_0009_00_02_05("image_0009_00_02_05.png", "image_0009_00_02_05"),
        image_0009_00_02_06("image_0009_00_02_06.png", "image_0009_00_02_06"),

        image_0009_01_00_00("image_0009_01_00_00.png", "image_0009_01_00_00"),
        image_0009_01_00_01("image_0009_01_00_01.png", "image_0009_01_00_01"),
        image_0009_01_00_02("image_0009_01_00_02.png", "image_0009_01_00_02"),
        image_0009_01_00_03("image_0009_01_00_03.png", "image_0009_01_00_03"),
        image_0009_01_00_04("image_0009_01_00_04.png", "image_0009_01_00_04"),
        image_0009_01_00_05("image_0009_01_00_05.png", "image_0009_01_00_05"),
        image_0009_01_00_06("image_0009_01_00_06.png", "image_0009_01_00_06"),

        image_0009_01_01_00("image_0009_01_01_00.png", "image_0009_01_01_00"),
        image_0009_01_01_01("image_0009_01_01_01.png", "image_0009_01_01_01"),
        image_0009_01_01_02("image_0009_01_01_02.png", "image_0009_01_01_02"),
        image_0009_01_01_03("image_0009_01_01_03.png", "image_0009_01_01_03"),
        image_0009_01_01_04("image_0009_01_01_04.png", "image_0009_01_01_04"),
        image_0009_01_01_05("image_0009_01_01_05.png", "image_0009_01_01_05"),
        image_0009_01_01_06("image_0009_01_01_06.png", "image_0009_01_01_06"),

        image_0009_01_02_00("image_0009_01_02_00.png", "image_0009_01_02_00"),
        image_0009_01_02_01("image_0009_01_02_01.png", "image_0009_01_02_01"),
        image_0009_01_02_02("image_0009_01_02_02.png", "image_0009_01_02_02"),
        image_0009_01_02_03("image_0009_01_02_03.png", "image_0009_01_02_03"),
        image_0009_01_02_04("image_0009_01_02_04.png", "image_0009_01_02_04"),
        image_0009_01_02_05("image_0009_01_02_05.png", "image_0009_01_02_05"),
        image_0009_01_02_06("image_0009_01_02_06.png", "image_0009_01_02_06"),

        image_0009_02_00_00("image_0009_02_00_00.png", "image_0009_02_00_00"),
        image_0009_02_00_01("image_0009_02_00_01.png", "image_0009_02_00_01"),
        image_0009_02_00_02("image_0009_02_00_02.png", "image_0009_02_00_02"),
        image_0009_02_00_03("image_0009_02_00_03.png", "image_0009_02_00_03"),
        image_0009_02_00_04("image_0009_02_00_04.png", "image_0009_02_00_04"),
        image_0009_02_00_05("image_0009_02_00_05.png", "image_0009_02_00_05"),
        image_0009_02_00_06("image_0009_02_00_06.png", "image_0009_02_00_06"),

        image_0009_02_01_00("image_0009_02_01_00.png", "image_0009_02_01_00"),
        image_0009_02_01_01("image_0009_02_01_01.png", "image_0009_02_01_01"),
        image_0009_02_01_02("image_0009_02_01_02.png", "image_0009_02_01_02"),
        image_0009_02_01_03("image_0009_02_01_03.png", "image_0009_02_01_03"),
        image_0009_02_01_04("image_0009_02_01_04.png", "image_0009_02_01_04"),
        image_0009_02_01_05("image_0009_02_01_05.png", "image_0009_02_01_05"),
        image_0009_02_01_06("image_0009_02_01_06.png", "image_0009_02_01_06"),

        image_0009_02_02_00("image_0009_02_02_00.png", "image_0009_02_02_00"),
        image_0009_02_02_01("image_0009_02_02_01.png", "image_0009_02_02_01"),
        image_0009_02_02_02("image_0009_02_02_02.png", "image_0009_02_02_02"),
        image_0009_02_02_03("image_0009_02_02_03.png", "image_0009_02_02_03"),
        image_0009_02_02_04("image_0009_02_02_04.png", "image_0009_02_02_04"),
        image_0009_02_02_05("image_0009_02_02_05.png", "image_0009_02_02_05"),
        image_0009_02_02_06("image_0009_02_02_06.png", "image_0009_02_02_06"),

        /**
         * image_0010 begins at 806. The four-digit number is zero-padded, so
         * fileNameToId("image_10_00_00_00") returns null; only the padded "image_0010_00_00_00"
         * matches.
         */
        image_0010_00_00_00("image_0010_00_00_00.png", "image_0010_00_00_00"),
        image_0010_00_00_01("image_0010_00_00_01.png", "image_0010_00_00_01"),
        image_0010_00_00_02("image_0010_00_00_02.png", "image_0010_00_00_02"),
        image_0010_00_00_03("image_0010_00_00_03.png", "image_0010_00_00_03"),
        image_0010_00_00_04("image_0010_00_00_04.png", "image_0010_00_00_04"),
        image_0010_00_00_05("image_0010_00_00_05.png", "image_0010_00_00_05"),
        image_0010_00_00_06("image_0010_00_00_06.png", "image_0010_00_00_06"),

        image_0010_00_01_00("image_0010_00_01_00.png", "image_0010_00_01_00"),
        image_0010_00_01_01("image_0010_00_01_01.png", "image_0010_00_01_01"),
        image_0010_00_01_02("image_0010_00_01_02.png", "image_0010_00_01_02"),
        image_0010_00_01_03("image_0010_00_01_03.png", "image_0010_00_01_03"),
        image_0010_00_01_04("image_0010_00_01_04.png", "image_0010_00_01_04"),
        image_0010_00_01_05("image_0010_00_01_05.png", "image_0010_00_01_05"),
        image_0010_00_01_06("image_0010_00_01_06.png", "image_0010_00_01_06"),

        image_0010_00_02_00("image_0010_00_02_00.png", "image_0010_00_02_00"),
        image_0010_00_02_01("image_0010_00_02_01.png", "image_0010_00_02_01"),
        image_0010_00_02_02("image_0010_00_02_02.png", "image_0010_00_02_02"),
        image_0010_00_02_03("image_0010_00_02_03.png", "image_0010_00_02_03"),
        image_0010_00_02_04("image_0010_00_02_04.png", "image_0010_00_02_04"),
        image_0010_00_02_05("image_0010_00_02_05.png", "image_0010_00_02_05"),
        image_0010_00_02_06("image_0010_00_02_06.png", "image_0010_00_02_06"),

        /**
         * image_0010_01_00_00 is 806 + 21 = 827. resourceIdToBmp builds the path string and a File
         * object anew on every call, for this entry as for any other.
         */
        image_0010_01_00_00("image_0010_01_00_00.png", "image_0010_01_00_00"),
        image_0010_01_00_01("image_0010_01_00_01.png", "image_0010_01_00_01"),
        image_0010_01_00_02("image_0010_01_00_02.png", "image_0010_01_00_02"),
        image_0010_01_00_03("image_0010_01_00_03.png", "image_0010_01_00_03"),
        image_0010_01_00_04("image_0010_01_00_04.png", "image_0010_01_00_04"),
        image_0010_01_00_05("image_0010_01_00_05.png", "image_0010_01_00_05"),
        image_0010_01_00_06("image_0010_01_00_06.png", "image_0010_01_00_06"),

        image_0010_01_01_00("image_0010_01_01_00.png", "image_0010_01_01_00"),
        image_0010_01_01_01("image_0010_01_01_01.png", "image_0010_01_01_01"),
        image_0010_01_01_02("image_0010_01_01_02.png", "image_0010_01_01_02"),
        image_0010_01_01_03("image_0010_01_01_03.png", "image_0010_01_01_03"),
        image_0010_01_01_04("image_0010_01_01_04.png", "image_0010_01_01_04"),
        image_0010_01_01_05("image_0010_01_01_05.png", "image_0010_01_01_05"),
        image_0010_01_01_06("image_0010_01_01_06.png", "image_0010_01_01_06"),

        image_0010_01_02_00("image_0010_01_02_00.png", "image_0010_01_02_00"),
        image_0010_01_02_01("image_0010_01_02_01.png", "image_0010_01_02_01"),
        image_0010_01_02_02("image_0010_01_02_02.png", "image_0010_01_02_02"),
        image_0010_01_02_03("image_0010_01_02_03.png", "image_0010_01_02_03"),
        image_0010_01_02_04("image_0010_01_02_04.png", "image_0010_01_02_04"),
        image_0010_01_02_05("image_0010_01_02_05.png", "image_0010_01_02_05"),
        image_0010_01_02_06("image_0010_01_02_06.png", "image_0010_01_02_06"),

        image_0010_02_00_00("image_0010_02_00_00.png", "image_0010_02_00_00"),
        image_0010_02_00_01("image_0010_02_00_01.png", "image_0010_02_00_01"),
        image_0010_02_00_02("image_0010_02_00_02.png", "image_0010_02_00_02"),
        image_0010_02_00_03("image_0010_02_00_03.png", "image_0010_02_00_03"),
        image_0010_02_00_04("image_0010_02_00_04.png", "image_0010_02_00_04"),
        image_0010_02_00_05("image_0010_02_00_05.png", "image_0010_02_00_05"),
        image_0010_02_00_06("image_0010_02_00_06.png", "image_0010_02_00_06"),

        image_0010_02_01_00("image_0010_02_01_00.png", "image_0010_02_01_00"),
        image_0010_02_01_01("image_0010_02_01_01.png", "image_0010_02_01_01"),
        image_0010_02_01_02("image_0010_02_01_02.png", "image_0010_02_01_02"),
        image_0010_02_01_03("image_0010_02_01_03.png", "image_0010_02_01_03"),
        image_0010_02_01_04("image_0010_02_01_04.png", "image_0010_02_01_04"),
        image_0010_02_01_05("image_0010_02_01_05.png", "image_0010_02_01_05"),
        image_0010_02_01_06("image_0010_02_01_06.png", "image_0010_02_01_06"),

        image_0010_02_02_00("image_0010_02_02_00.png", "image_0010_02_02_00"),
        image_0010_02_02_01("image_0010_02_02_01.png", "image_0010_02_02_01"),
        image_0010_02_02_02("image_0010_02_02_02.png", "image_0010_02_02_02"),
        image_0010_02_02_03("image_0010_02_02_03.png", "image_0010_02_02_03"),
        image_0010_02_02_04("image_0010_02_02_04.png", "image_0010_02_02_04"),
        image_0010_02_02_05("image_0010_02_02_05.png", "image_0010_02_02_05"),
        image_0010_02_02_06("image_0010_02_02_06.png", "image_0010_02_02_06"),

        /**
         * image_0011 begins at 869. If mountedFilePath changes between two calls, the same entry
         * resolves under a different root, because the path is rebuilt on every call.
         */
        image_0011_00_00_00("image_0011_00_00_00.png", "image_0011_00_00_00"),
        image_0011_00_00_01("image_0011_00_00_01.png", "image_0011_00_00_01"),
        image_0011_00_00_02("image_0011_00_00_02.png", "image_0011_00_00_02"),
        image_0011_00_00_03("image_0011_00_00_03.png", "image_0011_00_00_03"),
        image_0011_00_00_04("image_0011_00_00_04.png", "image_0011_00_00_04"),
        image_0011_00_00_05("image_0011_00_00_05.png", "image_0011_00_00_05"),
        image_0011_00_00_06("image_0011_00_00_06.png", "image_0011_00_00_06"),

        image_0011_00_01_00("image_0011_00_01_00.png", "image_0011_00_01_00"),
        image_0011_00_01_01("image_0011_00_01_01.png", "image_0011_00_01_01"),
        image_0011_00_01_02("image_0011_00_01_02.png", "image_0011_00_01_02"),
        image_0011_00_01_03("image_0011_00_01_03.png", "image_0011_00_01_03"),
        image_0011_00_01_04("image_0011_00_01_04.png", "image_0011_00_01_04"),
        image_0011_00_01_05("image_0011_00_01_05.png", "image_0011_00_01_05"),
        image_0011_00_01_06("image_0011_00_01_06.png", "image_0011_00_01_06"),

        image_0011_00_02_00("image_0011_00_02_00.png", "image_0011_00_02_00"),
        image_0011_00_02_01("image_0011_00_02_01.png", "image_0011_00_02_01"),
        image_0011_00_02_02("image_0011_00_02_02.png", "image_0011_00_02_02"),
        image_0011_00_02_03("image_0011_00_02_03.png", "image_0011_00_02_03"),
        image_0011_00_02_04("image_0011_00_02_04.png", "image_0011_00_02_04"),
        image_0011_00_02_05("image_0011_00_02_05.png", "image_0011_00_02_05"),
        image_0011_00_02_06("image_0011_00_02_06.png", "image_0011_00_02_06"),

        image_0011_01_00_00("image_0011_01_00_00.png", "image_0011_01_00_00"),
        image_0011_01_00_01("image_0011_01_00_01.png", "image_0011_01_00_01"),
        image_0011_01_00_02("image_0011_01_00_02.png", "image_0011_01_00_02"),
        image_0011_01_00_03("image_0011_01_00_03.png", "image_0011_01_00_03"),
        image_0011_01_00_04("image_0011_01_00_04.png", "image_0011_01_00_04"),
        image_0011_01_00_05("image_0011_01_00_05.png", "image_0011_01_00_05"),
        image_0011_01_00_06("image_0011_01_00_06.png", "image_0011_01_00_06"),

        image_0011_01_01_00("image_0011_01_01_00.png", "image_0011_01_01_00"),
        image_0011_01_01_01("image_0011_01_01_01.png", "image_0011_01_01_01"),
        image_0011_01_01_02("image_0011_01_01_02.png", "image_0011_01_01_02"),
        image_0011_01_01_03("image_0011_01_01_03.png", "image_0011_01_01_03"),
        image_0011_01_01_04("image_0011_01_01_04.png", "image_0011_01_01_04"),
        image_0011_01_01_05("image_0011_01_01_05.png", "image_0011_01_01_05"),
        image_0011_01_01_06("image_0011_01_01_06.png", "image_0011_01_01_06"),

        image_0011_01_02_00("image_0011_01_02_00.png", "image_0011_01_02_00"),
        image_0011_01_02_01("image_0011_01_02_01.png", "image_0011_01_02_01"),
        image_0011_01_02_02("image_0011_01_02_02.png", "image_0011_01_02_02"),
        image_0011_01_02_03("image_0011_01_02_03.png", "image_0011_01_02_03"),
        image_0011_01_02_04("image_0011_01_02_04.png", "image_0011_01_02_04"),
        image_0011_01_02_05("image_0011_01_02_05.png", "image_0011_01_02_05"),
        image_0011_01_02_06("image_0011_01_02_06.png", "image_0011_01_02_06"),

        image_0011_02_00_00("image_0011_02_00_00.png", "image_0011_02_00_00"),
        image_0011_02_00_01("image_0011_02_00_01.png", "image_0011_02_00_01"),
        image_0011_02_00_02("image_0011_02_00_02.png", "image_0011_02_00_02"),
        image_0011_02_00_03("image_0011_02_00_03.png", "image_0011_02_00_03"),
        image_0011_02_00_04("image_0011_02_00_04.png", "image_0011_02_00_04"),
        image_0011_02_00_05("image_0011_02_00_05.png", "image_0011_02_00_05"),
        image_0011_02_00_06("image_0011_02_00_06.png", "image_0011_02_00_06"),

        image_0011_02_01_00("image_0011_02_01_00.png", "image_0011_02_01_00"),
        image_0011_02_01_01("image_0011_02_01_01.png", "image_0011_02_01_01"),
        image_0011_02_01_02("image_0011_02_01_02.png", "image_0011_02_01_02"),
        image_0011_02_01_03("image_0011_02_01_03.png", "image_0011_02_01_03"),
        image_0011_02_01_04("image_0011_02_01_04.png", "image_0011_02_01_04"),
        image_0011_02_01_05("image_0011_02_01_05.png", "image_0011_02_01_05"),
        image_0011_02_01_06("image_0011_02_01_06.png", "image_0011_02_01_06"),

        image_0011_02_02_00("image_0011_02_02_00.png", "image_0011_02_02_00"),
        image_0011_02_02_01("image_0011_02_02_01.png", "image_0011_02_02_01"),
        image_0011_02_02_02("image_0011_02_02_02.png", "image_0011_02_02_02"),
        image_0011_02_02_03("image_0011_02_02_03.png", "image_0011_02_02_03"),
        image_0011_02_02_04("image_0011_02_02_04.png", "image_0011_02_02_04"),
        image_0011_02_02_05("image_0011_02_02_05.png", "image_0011_02_02_05"),
        image_0011_02_02_06("image_0011_02_02_06.png", "image_0011_02_02_06"),

        /**
         * image_0012 begins at 932. Screens at density 0.9 read drawable/image_0012_00_00_00.png;
         * at 1.49 they still read drawable, and only from 1.5 up do they switch folders.
         */
        image_0012_00_00_00("image_0012_00_00_00.png", "image_0012_00_00_00"),
        image_0012_00_00_01("image_0012_00_00_01.png", "image_0012_00_00_01"),
        image_0012_00_00_02("image_0012_00_00_02.png", "image_0012_00_00_02"),
        image_0012_00_00_03("image_0012_00_00_03.png", "image_0012_00_00_03"),
        image_0012_00_00_04("image_0012_00_00_04.png", "image_0012_00_00_04"),
        image_0012_00_00_05("image_0012_00_00_05.png", "image_0012_00_00_05"),
        image_0012_00_00_06("image_0012_00_00_06.png", "image_0012_00_00_06"),

        image_0012_00_01_00("image_0012_00_01_00.png", "image_0012_00_01_00"),
        image_0012_00_01_01("image_0012_00_01_01.png", "image_0012_00_01_01"),
        image_0012_00_01_02("image_0012_00_01_02.png", "image_0012_00_01_02"),
        image_0012_00_01_03("image_0012_00_01_03.png", "image_0012_00_01_03"),
        image_0012_00_01_04("image_0012_00_01_04.png", "image_0012_00_01_04"),
        image_0012_00_01_05("image_0012_00_01_05.png", "image_0012_00_01_05"),
        image_0012_00_01_06("image_0012_00_01_06.png", "image_0012_00_01_06"),

        image_0012_00_02_00("image_0012_00_02_00.png", "image_0012_00_02_00"),
        image_0012_00_02_01("image_0012_00_02_01.png", "image_0012_00_02_01"),
        image_0012_00_02_02("image_0012_00_02_02.png", "image_0012_00_02_02"),
        image_0012_00_02_03("image_0012_00_02_03.png", "image_0012_00_02_03"),
        image_0012_00_02_04("image_0012_00_02_04.png", "image_0012_00_02_04"),
        image_0012_00_02_05("image_0012_00_02_05.png", "image_0012_00_02_05"),
        image_0012_00_02_06("image_0012_00_02_06.png", "image_0012_00_02_06"),

        image_0012_01_00_00("image_0012_01_00_00.png", "image_0012_01_00_00"),
        image_0012_01_00_01("image_0012_01_00_01.png", "image_0012_01_00_01"),
        image_0012_01_00_02("image_0012_01_00_02.png", "image_0012_01_00_02"),
        image_0012_01_00_03("image_0012_01_00_03.png", "image_0012_01_00_03"),
        image_0012_01_00_04("image_0012_01_00_04.png", "image_0012_01_00_04"),
        image_0012_01_00_05("image_0012_01_00_05.png", "image_0012_01_00_05"),
        image_0012_01_00_06("image_0012_01_00_06.png", "image_0012_01_00_06"),

        image_0012_01_01_00("image_0012_01_01_00.png", "image_0012_01_01_00"),
        image_0012_01_01_01("image_0012_01_01_01.png", "image_0012_01_01_01"),
        image_0012_01_01_02("image_0012_01_01_02.png", "image_0012_01_01_02"),
        image_0012_01_01_03("image_0012_01_01_03.png", "image_0012_01_01_03"),
        image_0012_01_01_04("image_0012_01_01_04.png", "image_0012_01_01_04"),
        image_0012_01_01_05("image_0012_01_01_05.png", "image_0012_01_01_05"),
        image_0012_01_01_06("image_0012_01_01_06.png", "image_0012_01_01_06"),

        image_0012_01_02_00("image_0012_01_02_00.png", "image_0012_01_02_00"),
        image_0012_01_02_01("image_0012_01_02_01.png", "image_0012_01_02_01"),
        image_0012_01_02_02("image_0012_01_02_02.png", "image_0012_01_02_02"),
        image_0012_01_02_03("image_0012_01_02_03.png", "image_0012_01_02_03"),
        image_0012_01_02_04("image_0012_01_02_04.png", "image_0012_01_02_04"),
        image_0012_01_02_05("image_0012_01_02_05.png", "image_0012_01_02_05"),
        image_0012_01_02_06("image_0012_01_02_06.png", "image_0012_01_02_06"),

        image_0012_02_00_00("image_0012_02_00_00.png", "image_0012_02_00_00"),
        image_0012_02_00_01("image_0012_02_00_01.png", "image_0012_02_00_01"),
        image_0012_02_00_02("image_0012_02_00_02.png", "image_0012_02_00_02"),
        image_0012_02_00_03("image_0012_02_00_03.png", "image_0012_02_00_03"),
        image_0012_02_00_04("image_0012_02_00_04.png", "image_0012_02_00_04"),
        image_0012_02_00_05("image_0012_02_00_05.png", "image_0012_02_00_05"),
        image_0012_02_00_06("image_0012_02_00_06.png", "image_0012_02_00_06"),

        image_0012_02_01_00("image_0012_02_01_00.png", "image_0012_02_01_00"),
        image_0012_02_01_01("image_0012_02_01_01.png", "image_0012_02_01_01"),
        image_0012_02_01_02("image_0012_02_01_02.png", "image_0012_02_01_02"),
        image_0012_02_01_03("image_0012_02_01_03.png", "image_0012_02_01_03"),
        image_0012_02_01_04("image_0012_02_01_04.png", "image_0012_02_01_04"),
        image_0012_02_01_05("image_0012_02_01_05.png", "image_0012_02_01_05"),
        image_0012_02_01_06("image_0012_02_01_06.png", "image_0012_02_01_06"),

        image_0012_02_02_00("image_0012_02_02_00.png", "image_0012_02_02_00"),
        image_0012_02_02_01("image_0012_02_02_01.png", "image_0012_02_02_01"),
        image_0012_02_02_02("image_0012_02_02_02.png", "image_0012_02_02_02"),
        image_0012_02_02_03("image_0012_02_02_03.png", "image_0012_02_02_03"),
        image_0012_02_02_04("image_0012_02_02_04.png", "image_0012_02_02_04"),
        image_0012_02_02_05("image_0012_02_02_05.png", "image_0012_02_02_05"),
        image_0012_02_02_06("image_0012_02_02_06.png", "image_0012_02_02_06"),

        /**
         * image_0013 begins at 995, the last image number whose first entry lies below 1000. A hit
         * on it costs 996 comparisons.
         */
        image_0013_00_00_00("image_0013_00_00_00.png", "image_0013_00_00_00"),
        image_0013_00_00_01("image_0013_00_00_01.png", "image_0013_00_00_01"),
        image_0013_00_00_02("image_0013_00_00_02.png", "image_0013_00_00_02"),
        image_0013_00_00_03("image_0013_00_00_03.png", "image_0013_00_00_03"),
        image_0013_00_00_04("image_0013_00_00_04.png", "image_0013_00_00_04"),
        image_0013_00_00_05("image_0013_00_00_05.png", "image_0013_00_00_05"),
        image_0013_00_00_06("image_0013_00_00_06.png", "image_0013_00_00_06"),

        image_0013_00_01_00("image_0013_00_01_00.png", "image_0013_00_01_00"),
        image_0013_00_01_01("image_0013_00_01_01.png", "image_0013_00_01_01"),
        image_0013_00_01_02("image_0013_00_01_02.png", "image_0013_00_01_02"),
        image_0013_00_01_03("image_0013_00_01_03.png", "image_0013_00_01_03"),
        image_0013_00_01_04("image_0013_00_01_04.png", "image_0013_00_01_04"),
        image_0013_00_01_05("image_0013_00_01_05.png", "image_0013_00_01_05"),
        image_0013_00_01_06("image_0013_00_01_06.png", "image_0013_00_01_06"),

        image_0013_00_02_00("image_0013_00_02_00.png", "image_0013_00_02_00"),
        image_0013_00_02_01("image_0013_00_02_01.png", "image_0013_00_02_01"),
        image_0013_00_02_02("image_0013_00_02_02.png", "image_0013_00_02_02"),
        image_0013_00_02_03("image_0013_00_02_03.png", "image_0013_00_02_03"),
        image_0013_00_02_04("image_0013_00_02_04.png", "image_0013_00_02_04"),
        image_0013_00_02_05("image_0013_00_02_05.png", "image_0013_00_02_05"),
        image_0013_00_02_06("image_0013_00_02_06.png", "image_0013_00_02_06"),

        image_0013_01_00_00("image_0013_01_00_00.png", "image_0013_01_00_00"),
        image_0013_01_00_01("image_0013_01_00_01.png", "image_0013_01_00_01"),
        image_0013_01_00_02("image_0013_01_00_02.png", "image_0013_01_00_02"),
        image_0013_01_00_03("image_0013_01_00_03.png", "image_0013_01_00_03"),
        image_0013_01_00_04("image_0013_01_00_04.png", "image_0013_01_00_04"),
        image_0013_01_00_05("image_0013_01_00_05.png", "image_0013_01_00_05"),
        image_0013_01_00_06("image_0013_01_00_06.png", "image_0013_01_00_06"),

        image_0013_01_01_00("image_0013_01_01_00.png", "image_0013_01_01_00"),
        image_0013_01_01_01("image_0013_01_01_01.png", "image_0013_01_01_01"),
        image_0013_01_01_02("image_0013_01_01_02.png", "image_0013_01_01_02"),
        image_0013_01_01_03("image_0013_01_01_03.png", "image_0013_01_01_03"),
        image_0013_01_01_04("image_0013_01_01_04.png", "image_0013_01_01_04"),
        image_0013_01_01_05("image_0013_01_01_05.png", "image_0013_01_01_05"),
        image_0013_01_01_06("image_0013_01_01_06.png", "image_0013_01_01_06"),

        image_0013_01_02_00("image_0013_01_02_00.png", "image_0013_01_02_00"),
        image_0013_01_02_01("image_0013_01_02_01.png", "image_0013_01_02_01"),
        image_0013_01_02_02("image_0013_01_02_02.png", "image_0013_01_02_02"),
        image_0013_01_02_03("image_0013_01_02_03.png", "image_0013_01_02_03"),
        image_0013_01_02_04("image_0013_01_02_04.png", "image_0013_01_02_04"),
        image_0013_01_02_05("image_0013_01_02_05.png", "image_0013_01_02_05"),
        image_0013_01_02_06("image_0013_01_02_06.png", "image_0013_01_02_06"),

        image_0013_02_00_00("image_0013_02_00_00.png", "image_0013_02_00_00"),
        image_0013_02_00_01("image_0013_02_00_01.png", "image_0013_02_00_01"),
        image_0013_02_00_02("image_0013_02_00_02.png", "image_0013_02_00_02"),
        image_0013_02_00_03("image_0013_02_00_03.png", "image_0013_02_00_03"),
        image_0013_02_00_04("image_0013_02_00_04.png", "image_0013_02_00_04"),
        image_0013_02_00_05("image_0013_02_00_05.png", "image_0013_02_00_05"),
        image_0013_02_00_06("image_0013_02_00_06.png", "image_0013_02_00_06"),

        image_0013_02_01_00("image_0013_02_01_00.png", "image_0013_02_01_00"),
        image_0013_02_01_01("image_0013_02_01_01.png", "image_0013_02_01_01"),
        image_0013_02_01_02("image_0013_02_01_02.png", "image_0013_02_01_02"),
        image_0013_02_01_03("image_0013_02_01_03.png", "image_0013_02_01_03"),
        image_0013_02_01_04("image_0013_02_01_04.png", "image_0013_02_01_04"),
        image_0013_02_01_05("image_0013_02_01_05.png", "image_0013_02_01_05"),
        image_0013_02_01_06("image_0013_02_01_06.png", "image_0013_02_01_06"),

        image_0013_02_02_00("image_0013_02_02_00.png", "image_0013_02_02_00"),
        image_0013_02_02_01("image_0013_02_02_01.png", "image_0013_02_02_01"),
        image_0013_02_02_02("image_0013_02_02_02.png", "image_0013_02_02_02"),
        image_0013_02_02_03("image_0013_02_02_03.png", "image_0013_02_02_03"),
        image_0013_02_02_04("image_0013_02_02_04.png", "image_0013_02_02_04"),
        image_0013_02_02_05("image_0013_02_02_05.png", "image_0013_02_02_05"),
        image_0013_02_02_06("image_0013_02_02_06.png", "image_0013_02_02_06"),

        /**
         * image_0014 begins at 1058. The image entries make up 1260 of the 1619 constants (20
         * numbers × 63), so they account for most of the scan length for the groups declared after
         * them.
         */
        image_0014_00_00_00("image_0014_00_00_00.png", "image_0014_00_00_00"),
        image_0014_00_00_01("image_0014_00_00_01.png", "image_0014_00_00_01"),
        image_0014_00_00_02("image_0014_00_00_02.png", "image_0014_00_00_02"),
        image_0014_00_00_03("image_0014_00_00_03.png", "image_0014_00_00_03"),
        image_0014_00_00_04("image_0014_00_00_04.png", "image_0014_00_00_04"),
        image_0014_00_00_05("image_0014_00_00_05.png", "image_0014_00_00_05"),
        image_0014_00_00_06("image_0014_00_00_06.png", "image_0014_00_00_06"),

        image_0014_00_01_00("image_0014_00_01_00.png", "image_0014_00_01_00"),
        image_0014_00_01_01("image_0014_00_01_01.png", "image_0014_00_01_01"),
        image_0014_00_01_02("image_0014_00_01_02.png", "image_0014_00_01_02"),
        image_0014_00_01_03("image_0014_00_01_03.png", "image_0014_00_01_03"),
        image_0014_00_01_04("image_0014_00_01_04.png", "image_0014_00_01_04"),
        image_0014_00_01_05("image_0014_00_01_05.png", "image_0014_00_01_05"),
        image_0014_00_01_06("image_0014_00_01_06.png", "image_0014_00_01_06"),

        image_0014_00_02_00("image_0014_00_02_00.png", "image_0014_00_02_00"),
        image_0014_00_02_01("image_0014_00_02_01.png", "image_0014_00_02_01"),
        image_0014_00_02_02("image_0014_00_02_02.png", "image_0014_00_02_02"),
        image_0014_00_02_03("image_0014_00_02_03.png", "image_0014_00_02_03"),
        image_0014_00_02_04("image_0014_00_02_04.png", "image_0014_00_02_04"),
        image_0014_00_02_05("image_0014_00_02_05.png", "image_0014_00_02_05"),
        image_0014_00_02_06("image_0014_00_02_06.png", "image_0014_00_02_06"),

        image_0014_01_00_00("image_0014_01_00_00.png", "image_0014_01_00_00"),
        image_0014_01_00_01("image_0014_01_00_01.png", "image_0014_01_00_01"),
        image_0014_01_00_02("image_0014_01_00_02.png", "image_0014_01_00_02"),
        image_0014_01_00_03("image_0014_01_00_03.png", "image_0014_01_00_03"),
        image_0014_01_00_04("image_0014_01_00_04.png", "image_0014_01_00_04"),
        image_0014_01_00_05("image_0014_01_00_05.png", "image_0014_01_00_05"),
        image_0014_01_00_06("image_0014_01_00_06.png", "image_0014_01_00_06"),

        image_0014_01_01_00("image_0014_01_01_00.png", "image_0014_01_01_00"),
        image_0014_01_01_01("image_0014_01_01_01.png", "image_0014_01_01_01"),
        image_0014_01_01_02("image_0014_01_01_02.png", "image_0014_01_01_02"),
        image_0014_01_01_03("image_0014_01_01_03.png", "image_0014_01_01_03"),
        image_0014_01_01_04("image_0014_01_01_04.png", "image_0014_01_01_04"),
        image_0014_01_01_05("image_0014_01_01_05.png", "image_0014_01_01_05"),
        image_0014_01_01_06("image_0014_01_01_06.png", "image_0014_01_01_06"),

        image_0014_01_02_00("image_0014_01_02_00.png", "image_0014_01_02_00"),
        image_0014_01_02_01("image_0014_01_02_01.png", "image_0014_01_02_01"),
        image_0014_01_02_02("image_0014_01_02_02.png", "image_0014_01_02_02"),
        image_0014_01_02_03("image_0014_01_02_03.png", "image_0014_01_02_03"),
        image_0014_01_02_04("image_0014_01_02_04.png", "image_0014_01_02_04"),
        image_0014_01_02_05("image_0014_01_02_05.png", "image_0014_01_02_05"),
        image_0014_01_02_06("image_0014_01_02_06.png", "image_0014_01_02_06"),

        image_0014_02_00_00("image_0014_02_00_00.png", "image_0014_02_00_00"),
        image_0014_02_00_01("image_0014_02_00_01.png", "image_0014_02_00_01"),
        image_0014_02_00_02("image_0014_02_00_02.png", "image_0014_02_00_02"),
        image_0014_02_00_03("image_0014_02_00_03.png", "image_0014_02_00_03"),
        image_0014_02_00_04("image_0014_02_00_04.png", "image_0014_02_00_04"),
        image_0014_02_00_05("image_0014_02_00_05.png", "image_0014_02_00_05"),
        image_0014_02_00_06("image_0014_02_00_06.png", "image_0014_02_00_06"),

        image_0014_02_01_00("image_0014_02_01_00.png", "image_0014_02_01_00"),
        image_0014_02_01_01("image_0014_02_01_01.png", "image_0014_02_01_01"),
        image_0014_02_01_02("image_0014_02_01_02.png", "image_0014_02_01_02"),
        image_0014_02_01_03("image_0014_02_01_03.png", "image_0014_02_01_03"),
        image_0014_02_01_04("image_0014_02_01_04.png", "image_0014_02_01_04"),
        image_0014_02_01_05("image_0014_02_01_05.png", "image_0014_02_01_05"),
        image_0014_02_01_06("image_0014_02_01_06.png", "image_0014_02_01_06"),

        image_0014_02_02_00("image_0014_02_02_00.png", "image_0014_02_02_00"),
        image_0014_02_02_01("image_0014_02_02_01.png", "image_0014_02_02_01"),
        image_0014_02_02_02("image_0014_02_02_02.png", "image_0014_02_02_02"),
        image_0014_02_02_03("image_0014_02_02_03.png", "image_0014_02_02_03"),
        image_0014_02_02_04("image_0014_02_02_04.png", "image_0014_02_02_04"),
        image_0014_02_02_05("image_0014_02_02_05.png", "image_0014_02_02_05"),
        image_0014_02_02_06("image_0014_02_02_06.png", "image_0014_02_02_06"),

        /**
         * image_0015 begins at 1121. Removing any earlier entry would lower every following
         * ordinal by one, making this 1120, while the results of fileNameToId would stay the same.
         */
        image_0015_00_00_00("image_0015_00_00_00.png", "image_0015_00_00_00"),
        image_0015_00_00_01("image_0015_00_00_01.png", "image_0015_00_00_01"),
        image_0015_00_00_02("image_0015_00_00_02.png", "image_0015_00_00_02"),
        image_0015_00_00_03("image_0015_00_00_03.png", "image_0015_00_00_03"),
        image_0015_00_00_04("image_0015_00_00_04.png", "image_0015_00_00_04"),
        image_0015_00_00_05("image_0015_00_00_05.png", "image_0015_00_00_05"),
        image_0015_00_00_06("image_0015_00_00_06.png", "image_0015_00_00_06"),

        image_0015_00_01_00("image_0015_00_01_00.png", "image_0015_00_01_00"),
        image_0015_00_01_01("image_0015_00_01_01.png", "image_0015_00_01_01"),
        image_0015_00_01_02("image_0015_00_01_02.png", "image_0015_00_01_02"),
        image_0015_00_01_03("image_0015_00_01_03.png", "image_0015_00_01_03"),
        image_0015_00_01_04("image_0015_00_01_04.png", "image_0015_00_01_04"),
        image_0015_00_01_05("image_0015_00_01_05.png", "image_0015_00_01_05"),
        image_0015_00_01_06("image_0015_00_01_06.png", "image_0015_00_01_06"),

        image_0015_00_02_00("image_0015_00_02_00.png", "image_0015_00_02_00"),
        image_0015_00_02_01("image_0015_00_02_01.png", "image_0015_00_02_01"),
        image_0015_00_02_02("image_0015_00_02_02.png", "image_0015_00_02_02"),
        image_0015_00_02_03("image_0015_00_02_03.png", "image_0015_00_02_03"),
        image_0015_00_02_04("image_0015_00_02_04.png", "image_0015_00_02_04"),
        image_0015_00_02_05("image_0015_00_02_05.png", "image_0015_00_02_05"),
        image_0015_00_02_06("image_0015_00_02_06.png", "image_0015_00_02_06"),

        image_0015_01_00_00("image_0015_01_00_00.png", "image_0015_01_00_00"),
        image_0015_01_00_01("image_0015_01_00_01.png", "image_0015_01_00_01"),
        image_0015_01_00_02("image_0015_01_00_02.png", "image_0015_01_00_02"),
        image_0015_01_00_03("image_0015_01_00_03.png", "image_0015_01_00_03"),
        image_0015_01_00_04("image_0015_01_00_04.png", "image_0015_01_00_04"),
        image_0015_01_00_05("image_0015_01_00_05.png", "image_0015_01_00_05"),
        image_0015_01_00_06("image_0015_01_00_06.png", "image_0015_01_00_06"),

        image_0015_01_01_00("image_0015_01_01_00.png", "image_0015_01_01_00"),
        image_0015_01_01_01("image_0015_01_01_01.png", "image_0015_01_01_01"),
        image_0015_01_01_02("image_0015_01_01_02.png", "image_0015_01_01_02"),
        image_0015_01_01_03("image_0015_01_01_03.png", "image_0015_01_01_03"),
        image_0015_01_01_04("image_0015_01_01_04.png", "image_0015_01_01_04"),
        image_0015_01_01_05("image_0015_01_01_05.png", "image_0015_01_01_05"),
        image_0015_01_01_06("image_0015_01_01_06.png", "image_0015_01_01_06"),

        image_0015_01_02_00("image_0015_01_02_00.png", "image_0015_01_02_00"),
        image_0015_01_02_01("image_0015_01_02_01.png", "image_0015_01_02_01"),
        image_0015_01_02_02("image_0015_01_02_02.png", "image_0015_01_02_02"),
        image_0015_01_02_03("image_0015_01_02_03.png", "image_0015_01_02_03"),
        image_0015_01_02_04("image_0015_01_02_04.png", "image_0015_01_02_04"),
        image_0015_01_02_05("image_0015_01_02_05.png", "image_0015_01_02_05"),
        image_0015_01_02_06("image_0015_01_02_06.png", "image_0015_01_02_06"),

        image_0015_02_00_00("image_0015_02_00_00.png", "image_0015_02_00_00"),
        image_0015_02_00_01("image_0015_02_00_01.png", "image_0015_02_00_01"),
        image_0015_02_00_02("image_0015_02_00_02.png", "image_0015_02_00_02"),
        image_0015_02_00_03("image_0015_02_00_03.png", "image_0015_02_00_03"),
        image_0015_02_00_04("image_0015_02_00_04.png", "image_0015_02_00_04"),
        image_0015_02_00_05("image_0015_02_00_05.png", "image_0015_02_00_05"),
        image_0015_02_00_06("image_0015_02_00_06.png", "image_0015_02_00_06"),

        image_0015_02_01_00("image_0015_02_01_00.png", "image_0015_02_01_00"),
        image_0015_02_01_01("image_0015_02_01_01.png", "image_0015_02_01_01"),
        image_0015_02_01_02("image_0015_02_01_02.png", "image_0015_02_01_02"),
        image_0015_02_01_03("image_0015_02_01_03.png", "image_0015_02_01_03"),
        image_0015_02_01_04("image_0015_02_01_04.png", "image_0015_02_01_04"),
        image_0015_02_01_05("image_0015_02_01_05.png", "image_0015_02_01_05"),
        image_0015_02_01_06("image_0015_02_01_06.png", "image_0015_02_01_06"),

        image_0015_02_02_00("image_0015_02_02_00.png", "image_0015_02_02_00"),
        image_0015_02_02_01("image_0015_02_02_01.png", "image_0015_02_02_01"),
        image_0015_02_02_02("image_0015_02_02_02.png", "image_0015_02_02_02"),
        image_0015_02_02_03("image_0015_02_02_03.png", "image_0015_02_02_03"),
        image_0015_02_02_04("image_0015_02_02_04.png", "image_0015_02_02_04"),
        image_0015_02_02_05("image_0015_02_02_05.png", "image_0015_02_02_05"),
        image_0015_02_02_06("image_0015_02_02_06.png", "image_0015_02_02_06"),

        /**
         * image_0016 begins at 1184. Because fulFileName is appended after the chosen folder, both
         * drawable and drawable-xhdpi must hold image_0016_00_00_00.png for this entry to load on
         * every screen density.
         */
        image_0016_00_00_00("image_0016_00_00_00.png", "image_0016_00_00_00"),
        image_0016_00_00_01("image_0016_00_00_01.png", "image_0016_00_00_01"),
        image_0016_00_00_02("image_0016_00_00_02.png", "image_0016_00_00_02"),
        image_0016_00_00_03("image_0016_00_00_03.png", "image_0016_00_00_03"),
        image_0016_00_00_04("image_0016_00_00_04.png", "image_0016_00_00_04"),
        image_0016_00_00_05("image_0016_00_00_05.png", "image_0016_00_00_05"),
        image_0016_00_00_06("image_0016_00_00_06.png", "image_0016_00_00_06"),

        image_0016_00_01_00("image_0016_00_01_00.png", "image_0016_00_01_00"),
        image_0016_00_01_01("image_0016_00_01_01.png", "image_0016_00_01_01"),
        image_0016_00_01_02("image_0016_00_01_02.png", "image_0016_00_01_02"),
        image_0016_00_01_03("image_0016_00_01_03.png", "image_0016_00_01_03"),
        image_0016_00_01_04("image_0016_00_01_04.png", "image_0016_00_01_04"),
        image_0016_00_01_05("image_0016_00_01_05.png", "image_0016_00_01_05"),
        image_0016_00_01_06("image_0016_00_01_06.png", "image_0016_00_01_06"),

        image_0016_00_02_00("image_0016_00_02_00.png", "image_0016_00_02_00"),
        image_0016_00_02_01("image_0016_00_02_01.png", "image_0016_00_02_01"),
        image_0016_00_02_02("image_0016_00_02_02.png", "image_0016_00_02_02"),
        image_0016_00_02_03("image_0016_00_02_03.png", "image_0016_00_02_03"),
        image_0016_00_02_04("image_0016_00_02_04.png", "image_0016_00_02_04"),
        image_0016_00_02_05("image_0016_00_02_05.png", "image_0016_00_02_05"),
        image_0016_00_02_06("image_0016_00_02_06.png", "image_0016_00_02_06"),

        image_0016_01_00_00("image_0016_01_00_00.png", "image_0016_01_00_00"),
        image_0016_01_00_01("image_0016_01_00_01.png", "image_0016_01_00_01"),
        image_0016_01_00_02("image_0016_01_00_02.png", "image_0016_01_00_02"),
        image_0016_01_00_03("image_0016_01_00_03.png", "image_0016_01_00_03"),
        image_0016_01_00_04("image_0016_01_00_04.png", "image_0016_01_00_04"),
        image_0016_01_00_05("image_0016_01_00_05.png", "image_0016_01_00_05"),
        image_0016_01_00_06("image_0016_01_00_06.png", "image_0016_01_00_06"),

        image_0016_01_01_00("image_0016_01_01_00.png", "image_0016_01_01_00"),
        image_0016_01_01_01("image_0016_01_01_01.png", "image_0016_01_01_01"),
        image_0016_01_01_02("image_0016_01_01_02.png", "image_0016_01_01_02"),
        image_0016_01_01_03("image_0016_01_01_03.png", "image_0016_01_01_03"),
        image_0016_01_01_04("image_0016_01_01_04.png", "image_0016_01_01_04"),
        image_0016_01_01_05("image_0016_01_01_05.png", "image_0016_01_01_05"),
        image_0016_01_01_06("image_0016_01_01_06.png", "image_0016_01_01_06"),

        image_0016_01_02_00("image_0016_01_02_00.png", "image_0016_01_02_00"),
        image_0016_01_02_01("image_0016_01_02_01.png", "image_0016_01_02_01"),
        image_0016_01_02_02("image_0016_01_02_02.png", "image_0016_01_02_02"),
        image_0016_01_02_03("image_0016_01_02_03.png", "image_0016_01_02_03"),
        image_0016_01_02_04("image_0016_01_02_04.png", "image_0016_01_02_04"),
        image_0016_01_02_05("image_0016_01_02_05.png", "image_0016_01_02_05"),
        image_0016_01_02_06("image_0016_01_02_06.png", "image_0016_01_02_06"),

        image_0016_02_00_00("image_0016_02_00_00.png", "image_0016_02_00_00"),
        image_0016_02_00_01("image_0016_02_00_01.png", "image_0016_02_00_01"),
        image_0016_02_00_02("image_0016_02_00_02.png", "image_0016_02_00_02"),
        image_0016_02_00_03("image_0016_02_00_03.png", "image_0016_02_00_03"),
        image_0016_02_00_04("image_0016_02_00_04.png", "image_0016_02_00_04"),
        image_0016_02_00_05("image_0016_02_00_05.png", "image_0016_02_00_05"),
        image_0016_02_00_06("image_0016_02_00_06.png", "image_0016_02_00_06"),

        image_0016_02_01_00("image_0016_02_01_00.png", "image_0016_02_01_00"),
        image_0016_02_01_01("image_0016_02_01_01.png", "image_0016_02_01_01"),
        image_0016_02_01_02("image_0016_02_01_02.png", "image_0016_02_01_02"),
        image_0016_02_01_03("image_0016_02_01_03.png", "image_0016_02_01_03"),
        image_0016_02_01_04("image_0016_02_01_04.png", "image_0016_02_01_04"),
        image_0016_02_01_05("image_0016_02_01_05.png", "image_0016_02_01_05"),
        image_0016_02_01_06("image_0016_02_01_06.png", "image_0016_02_01_06"),

        image_0016_02_02_00("image_0016_02_02_00.png", "image_0016_02_02_00"),
        image_0016_02_02_01("image_0016_02_02_01.png", "image_0016_02_02_01"),
        image_0016_02_02_02("image_0016_02_02_02.png", "image_0016_02_02_02"),
        image_0016_02_02_03("image_0016_02_02_03.png", "image_0016_02_02_03"),
        image_0016_02_02_04("image_0016_02_02_04.png", "image_0016_02_02_04"),
        image_0016_02_02_05("image_0016_02_02_05.png", "image_0016_02_02_05"),
        image_0016_02_02_06("image_0016_02_02_06.png", "image_0016_02_02_06"),

        /**
         * image_0017 begins at 1247. fileNameToId("image_0017_00_00_07") returns null, because
         * each run ends at _06 and _07 names no entry.
         */
        image_0017_00_00_00("image_0017_00_00_00.png", "image_0017_00_00_00"),
        image_0017_00_00_01("image_0017_00_00_01.png", "image_0017_00_00_01"),
        image_0017_00_00_02("image_0017_00_00_02.png", "image_0017_00_00_02"),
        image_0017_00_00_03("image_0017_00_00_03.png", "image_0017_00_00_03"),
        image_0017_00_00_04("image_0017_00_00_04.png", "image_0017_00_00_04"),
        image_0017_00_00_05("image_0017_00_00_05.png", "image_0017_00_00_05"),
        image_0017_00_00_06("image_0017_00_00_06.png", "image_0017_00_00_06"),

        image_0017_00_01_00("image_0017_00_01_00.png", "image_0017_00_01_00"),
        image_0017_00_01_01("image_0017_00_01_01.png", "image_0017_00_01_01"),
        image_0017_00_01_02("image_0017_00_01_02.png", "image_0017_00_01_02"),
        image_0017_00_01_03("image_0017_00_01_03.png", "image_0017_00_01_03"),
        image_0017_00_01_04("image_0017_00_01_04.png", "image_0017_00_01_04"),
        image_0017_00_01_05("image_0017_00_01_05.png", "image_0017_00_01_05"),
        image_0017_00_01_06("image_0017_00_01_06.png", "image_0017_00_01_06"),

        image_0017_00_02_00("image_0017_00_02_00.png", "image_0017_00_02_00"),
        image_0017_00_02_01("image_0017_00_02_01.png", "image_0017_00_02_01"),
        image_0017_00_02_02("image_0017_00_02_02.png", "image_0017_00_02_02"),
        image_0017_00_02_03("image_0017_00_02_03.png", "image_0017_00_02_03"),
        image_0017_00_02_04("image_0017_00_02_04.png", "image_0017_00_02_04"),
        image_0017_00_02_05("image_0017_00_02_05.png", "image_0017_00_02_05"),
        image_0017_00_02_06("image_0017_00_02_06.png", "image_0017_00_02_06"),

        image_0017_01_00_00("image_0017_01_00_00.png", "image_0017_01_00_00"),
        image_0017_01_00_01("image_0017_01_00_01.png", "image_0017_01_00_01"),
        image_0017_01_00_02("image_0017_01_00_02.png", "image_0017_01_00_02"),
        image_0017_01_00_03("image_0017_01_00_03.png", "image_0017_01_00_03"),
        image_0017_01_00_04("image_0017_01_00_04.png", "image_0017_01_00_04"),
        image_0017_01_00_05("image_0017_01_00_05.png", "image_0017_01_00_05"),
        image_0017_01_00_06("image_0017_01_00_06.png", "image_0017_01_00_06"),

        image_0017_01_01_00("image_0017_01_01_00.png", "image_0017_01_01_00"),
        image_0017_01_01_01("image_0017_01_01_01.png", "image_0017_01_01_01"),
        image_0017_01_01_02("image_0017_01_01_02.png", "image_0017_01_01_02"),
        image_0017_01_01_03("image_0017_01_01_03.png", "image_0017_01_01_03"),
        image_0017_01_01_04("image_0017_01_01_04.png", "image_0017_01_01_04"),
        image_0017_01_01_05("image_0017_01_01_05.png", "image_0017_01_01_05"),
        image_0017_01_01_06("image_0017_01_01_06.png", "image_0017_01_01_06"),

        image_0017_01_02_00("image_0017_01_02_00.png", "image_0017_01_02_00"),
        image_0017_01_02_01("image_0017_01_02_01.png", "image_0017_01_02_01"),
        image_0017_01_02_02("image_0017_01_02_02.png", "image_0017_01_02_02"),
        image_0017_01_02_03("image_0017_01_02_03.png", "image_0017_01_02_03"),
        image_0017_01_02_04("image_0017_01_02_04.png", "image_0017_01_02_04"),
        image_0017_01_02_05("image_0017_01_02_05.png", "image_0017_01_02_05"),
        image_0017_01_02_06("image_0017_01_02_06.png", "image_0017_01_02_06"),

        image_0017_02_00_00("image_0017_02_00_00.png", "image_0017_02_00_00"),
        image_0017_02_00_01("image_0017_02_00_01.png", "image_0017_02_00_01"),
        image_0017_02_00_02("image_0017_02_00_02.png", "image_0017_02_00_02"),
        image_0017_02_00_03("image_0017_02_00_03.png", "image_0017_02_00_03"),
        image_0017_02_00_04("image_0017_02_00_04.png", "image_0017_02_00_04"),
        image_0017_02_00_05("image_0017_02_00_05.png", "image_0017_02_00_05"),
        image_0017_02_00_06("image_0017_02_00_06.png", "image_0017_02_00_06"),

        image_0017_02_01_00("image_0017_02_01_00.png", "image_0017_02_01_00"),
        image_0017_02_01_01("image_0017_02_01_01.png", "image_0017_02_01_01"),
        image_0017_02_01_02("image_0017_02_01_02.png", "image_0017_02_01_02"),
        image_0017_02_01_03("image_0017_02_01_03.png", "image_0017_02_01_03"),
        image_0017_02_01_04("image_0017_02_01_04.png", "image_0017_02_01_04"),
        image_0017_02_01_05("image_0017_02_01_05.png", "image_0017_02_01_05"),
        image_0017_02_01_06("image_0017_02_01_06.png", "image_0017_02_01_06"),

        image_0017_02_02_00("image_0017_02_02_00.png", "image_0017_02_02_00"),
        image_0017_02_02_01("image_0017_02_02_01.png", "image_0017_02_02_01"),
        image_0017_02_02_02("image_0017_02_02_02.png", "image_0017_02_02_02"),
        image_0017_02_02_03("image_0017_02_02_03.png", "image_0017_02_02_03"),
        image_0017_02_02_04("image_0017_02_02_04.png", "image_0017_02_02_04"),
        image_0017_02_02_05("image_0017_02_02_05.png", "image_0017_02_02_05"),
        image_0017_02_02_06("image_0017_02_02_06.png", "image_0017_02_02_06"),

        /**
         * image_0018 begins at 1310. At density 4.0, resourceIdToBmp(image_0018_00_00_00) still
         * reads drawable-xhdpi, because no folder is chosen above that one.
         */
        image_0018_00_00_00("image_0018_00_00_00.png", "image_0018_00_00_00"),
        image_0018_00_00_01("image_0018_00_00_01.png", "image_0018_00_00_01"),
        image_0018_00_00_02("image_0018_00_00_02.png", "image_0018_00_00_02"),
        image_0018_00_00_03("image_0018_00_00_03.png", "image_0018_00_00_03"),
        image_0018_00_00_04("image_0018_00_00_04.png", "image_0018_00_00_04"),
        image_0018_00_00_05("image_0018_00_00_05.png", "image_0018_00_00_05"),
        image_0018_00_00_06("image_0018_00_00_06.png", "image_0018_00_00_06"),

        image_0018_00_01_00("image_0018_00_01_00.png", "image_0018_00_01_00"),
        image_0018_00_01_01("image_0018_00_01_01.png", "image_0018_00_01_01"),
        image_0018_00_01_02("image_0018_00_01_02.png", "image_0018_00_01_02"),
        image_0018_00_01_03("image_0018_00_01_03.png", "image_0018_00_01_03"),
        image_0018_00_01_04("image_0018_00_01_04.png", "image_0018_00_01_04"),
        image_0018_00_01_05("image_0018_00_01_05.png", "image_0018_00_01_05"),
        image_0018_00_01_06("image_0018_00_01_06.png", "image_0018_00_01_06"),

        image_0018_00_02_00("image_0018_00_02_00.png", "image_0018_00_02_00"),
        image_0018_00_02_01("image_0018_00_02_01.png", "image_0018_00_02_01"),
        image_0018_00_02_02("image_0018_00_02_02.png", "image_0018_00_02_02"),
        image_0018_00_02_03("image_0018_00_02_03.png", "image_0018_00_02_03"),
        image_0018_00_02_04("image_0018_00_02_04.png", "image_0018_00_02_04"),
        image_0018_00_02_05("image_0018_00_02_05.png", "image_0018_00_02_05"),
        image_0018_00_02_06("image_0018_00_02_06.png", "image_0018_00_02_06"),

        image_0018_01_00_00("image_0018_01_00_00.png", "image_0018_01_00_00"),
        image_0018_01_00_01("image_0018_01_00_01.png", "image_0018_01_00_01"),
        image_0018_01_00_02("image_0018_01_00_02.png", "image_0018_01_00_02"),
        image_0018_01_00_03("image_0018_01_00_03.png", "image_0018_01_00_03"),
        image_0018_01_00_04("image_0018_01_00_04.png", "image_0018_01_00_04"),
        image_0018_01_00_05("image_0018_01_00_05.png", "image_0018_01_00_05"),
        image_0018_01_00_06("image_0018_01_00_06.png", "image_0018_01_00_06"),

        image_0018_01_01_00("image_0018_01_01_00.png", "image_0018_01_01_00"),
        image_0018_01_01_01("image_0018_01_01_01.png", "image_0018_01_01_01"),
        image_0018_01_01_02("image_0018_01_01_02.png", "image_0018_01_01_02"),
        image_0018_01_01_03("image_0018_01_01_03.png", "image_0018_01_01_03"),
        image_0018_01_01_04("image_0018_01_01_04.png", "image_0018_01_01_04"),
        image_0018_01_01_05("image_0018_01_01_05.png", "image_0018_01_01_05"),
        image_0018_01_01_06("image_0018_01_01_06.png", "image_0018_01_01_06"),

        image_0018_01_02_00("image_0018_01_02_00.png", "image_0018_01_02_00"),
        image_0018_01_02_01("image_0018_01_02_01.png", "image_0018_01_02_01"),
        image_0018_01_02_02("image_0018_01_02_02.png", "image_0018_01_02_02"),
        image_0018_01_02_03("image_0018_01_02_03.png", "image_0018_01_02_03"),
        image_0018_01_02_04("image_0018_01_02_04.png", "image_0018_01_02_04"),
        image_0018_01_02_05("image_0018_01_02_05.png", "image_0018_01_02_05"),
        image_0018_01_02_06("image_0018_01_02_06.png", "image_0018_01_02_06"),

        image_0018_02_00_00("image_0018_02_00_00.png", "image_0018_02_00_00"),
        image_0018_02_00_01("image_0018_02_00_01.png", "image_0018_02_00_01"),
        image_0018_02_00_02("image_0018_02_00_02.png", "image_0018_02_00_02"),
        image_0018_02_00_03("image_0018_02_00_03.png", "image_0018_02_00_03"),
        image_0018_02_00_04("image_0018_02_00_04.png", "image_0018_02_00_04"),
        image_0018_02_00_05("image_0018_02_00_05.png", "image_0018_02_00_05"),
        image_0018_02_00_06("image_0018_02_00_06.png", "image_0018_02_00_06"),

        image_0018_02_01_00("image_0018_02_01_00.png", "image_0018_02_01_00"),
        image_0018_02_01_01("image_0018_02_01_01.png", "image_0018_02_01_01"),
        image_0018_02_01_02("image_0018_02_01_02.png", "image_0018_02_01_02"),
        image_0018_02_01_03("image_0018_02_01_03.png", "image_0018_02_01_03"),
        image_0018_02_01_04("image_0018_02_01_04.png", "image_0018_02_01_04"),
        image_0018_02_01_05("image_0018_02_01_05.png", "image_0018_02_01_05"),
        image_0018_02_01_06("image_0018_02_01_06.png", "image_0018_02_01_06"),

        image_0018_02_02_00("image_0018_02_02_00.png", "image_0018_02_02_00"),
        image_0018_02_02_01("image_0018_02_02_01.png", "image_0018_02_02_01"),
        image_0018_02_02_02("image_0018_02_02_02.png", "image_0018_02_02_02"),
        image_0018_02_02_03("image_0018_02_02_03.png", "image_0018_02_02_03"),
        image_0018_02_02_04("image_0018_02_02_04.png", "image_0018_02_02_04"),
        image_0018_02_02_05("image_0018_02_02_05.png", "image_0018_02_02_05"),
        image_0018_02_02_06("image_0018_02_02_06.png", "image_0018_02_02_06"),

        /**
         * image_0019 begins at 1373. Two lookups for the same name repeat the full scan, because
         * fileNameToId keeps no map or record of earlier results.
         */
        image_0019_00_00_00("image_0019_00_00_00.png", "image_0019_00_00_00"),
        image_0019_00_00_01("image_0019_00_00_01.png", "image_0019_00_00_01"),
        image_0019_00_00_02("image_0019_00_00_02.png", "image_0019_00_00_02"),
        image_0019_00_00_03("image_0019_00_00_03.png", "image_0019_00_00_03"),
        image_0019_00_00_04("image_0019_00_00_04.png", "image_0019_00_00_04"),
        image_0019_00_00_05("image_0019_00_00_05.png", "image_0019_00_00_05"),
        image_0019_00_00_06("image_0019_00_00_06.png", "image_0019_00_00_06"),

        image_0019_00_01_00("image_0019_00_01_00.png", "image_0019_00_01_00"),
        image_0019_00_01_01("image_0019_00_01_01.png", "image_0019_00_01_01"),
        image_0019_00_01_02("image_0019_00_01_02.png", "image_0019_00_01_02"),
        image_0019_00_01_03("image_0019_00_01_03.png", "image_0019_00_01_03"),
        image_0019_00_01_04("image_0019_00_01_04.png", "image_0019_00_01_04"),
        image_0019_00_01_05("image_0019_00_01_05.png", "image_0019_00_01_05"),
        image_0019_00_01_06("image_0019_00_01_06.png", "image_0019_00_01_06"),

        image_0019_00_02_00("image_0019_00_02_00.png", "image_0019_00_02_00"),
        image_0019_00_02_01("image_0019_00_02_01.png", "image_0019_00_02_01"),
        image_0019_00_02_02("image_0019_00_02_02.png", "image_0019_00_02_02"),
        image_0019_00_02_03("image_0019_00_02_03.png", "image_0019_00_02_03"),
        image_0019_00_02_04("image_0019_00_02_04.png", "image_0019_00_02_04"),
        image_0019_00_02_05("image_0019_00_02_05.png", "image_0019_00_02_05"),
        image_0019_00_02_06("image_0019_00_02_06.png", "image_0019_00_02_06"),

        image_0019_01_00_00("image_0019_01_00_00.png", "image_0019_01_00_00"),
        image_0019_01_00_01("image_0019_01_00_01.png", "image_0019_01_00_01"),
        image_0019_01_00_02("image_0019_01_00_02.png", "image_0019_01_00_02"),
        image_0019_01_00_03("image_0019_01_00_03.png", "image_0019_01_00_03"),
        image_0019_01_00_04("image_0019_01_00_04.png", "image_0019_01_00_04"),
        image_0019_01_00_05("image_0019_01_00_05.png", "image_0019_01_00_05"),
        image_0019_01_00_06("image_0019_01_00_06.png", "image_0019_01_00_06"),

        image_0019_01_01_00("image_0019_01_01_00.png", "image_0019_01_01_00"),
        image_0019_01_01_01("image_0019_01_01_01.png", "image_0019_01_01_01"),
        image_0019_01_01_02("image_0019_01_01_02.png", "image_0019_01_01_02"),
        image_0019_01_01_03("image_0019_01_01_03.png", "image_0019_01_01_03"),
        image_0019_01_01_04("image_0019_01_01_04.png", "image_0019_01_01_04"),
        image_0019_01_01_05("image_0019_01_01_05.png", "image_0019_01_01_05"),
        image_0019_01_01_06("image_0019_01_01_06.png", "image_0019_01_01_06"),

        image_0019_01_02_00("image_0019_01_02_00.png", "image_0019_01_02_00"),
        image_0019_01_02_01("image_0019_01_02_01.png", "image_0019_01_02_01"),
        image_0019_01_02_02("image_0019_01_02_02.png", "image_0019_01_02_02"),
        image_0019_01_02_03("image_0019_01_02_03.png", "image_0019_01_02_03"),
        image_0019_01_02_04("image_0019_01_02_04.png", "image_0019_01_02_04"),
        image_0019_01_02_05("image_0019_01_02_05.png", "image_0019_01_02_05"),
        image_0019_01_02_06("image_0019_01_02_06.png", "image_0019_01_02_06"),

        image_0019_02_00_00("image_0019_02_00_00.png", "image_0019_02_00_00"),
        image_0019_02_00_01("image_0019_02_00_01.png", "image_0019_02_00_01"),
        image_0019_02_00_02("image_0019_02_00_02.png", "image_0019_02_00_02"),
        image_0019_02_00_03("image_0019_02_00_03.png", "image_0019_02_00_03"),
        image_0019_02_00_04("image_0019_02_00_04.png", "image_0019_02_00_04"),
        image_0019_02_00_05("image_0019_02_00_05.png", "image_0019_02_00_05"),
        image_0019_02_00_06("image_0019_02_00_06.png", "image_0019_02_00_06"),

        image_0019_02_01_00("image_0019_02_01_00.png", "image_0019_02_01_00"),
        image_0019_02_01_01("image_0019_02_01_01.png", "image_0019_02_01_01"),
        image_0019_02_01_02("image_0019_02_01_02.png", "image_0019_02_01_02"),
        image_0019_02_01_03("image_0019_02_01_03.png", "image_0019_02_01_03"),
        image_0019_02_01_04("image_0019_02_01_04.png", "image_0019_02_01_04"),
        image_0019_02_01_05("image_0019_02_01_05.png", "image_0019_02_01_05"),
        image_0019_02_01_06("image_0019_02_01_06.png", "image_0019_02_01_06"),

        image_0019_02_02_00("image_0019_02_02_00.png", "image_0019_02_02_00"),
        image_0019_02_02_01("image_0019_02_02_01.png", "image_0019_02_02_01"),
        image_0019_02_02_02("image_0019_02_02_02.png", "image_0019_02_02_02"),
        image_0019_02_02_03("image_0019_02_02_03.png", "image_0019_02_02_03"),
        image_0019_02_02_04("image_0019_02_02_04.png", "image_0019_02_02_04"),
        image_0019_02_02_05("image_0019_02_02_05.png", "image_0019_02_02_05"),
        image_0019_02_02_06("image_0019_02_02_06.png", "image_0019_02_02_06"),

        /**
         * image_0020 begins at 1436 and is the last image number. Its final entry,
         * image_0020_02_02_06, is 1436 + 42 + 14 + 6 = 1498.
         */
        image_0020_00_00_00("image_0020_00_00_00.png", "image_0020_00_00_00"),
        image_0020_00_00_01("image_0020_00_00_01.png", "image_0020_00_00_01"),
        image_0020_00_00_02("image_0020_00_00_02.png", "image_0020_00_00_02"),
        image_0020_00_00_03("image_0020_00_00_03.png", "image_0020_00_00_03"),
        image_0020_00_00_04("image_0020_00_00_04.png", "image_0020_00_00_04"),
        image_0020_00_00_05("image_0020_00_00_05.png", "image_0020_00_00_05"),
        image_0020_00_00_06("image_0020_00_00_06.png", "image_0020_00_00_06"),

        image_0020_00_01_00("image_0020_00_01_00.png", "image_0020_00_01_00"),
        image_0020_00_01_01("image_0020_00_01_01.png", "image_0020_00_01_01"),
        image_0020_00_01_02("image_0020_00_01_02.png", "image_0020_00_01_02"),
        image_0020_00_01_03("image_0020_00_01_03.png", "image_0020_00_01_03"),
        image_0020_00_01_04("image_0020_00_01_04.png", "image_0020_00_01_04"),
        image_0020_00_01_05("image_0020_00_01_05.png", "image_0020_00_01_05"),
        image_0020_00_01_06("image_0020_00_01_06.png", "image_0020_00_01_06"),

        image_0020_00_02_00("image_0020_00_02_00.png", "image_0020_00_02_00"),
        image_0020_00_02_01("image_0020_00_02_01.png", "image_0020_00_02_01"),
        image_0020_00_02_02("image_0020_00_02_02.png", "image_0020_00_02_02"),
        image_0020_00_02_03("image_0020_00_02_03.png", "image_0020_00_02_03"),
        image_0020_00_02_04("image_0020_00_02_04.png", "image_0020_00_02_04"),
        image_0020_00_02_05("image_0020_00_02_05.png", "image_0020_00_02_05"),
        image_0020_00_02_06("image_0020_00_02_06.png", "image_0020_00_02_06"),

        image_0020_01_00_00("image_0020_01_00_00.png", "image_0020_01_00_00"),
        image_0020_01_00_01("image_0020_01_00_01.png", "image_0020_01_00_01"),
        image_0020_01_00_02("image_0020_01_00_02.png", "image_0020_01_00_02"),
        image_0020_01_00_03("image_0020_01_00_03.png", "image_0020_01_00_03"),
        image_0020_01_00_04("image_0020_01_00_04.png", "image_0020_01_00_04"),
        image_0020_01_00_05("image_0020_01_00_05.png", "image_0020_01_00_05"),
        image_0020_01_00_06("image_0020_01_00_06.png", "image_0020_01_00_06"),

        image_0020_01_01_00("image_0020_01_01_00.png", "image_0020_01_01_00"),
        image_0020_01_01_01("image_0020_01_01_01.png", "image_0020_01_01_01"),
        image_0020_01_01_02("image_0020_01_01_02.png", "image_0020_01_01_02"),
        image_0020_01_01_03("image_0020_01_01_03.png", "image_0020_01_01_03"),
        image_0020_01_01_04("image_0020_01_01_04.png", "image_0020_01_01_04"),
        image_0020_01_01_05("image_0020_01_01_05.png", "image_0020_01_01_05"),
        image_0020_01_01_06("image_0020_01_01_06.png", "image_0020_01_01_06"),

        image_0020_01_02_00("image_0020_01_02_00.png", "image_0020_01_02_00"),
        image_0020_01_02_01("image_0020_01_02_01.png", "image_0020_01_02_01"),
        image_0020_01_02_02("image_0020_01_02_02.png", "image_0020_01_02_02"),
        image_0020_01_02_03("image_0020_01_02_03.png", "image_0020_01_02_03"),
        image_0020_01_02_04("image_0020_01_02_04.png", "image_0020_01_02_04"),
        image_0020_01_02_05("image_0020_01_02_05.png", "image_0020_01_02_05"),
        image_0020_01_02_06("image_0020_01_02_06.png", "image_0020_01_02_06"),

        /**
         * 1478 = 1436 + 42, the start of the final _02_ runs of the last image number.
         */
        image_0020_02_00_00("image_0020_02_00_00.png", "image_0020_02_00_00"),
        image_0020_02_00_01("image_0020_02_00_01.png", "image_0020_02_00_01"),
        image_0020_02_00_02("image_0020_02_00_02.png", "image_0020_02_00_02"),
        image_0020_02_00_03("image_0020_02_00_03.png", "image_0020_02_00_03"),
        image_0020_02_00_04("image_0020_02_00_04.png", "image_0020_02_00_04"),
        image_0020_02_00_05("image_0020_02_00_05.png", "image_0020_02_00_05"),
        image_0020_02_00_06("image_0020_02_00_06.png", "image_0020_02_00_06"),

        image_0020_02_01_00("image_0020_02_01_00.png", "image_0020_02_01_00"),
        image_0020_02_01_01("image_0020_02_01_01.png", "image_0020_02_01_01"),
        image_0020_02_01_02("image_0020_02_01_02.png", "image_0020_02_01_02"),
        image_0020_02_01_03("image_0020_02_01_03.png", "image_0020_02_01_03"),
        image_0020_02_01_04("image_0020_02_01_04.png", "image_0020_02_01_04"),
        image_0020_02_01_05("image_0020_02_01_05.png", "image_0020_02_01_05"),
        image_0020_02_01_06("image_0020_02_01_06.png", "image_0020_02_01_06"),

        /**
         * This is the last image run, ending the image group at 1498; the next constant is 1499.
         */
        image_0020_02_02_00("image_0020_02_02_00.png", "image_0020_02_02_00"),
        image_0020_02_02_01("image_0020_02_02_01.png", "image_0020_02_02_01"),
        image_0020_02_02_02("image_0020_02_02_02.png", "image_0020_02_02_02"),
        image_0020_02_02_03("image_0020_02_02_03.png", "image_0020_02_02_03"),
        image_0020_02_02_04("image_0020_02_02_04.png", "image_0020_02_02_04"),
        image_0020_02_02_05("image_0020_02_02_05.png", "image_0020_02_02_05"),
        image_0020_02_02_06("image_0020_02_02_06.png", "image_0020_02_02_06"),

        /**
         * ranking_crown entries start here at 1499, three per number, so ranking_crown_000N_0M
         * sits at 1499 + 3×(N−1) + M. This first one is found after 1500 comparisons.
         */
        ranking_crown_0001_00("ranking_crown_0001_00.png", "ranking_crown_0001_00"),
        ranking_crown_0001_01("ranking_crown_0001_01.png", "ranking_crown_0001_01"),
        ranking_crown_0001_02("ranking_crown_0001_02.png", "ranking_crown_0001_02"),
        ranking_crown_0002_00("ranking_crown_0002_00.png", "ranking_crown_0002_00"),
        ranking_crown_0002_01("ranking_crown_0002_01.png", "ranking_crown_0002_01"),
        ranking_crown_0002_02("ranking_crown_0002_02.png", "ranking_crown_0002_02"),
        ranking_crown_0003_00("ranking_crown_0003_00.png", "ranking_crown_0003_00"),
        ranking_crown_0003_01("ranking_crown_0003_01.png", "ranking_crown_0003_01"),
        ranking_crown_0003_02("ranking_crown_0003_02.png", "ranking_crown_0003_02"),
        ranking_crown_0004_00("ranking_crown_0004_00.png", "ranking_crown_0004_00"),
        ranking_crown_0004_01("ranking_crown_0004_01.png", "ranking_crown_0004_01"),
        ranking_crown_0004_02("ranking_crown_0004_02.png", "ranking_crown_0004_02"),
        ranking_crown_0005_00("ranking_crown_0005_00.png", "ranking_crown_0005_00"),
        ranking_crown_0005_01("ranking_crown_0005_01.png", "ranking_crown_0005_01"),
        ranking_crown_0005_02("ranking_crown_0005_02.png", "ranking_crown_0005_02"),
        /**
         * ranking_crown_0006_00 is 1499 + 15 = 1514. Crown names have a two-part suffix, so
         * fileNameToId("ranking_crown_0006_00_00") returns null even though face and icon names
         * have three parts.
         */
        ranking_crown_0006_00("ranking_crown_0006_00.png", "ranking_crown_0006_00"),
        ranking_crown_0006_01("ranking_crown_0006_01.png", "ranking_crown_0006_01"),
        ranking_crown_0006_02("ranking_crown_0006_02.png", "ranking_crown_0006_02"),
        ranking_crown_0007_00("ranking_crown_0007_00.png", "ranking_crown_0007_00"),
        ranking_crown_0007_01("ranking_crown_0007_01.png", "ranking_crown_0007_01"),
        ranking_crown_0007_02("ranking_crown_0007_02.png", "ranking_crown_0007_02"),
        ranking_crown_0008_00("ranking_crown_0008_00.png", "ranking_crown_0008_00"),
        ranking_crown_0008_01("ranking_crown_0008_01.png", "ranking_crown_0008_01"),
        ranking_crown_0008_02("ranking_crown_0008_02.png", "ranking_crown_0008_02"),
        ranking_crown_0009_00("ranking_crown_0009_00.png", "ranking_crown_0009_00"),
        ranking_crown_0009_01("ranking_crown_0009_01.png", "ranking_crown_0009_01"),
        ranking_crown_0009_02("ranking_crown_0009_02.png", "ranking_crown_0009_02"),
        ranking_crown_0010_00("ranking_crown_0010_00.png", "ranking_crown_0010_00"),
        ranking_crown_0010_01("ranking_crown_0010_01.png", "ranking_crown_0010_01"),
        ranking_crown_0010_02("ranking_crown_0010_02.png", "ranking_crown_0010_02"),
        /**
         * ranking_crown_0011_00 sits at 1499 + 30 = 1529. On a density 1.0 screen its image comes
         * from drawable/ranking_crown_0011_00.png.
         */
        ranking_crown_0011_00("ranking_crown_0011_00.png", "ranking_crown_0011_00"),
        ranking_crown_0011_01("ranking_crown_0011_01.png", "ranking_crown_0011_01"),
        ranking_crown_0011_02("ranking_crown_0011_02.png", "ranking_crown_0011_02"),
        ranking_crown_0012_00("ranking_crown_0012_00.png", "ranking_crown_0012_00"),
        ranking_crown_0012_01("ranking_crown_0012_01.png", "ranking_crown_0012_01"),
        ranking_crown_0012_02("ranking_crown_0012_02.png", "ranking_crown_0012_02"),
        ranking_crown_0013_00("ranking_crown_0013_00.png", "ranking_crown_0013_00"),
        ranking_crown_0013_01("ranking_crown_0013_01.png", "ranking_crown_0013_01"),
        ranking_crown_0013_02("ranking_crown_0013_02.png", "ranking_crown_0013_02"),
        ranking_crown_0014_00("ranking_crown_0014_00.png", "ranking_crown_0014_00"),
        ranking_crown_0014_01("ranking_crown_0014_01.png", "ranking_crown_0014_01"),
        ranking_crown_0014_02("ranking_crown_0014_02.png", "ranking_crown_0014_02"),
        ranking_crown_0015_00("ranking_crown_0015_00.png", "ranking_crown_0015_00"),
        ranking_crown_0015_01("ranking_crown_0015_01.png", "ranking_crown_0015_01"),
        ranking_crown_0015_02("ranking_crown_0015_02.png", "ranking_crown_0015_02"),
        /**
         * ranking_crown_0016_00 is 1544. A density 1.2 screen reads
         * drawable/ranking_crown_0016_00.png, and a 2.0 screen reads the copy in drawable-xhdpi.
         */
        ranking_crown_0016_00("ranking_crown_0016_00.png", "ranking_crown_0016_00"),
        ranking_crown_0016_01("ranking_crown_0016_01.png", "ranking_crown_0016_01"),
        ranking_crown_0016_02("ranking_crown_0016_02.png", "ranking_crown_0016_02"),
        ranking_crown_0017_00("ranking_crown_0017_00.png", "ranking_crown_0017_00"),
        ranking_crown_0017_01("ranking_crown_0017_01.png", "ranking_crown_0017_01"),
        ranking_crown_0017_02("ranking_crown_0017_02.png", "ranking_crown_0017_02"),
        ranking_crown_0018_00("ranking_crown_0018_00.png", "ranking_crown_0018_00"),
        ranking_crown_0018_01("ranking_crown_0018_01.png", "ranking_crown_0018_01"),
        ranking_crown_0018_02("ranking_crown_0018_02.png", "ranking_crown_0018_02"),
        ranking_crown_0019_00("ranking_crown_0019_00.png", "ranking_crown_0019_00"),
        ranking_crown_0019_01("ranking_crown_0019_01.png", "ranking_crown_0019_01"),
        ranking_crown_0019_02("ranking_crown_0019_02.png", "ranking_crown_0019_02"),
        ranking_crown_0020_00("ranking_crown_0020_00.png", "ranking_crown_0020_00"),
        ranking_crown_0020_01("ranking_crown_0020_01.png", "ranking_crown_0020_01"),
        /**
         * Last ranking_crown entry, 1558.
         */
        ranking_crown_0020_02("ranking_crown_0020_02.png", "ranking_crown_0020_02"),

        /**
         * ranking_face entries start at 1559 with the same three-per-number layout. The prefix
         * keeps them apart from the face group: fileNameToId("face_0001_00") returns null, because
         * face entries carry three number parts and these names begin with ranking_.
         */
        ranking_face_0001_00("ranking_face_0001_00.png", "ranking_face_0001_00"),
        ranking_face_0001_01("ranking_face_0001_01.png", "ranking_face_0001_01"),
        ranking_face_0001_02("ranking_face_0001_02.png", "ranking_face_0001_02"),
        ranking_face_0002_00("ranking_face_0002_00.png", "ranking_face_0002_00"),
        ranking_face_0002_01("ranking_face_0002_01.png", "ranking_face_0002_01"),
        ranking_face_0002_02("ranking_face_0002_02.png", "ranking_face_0002_02"),
        ranking_face_0003_00("ranking_face_0003_00.png", "ranking_face_0003_00"),
        ranking_face_0003_01("ranking_face_0003_01.png", "ranking_face_0003_01"),
        ranking_face_0003_02("ranking_face_0003_02.png", "ranking_face_0003_02"),
        ranking_face_0004_00("ranking_face_0004_00.png", "ranking_face_0004_00"),
        ranking_face_0004_01("ranking_face_0004_01.png", "ranking_face_0004_01"),
        ranking_face_0004_02("ranking_face_0004_02.png", "ranking_face_0004_02"),
        ranking_face_0005_00("ranking_face_0005_00.png", "ranking_face_0005_00"),
        ranking_face_0005_01("ranking_face_0005_01.png", "ranking_face_0005_01"),
        /**
         * ranking_face_0005_02 is 1559 + 12 + 2 = 1573. fileNameToId takes a non-null String, so
         * Kotlin callers cannot pass null, and a null from Java fails at the call with an
         * exception instead of returning null.
         */
        ranking_face_0005_02("ranking_face_0005_02.png", "ranking_face_0005_02"),
        ranking_face_0006_00("ranking_face_0006_00.png", "ranking_face_0006_00"),
        ranking_face_0006_01("ranking_face_0006_01.png", "ranking_face_0006_01"),
        ranking_face_0006_02("ranking_face_0006_02.png", "ranking_face_0006_02"),
        ranking_face_0007_00("ranking_face_0007_00.png", "ranking_face_0007_00"),
        ranking_face_0007_01("ranking_face_0007_01.png", "ranking_face_0007_01"),
        ranking_face_0007_02("ranking_face_0007_02.png", "ranking_face_0007_02"),
        ranking_face_0008_00("ranking_face_0008_00.png", "ranking_face_0008_00"),
        ranking_face_0008_01("ranking_face_0008_01.png", "ranking_face_0008_01"),
        ranking_face_0008_02("ranking_face_0008_02.png", "ranking_face_0008_02"),
        ranking_face_0009_00("ranking_face_0009_00.png", "ranking_face_0009_00"),
        ranking_face_0009_01("ranking_face_0009_01.png", "ranking_face_0009_01"),
        ranking_face_0009_02("ranking_face_0009_02.png", "ranking_face_0009_02"),
        ranking_face_0010_00("ranking_face_0010_00.png", "ranking_face_0010_00"),
        ranking_face_0010_01("ranking_face_0010_01.png", "ranking_face_0010_01"),
        /**
         * ranking_face_0010_02 sits at 1559 + 27 + 2 = 1588, so its lookup takes 1589 comparisons,
         * among the longest successful scans.
         */
        ranking_face_0010_02("ranking_face_0010_02.png", "ranking_face_0010_02"),
        ranking_face_0011_00("ranking_face_0011_00.png", "ranking_face_0011_00"),
        ranking_face_0011_01("ranking_face_0011_01.png", "ranking_face_0011_01"),
        ranking_face_0011_02("ranking_face_0011_02.png", "ranking_face_0011_02"),
        ranking_face_0012_00("ranking_face_0012_00.png", "ranking_face_0012_00"),
        ranking_face_0012_01("ranking_face_0012_01.png", "ranking_face_0012_01"),
        ranking_face_0012_02("ranking_face_0012_02.png", "ranking_face_0012_02"),
        ranking_face_0013_00("ranking_face_0013_00.png", "ranking_face_0013_00"),
        ranking_face_0013_01("ranking_face_0013_01.png", "ranking_face_0013_01"),
        ranking_face_0013_02("ranking_face_0013_02.png", "ranking_face_0013_02"),
        ranking_face_0014_00("ranking_face_0014_00.png", "ranking_face_0014_00"),
        ranking_face_0014_01("ranking_face_0014_01.png", "ranking_face_0014_01"),
        ranking_face_0014_02("ranking_face_0014_02.png", "ranking_face_0014_02"),
        ranking_face_0015_00("ranking_face_0015_00.png", "ranking_face_0015_00"),
        ranking_face_0015_01("ranking_face_0015_01.png", "ranking_face_0015_01"),
        /**
         * ranking_face_0015_02 is 1559 + 42 + 2 = 1603 and is found after 1604 comparisons.
         * Against other ranking_face entries each comparison walks the shared ranking_face_00
         * prefix before it finds a difference.
         */
        ranking_face_0015_02("ranking_face_0015_02.png", "ranking_face_0015_02"),
        ranking_face_0016_00("ranking_face_0016_00.png", "ranking_face_0016_00"),
        ranking_face_0016_01("ranking_face_0016_01.png", "ranking_face_0016_01"),
        ranking_face_0016_02("ranking_face_0016_02.png", "ranking_face_0016_02"),
        ranking_face_0017_00("ranking_face_0017_00.png", "ranking_face_0017_00"),
        ranking_face_0017_01("ranking_face_0017_01.png", "ranking_face_0017_01"),
        ranking_face_0017_02("ranking_face_0017_02.png", "ranking_face_0017_02"),
        ranking_face_0018_00("ranking_face_0018_00.png", "ranking_face_0018_00"),
        ranking_face_0018_01("ranking_face_0018_01.png", "ranking_face_0018_01"),
        ranking_face_0018_02("ranking_face_0018_02.png", "ranking_face_0018_02"),
        ranking_face_0019_00("ranking_face_0019_00.png", "ranking_face_0019_00"),
        ranking_face_0019_01("ranking_face_0019_01.png", "ranking_face_0019_01"),
        ranking_face_0019_02("ranking_face_0019_02.png", "ranking_face_0019_02"),
        ranking_face_0020_00("ranking_face_0020_00.png", "ranking_face_0020_00"),
        ranking_face_0020_01("ranking_face_0020_01.png", "ranking_face_0020_01"),
        /**
         * Last constant, ordinal 1618. A hit here costs 1619 comparisons, the same as a miss,
         * which also checks every entry before returning null.
         */
        ranking_face_0020_02("ranking_face_0020_02.png", "ranking_face_0020_02")
        /**
         * The semicolon ends the constant list; Kotlin requires it because the enum body goes on
         * with a companion object.
         */
        ;

        /** ファイル名からリソースIDを取得 */
        companion object {
            /**
             * Scans the constants in declaration order and returns the first whose fileName equals
             * the argument. Cost grows with position: anime_co_001 is found after one comparison,
             * ranking_face_0020_02 after 1619, and an unknown name such as face_0021_00_00 also
             * takes 1619 before returning null.
             */
            fun fileNameToId(fileName: String): EnResourceId? {
                // values() returns a fresh copy of the constants array on each call, so every
                // lookup allocates a 1619-element array before the scan starts.
                for (id in values()) {
                    // compareTo returns 0 only when the strings are equal character by character,
                    // the same outcome as ==. The match is against fileName without an extension
                    // and is case-sensitive.
                    if (id.fileName.compareTo(fileName) == 0) {
                        // Returning on the first match means that, if a fileName were ever
                        // declared twice, the later entry could not be reached through this
                        // function.
                        return id
                    }
                }
                // Reached only after every constant has been checked. An unknown name yields null
                // rather than an exception, so callers must handle null.
                return null
            }
        }
    }
}
