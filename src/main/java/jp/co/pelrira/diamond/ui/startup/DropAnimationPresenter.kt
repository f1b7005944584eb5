/*
 * Runs the startup drop sequence and builds the graphics for its animation. `initialize` polls
 * `MicDataManager` on a background coroutine until a location appears or five retries pass.
 * `runDrop` then fetches the user's carried mics with `getDropListMic` and posts them with
 * `postActionMicDrop`, reporting each outcome to the listener on the main thread. The
 * `MicDataManager` singleton holds the shared state: `lstDropMicUuid` is stored by the fetch and
 * read by the post, `getDropMic` and `getDropMicCount`. The remaining methods draw a gate bitmap
 * with a circular hole and a spiral of alternating half-circle arcs.
 */
package jp.co.pelrira.diamond.ui.startup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.os.Build

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.util.LayoutUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DropAnimationPresenter(
    private val listener: IDropAnimation
    , private val viewModel: DropAnimationViewModel) {

    /**
     * A null list counts as zero mics, so this is only meaningful after `getDropListMic` has
     * stored data.
     */
    fun getDropMicCount(): Int {
        val lstDropMicUuid = MicDataManager.getInstance().lstDropMicUuid
        return lstDropMicUuid?.count() ?: 0
    }

    /**
     * Returns at once; the result arrives later through `listener.completedDropProcess`.
     */
    fun initialize() {

        // Counts one-second waits; it is shared with the coroutine below and only read and written
        // there.
        var cnt = 0
        GlobalScope.launch(Dispatchers.Default) {
            while (true) {
                val latitude = MicDataManager.getInstance().latitude
                val longitude = MicDataManager.getInstance().longitude
                // Waits while either coordinate is missing, up to five sleeps. If no location ever
                // arrives, `cnt` reaches 5 after about five seconds, the else branch runs, and
                // `runDrop` reports false because the coordinates are still null.
                if ((latitude == null || longitude == null) &&
                    (cnt != 5)) {
                    cnt ++
                    Thread.sleep(1000)
                } else {
                    // The location controller is deactivated on both success and timeout, before
                    // the drop starts.
                    StartUpController.getInstance(DiaApplication.instance.applicationContext).deactivateLocationController()
                    runDrop()
                    break
                }
            }
        }
    }

    /**
     * Reads the coordinates again rather than taking them from `initialize`. Its callbacks may
     * arrive on any thread, so each result is posted to `Dispatchers.Main` before the listener is
     * called.
     */
    private fun runDrop() {
        val latitude = MicDataManager.getInstance().latitude
        val longitude = MicDataManager.getInstance().longitude

        if (latitude != null && longitude != null) {
            // The mic list must be stored before `postActionMicDrop` runs, because that method
            // reads it from `MicDataManager` instead of taking it as a parameter.
            getDropListMic {
                if (it) {
                    postActionMicDrop(latitude, longitude) {
                        if (it) {
                            GlobalScope.launch(Dispatchers.Main) {
                                listener.completedDropProcess(true)
                            }
                        } else {
                            GlobalScope.launch(Dispatchers.Main) {
                                listener.completedDropProcess(false)
                            }
                        }
                    }
                } else {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.completedDropProcess(false)
                    }
                }
            }
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                listener.completedDropProcess(false)
            }
        }
    }

    /**
     * Stores the list only when the status is OK and the parsed model reports `isOk`. On any
     * failure it logs the server's detail, or a status-code message if there is none, and leaves
     * the previous list untouched.
     */
    private fun getDropListMic(completion: (Boolean) -> Unit) {
        DiaApi.getInfoUserV1(DiaApiDefine.GetInfoUserV1.CARRY_STATUS, MicDataManager.getInstance().userUuid) { statusCode, responseObj ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val apiModel = DiaApiModel.parseGetUserInfoCarryStatusResult(responseObj)
                if (apiModel?.isOk() == true) {
                    MicDataManager.getInstance().lstDropMicUuid = apiModel.data
                    completion(true)
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.DropAnimation, apiModel?.getResultDetail() ?: "[$statusCode] failed to GetInfoUserV1(carry_status) API")
                    completion(false)
                }
            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.DropAnimation, "[$statusCode] failed to GetInfoUserV1(carry_status) API")
                completion(false)
            }
        }
    }

    /**
     * Sends only the `uuid` of each stored mic along with the coordinates. When the list is null,
     * no request is sent.
     */
    fun postActionMicDrop(lat: Double, lon: Double, completion: (Boolean) -> Unit) {
        val micUuidList = MicDataManager.getInstance().lstDropMicUuid
        if(micUuidList != null) {
            DiaApi.postActionMicV1Drop(lat, lon, micUuidList.map { it.uuid }) { statusCode, responseObj ->
                if (statusCode == HttpDefine.StatusCode.OK) {
                    val apiModel = DiaApiModel.parsePostActionMicResult(responseObj)
                    if (apiModel?.isOk() == true) {
                        // Keeps the route association from the drop response in the shared
                        // manager.
                        MicDataManager.getInstance().mapRouteAssociation =
                            apiModel.data.routeUuidAssociation
                        completion(true)
                    } else {
                        FlurryHelper.error(FlurryHelper.EnScreenId.DropAnimation, apiModel?.getResultDetail() ?: "[$statusCode] failed to PostActionMicDrop API")
                        completion(false)
                    }
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.DropAnimation, "[$statusCode] failed to PostActionMicDrop API")
                    completion(false)
                }
            }
        }
    }

    /**
     * Returns null for any index at or beyond the list size, including when there is no list. For
     * example, with 3 mics, indices 0–2 return a mic and 3 returns null.
     */
    fun getDropMic(idx: Int) : Mic? {
        val lstDropMicUuid = MicDataManager.getInstance().lstDropMicUuid
        val micCount = lstDropMicUuid?.count() ?: 0
        if (micCount <= idx) {
            return null
        }
        return MicDataManager.getInstance().lstDropMicUuid?.get(idx)
    }

    /**
     * Copies the gate drawable into a new ARGB bitmap everywhere except a centered circle, which
     * stays transparent. For example, on a 400 px wide image the hole has radius 20 px and is
     * centered at (200, height/2).
     */
    fun createMaskGateImage(context: Context): Bitmap {
        val bmp = BitmapFactory.decodeResource(context.resources,R.drawable.bk_gate_bl1)
        val bmWidth = bmp.width
        val bmHeight = bmp.height
        // 作成したい穴付きの画像からクリップする場所指定の描写をしてbmMaskに描写します
        val bmMask = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888)
        // Canvasのインスタンスを作成
        val canvas = Canvas(bmMask)

        // 色、スタイル、太さなどを指定する
        val paint = Paint()
        paint.color = Color.RED
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 1f
        paint.isAntiAlias = true // アンチエイリアス

        // 皿状態のパスを作成する
        val path = Path()
        // パスの穴になる部分を作る
        path.addCircle(
            bmWidth * 0.5f,
            bmHeight * 0.5f,
            bmWidth * 0.05f,
            Path.Direction.CCW
        )
        // `clipOutPath` and `clipPath` with `DIFFERENCE` give the same result. The API level only
        // decides which call is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // クリップするための設定 アンドロイドO以上
            canvas.clipOutPath(path)
        } else {
            // クリップするための設定　アンドロイドO未満
            canvas.clipPath(path, Region.Op.DIFFERENCE)
        }

        // paintは未設定（paint = null）
        canvas.drawBitmap(bmp, 0f, 0f, null)

        return bmMask;
    }

    /**
     * Chains five half circles around the same horizontal line. Their diameters are 50, 100, 150,
     * 220 and 340 dp-like units times the scale factor, and they alternate between top and bottom
     * halves so each arc starts where the previous one ended. The same rect is passed as both
     * bounds and size.
     */
    fun createSpiralPath(context: Context, centerX: Float, centerY: Float): Path {
        val scaleRatio = LayoutUtil.scaleFactor(context)

        val path = Path()

        // Half of the diameter, so the rect is 50 × scaleRatio wide. With scale 1 it spans centerX
        // ± 25.
        val defWidth = 50f * 0.5f * scaleRatio
        val arrow1CenterX = centerX
        val arrow1CenterY = centerY
        var rect = RectF(
            arrow1CenterX - defWidth,
            arrow1CenterY - defWidth,
            arrow1CenterX + defWidth,
            arrow1CenterY + defWidth
        )
        // The path is empty here, so this arc starts a new contour centered exactly on (centerX,
        // centerY).
        addTopSpiralSegment(path, rect, rect)

        val defWidth2 = 100f * 0.5f * scaleRatio
        rect = RectF(
            arrow1CenterX - defWidth2,
            arrow1CenterY - defWidth2,
            arrow1CenterX + defWidth2,
            arrow1CenterY + defWidth2
        )
        // With scale 1, the first arc ran from centerX+25 to centerX−25. This arc spans centerX−25
        // to centerX+75 and begins at the previous end point.
        addBottomSpiralSegment(path, rect, rect)

        val defWidth3 = 150f * 0.5f * scaleRatio
        rect = RectF(
            arrow1CenterX - defWidth3,
            arrow1CenterY - defWidth3,
            arrow1CenterX + defWidth3,
            arrow1CenterY + defWidth3
        )
        addTopSpiralSegment(path, rect, rect)

        val defWidth4 = 220f * 0.5f * scaleRatio
        rect = RectF(
            arrow1CenterX - defWidth4,
            arrow1CenterY - defWidth4,
            arrow1CenterX + defWidth4,
            arrow1CenterY + defWidth4
        )
        addBottomSpiralSegment(path, rect, rect)

        val defWidth5 = 340f * 0.5f * scaleRatio
        rect = RectF(
            arrow1CenterX - defWidth5,
            arrow1CenterY - defWidth5,
            arrow1CenterX + defWidth5,
            arrow1CenterY + defWidth5
        )
        addTopSpiralSegment(path, rect, rect)

        return path
    }

    /**
     * Start angle 360 with sweep −180 traces the upper half, from the right end over the top to
     * the left end, since y grows downward. Below Lollipop nothing is added, and the path stays
     * empty.
     */
    private fun addTopSpiralSegment(path: Path, bounds: RectF, segmentRect: RectF) {
        val centerX = bounds.centerX()
        val centerY = bounds.centerY()

        if (path.isEmpty) {
            // 最初のセグメント
            val left = centerX - segmentRect.width() / 2
            val right = centerX + segmentRect.width() / 2
            val top = centerY - segmentRect.height() / 2
            val bottom = centerY + segmentRect.height() / 2

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                path.addArc(left, top, right, bottom, 360f, -180f)
            }
        } else {
            // 既にパスがある場合、パス全体の範囲を取得して次のセグメントをパスに追加
            val lastSegmentBounds = RectF()
            path.computeBounds(lastSegmentBounds, true)
            // Anchors the new arc's right edge to the right edge of everything drawn so far. That
            // edge is where the previous bottom arc ended, so the contour stays unbroken. With
            // scale 1 the third arc spans centerX−75 to centerX+75.
            val left = lastSegmentBounds.right - segmentRect.width()
            val right = lastSegmentBounds.right
            val top = centerY - segmentRect.height() / 2
            val bottom = centerY + segmentRect.height() / 2

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // With `forceMoveTo` set to false the arc joins the current contour. Any gap
                // between the current point and the arc's start would be bridged by a straight
                // line.
                path.arcTo(left, top, right, bottom, 360f, -180f, false)
            }
        }
    }

    /**
     * Start angle 180 with sweep −180 traces the lower half, from the left end under the bottom to
     * the right end, mirroring `addTopSpiralSegment`.
     */
    private fun addBottomSpiralSegment(path: Path, bounds: RectF, segmentRect: RectF) {
        val centerX = bounds.centerX()
        val centerY = bounds.centerY()

        if (path.isEmpty) {
            // 最初のセグメント
            val left = centerX - segmentRect.width() / 2
            val right = centerX + segmentRect.width() / 2
            val top = centerY - segmentRect.height() / 2
            val bottom = centerY + segmentRect.height() / 2

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                path.addArc(left, top, right, bottom, 180f, -180f)
            }
        } else {
            // 既にパスがある場合、パス全体の範囲を取得して次のセグメントをパスに追加
            val lastSegmentBounds = RectF()
            path.computeBounds(lastSegmentBounds, true)
            // Anchors the arc's left edge to the path's current left bound, where the preceding
            // top arc finished. The spiral therefore widens to the right on bottom arcs and to the
            // left on top arcs.
            val left = lastSegmentBounds.left
            val right = lastSegmentBounds.left + segmentRect.width()
            val top = centerY - segmentRect.height() / 2
            val bottom = centerY + segmentRect.height() / 2

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                path.arcTo(left, top, right, bottom, 180f, -180f, false)
            }
        }
    }
}
