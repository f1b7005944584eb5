/*
 * Wraps one Sandwichman and exposes its title and distributed flag as read-only properties, read
 * from the wrapped object on each access.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.model.Sandwichman

//adapterに表示させるViewに受容させるデータ
class AdListItemModel {
    private val sandwichModel: Sandwichman
    val adTitle: String
        get() = sandwichModel.title

    // true:進行中 false:終了
    val adStatus: Boolean
        get() = sandwichModel.distributed

    constructor(sandwichModel: Sandwichman) {
        this.sandwichModel = sandwichModel
    }

}
