/*
 * View callbacks for redraw, titled errors, finished uploads with article uuid, and saved photos.
 */
package jp.co.pelrira.diamond.ui.concierge

interface IConEntry {
    fun updateView()
    fun onErrorOccurred(title: String, msg: String)
    fun finishUpload(articleUuid: String)

    fun onFinishSavePhoto(isFront: ConEntryViewModel.RequestCode)
}
