// Stand-in for the Twitter Kit core (Twitter, TwitterConfig, TwitterAuthConfig, DefaultLogger, TwitterCore,
// TwitterSession, Callback, Result, TwitterException): no service; the login button stand-in makes the session.
package com.twitter.sdk.android.core

import android.content.Context
import android.util.Log

interface Logger {
    fun d(tag: String, text: String)
}

class DefaultLogger(private val logLevel: Int) : Logger {
    override fun d(tag: String, text: String) {
        if (logLevel <= Log.DEBUG) Log.d(tag, text)
    }
}

class TwitterAuthConfig(val consumerKey: String, val consumerSecret: String)

class TwitterConfig private constructor(
    val context: Context,
    val logger: Logger?,
    val twitterAuthConfig: TwitterAuthConfig?,
    val debug: Boolean
) {
    class Builder(private val context: Context) {
        private var logger: Logger? = null
        private var authConfig: TwitterAuthConfig? = null
        private var debug = false

        fun logger(logger: Logger): Builder = apply { this.logger = logger }
        fun twitterAuthConfig(authConfig: TwitterAuthConfig): Builder = apply { this.authConfig = authConfig }
        fun debug(debug: Boolean): Builder = apply { this.debug = debug }
        fun build(): TwitterConfig = TwitterConfig(context, logger, authConfig, debug)
    }
}

class Twitter private constructor(val config: TwitterConfig) {
    companion object {
        private var instance: Twitter? = null

        @JvmStatic
        fun initialize(config: TwitterConfig) {
            instance = Twitter(config)
            config.logger?.d("Twitter", "initialized (stand-in)")
        }
    }
}

class TwitterAuthToken(@JvmField val token: String, @JvmField val secret: String)

class TwitterSession(val authToken: TwitterAuthToken?, val userId: Long, val userName: String?)

/** Holds the signed-in session; before any sign-in it is an empty session (no auth token). */
class SessionManager<T : Any> internal constructor(var activeSession: T)

class TwitterCore private constructor() {
    /**
     * The real session manager's active session is null until a user signs in; this one instead
     * starts with a session that has no token and user id 0.
     */
    val sessionManager = SessionManager(TwitterSession(null, 0L, null))

    companion object {
        private val instance = TwitterCore()

        // This works without Twitter.initialize here, while the real getInstance throws
        // IllegalStateException if Twitter was not initialized first.
        @JvmStatic fun getInstance(): TwitterCore = instance
    }
}

class Result<T>(@JvmField val data: T)

open class TwitterException(message: String?) : RuntimeException(message)

abstract class Callback<T> {
    abstract fun success(result: Result<T>)
    abstract fun failure(exception: TwitterException)
}
