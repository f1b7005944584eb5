/*
 * Supplies the terms-of-service URL to its view. getPageUrl reads the string resource in a
 * coroutine on the main dispatcher and passes it to openWebPage.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitialLaunchPresenter(private val listener: IInitialLaunch) {

    fun getPageUrl() {
        GlobalScope.launch(Dispatchers.Main) {
            val url = DiaApplication.instance.applicationContext.getString(R.string.terms_of_service_url)
            listener.openWebPage(url)
        }
    }
}
