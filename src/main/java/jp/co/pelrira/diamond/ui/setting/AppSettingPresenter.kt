/*
 * Passes unit saves from the settings screen on to its view model.
 */
package jp.co.pelrira.diamond.ui.setting

class AppSettingPresenter(
    val listener: IAppSetting,
    private val viewModel: AppSettingViewModel
) {
    fun updateUnit() {
        viewModel.updatePreference()
    }
}
