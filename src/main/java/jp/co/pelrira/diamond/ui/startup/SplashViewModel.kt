package jp.co.pelrira.diamond.ui.startup

import android.graphics.drawable.Drawable

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.util.PreferenceIO

class SplashViewModel {
    fun getPlaceNameRid(): Drawable? {
        val appContext = DiaApplication.getInstance().applicationContext
        val iniRs = PreferenceIO(
            DiaApplication.getInstance().applicationContext
        )
        // Returns null when no country name is stored; an unknown name gives identifier 0, for
        // which null is also returned.
        return iniRs.recommendedCountryName?.let { recommendedCountryName ->
            appContext.resources.getIdentifier(
                "splash_" + recommendedCountryName.toLowerCase(),
                "drawable",
                appContext.packageName
            ).takeIf { it != 0 }?.let { appContext.getDrawable(it) }
        }
    }
}
