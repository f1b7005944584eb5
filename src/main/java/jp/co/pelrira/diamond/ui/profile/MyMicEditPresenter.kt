/*
 * Loads the shared mic basic info into the view model and sends the derived gender and country
 * indices to the listener. On back press it serializes the edited data and posts it for the first
 * known mic UUID, then reports success or failure to the listener. It also draws colored circle
 * button images. Every listener call is launched on Dispatchers.Main through GlobalScope, so
 * callers need not be on the UI thread.
 */
package jp.co.pelrira.diamond.ui.profile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.avatar.AvatarDefine
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiResult
import jp.co.pelrira.diamond.model.MicBasic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyMicEditPresenter(private val listener: IMyMicEdit, private val viewModel: MyMicEditViewModel) {

    // 編集処理実行用のマイク情報
    private val mMicBasicInfo = MicDataManager.getInstance().micBasicInfo

    fun fetchLatestMicInfo() {
        mMicBasicInfo?.let {
            // マイク基本情報をViewModelに設定
            viewModel.update(it)

            // These indices are looked up only after update, so they reflect the mic info just
            // loaded.
            val gender = viewModel.findGenderIndex()
            val country = viewModel.findCountryIndex()

            GlobalScope.launch(Dispatchers.Main) {
                listener.updateUserInputs(gender, country)
            }
        }
    }

    /**
     * The edited MicBasic replaces the view model's basic before serializing. If there is no UUID
     * or serialization yields null, no request is sent and the listener gets no result.
     */
    fun onBackBtnPressed(viewModel: MicBasic) {
        this.viewModel.basic = viewModel

        // UUID取得
        MicDataManager.getInstance().lstMicUuid?.firstOrNull()?.let { uuid ->

            // JSON文字列化を行う
            val essentialInfoStr = this.viewModel.serializeJson()
            essentialInfoStr?.let {
                DiaApi.postInfoMicV1(uuid, it) { code, result ->
                    if (code == HttpDefine.StatusCode.OK) {
                        val obj = DiaApiResult.parse(result)
                        // When the HTTP call succeeds but the result is not OK, the error is
                        // logged and the listener is told it failed.
                        if (obj != null && obj.isOk) {
                            GlobalScope.launch(Dispatchers.Main) {
                                listener.onBackBtnEventFinished(true)
                            }
                        } else {
                            // A failed parse or a missing resultDetail falls back to a message
                            // built from the status code.
                            FlurryHelper.error(FlurryHelper.EnScreenId.MyMicEdit, obj?.resultDetail ?: "[${code}] failed to PostInfoMic API")
                            GlobalScope.launch(Dispatchers.Main) {
                                listener.onBackBtnEventFinished(false)
                            }
                        }
                    } else {
                        FlurryHelper.error(FlurryHelper.EnScreenId.MyMicEdit, "[${code}] failed to PostInfoMic API")
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.onBackBtnEventFinished(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * 指定した文字列の色のボタン画像を生成
     */
    fun colorStringToBtnBmp(btmImg: Int = R.drawable.bt_80x80_def, avatar: AvatarDefine.Companion.EnKind?, index: MyMicEditViewModel.EnColorBtn): Bitmap {
        // The index selects the color string from the avatar kind's list; getOrNull gives null for
        // an out-of-range index or an unmapped kind.
        val strColor = AvatarDefine.micColorMap[avatar]?.getOrNull(index.index)

        return DiaApplication.instance.applicationContext.let { context ->
            val original = BitmapFactory.decodeResource(context.resources, btmImg)
            original.let { it ->
                val tmpWidth = it.width
                val tmpHeight = it.height
                // Drawing goes into a new ARGB_8888 bitmap of the same size, because a decoded
                // resource bitmap is immutable and cannot back a Canvas.
                val destBitmap = Bitmap.createBitmap(tmpWidth, tmpHeight, Bitmap.Config.ARGB_8888)
                Canvas(destBitmap).apply {
                    drawBitmap(it, 0f, 0f, null)
                    val paint = Paint()
                    paint.color = Color.parseColor(strColor)
                    // The position is relative to the image size: an 80x80 image puts the center
                    // at (34.4, 37.6) with radius 20.
                    drawCircle(tmpWidth * 0.43f, tmpHeight * 0.47f, tmpWidth * 0.25f, paint)
                }

                destBitmap
            }
        }
    }
}
