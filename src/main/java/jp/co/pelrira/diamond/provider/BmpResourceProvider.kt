package jp.co.pelrira.diamond.provider

import android.content.Context
import android.os.Handler
import android.os.storage.OnObbStateChangeListener
import android.os.storage.StorageManager
import jp.co.pelrira.diamond.BuildConfig
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class BmpResourceProvider constructor(internal val listener: IBmpResourceProvider) {

    private val mContext: Context

    private var mMountTimeoutHandler: Handler? = null

    init {
        // TODO: 雑に Application のContextを使っている。
        this.mContext = DiaApplication.instance.applicationContext
    }

    // マウント
    fun mountObb() {
        mountCnt++ // ログ用

        val oDir = this.mContext.obbDir
        val obbDirectry = oDir.path
        val obbFileName = BmpResourceProvider.createObbFileName()

        val storage: StorageManager
        try {
            // On failure the listener is still told of the failed mount on the main thread, and no
            // timeout is armed, so no retry happens.
            storage = this.mContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        } catch (e: Exception) {
            e.stackTrace
            GlobalScope.launch(Dispatchers.Main) {
                listener.finishMountObb(false)
            }
            FlurryHelper.error(FlurryHelper.EnScreenId.Unknown, "obb mount failed")

            return
        }

        // A mount left over at the same path is force-unmounted first; unmount runs
        // asynchronously, so it may not have finished before mountObb below is called.
        if (storage.isObbMounted("$obbDirectry/$obbFileName")) {
            BmpResourceProvider.unmount()
        }

        val mounted = Ref.BooleanRef()
        mounted.element = false

        val mountStatusListener = MountObbStateListener(this, mounted, storage)

        // マウント
        val path = "$obbDirectry/$obbFileName"

        // The result only arrives through mountStatusListener; mounted starts false and is shared
        // with that listener, so the listener rather than this method decides success.
        storage.mountObb(path, null, mountStatusListener)
        // ここから先の処理は mountStatusListener のonObbStateChangedによって行われる

        // mountObb が終わらない場合に備え、時間経過で再実行する
        this.setupMountTimeoutHandler()
    }


    private fun setupMountTimeoutHandler() {
        mMountTimeoutHandler = Handler()

        // Each call replaces the handler without cancelling the previous one, so a remount runs
        // one second after every mountObb unless the state listener cancels it first.
        requireNotNull(mMountTimeoutHandler).postDelayed({
            Logger.info("*******re mount..**********")
            cancelMountTimeoutHandler()
            mountObb()
        }, 1000L)
    }

    internal fun cancelMountTimeoutHandler() {
        mMountTimeoutHandler?.removeCallbacksAndMessages(null)
    }

    fun downloadObb() {
        // OBB ファイル DL
        val obbFileName = BmpResourceProvider.createObbFileName()

        val oDir = this.mContext.obbDir
        val obbDirectry = oDir.path

        // Saved under obbDir with the same name mountObb later looks for.
        DiaApi.getObbFile(obbFileName, "$obbDirectry/$obbFileName", ObbDownloadCallback(this))

        // ここから先の処理はコールバックで処理される
    }

    companion object {

        private var mountCnt = 0 // ログ用
        private var mountedFilePath = ""

        /**
         * The name depends only on build constants, so mount, unmount and download all agree on
         * the same file; US builds prepend "US", e.g.
         * "USmain.<JOBB_VERSION>.jp.co.pelrira.diamond.obb".
         */
        fun createObbFileName(): String {
            val version = BuildConfig.JOBB_VERSION

            // 保存ファイル名
            var jobbFile = "main.$version.jp.co.pelrira.diamond.obb"
            if (BuildConfig.REGION == "US") {
                jobbFile = "US$jobbFile"
            }
            return jobbFile
        }
        fun unmount() {
            val context = DiaApplication.instance.applicationContext

            val oDir = context.obbDir
            val obbDirectry = oDir.path
            val obbFileName = BmpResourceProvider.createObbFileName()

            val storage: StorageManager
            try {
                storage = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            } catch (e: Exception) {
                e.stackTrace
                return
            }

            val mountStatusListener = object : OnObbStateChangeListener() {
                override fun onObbStateChanged(path: String, state: Int) {
                    super.onObbStateChanged(path, state)

                    Logger.debug("BmpResourceProvider#unmount onObbStateChanged path:$path, state:$state")
                }
            }

            // アンマウント
            storage.unmountObb("$obbDirectry/$obbFileName", true, mountStatusListener)
        }
    }
}
