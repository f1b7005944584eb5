/*
 * Turns image files, drawable resources and content URIs into Bitmaps, reads EXIF location, time,
 * orientation and thumbnails, and builds display matrices. File paths are screened by extension
 * with hasExifFile before any EXIF read, and each EXIF helper picks the androidx or platform
 * ExifInterface by API level. The decode functions share one pipeline: an optional bounds-only
 * pass, the pixel decode, an orientation lookup through getExifAttribute, then a rotated copy from
 * Bitmap.createBitmap. The two AsyncTask loaders run these decodes in the background and hand the
 * result to a listener on the UI thread. getMatrix works apart from the decoders, sizing a bitmap
 * to a view width.
 */
package jp.co.pelrira.diamond.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.widget.RelativeLayout
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException
import jp.co.pelrira.diamond.extension.toDate
import jp.co.pelrira.diamond.model.ExifAttrModel
import kotlin.io.extension
import kotlin.math.roundToInt

/**
 * 画像の読み込み、回転、リサイズ取得等を行う共通クラス
 */
class BitmapIO {
    /**
     * ローダタスク
     */
    class BitmapLoaderTask (
        private val bmpWidth       : Int = -1,
        private val bmpHeight      : Int = -1,
        private val loadedListener : (Bitmap?) -> Unit
    ) : AsyncTask<String, Unit, Bitmap>() {
        // 処理
        override fun doInBackground(vararg params: String?): Bitmap? {
            // nullの場合はそのまま返す
            val path = params[0]
            // With both sizes left at the default -1 the file is decoded at full resolution; any
            // other value subsamples toward the requested size. Both routes apply the EXIF
            // rotation, and an IOException falls through to the null result below.
            path?.let {
                try {
                    // 画像サイズを指定しない場合
                    return if (bmpWidth == -1 && bmpHeight == -1) getBitmapFromFilePath(it)
                    // 画像サイズを指定する場合
                    else decodeSampledBitmapFromFile(it, bmpWidth, bmpHeight)
                } catch (e: IOException) {
                    // 読み込みエラー処理
                    e.stackTrace
                }
            }
            // Reached when the path is null or reading threw an IOException.
            return null
        }

        // リスナーの実行(AsyncTaskの性質上、ここは必ずUIスレッド)
        override fun onPostExecute(result: Bitmap?) {
            // A cancelled task skips the listener, so a caller that cancelled never receives a
            // bitmap.
            if (! isCancelled) loadedListener(result)
            super.onPostExecute(result)
        }
    }

    /**
     * ローダタスク Drawableリソース用
     */
    class DrawableBitmapLoaderTask (
            private val resources      : Resources,
            private val loadedListener : (Bitmap?) -> Unit
    ) : AsyncTask<Int, Unit, Bitmap>() {
        // 処理
        override fun doInBackground(vararg params: Int?): Bitmap? {
            // nullの場合はそのまま返す
            var result : Bitmap? = null
            // params[0] is a drawable resource id; a null id leaves result null, and
            // decodeResource itself returns null for data it cannot decode.
            params[0]?.let {
                result = try {
                    BitmapFactory.decodeResource(resources,it)
                } catch (e: IOException) {
                    // 読み込みエラー処理
                    e.stackTrace
                    null
                }
            }
            return result
        }

        // リスナーの実行(AsyncTaskの性質上、ここは必ずUIスレッド)
        override fun onPostExecute(result: Bitmap?) {
            // Same cancellation rule as BitmapLoaderTask: the listener runs only if the task was
            // not cancelled.
            if (! isCancelled) loadedListener(result)
            super.onPostExecute(result)
        }
    }

    /**
     * All helpers here are stateless; only the EXIF date format is shared.
     */
    companion object {
        /**
         * Exif日時の書式
         */
        private const val FORMAT_EXIF_DATE_TIME = "yyyy:MM:dd HH:mm:ss"

        /**
         * 指定ファイルのExif情報取得
         * - 取得属性は以下 -
         * 画像位置(GPS)
         * 画像取得時刻
         * 画像方向
         *
         * @param filePath ファイルパス
         * @return Exif情報
         */
        @Suppress("DEPRECATION")
        fun getExifAttribute(filePath: String): ExifAttrModel? {
            // 対象ファイル
            val targetFile = File(filePath)

            // Exif情報を持つか
            if (! hasExifFile(targetFile)) return null

            // 戻り値
            val exifAttrModel = ExifAttrModel()
            // The model records its source file, but any later read error throws the whole model
            // away and returns null, never a partly filled one.
            exifAttrModel.file = targetFile

            // API24以上はandroidxのExifInterfaceを使用
            if (24 <= Build.VERSION.SDK_INT) {
                // Missing GPS tags leave lat and lon at the model defaults. A missing DateTime tag
                // falls back to the epoch string, so time becomes that string's parsed millis, and
                // a value toDate cannot parse gives 0. Orientation is null when the tag is missing
                // or not an integer.
                try {
                    // Exif情報を取得
                    val exifAttrib = androidx.exifinterface.media.ExifInterface(targetFile)

                    // GPS座標
                    val gpsData = exifAttrib.latLong
                    // latLong is null when no usable GPS tags are present, so lat and lon are
                    // written only as a pair.
                    gpsData?.let {
                        exifAttrModel.lat = gpsData[0]
                        exifAttrModel.lon = gpsData[1]
                    }

                    // 写真日時
                    exifAttrModel.time = (exifAttrib.getAttribute(ExifInterface.TAG_DATETIME) ?: "1970:01:01 00:00:00")
                        .toDate(FORMAT_EXIF_DATE_TIME)?.time ?: 0L

                    // 画像方向
                    exifAttrModel.orientation = exifAttrib.getAttribute(ExifInterface.TAG_ORIENTATION)?.toIntOrNull()

                } catch (e: Exception) {
                    // Any failure while reading EXIF is logged and turned into a null result.
                    Logger.err(e.toString() + "\r\n" + e.stackTrace.toString())
                    e.printStackTrace()
                    return null
                }
            } else {
                // Handles API levels below 24 with the platform ExifInterface, filling the same
                // fields as the branch above.
                try {
                    // Exif情報を取得
                    val exifAttrib = android.media.ExifInterface(filePath)

                    // GPS座標
                    val gpsData = floatArrayOf(0f, 0f)
                    // getLatLong writes into the array only when it finds coordinates. Its boolean
                    // result is not checked, so a file without GPS reports lat 0.0 and lon 0.0,
                    // widened from Float.
                    exifAttrib.getLatLong(gpsData)

                    exifAttrModel.lat = gpsData[0].toDouble() // 緯度
                    exifAttrModel.lon = gpsData[1].toDouble() // 経度

                    // 写真日時
                    exifAttrModel.time = (exifAttrib.getAttribute(android.media.ExifInterface.TAG_DATETIME) ?: "1970:01:01 00:00:00")
                        .toDate(FORMAT_EXIF_DATE_TIME)?.time ?: 0L

                    // 画像方向
                    exifAttrModel.orientation = exifAttrib.getAttribute(android.media.ExifInterface.TAG_ORIENTATION)?.toIntOrNull()

                } catch (e: Exception) {
                    Logger.err(e.toString() + "\r\n" + e.stackTrace.toString())
                    e.printStackTrace()
                    return null
                }
            }
            // Reached only when the EXIF read finished without an exception.
            return exifAttrModel
        }

        /**
         * 指定ファイルのExif情報取得
         * - 取得属性は以下 -
         * 画像位置(GPS)
         * 画像取得時刻
         * 画像方向
         */
        fun getExifAttribute(fileDescriptor: FileDescriptor): ExifAttrModel? {
            // 戻り値
            val exifAttrModel = ExifAttrModel()

            // A descriptor has no file name, so no extension check is made. Below API 24 nothing
            // is read, and the model comes back with its defaults instead of null.
            if (24 <= Build.VERSION.SDK_INT) {
                try {
                    // Exif情報を取得
                    val exifAttrib = androidx.exifinterface.media.ExifInterface(fileDescriptor)

                    // GPS座標
                    val gpsData = exifAttrib.latLong
                    // Same GPS handling as the path overload: both coordinates are set together or
                    // not at all.
                    gpsData?.let {
                        exifAttrModel.lat = gpsData[0]
                        exifAttrModel.lon = gpsData[1]
                    }

                    // 写真日時
                    exifAttrModel.time = (exifAttrib.getAttribute(ExifInterface.TAG_DATETIME) ?: "1970:01:01 00:00:00")
                        .toDate(FORMAT_EXIF_DATE_TIME)?.time ?: 0L

                    // 画像方向
                    exifAttrModel.orientation = exifAttrib.getAttribute(ExifInterface.TAG_ORIENTATION)?.toIntOrNull()

                } catch (e: Exception) {
                    // A read failure discards the model and returns null.
                    Logger.err(e.toString() + "\r\n" + e.stackTrace.toString())
                    e.printStackTrace()
                    return null
                }
            }
            // Holds defaults when the API-level branch was skipped.
            return exifAttrModel
        }

        /**
         * 画像のサムネイル取得
         *
         * @param filePath ファイルパス
         * @param tmbSize EXIFにサムネイルがなかった場合に画像縮小させるサイズ
         * @return Bitmap
         */
        @Suppress("DEPRECATION")
        fun getThumbnail(filePath: String, tmbSize: Int): Bitmap? {
            // 対象ファイル
            val tImage = File(filePath)

            // Exif情報を持つか
            if (! hasExifFile(tImage)) return null
            // API24は別処理
            var tmb: Bitmap? = null
            // The EXIF-embedded thumbnail is used when present. Otherwise the full image is scaled
            // to tmbSize by tmbSize. A non-EXIF extension or an exception while reading EXIF
            // returns null before the fallback is tried.
            if (24 <= Build.VERSION.SDK_INT) {
                try {
                    val exifAttrib = androidx.exifinterface.media.ExifInterface(tImage)
                    if (exifAttrib.hasThumbnail()) {
                        // サムネイルを取得
                        val thumbBin = exifAttrib.thumbnail
                        // The bytes are checked before decoding; decodeByteArray gives null for
                        // data it cannot decode, and that null sends control to the scaled
                        // fallback below.
                        if (thumbBin != null) {
                            // Bitmap形式
                            tmb = BitmapFactory.decodeByteArray(thumbBin, 0, thumbBin.size)
                        }
                    }
                } catch (e: Exception) {
                    Logger.err(e.toString() + "\r\n" + e.stackTrace.toString())
                    e.printStackTrace()
                    // An EXIF read error returns null at once and skips the fallback.
                    return null
                }
            } else {
                try {
                    // Exif情報を取得
                    val exifAttrib = android.media.ExifInterface(filePath)
                    if (exifAttrib.hasThumbnail()) {
                        // サムネイルを取得
                        val thumbBin = exifAttrib.thumbnail
                        tmb = BitmapFactory.decodeByteArray(thumbBin, 0, thumbBin.size)
                    }
                } catch (e: Exception) {
                    Logger.err(e.toString() + "\r\n" + e.stackTrace.toString())
                    e.printStackTrace()
                    return null
                }
            }
            // Exifにそもそもサムネイルがない場合は小さくした画像のサムネイルを利用する
            if (tmb == null) {
                // The fallback ignores aspect ratio and skips filtering. For example, a 4000×3000
                // image with tmbSize 200 becomes 200×200. Any exception in this block leaves tmb
                // null.
                try {
                    // 自前でサムネ画像作成
                    val scaledBmp = Bitmap.createScaledBitmap(FileInputStream(filePath).use { BitmapFactory.decodeStream(it) },
                            tmbSize,
                            tmbSize,
                            false)
                    // JPEG圧縮して再デコード
                    val baos = ByteArrayOutputStream()
                    // The scaled bitmap is compressed to JPEG at quality 100, and the returned
                    // bitmap is decoded from those bytes, which makes it a separate object from
                    // scaledBmp.
                    scaledBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    val bytesBuf = baos.toByteArray()
                    tmb = BitmapFactory.decodeByteArray(bytesBuf, 0, bytesBuf.size)

                } catch (e: Exception) {
                    // Bitmap作成に失敗
                }
            }

            // Null when both the embedded thumbnail and the fallback produced nothing.
            return tmb
        }
        /**
         * 画像の縦横サイズに応じたサイズを計算して参照Matrixと参照LayoutParamsへ書き込みます
         * - 左上原点の画像Matrixをリサイズ+回転させる
         * 元画像の縦横比は維持される
         */
        @Suppress("DEPRECATION")
        fun getMatrix(orientation: Int, bmp: Bitmap, viewWidth: Int, refMatrix: Matrix, refLp: RelativeLayout.LayoutParams) {
            // Matrixを初期化
            refMatrix.reset()
            // The view width alone drives the scale, and the aspect ratio is kept. Orientations
            // that keep the axes use vw/bmpW. The 90° and 270° family uses vw/bmpH, because the
            // displayed width is the original height.
            val vw = viewWidth.toFloat() // 表示先Viewの幅
            val bmpW = bmp.width.toFloat()
            val bmpH = bmp.height.toFloat()
            // Orientation values not listed here, such as undefined, leave the matrix at identity
            // and the layout params unchanged.
            when (orientation) {
                // For example, a 4000×3000 bitmap in a 1080 view gives s = 0.27 and layout
                // 1080×810.
                ExifInterface.ORIENTATION_NORMAL -> { // 0度回転
                    val s = vw / bmpW
                    refMatrix.setScale(s, s)
                    refLp.width  = (bmpW * s).toInt()
                    refLp.height = (bmpH * s).toInt()
                }
                // The negative x scale maps the image into negative x; shifting by the scaled
                // width moves it back to start at 0.
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> { // 0度回転 左右反転
                    val s = vw / bmpW
                    refMatrix.postScale(-s, s)
                    refMatrix.postTranslate((bmpW * s).toFloat(), 0f)
                    refLp.width  = (bmpW * s).toInt()
                    refLp.height = (bmpH * s).toInt()
                }
                // Rotating about the bitmap centre keeps it in its own bounds, so scaling from the
                // origin is enough afterwards.
                ExifInterface.ORIENTATION_ROTATE_180 -> { // 180度回転
                    refMatrix.postRotate(180f, bmpW / 2f, bmpH / 2f)
                    val s = vw / bmpW
                    refMatrix.postScale(s, s)
                    refLp.width  = (bmpW * s).toInt()
                    refLp.height = (bmpH * s).toInt()
                }
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> { // 180度回転 左右反転
                    val s = vw / bmpW
                    refMatrix.postScale(s, -s)
                    // Mirroring y pushes the image into negative y; shifting by the scaled height
                    // brings it back.
                    refMatrix.postTranslate(0f, bmpH * s)
                    refLp.width  = (bmpW * s).toInt()
                    refLp.height = (bmpH * s).toInt()
                }
                // A 270° rotation about the origin maps (x, y) to (y, -x). Scaling by (s, -s) then
                // gives (s·y, s·x), a transpose that already lies in positive coordinates, so no
                // translate is needed.
                ExifInterface.ORIENTATION_TRANSPOSE -> { // 270度回転 上下反転
                    refMatrix.postRotate(270f, 0f, 0f)
                    val s = vw / bmpH
                    refMatrix.postScale(s, -s)
                    refLp.width  = (bmpH * s).toInt()
                    refLp.height = (bmpW * s).toInt()
                }
                // A 90° rotation maps (x, y) to (-y, x), so after scaling the content lies in x
                // from -bmpH·s to 0, and the translate shifts it back. Example: 4000×3000 with vw
                // 1080 gives s = 0.36 and layout 1080×1440.
                ExifInterface.ORIENTATION_ROTATE_90 -> { // 90度回転
                    refMatrix.postRotate(90f, 0f, 0f)
                    val s = vw / bmpH
                    refMatrix.postScale(s, s)
                    refMatrix.postTranslate((bmpH * s).toFloat(), 0f)
                    refLp.width  = (bmpH * s).toInt()
                    refLp.height = (bmpW * s).toInt()
                }
                // Rotation plus the (s, -s) scale sends both axes negative, giving (-s·y, -s·x).
                // The translate by (bmpH·s, bmpW·s) returns both to start at 0.
                ExifInterface.ORIENTATION_TRANSVERSE -> { // 90度回転 上下反転
                    refMatrix.postRotate(90f, 0f, 0f)
                    val s = vw / bmpH
                    refMatrix.postScale(s, -s)
                    refMatrix.postTranslate(bmpH * s, bmpW * s)
                    refLp.width  = (bmpH * s).toInt()
                    refLp.height = (bmpW * s).toInt()
                }
                // A 270° rotation maps (x, y) to (y, -x), so after scaling only y is negative and
                // is shifted down by the scaled original width.
                ExifInterface.ORIENTATION_ROTATE_270 -> { // 270度回転
                    refMatrix.postRotate(270f, 0f, 0f)
                    val s = vw / bmpH
                    refMatrix.postScale(s, s)
                    refMatrix.postTranslate(0f, bmpW * s)
                    refLp.width  = (bmpH * s).toInt()
                    refLp.height = (bmpW * s).toInt()
                }
            }
        }

        /**
         * 画像の向きを取得
         *
         * @param filePath ファイルパス
         * @return 画像方向
         */
        @Suppress("DEPRECATION")
        fun getOrientation(filePath: String): Int? {
            // 対象ファイル
            val targetFile = File(filePath)

            // Exif情報を持つか
            if (! hasExifFile(targetFile)) return null

            // API24以上はandroidxのExifInterfaceを使用
            if (24 <= Build.VERSION.SDK_INT) {
                // Returns the raw TAG_ORIENTATION integer, or null for a non-EXIF extension, a
                // missing or non-numeric tag, or a read error.
                try {
                    // Exif情報を取得
                    val exifAttrib = androidx.exifinterface.media.ExifInterface(targetFile)
                    // サムネイルを持つ場合のみ
                    if (exifAttrib.hasThumbnail()) {
                        // 画像方向
                        return exifAttrib.getAttribute(ExifInterface.TAG_ORIENTATION)?.toIntOrNull()
                    }
                } catch (e: Exception) {
                    Logger.err(e.toString() + "\r\n" + e.stackTrace.toString())
                    e.printStackTrace()
                    return null
                }
            } else {
                try {
                    // Exif情報を取得
                    val exifAttrib = android.media.ExifInterface(filePath)

                    if (exifAttrib.hasThumbnail()) {
                        // 画像方向
                        return exifAttrib.getAttribute(android.media.ExifInterface.TAG_ORIENTATION)?.toIntOrNull()
                    }
                } catch (e: Exception) {
                    Logger.err(e.toString() + "\r\n" + e.stackTrace.toString())
                    e.printStackTrace()
                    return null
                }
            }
            // Reached when neither branch returned a value from inside its try block.
            return null
        }

        /**
         * 対象ファイルがExif情報持つか返します
         *
         * jpeg,jpg,jpe,jfif,jfi,jif,tif,tiff|対応拡張子
         *
         * @param file 対象ファイル
         * @return Exif情報持つ:true
         */
        fun hasExifFile(file: File): Boolean {
            // Only the name is checked, case-insensitively, and the file content is never opened.
            // For example, "IMG.JPG" matches and "photo.png" does not; the file need not exist.
            if (file.extension.compareTo("jpeg", true) == 0) return true
            if (file.extension.compareTo("jpg", true) == 0) return true
            if (file.extension.compareTo("jpe", true) == 0) return true
            if (file.extension.compareTo("jfif", true) == 0) return true
            if (file.extension.compareTo("jfi", true) == 0) return true
            if (file.extension.compareTo("jif", true) == 0) return true
            if (file.extension.compareTo("tif", true) == 0) return true
            if (file.extension.compareTo("tiff", true) == 0) return true
            return false
        }

        /**
         * 画像ファイル読込用 InSampleSize算出し値を返す
         */
        private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            // ビットマップオリジナルのサイズを取得
            val height = options.outHeight
            // These are only filled after a bounds-only decode has run on the same options.
            val width  = options.outWidth

            // 1 means no subsampling, kept when the image already fits inside the requested box.
            var inSampleSize = 1

            // The ratio uses the shorter side, rounded to the nearest integer. Example: 4000×3000
            // against 1080×1080 gives 3000/1080 ≈ 2.78, which rounds to 3. A short side well under
            // the request can round to 0; for example, 3000×500 gives 0.46, which rounds to 0, and
            // BitmapFactory decodes values of 1 or less at full size.
            if (height > reqHeight || width > reqWidth) {
                // 短い辺を基準に縮小率を算出する
                inSampleSize = if (width > height) {
                    // 横長画像(要求サイズより小さい場合もありえるので注意)
                    (height.toFloat() / reqHeight.toFloat()).roundToInt()
                } else {
                    // 縦長画像(要求サイズより小さい場合もありえるので注意)
                    (width.toFloat() / reqWidth.toFloat()).roundToInt()
                }
            }
            // The caller stores this in inSampleSize before the real decode.
            return inSampleSize
        }

        /**
         * OOME対応画像ファイル読み込み
         *
         * @param filePath リサイズ対象画像ファイルパス
         * @param width    読み込み幅
         * @param height   読み込み高さ
         */
        fun decodeSampledBitmapFromFile(filePath: String, width: Int, height: Int): Bitmap? {

            // The first pass only fills outWidth and outHeight, so the original size is known
            // without allocating pixels.
            val options = BitmapFactory.Options().apply {
                // inJustDecodeBounds=trueで画像のサイズをチェック
                inJustDecodeBounds = true
            }
            // これで画像のBOUNDS情報読み込み
            BitmapFactory.decodeFile(filePath, options)

            // 算出したInSampleSizeを格納
            options.apply {
                // inSampleSize must be computed before inJustDecodeBounds is cleared, because the
                // same options object drives the second decode. The result is only roughly
                // width×height.
                inSampleSize       = calculateInSampleSize(this, width, height)
                inJustDecodeBounds = false
            }
            // 実際の画像読み込み
            val bitmap = BitmapFactory.decodeFile(filePath, options)

            // exif読み取り 縦表示補正
            val exifAttrModel = getExifAttribute(filePath)

            // Orientation falls back to 0 when the extension is not an EXIF type or the read
            // fails. Only the three pure rotations change the matrix, and flip orientations are
            // left unrotated.
            val orientation = exifAttrModel?.orientation ?: 0

            // rotate
            val matrix = Matrix()
            matrix.reset()
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            }
            return try {
                // If the pixel decode returned null, reading its size throws here, the exception
                // is caught, and the function returns null.
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            } catch (eles: Exception) {
                eles.stackTrace
                null
            }
        }

        /**
         * UriからBitmap取得
         *
         * @param context Context
         * @param uri Uri
         */
        @Throws(IOException::class)
        fun getBitmapFromUri(context: Context, uri: Uri): Bitmap? {
            // Pickerの出力から画像取得
            val parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
            parcelFileDescriptor?.let {
                // The descriptor is closed only after both the pixel decode and the EXIF read,
                // since both use it. Below API 24 the EXIF overload returns defaults, so no
                // rotation is applied.
                val fileDescriptor = it.fileDescriptor
                val image = BitmapFactory.decodeFileDescriptor(fileDescriptor)

                // 画像の向き取得
                val orientation = getExifAttribute(fileDescriptor)?.orientation ?: 0

                // リソースを閉じる
                parcelFileDescriptor.close()

                // 画像回転用
                val matrix = Matrix()
                matrix.reset()
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                }
                try {
                    // When the rotated copy cannot be made, the unrotated decoded image is
                    // returned below instead.
                    return Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
                } catch (eles: Exception) {
                    eles.stackTrace
                }
                return image
            }
            // Reached when the ContentResolver returned no descriptor.
            return null
        }

        /**
         * 指定ファイルパスのbitmapを取得
         */
        @Throws(IOException::class)
        fun getBitmapFromFilePath(filePath: String): Bitmap? {
            // 画像サイズのみ読み込み
            val bitmapOptions = BitmapFactory.Options()
            // No inSampleSize is set between the two passes, so the second decode reads the image
            // at full resolution.
            bitmapOptions.inJustDecodeBounds = true

            BitmapFactory.decodeFile(filePath, bitmapOptions)
            bitmapOptions.inJustDecodeBounds = false

            var rotated: Bitmap? = null
            var bmp: Bitmap?
            try {
                // A decode exception sets bmp to null, so the rotation step is skipped.
                bmp = BitmapFactory.decodeFile(filePath, bitmapOptions)
            } catch (oom: Exception) {
                // 読み込みに失敗したらそれ以上処理は行わない
                bmp = null
                oom.stackTrace
            }
            // 読み込めた場合のみ回転補正する
            if (bmp != null) {
                // 画像の向きを取得
                val exifAttrModel = getExifAttribute(filePath)
                // Orientation falls back to 0 when the EXIF lookup yields nothing, which leaves
                // the matrix at identity.
                val orientation = exifAttrModel?.orientation ?: 0

                // 画像回転用
                val matrix = Matrix()
                matrix.reset()
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                }
                try {
                    // Unlike getBitmapFromUri, a failure here leaves rotated null and the
                    // unrotated bmp is dropped.
                    rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
                } catch (eles: Exception) {
                    eles.stackTrace
                }
            }
            // Null when decoding or rotating failed.
            return rotated
        }
    }
}
