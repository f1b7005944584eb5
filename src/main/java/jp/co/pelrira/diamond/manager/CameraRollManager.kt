/*
 * Collects image files from three places: EXIF-bearing images found by walking the public DCIM
 * tree, EXIF-bearing files in the app's internal files directory, and everything in the private
 * "CommemorativePhotos" directory. The DCIM walk runs through the recursive loadDirectory, which
 * appends parsed EXIF models to one shared list. Commemorative photo names all resolve to files in
 * that private directory through getCommemorativePhotoFile. The save, the existence check and the
 * listing therefore agree on where a given name lives.
 */
package jp.co.pelrira.diamond.manager

import android.content.Context
import android.os.Environment

import java.io.File

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.model.ExifAttrModel
import jp.co.pelrira.diamond.util.BitmapIO
import jp.co.pelrira.diamond.util.FileIO

class CameraRollManager(private val context: Context) {

    companion object {

        private var instance: CameraRollManager? = null

        public const val CST_THUMBNAILS_DIR_NAME = ".thumbnails"

        /**
         * The first call creates the instance with its context, and contexts passed on later calls
         * are ignored. The double-checked lock makes concurrent first calls build only one
         * instance.
         */
        fun getInstance(context: Context): CameraRollManager {

            if (this.instance == null) {
                synchronized(this) {
                    if (this.instance == null) {
                        this.instance = CameraRollManager(context)
                    }
                }
            }

            return this.instance!!
        }

    }

    fun getInExifImageFiles(): MutableList<ExifAttrModel> {

        val imageFiles: MutableList<ExifAttrModel> = mutableListOf()

        val baseDir: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)

        this.loadDirectory(imageFiles, baseDir)

        return imageFiles
    }

    fun getLocalImageFiles(): MutableList<String> {

        val imageFiles: MutableList<String> = mutableListOf()

        // Adds the full path of each direct child that BitmapIO.hasExifFile accepts;
        // subdirectories are not walked.
        for (file in this.getLocalDir().listFiles()) {
            if (BitmapIO.hasExifFile(file)) {
                imageFiles.add(file.path)
            }
        }

        return imageFiles
    }

    fun getLocalDir():File {
        return DiaApplication.instance.applicationContext.filesDir
    }

    fun getCommemorativePhotoFiles(): MutableList<String> {

        val imageFiles: MutableList<String> = mutableListOf()

        // Android's getDir creates the directory when it is missing. A null listing adds nothing,
        // so the result is then an empty list.
        context.getDir("CommemorativePhotos", Context.MODE_PRIVATE).listFiles()?.let {
            for (file in it) {
                imageFiles.add(file.path)
            }
        }

        return imageFiles
    }

    private fun getCommemorativePhotoDir(): File {
        return context.getDir("CommemorativePhotos", Context.MODE_PRIVATE)
    }

    fun getCommemorativePhotoFile(fileName: String): File {

        val dir: File = this.getCommemorativePhotoDir()

        return File(dir, fileName)
    }

    fun existCommemorativePhoto(fileName: String): Boolean {
        return this.getCommemorativePhotoFile(fileName).exists()
    }

    fun saveCommemorativePhotoFile(binary: ByteArray, fileName: String): String {

        val file: File = this.getCommemorativePhotoFile(fileName)

        FileIO.createFile(file, binary)

        return file.path
    }

    /**
     * Walks depth-first and appends to fileList. A directory named ".thumbnails" in any letter
     * case, such as ".Thumbnails", is skipped with its whole subtree, because compareTo with
     * ignoreCase returns 0. A file is kept only when hasExifFile accepts it and getExifAttribute
     * returns non-null.
     */
    private fun loadDirectory(fileList: MutableList<ExifAttrModel>, directory: File) {
        if (directory.listFiles() != null) {
            for (file in directory.listFiles()) {
                if (file.isDirectory) {
                    // Don't search Thumbnails directory
                    if (file.name.compareTo(CST_THUMBNAILS_DIR_NAME, true) == 0)
                        continue
                    this.loadDirectory(fileList, File(directory.path + "/" + file.name))
                } else {
                    val filePath = directory.path + "/" + file.name
                    if (BitmapIO.hasExifFile(file)) {
                        BitmapIO.getExifAttribute(filePath)?.let {
                            fileList.add(it)
                        }
                    }
                }
            }
        }

    }
}
