/*
 * Shows one full-size photo page. It picks the photo file, either a local path or a cached file
 * named from the photo UUID, and downloads it with getPhotoV1 when that file is missing. It then
 * hands the path and the mic list to CommemorativePhotoGenerator, whose callback feeds
 * completeDecodeBitmap to hide the spinner and set the image. On each path that reaches
 * generation, the listener hears the page index first, and onDestroyView cancels the task kept in
 * mBlenderTask.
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

import jp.co.pelrira.diamond.DiaGenericDataStore
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.avatar.CommemorativePhotoGenerator
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.util.FileIO

/**
 * One page of the full-size photo slider; index is the page position reported back to the listener
 * once the source image is settled. The index and the model are kept in the arguments, so a page
 * the system recreates shows the same photo.
 */
class PhotoSlidePageFragment() : Fragment() {

    /**
     * Held only in memory, not in the arguments, so a page recreated through the no-argument
     * constructor has a null listener and reports no index.
     */
    private var listener: IPhotoSlidePageFragment? = null

    constructor(listener: IPhotoSlidePageFragment, index: Int, model: PhotoSlidePageViewModel) : this() {
        this.listener = listener
        arguments = bundleOf(KEY_INDEX to index, KEY_MODEL to model)
    }

    private val index get() = requireArguments().getInt(KEY_INDEX)
    private val model get() = requireArguments().getSerializable(KEY_MODEL) as PhotoSlidePageViewModel

    private var mBlenderTask: CommemorativePhotoGenerator.BlenderTask? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_photo_slide_page, container, false)

        val progressBar = view.findViewById<ProgressBar>(R.id.progressbar)
        // The spinner is hidden for local photos and for page 0; for example, a server photo at
        // index 2 shows it, while one at index 0 does not.
        progressBar.visibility = if (model.isLocal || index == 0) View.INVISIBLE else View.VISIBLE

        val photoFile = if (model.isLocal) {
            File(model.photoPath)
        } else {
            FileIO.buildLocalFile(model.photoUuid)
        }

        if (photoFile.exists()) {
            // 既存ファイルから生成
            listener?.onCompletedDownloadImage(index)
            mBlenderTask = CommemorativePhotoGenerator.generateCommemorativePhoto(
                CommemorativePhotoGenerator.BlenderSourceModel(
                    photoFile.path,
                    IMAGE_SIZE_WIDTH,
                    IMAGE_SIZE_HEIGHT,
                    R.drawable.img_nophoto,
                    model.listMic)
            ) { blenderModel ->
                completeDecodeBitmap(blenderModel?.bitmap)
            }
        } else {
            // サーバー画像, GetPhotoV1
            DiaApi.getPhotoV1(DiaGenericDataStore.instance.getDomain(model.photo?.region ?: ""), model.photoUuid) { code, data ->
                if (code == HttpDefine.StatusCode.OK) {
                    // An OK reply without data ends the callback here, so the listener is not told
                    // and no image is set.
                    if (data == null) {
                        return@getPhotoV1
                    }
                    // 画像ファイル保存
                    FileIO.createFile(photoFile, data)
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoSelect, "[${code}] failed to GetPhoto API")
                }

                // Reached on success and on error codes alike, so the page index is reported even
                // when the download failed.
                listener?.onCompletedDownloadImage(index)
                mBlenderTask = CommemorativePhotoGenerator.generateCommemorativePhoto(
                    CommemorativePhotoGenerator.BlenderSourceModel(
                        if (code == HttpDefine.StatusCode.OK) photoFile.path else "",
                        IMAGE_SIZE_WIDTH,
                        IMAGE_SIZE_HEIGHT,
                        R.drawable.img_nophoto,
                        model.listMic)
                ) { blenderModel ->
                    completeDecodeBitmap(blenderModel?.bitmap)
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        // Cancelled before the view goes away; completeDecodeBitmap also tolerates a late result
        // because it reaches views through the nullable view property.
        mBlenderTask?.cancel(true)
        super.onDestroyView()
    }

    private fun completeDecodeBitmap(bmp: Bitmap?) {
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.INVISIBLE
        view?.findViewById<ImageView>(R.id.image_photo)?.also {
            if (bmp != null) {
                it.setImageBitmap(bmp)
            } else {
                // A null bitmap leaves the image unchanged and only paints a white background.
                it.setBackgroundColor(Color.WHITE)
            }
        }
    }

    companion object {
        const val IMAGE_SIZE_WIDTH = 714
        const val IMAGE_SIZE_HEIGHT = 810
        private const val KEY_INDEX = "index"
        private const val KEY_MODEL = "model"
    }
}
