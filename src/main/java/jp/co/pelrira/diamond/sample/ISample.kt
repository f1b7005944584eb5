/*
 * Callback through which a presenter hands a parsed SampleModel to its view.
 */
package jp.co.pelrira.diamond.sample

import jp.co.pelrira.diamond.model.SampleModel

interface ISample{
    fun updateView(value: SampleModel)
}
