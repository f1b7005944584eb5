/*
 * Loads the visited-country history into the shared CountryViewModel and moves its selected region
 * backward or forward when a button is pressed. Each entry point changes the view model first. It
 * then posts listener.updateView() to the main thread, so the view redraws from state that is
 * already set.
 */
package jp.co.pelrira.diamond.ui.profile

import jp.co.pelrira.diamond.manager.MicDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Country画面のPresenter
 */
class CountryPresenter(
    val listener: ICountry,
    val viewModel: CountryViewModel
) {
    // #region Method

    /**
     * 初期化処理
     */
    fun initialize() {
        val micCoreModel = MicDataManager.instance.micBasicInfo
        // This stays null if the basic info or any link in the chain is null, and
        // getTxtVisitedCountry then throws through requireNotNull.
        viewModel.visitedCountryHistory = micCoreModel?.mic?.ope?.visitedCountryHistory
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateView()
        }
    }

    /**
     * 左に移動ボタン押下時の処理
     */
    fun onClickedLeftButton() {
        viewModel.currentSelectedRegion = viewModel.currentSelectedRegion.getPreviousRegion()
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateView()
        }
    }

    /**
     * 右に移動ボタン押下時の処理
     */
    fun onClickedRightButton() {
        viewModel.currentSelectedRegion = viewModel.currentSelectedRegion.getNextRegion()
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateView()
        }
    }

    // #endregion Method
}
