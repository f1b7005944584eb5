/*
 * Lets the presenter ask its view to open a web page.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

interface IInitialLaunch {
    fun openWebPage(pageUrl: String)
}
