/*
 * Small helpers for files in the app's private storage, all resolved through the application
 * singleton's context. Paths are built under filesDir, and raw bytes are written or read in one
 * pass with errors sent to Logger.
 */
package jp.co.pelrira.diamond.util

import android.content.Context
import jp.co.pelrira.diamond.DiaApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class FileIO {
    companion object {
        fun buildLocalFile(fileName: String) : File {
            val appCtx = DiaApplication.instance.applicationContext
            return File(appCtx.filesDir, fileName)
        }

        /**
         * Context.getDir returns a private app directory with this name and creates it if it does
         * not exist yet.
         */
        fun buildLocalDirectory(dirName: String) : File {
            val appCtx = DiaApplication.instance.applicationContext
            return appCtx.getDir(dirName, Context.MODE_PRIVATE)
        }

        fun existLocalFile(fileName: String, dir: File = DiaApplication.instance.applicationContext.filesDir) : Boolean {
            return File(dir, fileName).exists()
        }

        fun renameLocalFile(fileName: String, newFileName: String) : Boolean {
            val appCtx = DiaApplication.instance.applicationContext
            val destFile = File(appCtx.filesDir, fileName)
            // Both names are resolved inside filesDir, and the result is false when the rename
            // does not happen.
            return destFile.renameTo(File(appCtx.filesDir, newFileName))
        }

        fun createFile(file: File, buff: ByteArray) {
            // Passing false overwrites any existing content. Opening the file happens before the
            // try, so only write and flush errors are logged and swallowed.
            val fo = FileOutputStream(file,false)
            try {
                fo.write(buff, 0, buff.size)
                fo.flush()
            }catch(e: Exception) {
                Logger.err(e.localizedMessage?:"")
            }finally{
                fo.close()
            }
        }

        /**
         * Returns null when reading fails. As in createFile, a failure to open the file is outside
         * the try.
         */
        fun readFile(file: File) : ByteArray? {
            val fi = FileInputStream(file)
            return try{
                fi.readBytes()
            }catch(e: Exception){
                Logger.err(e.localizedMessage?:"")
                null
            }finally {
                fi.close()
            }
        }
    }
}
