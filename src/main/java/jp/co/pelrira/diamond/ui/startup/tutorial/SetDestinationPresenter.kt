/*
 * Drives the destination-setting tutorial with one SetDestinationViewModel that it creates and
 * keeps. Each tap advances that model's scene, and the listener gets the same instance through
 * onInitialized and updateView, both posted to the main thread.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * DIAMOND_TUTORIAL_SET_DESTINATION Presenter
 */
class SetDestinationPresenter(val listener: ISetDestination) {
    private var mNotifyViewModel: SetDestinationViewModel = SetDestinationViewModel()

    /**
     * 画面更新通知用ViewModel
     * @return mNotifyViewModel
     */
    fun getViewModel(): SetDestinationViewModel {
        return mNotifyViewModel
    }

    /**
     * 初期化
     */
    fun initialize() {
        GlobalScope.launch(Dispatchers.Main) {
            listener.onInitialized(mNotifyViewModel)
        }
    }

    /**
     * 「画面タップ」通知
     */
    fun onTappedView() {
        // The scene changes right away, before the main-thread update is posted, so the posted
        // updateView reads the already advanced scene.
        mNotifyViewModel.nextScene()
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateView(mNotifyViewModel)
        }
    }
}
