/*
 * Takes the success flag of an initialization step and, on the main thread, either refreshes the
 * presenter's view or shows a connection error.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitializeCallback(private val presenter: AdEntryPresenter) : (Boolean) -> Unit {
  override fun invoke(success: Boolean) {
    if (success) {
      GlobalScope.launch(Dispatchers.Main) {
        presenter.listener.updateView()
      }
    }
    else {
      // The context is fetched on the calling thread, before the coroutine starts.
      val context = DiaApplication.instance.applicationContext
      GlobalScope.launch(Dispatchers.Main) {
        presenter.listener.onErrorOccurred(context.getString(R.string.MSG_CONNECT_ERROR), context.getString(R.string.LBL_CONNECT_ERROR))
      }
    }
  }
}
