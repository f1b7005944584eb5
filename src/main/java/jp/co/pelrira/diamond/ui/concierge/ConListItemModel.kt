/*
 * Read-through view of a Concierge: each property returns the wrapped object's current title or
 * distributed flag.
 */
package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.model.Concierge

class ConListItemModel(private val conciergeModel: Concierge) {
    val conTitle: String?
        get() = conciergeModel.title

    val conStatus: Boolean
        get() = conciergeModel.distributed
}
