/*
 * Saves a photo picked by Uri as the local front or back image. The old file is deleted, the image
 * is decoded, compressed to PNG and written, the matching photo flag is turned on in the view
 * model, and the listener is told on the main thread. If the scope is cancelled between steps, the
 * work stops, leaving no file or a partial result and making no listener call.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.graphics.Bitmap
import android.net.Uri
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.util.BitmapIO
import jp.co.pelrira.diamond.util.FileIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream

fun ConEntryPresenter.saveRequestedPhoto(scope: CoroutineScope, type: ConEntryViewModel.RequestCode, uri: Uri) {
    val filename = when(type) {
        ConEntryViewModel.RequestCode.ImageRequestCodeFront -> "front.png"
        ConEntryViewModel.RequestCode.ImageRequestCodeBack -> "back.png"
    }

    val localFile = FileIO.buildLocalFile(filename)
    // Deleting first means a cancelled or failed save does not leave the previous photo behind
    // under that name.
    if (localFile.exists()) {
        localFile.delete()
    }
    if (!scope.isActive) return

    // ビットマップに変換
    val context = DiaApplication.instance.applicationContext
    val bitmapImage = BitmapIO.getBitmapFromUri(context, uri)

    // bitmap image → data image
    val baos = ByteArrayOutputStream()
    // A null bitmap would leave the stream empty, so nothing is written and the photo is not
    // enabled; the listener is still told, so its progress is hidden.
    if (bitmapImage == null) {
        GlobalScope.launch(Dispatchers.Main) { listener.onFinishSavePhoto(type) }
        return
    }
    bitmapImage.compress(Bitmap.CompressFormat.PNG, 90, baos)
    if (!scope.isActive) return

    // ローカルへ保存
    FileIO.createFile(localFile, baos.toByteArray())
    if (!scope.isActive) return

    // The flag is set after the file is written, so the photo is enabled only once its file
    // exists.
    when(type) {
        ConEntryViewModel.RequestCode.ImageRequestCodeFront -> viewModel.enableFrontPhoto()
        ConEntryViewModel.RequestCode.ImageRequestCodeBack -> viewModel.enableBackPhoto()
    }
    GlobalScope.launch(Dispatchers.Main) {
        listener.onFinishSavePhoto(type)
    }
}
