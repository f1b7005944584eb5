/*
 * Wraps the app's default SharedPreferences file in typed Kotlin properties, so callers read and
 * write sign-in values, the last microphone coordinates, a distance-unit flag and a set of
 * one-time introduction flags without handling keys. Every getter and setter resolves the
 * preferences object anew through defaultSharedPreferences, and each setter commits its own edit
 * with apply, so nothing is cached or batched in the instance. The two concierge methods flip all
 * introduction flags together, and clearLoggedUserData removes the stored sign-in fields.
 */
package jp.co.pelrira.diamond.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Holds only the Context, so any number of instances can be created; all values live in the
 * preferences file, not in the object.
 */
class PreferenceIO(context: Context) {

    /**
     * Used only to reach packageName and getSharedPreferences; if an Activity is passed, this
     * instance keeps it referenced for as long as the instance lives.
     */
    private var mContext: Context = context

    /**
     * Follows the packageName_preferences naming that PreferenceManager uses for default
     * preferences, so a package a.b reads and writes a.b_preferences, the same file that
     * default-preferences code uses.
     */
    private val defaultSharedPreferencesName: String?
        get() = mContext.packageName + "_preferences"

    /**
     * MODE_PRIVATE limits the file to this app's user id.
     */
    private val defaultSharedPreferencesMode: Int?
        get() = Context.MODE_PRIVATE

    private val defaultSharedPreferences: SharedPreferences?
        get() = if (defaultSharedPreferencesName != null && defaultSharedPreferencesMode != null) {
            mContext.getSharedPreferences(defaultSharedPreferencesName!!, defaultSharedPreferencesMode!!)
        } else null

    var authToken: String?
        get() = defaultSharedPreferences?.getString("auth_token", null)
        set(value) {
            // apply updates the in-memory map at once and queues the disk write, so a read right
            // after this setter already sees the new token.
            defaultSharedPreferences?.edit()?.putString("auth_token", value)?.apply()
        }

    /**
     * Returns null when unset; assigning null removes user_id, because SharedPreferences.Editor
     * treats a null string as a removal.
     */
    var userId: String?
        get() = defaultSharedPreferences?.getString("user_id", null)
        set(value) {
            defaultSharedPreferences?.edit()?.putString("user_id", value)?.apply()
        }

    /**
     * Stored under the key user_password; clearLoggedUserData resets it together with userId.
     */
    var password: String?
        get() = defaultSharedPreferences?.getString("user_password", null)
        set(value) {
            defaultSharedPreferences?.edit()?.putString("user_password", value)?.apply()
        }

    var previousMicLatitude: Double?
        get() = defaultSharedPreferences?.getString("pre_mic_lat", null)?.toDouble()
        set(value) {
            val valueString = value?.toString()
            // Assigning null writes nothing and leaves the previous coordinate in place, so once a
            // value is set, this getter no longer returns null.
            if (valueString != null)
                defaultSharedPreferences?.edit()?.putString("pre_mic_lat", valueString)?.apply()
        }

    /**
     * Same string scheme and null handling as the latitude, under the key pre_mic_lon.
     */
    var previousMicLongitude: Double?
        get() = defaultSharedPreferences?.getString("pre_mic_lon", null)?.toDouble()
        set(value) {
            val valueString = value?.toString()
            if (valueString != null)
                defaultSharedPreferences?.edit()?.putString("pre_mic_lon", valueString)?.apply()
        }

    var isKm: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_km", true)
        set(value) {
            // Defaults to true when unset, and assigning null also stores true, so null means
            // kilometres just as an absent key does.
            defaultSharedPreferences?.edit()?.putBoolean("is_km", value ?: true)?.apply()
        }

    /* 打ち出し＆吸い込み 14 */
    var isFirstDropAnimationSuckedInto: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_drop_animation_sucked_into", true)
        set(value) {
            // Each introduction flag reads true until it is set to false, and a null assignment
            // stores true, so null counts as "show again". turnOffConcierge and turnOnConcierge
            // write all of these flags at once.
            defaultSharedPreferences?.edit()?.putBoolean("is_first_drop_animation_sucked_into", value ?: true)?.apply()
        }

    /* 打ち出し＆吸い込み 13 */
    var isFirstDropAnimationJumpOut: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_drop_animation_jump_out", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_drop_animation_jump_out", value ?: true)?.apply()
        }

    /* マイマイク_写真注意 02 */
    var isFirstPhotoSelectSuckedInto: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_photo_select_sucked_into", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_photo_select_sucked_into", value ?: true)?.apply()
        }

    /* マイマイク_写真注意 01 */
    var isFirstPhotoSelectJumpOut: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_photo_select_jump_out", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_photo_select_jump_out", value ?: true)?.apply()
        }

    /* メインフライト_マイマイク 15 */
    var isFirstMyMicFlightState: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_my_mic_flight_state", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_my_mic_flight_state", value ?: true)?.apply()
        }

    /* 希望1 04 */
    var isFirstGoalSingleCountry: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_goal_single_country", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_goal_single_country", value ?: true)?.apply()
        }

    /* 希望2 07 */
    var isFirstGoalWholeCountries: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_goal_whole_countries", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_goal_whole_countries", value ?: true)?.apply()
        }

    /* コンサート一覧 */
    var isFirstConListIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_con_list_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_con_list_introduction", value ?: true)?.apply()
        }

    /* 広告一覧 */
    var isFirstAdListIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_ad_list_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_ad_list_introduction", value ?: true)?.apply()
        }

    /* ランキング */
    var isFirstRankingIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_ranking_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_ranking_introduction", value ?: true)?.apply()
        }

    /* マイページ 1 */
    var isFirstProfileIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_profile_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_profile_introduction", value ?: true)?.apply()
        }


    /* マイク詳細 03 */
    var isFirstMicDetailIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_mic_detail_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_mic_detail_introduction", value ?: true)?.apply()
        }

    /* 設定 09 */
    var isFirstSettingIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_setting_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_setting_introduction", value ?: true)?.apply()
        }

    /* 連動設定 11 */
    var isFirstLinkageIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_linkage_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_linkage_introduction", value ?: true)?.apply()
        }

    /* マイページ_マイマイク編集(マイクセレクト) */
    var isFirstMicAirSelectIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_mic_air_select_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_mic_air_select_introduction", value ?: true)?.apply()
        }

    /* マイページ_広告 2 */
    var isFirstAdEntryIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_ad_entry_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_ad_entry_introduction", value ?: true)?.apply()
        }

    /* マイページ_広告_配信選択 3 */
    var isFirstAdDistributeIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_ad_distribute_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_ad_distribute_introduction", value ?: true)?.apply()
        }

    /* マイページ_広告_配信スケジュール 4 */
    var isFirstAdScheduleIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_ad_schedule_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_ad_schedule_introduction", value ?: true)?.apply()
        }

    /* マイページ_広告_詳細 5 */
    var isFirstAdDetailIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_ad_detail_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_ad_detail_introduction", value ?: true)?.apply()
        }

    /* マイページ_コンサート_エントリー 6 */
    var isFirstConEntryIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_con_entry_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_con_entry_introduction", value ?: true)?.apply()
        }

    /* マイページ_コンサート_配信選択 7 */
    var isFirstConDistributeIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_con_distribute_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_con_distribute_introduction", value ?: true)?.apply()
        }

    /* マイページ_コンサート_配信スケジュール 8 */
    var isFirstConScheduleIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_con_schedule_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_con_schedule_introduction", value ?: true)?.apply()
        }

    /* マイページ_コンサート_詳細 9 */
    var isFirstConDetailIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_con_detail_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_con_detail_introduction", value ?: true)?.apply()
        }

    /* マイページ_請求結果 10 */
    var isFirstBillingIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_billing_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_billing_introduction", value ?: true)?.apply()
        }

    /* マイページ_ピックアップ 12 ※ */
    var isFirstPickupIntroduction: Boolean?
        get() = defaultSharedPreferences?.getBoolean("is_first_pickup_introduction", true)
        set(value) {
            defaultSharedPreferences?.edit()?.putBoolean("is_first_pickup_introduction", value ?: true)?.apply()
        }

    /* 希望2でユーザーが選択/推奨された国 */
    var recommendedCountryName: String?
        get() = defaultSharedPreferences?.getString("recommend_country_name", null)
        set(value) {
            // Null removes the key, which is how clearLoggedUserData resets it at logout.
            defaultSharedPreferences?.edit()?.putString("recommend_country_name", value)?.apply()
        }

    /* コンシェルジュの「再表示」ボタンを表示・非表示 */
    var isShowButtonRedisplayConcierge: Boolean
        get() = defaultSharedPreferences?.getBoolean("is_show_btn_redisplay_concierge", true) ?: true
        set(value) {
            // Unlike the flags above, this property is non-null: the getter falls back to true
            // both for a missing key and for a missing preferences object. Neither concierge
            // method changes it, so callers must set it separately from the flags.
            defaultSharedPreferences?.edit()?.putBoolean("is_show_btn_redisplay_concierge", value)?.apply()
        }

    /* コンシェルジュ再表示ボタンOFF時 */
    fun turnOffConcierge() {
        // Writes false to all 25 introduction flags, each through its own edit and apply. Every
        // write is visible to readers at once, though the disk writes are queued one after
        // another.
        isFirstDropAnimationSuckedInto = false
        isFirstDropAnimationJumpOut = false
        isFirstPhotoSelectSuckedInto = false
        isFirstPhotoSelectJumpOut = false
        isFirstMyMicFlightState = false
        isFirstGoalSingleCountry = false
        isFirstGoalWholeCountries = false
        isFirstConListIntroduction = false
        isFirstConEntryIntroduction = false
        isFirstConDistributeIntroduction = false
        isFirstConScheduleIntroduction = false
        isFirstConDetailIntroduction = false
        isFirstAdListIntroduction = false

        isFirstRankingIntroduction = false
        isFirstProfileIntroduction = false
        isFirstMicDetailIntroduction = false
        isFirstSettingIntroduction = false
        isFirstLinkageIntroduction = false
        isFirstMicAirSelectIntroduction = false
        isFirstAdEntryIntroduction = false
        isFirstAdDistributeIntroduction = false
        isFirstAdScheduleIntroduction = false
        isFirstAdDetailIntroduction = false
        isFirstBillingIntroduction = false
        isFirstPickupIntroduction = false
    }

    /* コンシェルジュ再表示ボタンON時 */
    fun turnOnConcierge() {
        // Mirrors turnOffConcierge by storing true in the same 25 flags. That is the same value
        // the getters report for keys that were never written.
        isFirstDropAnimationSuckedInto = true
        isFirstDropAnimationJumpOut = true
        isFirstPhotoSelectSuckedInto = true
        isFirstPhotoSelectJumpOut = true
        isFirstMyMicFlightState = true
        isFirstGoalSingleCountry = true
        isFirstGoalWholeCountries = true
        isFirstConListIntroduction = true
        isFirstConEntryIntroduction = true
        isFirstConDistributeIntroduction = true
        isFirstConScheduleIntroduction = true
        isFirstConDetailIntroduction = true
        isFirstAdListIntroduction = true

        isFirstRankingIntroduction = true
        isFirstProfileIntroduction = true
        isFirstMicDetailIntroduction = true
        isFirstSettingIntroduction = true
        isFirstLinkageIntroduction = true
        isFirstMicAirSelectIntroduction = true
        isFirstAdEntryIntroduction = true
        isFirstAdDistributeIntroduction = true
        isFirstAdScheduleIntroduction = true
        isFirstAdDetailIntroduction = true
        isFirstBillingIntroduction = true
        isFirstPickupIntroduction = true
    }

    fun clearLoggedUserData() {
        // Clears only userId, password and the recommended country; authToken, the stored
        // coordinates, isKm and every introduction flag keep their values.
        userId = null
        password = null
        recommendedCountryName = null
    }
}
