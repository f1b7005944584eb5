/*
 * Holds the settings screen's three choices, loading them once when created. Each method writes
 * through a fresh PreferenceIO built on the application context. The unit waits for
 * updatePreference, while the turn methods write at once.
 */
package jp.co.pelrira.diamond.ui.setting

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.util.PreferenceIO

class AppSettingViewModel {
    var isKm = true

    var isShowButtonRedisplayConcierge = true

    var isConciergeOn = false
    init {
        val context = DiaApplication.instance.applicationContext
        val prefIO = PreferenceIO(context)
        // A null stored unit falls back to kilometres.
        isKm = prefIO.isKm ?: true
        isShowButtonRedisplayConcierge = PreferenceIO(DiaApplication.instance.applicationContext).isShowButtonRedisplayConcierge
        isConciergeOn = true
    }

    /**
     * Writes both the unit and the redisplay flag, so it repeats what the redisplay turn methods
     * already stored.
     */
    fun updatePreference() {
        val context = DiaApplication.instance.applicationContext
        val prefIO = PreferenceIO(context)
        prefIO.isKm = isKm
        val concierge = PreferenceIO(DiaApplication.instance.applicationContext)
        concierge.isShowButtonRedisplayConcierge = isShowButtonRedisplayConcierge
    }

    fun turnOffRedisplayConcierge() {
        val context = DiaApplication.instance.applicationContext
        PreferenceIO(context).isShowButtonRedisplayConcierge = false
    }

    fun turnOnRedisplayConcierge() {
        val context = DiaApplication.instance.applicationContext
        PreferenceIO(context).isShowButtonRedisplayConcierge = true
    }

    fun turnOffConcierge() {
        val context = DiaApplication.instance.applicationContext
        PreferenceIO(context).turnOffConcierge()
    }

    fun turnOnConcierge() {
        val context = DiaApplication.instance.applicationContext
        PreferenceIO(context).turnOnConcierge()
    }
}
