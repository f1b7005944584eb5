// Stand-in for the Loupe library's createLoupe extension.
package com.igreenwood.loupe.extensions

import android.view.ViewGroup
import android.widget.ImageView
import com.igreenwood.loupe.Loupe

fun ImageView.createLoupe(container: ViewGroup, config: Loupe.() -> Unit = {}): Loupe =
    Loupe(this, container).apply(config)
