/*
 * Declares two screen callbacks: opening a page by URL and reacting to a completed logout.
 */
package jp.co.pelrira.diamond.ui.setting

interface ISetting {
    fun openWebPage(url: String)
    fun onLogoutCompleted()
}
