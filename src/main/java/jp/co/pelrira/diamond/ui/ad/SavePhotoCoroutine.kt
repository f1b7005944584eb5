package jp.co.pelrira.diamond.ui.ad

import android.graphics.Bitmap
import android.net.Uri
import java.io.ByteArrayOutputStream
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.util.BitmapIO
import jp.co.pelrira.diamond.util.FileIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 写真選択時の非同期処理クラス
 */
internal class SavePhotoCoroutine constructor(

    /**
     * 写真登録プレゼンター
     */
    private val presenter: AdEntryPresenter,

    /**
     * 起動パターン
     * RequestCode.ImageRequestCodeFront 表面選択時
     * RequestCode.ImageRequestCodeBack  裏面選択時
     */
    private val type: AdEntryViewModel.RequestCode,

    /**
     * 選択された写真のデバイス内でのURI
     */
    private val uri: Uri) {

    suspend fun execute(scope: CoroutineScope) {

        // ファイル保存パスを作成
        val fileName = when(type){
            // The when has no else branch, so adding a RequestCode value fails to compile until it
            // gets a file name here.
            AdEntryViewModel.RequestCode.ImageRequestCodeFront -> "front.png"
            AdEntryViewModel.RequestCode.ImageRequestCodeBack -> "back.png"
        }
        val localFile = FileIO.buildLocalFile(fileName)

        //既存ファイルがあれば削除
        if (localFile.exists()) { localFile.delete() }

        //キャンセル
        if (scope.isActive.not()) { return }

        // 選択画像のbitmap
        val bitmap = BitmapIO.getBitmapFromUri(DiaApplication.instance.applicationContext, uri)

        //ByteArray
        val baos = ByteArrayOutputStream()
        // A null bitmap would leave the stream empty, so nothing is written and the photo is not
        // enabled; the listener is still told, so its progress is hidden.
        if (bitmap == null) {
            GlobalScope.launch(Dispatchers.Main) { presenter.listener.onFinishSavePhoto(type) }
            return
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos)

        //キャンセル
        if (scope.isActive.not()) { return }

        // 写真保存
        FileIO.createFile(localFile, baos.toByteArray())

        //キャンセル
        if (scope.isActive.not()) { return }

        //状態をセット
        when(type){
            // The flag is set only after the file is written and every cancellation check has
            // passed.
            AdEntryViewModel.RequestCode.ImageRequestCodeFront -> presenter.viewModel.enableFrontPhoto()
            AdEntryViewModel.RequestCode.ImageRequestCodeBack -> presenter.viewModel.enableBackPhoto()
        }

        //終了通知
        GlobalScope.launch(Dispatchers.Main) {
            // The listener runs on the main thread, since this method may be called from a
            // background dispatcher.
            presenter.listener.onFinishSavePhoto(type)
        }
    }
}
