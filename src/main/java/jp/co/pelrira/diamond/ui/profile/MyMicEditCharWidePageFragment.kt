/*
 * Shows one avatar icon as a single page of the wide character pager.
 */
package jp.co.pelrira.diamond.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import jp.co.pelrira.diamond.R

/**
 * The model is kept in the arguments, so a page the system recreates shows the same icon.
 */
class MyMicEditCharWidePageFragment() : Fragment() {
    /**
     * The adapter uses this constructor, while the empty one lets the framework recreate the
     * fragment from its saved arguments.
     */
    constructor(model: MyMicEditCharPageModel) : this() {
        arguments = bundleOf(KEY_MODEL to model)
    }

    /**
     * Read from the arguments on each access rather than cached, so it always matches the model
     * stored at construction.
     */
    private val model get() = requireArguments().getSerializable(KEY_MODEL) as MyMicEditCharPageModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view : View? = inflater.inflate(R.layout.fragment_my_mic_edit_char_wide_page, container, false)
        // The safe calls mean that a layout without this ImageView shows the page with no icon
        // instead of failing.
        view?.findViewById<ImageView>(R.id.my_char_list)?.setImageBitmap(model.getAvatarIcon())
        return view
    }

    companion object {
        private const val KEY_MODEL = "model"
    }
}
