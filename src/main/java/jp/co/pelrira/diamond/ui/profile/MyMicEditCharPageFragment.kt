package jp.co.pelrira.diamond.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import jp.co.pelrira.diamond.R

class MyMicEditCharPageFragment(private val model: MyMicEditCharPageModel) : Fragment() {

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
}
