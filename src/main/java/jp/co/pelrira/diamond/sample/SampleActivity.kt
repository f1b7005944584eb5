/*
 * Shows a button and a text view: a tap asks SamplePresenter to fetch data, and the presenter
 * calls updateView back with the parsed SampleModel, whose value becomes the text.
 */
package jp.co.pelrira.diamond.sample

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.model.SampleModel
import jp.co.pelrira.diamond.ui.base.BaseActivity

class SampleActivity : BaseActivity(), ISample{
    /**
     * The presenter is created with this activity as its ISample listener.
     */
    private var mPresenter : SamplePresenter = SamplePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sample)

        val button = findViewById<Button>(R.id.btn_sample)
        button.setOnClickListener {
            mPresenter.getHttpData()
        }
    }

    override fun updateView(value: SampleModel) {
        val text = findViewById<TextView>(R.id.txt_sample)
        text.text = value.value
    }
}
