/*
 * Holds app-wide settings and the running Application instance. The companion's getters read JVM
 * system properties on every access and fall back to built-in defaults, so a property set before a
 * read takes effect at that read. onCreate stores the instance that getInstance returns and starts
 * Flurry analytics. diaApiBaseUrl starts as BASE_URL and is replaced through updateDiaApiDomain.
 */
package jp.co.pelrira.diamond

import android.app.Application

import com.mapbox.mapboxsdk.maps.Style

import jp.co.pelrira.diamond.analysis.FlurryHelper

/**
 * アプリケーションクラス.
 */
class DiaApplication : Application() {

    companion object {
        /** The server addresses are settings (JVM properties), so that each run can point them at its own server. */
        val BASE_URL: String
            get() = System.getProperty("dia.base_url", "https://127.0.0.1")
        val FF_BASE_URL: String
            get() = System.getProperty("dia.ff_base_url", "https://127.0.0.1")
        /** Host (and port) of the OBB asset host and of testApi's host. */
        val ASSET_HOST: String
            get() = System.getProperty("dia.asset_host", "127.0.0.1")
        val TEST_HOST: String
            get() = System.getProperty("dia.test_host", "127.0.0.1")
        val DIA_API_KEY: String
            get() = System.getProperty("dia.api_key", "YOUR_DIA_API_KEY")
        val FF_API_KEY: String
            get() = System.getProperty("dia.ff_api_key", "YOUR_FF_API_KEY")
        /** The sign-in user pool that CognitoHelper signs up and logs in with. */
        val COGNITO_USER_POOL_ID: String
            get() = System.getProperty("dia.cognito_user_pool_id", "YOUR_USER_POOL_ID")
        val COGNITO_CLIENT_ID: String
            get() = System.getProperty("dia.cognito_client_id", "YOUR_CLIENT_ID")

        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var instance: DiaApplication
            private set

        /**
         * JvmName avoids a clash with the getInstance getter generated for the property; Java
         * callers use getInstanceFn.
         */
        @JvmStatic
        @JvmName("getInstanceFn")
        fun getInstance(): DiaApplication = instance
    }

    /** The API base, set from the notice's API domain; the notice's own base until then. */
    var diaApiBaseUrl: String = BASE_URL

    /** The map style the tutorial's map falls back to. */
    val style: Style.Builder
        get() = Style.Builder().fromUri(Style.MAPBOX_STREETS)

    override fun onCreate() {
        super.onCreate()
        instance = this
        FlurryHelper.initialize(this)
    }

    fun updateDiaApiDomain(domain: String) {
        // Only the https scheme is added; the domain is used as given, with no trailing slash.
        diaApiBaseUrl = "https://$domain"
    }
}
