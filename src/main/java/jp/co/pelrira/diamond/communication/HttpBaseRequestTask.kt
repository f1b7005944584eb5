package jp.co.pelrira.diamond.communication

import android.os.AsyncTask

/**
 * Base of the HTTP tasks: runs with the URL as its argument and ends with the status code.
 */
@Suppress("DEPRECATION")
abstract class HttpBaseRequestTask : AsyncTask<String, Void, HttpDefine.StatusCode>()
