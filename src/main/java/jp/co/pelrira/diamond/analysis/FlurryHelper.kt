/*
 * Sends analytics to Flurry. initialize configures and starts the Flurry agent with a Context. The
 * log methods then turn each message into a Flurry event whose name is a severity or event tag
 * followed by the text. The nested enums supply the event and screen identifiers that callers pass
 * in. A screen ID can also be resolved from an Activity class name, which falls back to Unknown
 * when no constant matches.
 */
package jp.co.pelrira.diamond.analysis

import android.content.Context
import android.util.Log

import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance

/**
 * Flurryヘルパー
 */

class FlurryHelper {

    /**
     * Every member is reached through the companion, so callers use FlurryHelper.info(...) without
     * creating an instance.
     */
    companion object {
        // ------------------------------------------------------------------------------------
        //		 Constant
        // ------------------------------------------------------------------------------------
        private val FLURRY_API_KEY = "YOUR_FLURRY_API_KEY"

        // ------------------------------------------------------------------------------------
        //		 Public
        // ------------------------------------------------------------------------------------

        /**
         * 初期化
         */
        fun initialize(context: Context) {

            // Enables verbose agent logging, uncaught-exception capture, background sessions in
            // metrics and all performance metrics, then builds the agent against the constant API
            // key.
            FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withDataSaleOptOut(false)
                    .withCaptureUncaughtExceptions(true)
                    .withIncludeBackgroundSessionsInMetrics(true)
                    .withLogLevel(Log.VERBOSE)
                    .withPerformanceMetrics(FlurryPerformance.ALL)
                    .build(context, FLURRY_API_KEY)
        }

        /**
         * エラーログ
         */
        fun error(screenId: EnScreenId, msg: String) {
            // The event name is made only from the prefix and msg, so msg "timeout" is logged as
            // "ERROR : timeout".
            FlurryAgent.logEvent("ERROR : " + msg)
        }

        /**
         * 警告ログ
         */
        fun warning(screenId: EnScreenId, msg: String) {
            FlurryAgent.logEvent("WARNING : " + msg)
        }

        /**
         * 情報ログ
         */
        fun info(screenId: EnScreenId, msg: String) {
            FlurryAgent.logEvent("INFO : " + msg)
        }

        /**
         * イベント処理ログ
         */
        fun event(eventId: EnEventId, msg: String) {
            // String concatenation uses the enum's name, not raw, so event(PhotoSelect, "ok") logs
            // "EVENT[PhotoSelect] : ok".
            FlurryAgent.logEvent("EVENT[" + eventId + "] : " + msg)
        }

        /**
         * イベント処理ログ
         */
        fun event(screenId: EnScreenId, eventId: EnEventId, msg: String) {
            // Builds the same name as the two-argument overload, so screenId does not change the
            // logged event.
            FlurryAgent.logEvent("EVENT[" + eventId + "] : " + msg)
        }

    }

    // ------------------------------------------------------------------------------------
    //		 Enum Definition
    // ------------------------------------------------------------------------------------

    /**
     * イベントID
     */
    enum class EnEventId(val raw: Int) {
        /** 開始 */
        StartView(0),
        /** 画像選択 */
        PhotoSelect(1)
    }

    /**
     * スクリーンID
     */
    enum class EnScreenId(val raw: String) {
        /**
         * Returned by fromActivityClassName when no constant matches.
         */
        Unknown("00-000"),

        // 地名ドロップNavi
        Splash("ST-001"),
        DropAnimation("ST-005"),
        Route("ST-002"),
        PhotoSelect("ST-003"),
        Destination("ST-004"),
        Pickup("ST-005"),

        // MyMic
        MyMic("MY-001"),
        Goal("MY-002"),
        MicAirSelect("MY-003"),
        PhotoList("MY-004"),
        PhotoDetail("MY-005"),

        // Profile
        MyMicEdit("PR-006"),
        Profile("PR-001"),
        Ranking("PR-002"),
        Country("PR-003-1"),
        FollowMic("PR-004"),
        MicDetail("PR-005"),

        // Setting
        Setting("SE-001"),
        WebQA("SE-002"),
        WebTOS("SE-003"),
        WebASK("SE-004"),
        AppSetting("SE-005"),

        // 水曜広告
        AdList("SA-001"),
        AdEntry("SA-002"),
        AdDistribute("SA-003"),
        AdSchedule("SA-004"),
        AdDetail("SA-005"),
        Billing("SA-006"),

        // 広場
        ConList("CO-001"),
        ConEntry("CO-002"),
        ConDistribute("CO-003"),
        ConSchedule("CO-004"),
        ConDetail("CO-005"),

        // LogIn
        Login("US-001"),
        Linkage("US-002"),

        // 初期設定
        InitialLaunch("TU-001"),
        Introduction("TU-001-1"),
        SetDestination("TU-002"),
        CreateMyMic("TU-003"),
        DemoTrip("TU-004"),

        //広告配信
        Flyer("FL-001")
        ;

        companion object {
            fun fromActivityClassName(className: String): EnScreenId {
                // Removes every "Activity" substring, so "ProfileActivity" becomes "Profile". A
                // package-qualified name keeps its dots and so matches no constant.
                val activityClassName = className.replace("Activity", "")

                // valueOf is case-sensitive and throws for a name it does not know. That exception
                // is caught here and mapped to Unknown instead of reaching the caller.
                try {
                    return valueOf(activityClassName)
                } catch (e: Exception) {
                    return Unknown
                }

            }
        }
    }
}
