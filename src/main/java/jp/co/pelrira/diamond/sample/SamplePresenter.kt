/*
 * Fetches data through DiaApi.testApi and hands the parsed model to an ISample view.
 */
package jp.co.pelrira.diamond.sample

import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.model.SampleModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SamplePresenter(val listener:ISample) {

    fun getHttpData(){
        DiaApi.testApi{ code, buf ->
            if( code == 200 ){
                val model = SampleModel.parseJson(buf)
                // Only code 200 updates the view, and it does so on Dispatchers.Main because
                // Android views must be changed on the UI thread.
                GlobalScope.launch(Dispatchers.Main){
                    this@SamplePresenter.listener.updateView(model)
                }
            }
        }
    }
}
