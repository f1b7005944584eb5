/*
 * Shows one thumbnail page. It picks a local path or the cached file named by tmbUuid, downloads
 * that file with getPhotoV1 when it is missing, and decodes it at 38 by 38 through
 * BitmapIO.BitmapLoaderTask. When the download returns an error code, it loads the no-photo
 * drawable through DrawableBitmapLoaderTask instead. Each loader's callback goes to
 * completeDecodeBitmap, and onDestroyView cancels whichever loader tasks were created.
 */
package jp.co.pelrira.diamond.ui.startup

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import java.io.File

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.DiaGenericDataStore
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.util.BitmapIO
import jp.co.pelrira.diamond.util.FileIO

/**
 * The model is kept in the arguments, so a page the system recreates shows the same thumbnail.
 */
class PhotoTmbSlidePageFragment() : Fragment() {
    constructor(model: PhotoSlidePageViewModel) : this() {
        arguments = bundleOf(KEY_MODEL to model)
    }

    /**
     * Read from the arguments on every access, so it still works after the system recreates the
     * fragment through the no-argument constructor.
     */
    private val model get() = requireArguments().getSerializable(KEY_MODEL) as PhotoSlidePageViewModel

    private var mBitmapLoaderTask: BitmapIO.BitmapLoaderTask? = null
    private var mDrawableBitmapLoaderTask: BitmapIO.DrawableBitmapLoaderTask? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.view_photo_select_tmb, container, false)

        val progressBar = view.findViewById<ProgressBar>(R.id.progressbar)
        // Unlike the full-size page, the spinner always starts visible; it is hidden only when a
        // loader calls back.
        progressBar.visibility = View.VISIBLE

        val photoFile = if (model.isLocal) {
            File(model.photoPath)
        } else {
            // Remote entries use the thumbnail UUID here, while the full-size page uses photoUuid.
            FileIO.buildLocalFile(model.tmbUuid)
        }

        if (photoFile.exists()) {
            mBitmapLoaderTask = BitmapIO.BitmapLoaderTask(
                IMAGE_SIZE_WIDTH,
                IMAGE_SIZE_HEIGHT
            ) { bmp ->
                completeDecodeBitmap(bmp)
            }
            mBitmapLoaderTask?.execute(photoFile.path)
        } else {
            // サーバー画像、GetPhotoV1
            DiaApi.getPhotoV1(DiaGenericDataStore.instance.getDomain(model.photo?.region ?: ""), model.tmbUuid) { code, data ->
                if (code == HttpDefine.StatusCode.OK) {
                    // An OK reply without data returns here, leaving the spinner visible and no
                    // image set.
                    if (data == null) {
                        return@getPhotoV1
                    }
                    // 画像ファイル保存
                    FileIO.createFile(photoFile, data)

                    // サムネイル画像を表示
                    mBitmapLoaderTask = BitmapIO.BitmapLoaderTask(
                        IMAGE_SIZE_WIDTH,
                        IMAGE_SIZE_HEIGHT
                    ) { bmp -> completeDecodeBitmap(bmp) }
                    mBitmapLoaderTask?.execute(photoFile.path)
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoSelect, "[${code}] failed to GetPhoto API")

                    // ダミー画像を返す
                    val res = DiaApplication.instance.resources
                    mDrawableBitmapLoaderTask = BitmapIO.DrawableBitmapLoaderTask(res) { bmp ->
                        completeDecodeBitmap(bmp)
                    }
                    mDrawableBitmapLoaderTask?.execute(R.drawable.img_nophoto)
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        // Either task may be null when its branch never ran; both are cancelled before the view
        // goes away.
        mBitmapLoaderTask?.cancel(true)
        mDrawableBitmapLoaderTask?.cancel(true)
        super.onDestroyView()
    }

    private fun completeDecodeBitmap(bmp: Bitmap?) {
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.INVISIBLE
        view?.findViewById<ImageView>(R.id.image_photo)?.also {
            if (bmp != null) {
                it.setImageBitmap(bmp)
            } else {
                // A null bitmap leaves the image empty and paints a white background.
                it.setBackgroundColor(Color.WHITE)
            }
        }
    }

    companion object {
        const val IMAGE_SIZE_WIDTH = 38
        const val IMAGE_SIZE_HEIGHT = 38
        private const val KEY_MODEL = "model"
    }
}
