/*
 * Serializable page data shared by both photo fragments and stored in their arguments; isNoPhoto
 * holds only for a local entry whose photoPath is still empty.
 */
package jp.co.pelrira.diamond.ui.startup

import java.io.Serializable

import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.model.Photo

class PhotoSlidePageViewModel(
    val photo: Photo?,
    val isLocal: Boolean,
    val photoUuid: String,
    val tmbUuid: String,
    val listMic: List<Mic>?) : Serializable {

    var photoPath = ""

    fun isNoPhoto(): Boolean {
        return isLocal && photoPath.isEmpty()
    }
}
