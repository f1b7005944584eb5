package jp.co.pelrira.diamond.provider

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.storage.OnObbStateChangeListener
import android.os.storage.StorageManager

import androidx.core.content.pm.PackageInfoCompat

import java.io.File

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.util.FileIO

class BmpResourceProvider private constructor() {
    /** リソース情報を一元管理する Enum */
    enum class EnResourceId(val fulFileName: String, val fileName: String) {
        /**
         * The constant list is empty, so values() yields nothing and fileNameToId always returns
         * null.
         */
        ;

        /** ファイル名からリソースIDを取得 */
        companion object {
            fun fileNameToId(fileName: String): EnResourceId? {
                for (id in values()) {
                    // Matches on the short fileName, not fulFileName; compareTo == 0 is an exact,
                    // case-sensitive match.
                    if (id.fileName.compareTo(fileName) == 0) {
                        return id
                    }
                }
                return null
            }
        }
    }

    companion object {
        /**
         * Empty until set; resourceIdToBmp then builds a path starting with "/", rooted at the
         * filesystem root.
         */
        private var mountedFilePath = ""

        /**
         * リソースIDから画像ファイルを参照
         * @param    id    [BmpResourceProvider.EnResourceId]
         * @return    RETURN：画像を Bitmap でオブジェクト化. null ならファイルなし
         */
        fun resourceIdToBmp(id: EnResourceId): Bitmap? {
            val cont = DiaApplication.instance!!.applicationContext
            val resources: Resources = cont.resources
            val density = resources.displayMetrics.density

            // Densities below 1.5 use the base "drawable" folder; 1.5 and above use
            // "drawable-xhdpi".
            val drawableStr = if (density < 1.5) "drawable" else "drawable-xhdpi"
            val filePathWithName = mountedFilePath + "/" + drawableStr + "/" + id.fulFileName
            val file = File(filePathWithName)
            val path = file.path
            if (file.exists()) {
                // decodeFile can still return null if the file exists but cannot be decoded.
                return BitmapFactory.decodeFile(path)
            }
            return null
        }

        fun isObbFileExist(): Boolean {
            val fileName = createObbFileName()
            val cont = DiaApplication.instance!!.applicationContext
            return FileIO.existLocalFile(fileName, cont.obbDir)
        }

        private fun createObbFileName(): String {
            val cont = DiaApplication.instance!!.applicationContext
            // Builds "main.<versionCode>.<packageName>.obb", so the name changes with every
            // version code.
            return "main." + PackageInfoCompat.getLongVersionCode(cont.packageManager.getPackageInfo(cont.packageName, 0))+ "." + cont.packageName + ".obb"
        }

        /** unmount */
        fun unmount() {
            val cont = DiaApplication.instance!!.applicationContext
            val path = cont.obbDir.path
            val name = createObbFileName()

            val sm: StorageManager
            try {
                sm = cont.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            } catch (e: Exception) {
                e.stackTrace
                return
            }

            //アンマウント済みの OBB ファイルはアンマウント処理不要
            if (!sm.isObbMounted(path + "/" + name)) {
                return
            }

            //アンマウント
            sm.unmountObb(path + "/" + name, false, object : OnObbStateChangeListener() {
                override fun onObbStateChange(path: String?, state: Int) {
                    super.onObbStateChange(path, state)
                }
            })
        }
    }
}
