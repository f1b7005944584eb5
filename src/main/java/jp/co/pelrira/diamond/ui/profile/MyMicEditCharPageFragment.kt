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
 * The model is kept in the arguments, so a page the system recreates shows the same avatar.
 */
class MyMicEditCharPageFragment() : Fragment() {
    constructor(model: MyMicEditCharPageModel) : this() {
        arguments = bundleOf(KEY_MODEL to model)
    }

    private val model get() = requireArguments().getSerializable(KEY_MODEL) as MyMicEditCharPageModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val ret = inflater.inflate(R.layout.fragment_my_mic_edit_char_page, container, false)
        ret?.findViewById<ImageView>(R.id.my_character_determined)?.let {
            it.setImageBitmap(model.getAvatarImage())
        }
        return ret
    }

    companion object {
        private const val KEY_MODEL = "model"
    }
}
