/*
 * View callbacks receiving the destination view model at initialization and on updates.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

interface ISetDestination {
    fun onInitialized(model: SetDestinationViewModel);
    fun updateView(model: SetDestinationViewModel);
}
