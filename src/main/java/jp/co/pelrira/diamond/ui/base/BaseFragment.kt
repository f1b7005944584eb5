/*
 * Gives fragments a common base class whose lifecycle overrides only forward to Fragment's own
 * implementation, so subclasses keep the default behaviour. The factory returns a plain instance
 * with no arguments set.
 */
package jp.co.pelrira.diamond.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import kotlin.jvm.JvmStatic

/** すべてのフラグメントの基底クラス */
open class BaseFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(): BaseFragment {
            return BaseFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // For a fragment built with the no-argument constructor, Fragment's default returns null,
        // so the fragment has no view.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }
}
