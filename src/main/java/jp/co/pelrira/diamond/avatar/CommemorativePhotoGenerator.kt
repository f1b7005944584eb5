/*
 * Builds a composite photo in the background: it loads a base image from a file path or, when the
 * path is empty, from a resource id, copies it onto a new ARGB_8888 bitmap and draws up to four
 * mic avatar images into its corners. generateCommemorativePhoto creates and starts a BlenderTask.
 * The task's doInBackground does the drawing, and its onPostExecute passes the result, or null, to
 * the caller's completion unless the task was cancelled. The result pairs each drawn mic's uuid
 * with the rectangle it covers on the photo.
 */
package jp.co.pelrira.diamond.avatar

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.AsyncTask
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.util.BitmapIO

class CommemorativePhotoGenerator {
    data class BlenderSourceModel(val filePath: String, val width: Int, val height: Int, val resrcId: Int, val lstMic: List<Mic>?)
    data class BlenderResultModel(val bitmap: Bitmap, val micInfo: List<Pair<String, RectF>>)

    companion object {
        /**
         * The returned task lets the caller cancel it, and a cancelled task never calls
         * completion.
         */
        fun generateCommemorativePhoto(src: BlenderSourceModel, completion: (BlenderResultModel?) -> Unit): BlenderTask {
            val task = BlenderTask(DiaApplication.instance.resources) {
                completion(it)
            }
            task.execute(src)
            return task
        }
    }

    class BlenderTask(private val resources: Resources,
                      private val completedListener: (BlenderResultModel?) -> Unit): AsyncTask<BlenderSourceModel, Unit, BlenderResultModel>() {

        override fun doInBackground(vararg params: BlenderSourceModel?): BlenderResultModel? {
            // A missing source gives a null result.
            val src = params[0] ?: return null

            val backGroundBitmap = if (src.filePath.isEmpty()) {
                BitmapFactory.decodeResource(resources, src.resrcId)
            } else {
                BitmapIO.decodeSampledBitmapFromFile(src.filePath, src.width, src.height)
            }

            // If the base image cannot be decoded, completion receives null.
            if (backGroundBitmap == null) {
                return null
            }

            val results = ArrayList<Pair<String, RectF>>()

            val w = backGroundBitmap.width
            val h = backGroundBitmap.height
            val resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resultBitmap)
            canvas.drawBitmap(backGroundBitmap, 0f, 0f, null as Paint?)

            // 画像を取得できたマイクだけを数える
            var idx = 0
            // idx counts only mics whose avatar image loaded, so a mic without an image takes no
            // corner. A fifth or later drawn mic matches no branch, so it is neither drawn nor
            // reported.
            src.lstMic?.forEach { mic ->
                val size: Int = if (idx == 0) {
                    // The first drawn mic gets half the shorter edge, so a 1080x1920 base gives a
                    // side of 540.
                    if (w < h) {
                        w / 2
                    } else {
                        h / 2
                    }
                } else {
                    // Every later mic gets 40% of the shorter edge, so 1080x1920 gives 1080 * 0.4
                    // = 432.
                    val dimension = (if (w < h) w.toFloat() else h.toFloat()) * 0.4f
                    dimension.toInt()
                }
                val bmp = AvatarResourceGenerator.getImage(DiaApplication.instance.applicationContext, mic, -1, -1)
                if (bmp != null) {
                    // The image is scaled to a size-by-size square, so an avatar that is not
                    // square is stretched.
                    val bitmap = Bitmap.createScaledBitmap(bmp, size, size, true)
                    when(idx) {
                        0 -> { // 一番大きいマイクを右下に配置
                            val x = (w - size).toFloat()
                            val y = (h - size).toFloat()
                            canvas.drawBitmap(bitmap, x, y, null as Paint?)

                            // The rectangle ends at w,h because the bitmap is drawn flush with the
                            // bottom-right corner.
                            results.add(Pair(mic.uuid, RectF(x, y, w.toFloat(), h.toFloat())))
                        }
                        1 -> { // 2番目のマイクを左上に配置
                            canvas.drawBitmap(bitmap, 0f, 0f, null as Paint?)

                            results.add(Pair(mic.uuid, RectF(0f, 0f, size.toFloat(), size.toFloat())))
                        }
                        2 -> { // 3番目のマイクを右上に配置
                            val x = (w - size).toFloat()
                            val y = 0f
                            canvas.drawBitmap(bitmap, x, y, null as Paint?)

                            results.add(Pair(mic.uuid, RectF(x, y, w.toFloat(), size.toFloat())))
                        }
                        3 -> { // 最後は左下に配置
                            val x = 0f
                            val y = (h - size).toFloat()
                            canvas.drawBitmap(bitmap, x, y, null as Paint?)

                            results.add(Pair(mic.uuid, RectF(x, y, size.toFloat(), h.toFloat())))
                        }
                    }
                    idx++
                }
            }

            return BlenderResultModel(resultBitmap, results)
        }

        override fun onPostExecute(result: BlenderResultModel?) {
            super.onPostExecute(result)

            // A cancelled task drops its result without calling the listener.
            if (!isCancelled) {
                completedListener(result)
            }
        }
    }
}
