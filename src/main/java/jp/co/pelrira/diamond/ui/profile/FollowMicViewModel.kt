/*
 * Keeps the followed mics as row models. Update replaces the whole list with one
 * FollowMicItemModel per Mic, so followeeSize always matches listFollow.
 */
package jp.co.pelrira.diamond.ui.profile

import jp.co.pelrira.diamond.model.Mic

class FollowMicViewModel {
    private var mFollowList: MutableList<FollowMicItemModel> = mutableListOf()

    val listFollow: List<FollowMicItemModel>
        get() = mFollowList

    val followeeSize: Int
        get() = mFollowList.size

    fun update(model: List<Mic>) {
        mFollowList = model.map {
            FollowMicItemModel(it)
        }.toMutableList()
    }
}
