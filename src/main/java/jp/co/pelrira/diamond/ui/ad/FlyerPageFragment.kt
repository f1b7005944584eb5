/*
 * Displays one flyer image that can be pinch-zoomed. The bitmap is set in onCreateView, and the
 * zoom helper is attached in onResume. Under the adapter's resume-only-current behaviour, onResume
 * runs only for the visible page.
 */
package jp.co.pelrira.diamond.ui.ad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.igreenwood.loupe.Loupe
import com.igreenwood.loupe.extensions.createLoupe

import jp.co.pelrira.diamond.R

/**
 * The model is kept in the arguments, so a page the system recreates shows the same flyer.
 */
class FlyerPageFragment() : Fragment() {
    constructor(model: FlyerPageModel) : this() {
        arguments = bundleOf(KEY_MODEL to model)
    }

    /**
     * Read back from the arguments on every access, so it needs a fragment built with the model
     * constructor.
     */
    private val model get() = requireArguments().getSerializable(KEY_MODEL) as FlyerPageModel
    private var loupe: Loupe? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_flyer_page, container, false)?.apply {
            findViewById<ImageView>(R.id.flyer_item)?.setImageBitmap(model.flyerImage)
        }
    }
    override fun onResume() {
        super.onResume()
        loupe = view!!.findViewById<ImageView>(R.id.flyer_item).createLoupe(
            view!!.findViewById<FrameLayout>(R.id.flyer_item_container)) {
            // Dismiss gestures are off, so swiping the image never closes the page.
            useFlingToDismissGesture = false
            useDragToDismiss = false
        }
    }

    companion object {
        private const val KEY_MODEL = "model"
    }
}
