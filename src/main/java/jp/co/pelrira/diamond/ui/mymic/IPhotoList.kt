/*
 * Photo list callbacks; the read and favorite results carry the affected item position.
 */
package jp.co.pelrira.diamond.ui.mymic

interface IPhotoList {
    fun updateView()
    fun onErrorOccurred(errMsg: String)
    fun completedPostAlreadyReadPhoto(pos: Int) //既読通知成功
    fun completedPostFavoritePhoto(pos: Int) //お気に入り投稿成功
}
