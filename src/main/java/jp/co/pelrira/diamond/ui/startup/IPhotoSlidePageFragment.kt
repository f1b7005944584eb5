/*
 * Tells a slide page that the image at an index finished downloading.
 */
package jp.co.pelrira.diamond.ui.startup

interface IPhotoSlidePageFragment {

    /**
     * 画像のダウンロード完了
     */
    fun onCompletedDownloadImage(index: Int)
}
