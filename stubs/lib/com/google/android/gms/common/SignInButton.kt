// Stand-in for Google Play services' SignInButton: a plain button; the app sets what a press does.
package com.google.android.gms.common

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class SignInButton : Button {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        text = "Sign in with Google"
    }
}
