/*
 * Runs the ad entry screen in one of two modes: registering a new ad when no article UUID is set,
 * or editing an existing one. `initialize` keeps or deletes the locally saved `front.png` and
 * `back.png` photos, then either shows the view-model's values or first loads the ad from the
 * server. `saveAd` validates the input and checks that the ad URL answers. It then continues
 * through callback objects that upload the photos and post or put the ad. Results reach `listener`
 * through coroutines on `Dispatchers.Main`, while `viewModel`, `articleUuid` and the two photo
 * files are state shared by all steps. `updateArticleUuid` must run before `initialize` and
 * `saveAd`, because it chooses the mode both depend on.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask

import java.io.File
import java.util.Date

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.communication.SimplyHttpRequestTask
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.ArticleInfo
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult
import jp.co.pelrira.diamond.util.BitmapIO
import jp.co.pelrira.diamond.util.FileIO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ConEntryPresenter(listener: IConEntry, val viewModel: ConEntryViewModel) {

    lateinit var articleInfo: ArticleInfo

    /**
     * 初期化
     */
    private fun onInitializeFinished(presenter: ConEntryPresenter): (Boolean) -> Unit {
        // A successful load only asks the view to redraw from the view-model. A failure shows the
        // connection-error strings instead, and both are posted to the main thread.
        return { success: Boolean ->
            if (success) {
                GlobalScope.launch(Dispatchers.Main) { this@ConEntryPresenter.listener.updateView() }
            } else {
                val context = DiaApplication.instance.applicationContext
                GlobalScope.launch(Dispatchers.Main) {
                    this@ConEntryPresenter.listener.onErrorOccurred(context.getString(R.string.MSG_CONNECT_ERROR),
                        context.getString(R.string.LBL_CONNECT_ERROR))
                }
            }
        }
    }

    /**
     * postArticleFlyerV1 APIをコール
     */
    private fun postArticleFlyerCallback(presenter: ConEntryPresenter, uploadedUuid: List<String>): (HttpDefine.StatusCode, String) -> Unit {
        // On a good response this turns the temporary photo files into files named after the
        // uploaded UUIDs, and then reports the new article UUID. With two UUIDs, `front.png`
        // becomes the first and `back.png` the second. With one UUID, it renames `front.png` if
        // that file exists and `back.png` otherwise.
        return { statusCode: HttpDefine.StatusCode, response: String ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result: DiaApiResult<ArticleInfo>? = DiaApiModel.parsePostArticleFlyerV1(response)
                if (result != null && result.isOk()) {
                    val articleUuid = result.data.articleUuid
                    // 1枚目は表面、2枚目以降は裏面の一時ファイルをアップロード済みUUIDの名前に変更
                    // (a lone photo is the back when no front exists)
                    uploadedUuid.forEachIndexed { index, uuid ->
                        FileIO.renameLocalFile(if (index == 0 && (uploadedUuid.size > 1 || FileIO.existLocalFile("front.png"))) "front.png" else "back.png", uuid)
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.finishUpload(articleUuid)
                    }
                } else {
                    // Reached on HTTP OK when parsing failed or the result is not OK; no files are
                    // renamed in this case.
                    FlurryHelper.error(FlurryHelper.EnScreenId.ConEntry, "[$statusCode] failed to get articleUuid")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("",
                            DiaApplication.instance.applicationContext.getString(R.string.MSG_AD_CREATE_FAILURE))
                    }
                }
            } else {
                // Any non-OK status shows the same failure message as a bad parse, with an empty
                // label.
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("",
                        DiaApplication.instance.applicationContext.getString(R.string.MSG_AD_CREATE_FAILURE))
                }
                FlurryHelper.error(FlurryHelper.EnScreenId.ConEntry, "[$statusCode] failed to PostArticleFlyerV1 API")
            }
        }
    }

    /**
     * 画像をサーバから取得
     */
    private fun downloadPhotoTask(photoUuid: String, completion: (Boolean) -> Unit) {
        // Writes the received bytes to a local file named by `photoUuid`. `completion` gets false
        // on a non-OK status or a null body, and it is called before the error is logged.
        GlobalScope.launch(Dispatchers.IO) {
            DiaApi.getPhotoV1Ff(photoUuid) { code: HttpDefine.StatusCode, bs: ByteArray? ->
                if (code == HttpDefine.StatusCode.OK) {
                    if (bs != null) {
                        val file = FileIO.buildLocalFile(photoUuid)
                        FileIO.createFile(file, bs)
                        completion(true)
                    } else {
                        completion(false)
                        FlurryHelper.error(FlurryHelper.EnScreenId.ConEntry,
                            "[$code] failed to getPhotoV1 API, broken binary")
                    }
                } else {
                    completion(false)
                    FlurryHelper.error(FlurryHelper.EnScreenId.ConEntry, "[$code] failed to getPhotoV1 API")
                }
            }
        }
    }

    /**
     * 広告URLへの接続確認（正常応答ならtrueを返す）
     */
    private fun reqTaskCallback(cb: (Boolean) -> Unit): (HttpDefine.StatusCode, ByteArray) -> Unit {
        // The response body is ignored, so the URL test passes only when the status is exactly OK.
        return { statusCode: HttpDefine.StatusCode, _: ByteArray ->
            cb(HttpDefine.StatusCode.OK == statusCode)
        }
    }

    lateinit var listener: IConEntry
	/**
	 * Copies the constructor parameter into the `lateinit` property; until this runs, reading
	 * `listener` would throw.
	 */
	init { this.listener = listener }

	/**
	 * An empty value means Register mode; it can only be changed through `updateArticleUuid`,
	 * which keeps the mode in step.
	 */
	var articleUuid: String = ""
		private set

	fun updateArticleUuid(uuid: String) {
		this.articleUuid = uuid
		// For example, `"abc"` gives Edit and `""` gives Register.
		viewModel.mode = when (articleUuid.isNotEmpty()) {
			true -> ConEntryViewModel.EnMode.Edit
			else -> ConEntryViewModel.EnMode.Register
		}
	}

	/**
	 * Depends on the mode set by `updateArticleUuid`; for any mode other than Register or Edit,
	 * the view is never told to update.
	 */
	fun initialize() {
		// 復元モードなら選択済み写真を復元し、そうでなければ削除する
		when (viewModel.isRecoveryMode()) {
			true -> restoreSelectedPhotos()
			else -> clearSelectedPhotos()
		}

		when (viewModel.mode) {
			ConEntryViewModel.EnMode.Register -> {
				// 新規登録モードの場合, 広告情報はサーバー側から取得できないので viewModel の値をそのまま使用する
				GlobalScope.launch(Dispatchers.Main) {
					listener.updateView()
				}
			}
			ConEntryViewModel.EnMode.Edit -> {
				// Edit mode must fetch the ad before the view can show it; `onInitializeFinished`
				// then reports success or a connection error.
				restoreArticleInfo(onInitializeFinished(this))
			}
			else -> {
				// noop
			}
		}
	}

	private fun restoreArticleInfo(finished: (Boolean) -> Unit) {
		// Wraps `finished` in a `ConEntryPresenterRestoreArticleInfo` built with this presenter,
		// which becomes `getArticleInfo`'s completion.
		getArticleInfo(ConEntryPresenterRestoreArticleInfo(this, finished))
	}

	// 広告情報取得APIを実行する
	private fun getArticleInfo(completion: (isSuccess: Boolean, photoIdList: List<String>) -> Unit) {
		// On success the whole article is stored in the view-model. Title and URL are copied into
		// the inputs only outside recovery mode, so input that was already restored is not
		// overwritten. Any failure passes an empty photo list.
		DiaApi.getArticleFlyerV1(articleUuid) { status, responseBody ->
			if (status == HttpDefine.StatusCode.OK) {
				val result = DiaApiModel.parseGetArticleFlyerResult(responseBody)
				if (result != null && result.isOk()) {
					// データを保持する
					viewModel.article = result.data
					// 復元モードでない場合のみ入力値を反映させる
					if (!viewModel.isRecoveryMode()) {
						// 広告作成時に設定できる情報のみ（広告名，広告URL）を反映させる
						viewModel.updateInputValue(result.data.title, result.data.url)
					}
					completion(true, result.data.photoList)

				} else {
					// パースに失敗（APIのレスポンス異常）
					completion(false, emptyList())
					// Logs the server's `resultDetail` when a result was parsed, and otherwise the
					// status text.
					FlurryHelper.error(FlurryHelper.EnScreenId.ConEntry, result?.resultDetail ?: "[$status] failed to getArticleFlyerV1 API")
				}

			} else {
				// リクエストに失敗
				completion(false, emptyList())
				FlurryHelper.error(FlurryHelper.EnScreenId.ConEntry, "[$status] failed to getArticleFlyerV1 API")
			}
		}
	}

	/**
	 * Nothing here switches back to the main thread, so `completion` runs on whatever thread
	 * `DiaApi` uses for its callback.
	 */
	internal fun downloadPhoto(photoUuid: String, completion: (isSuccess: Boolean) -> Unit) {
		GlobalScope.launch(Dispatchers.IO) {
			downloadPhotoTask(photoUuid, completion)
		}
	}

	/**
	 * A missing file is skipped, and the result of `delete` is not checked.
	 */
	private fun deleteFile(fileName: String) {
		val file = FileIO.buildLocalFile(fileName)
		if (file.exists()) file.delete()
	}

	/**
	 * Removes both temporary photos so that a fresh entry starts without a previous selection.
	 */
	fun clearSelectedPhotos() {
		deleteFile("front.png")
		deleteFile("back.png")
	}

	/**
	 * Marks each side as chosen in the view-model only when its temporary file still exists.
	 */
	private fun restoreSelectedPhotos() {
		if (FileIO.buildLocalFile("front.png").exists()) viewModel.enableFrontPhoto()
		if (FileIO.buildLocalFile("back.png").exists()) viewModel.enableBackPhoto()
	}

	/**
	 * Decodes on the caller's thread and returns null when `front.png` is absent.
	 */
	fun getFrontBmp(): Bitmap? {
		return if (FileIO.existLocalFile("front.png")) {
			val path = FileIO.buildLocalFile("front.png").path
			BitmapIO.getBitmapFromFilePath(path)
		} else null
	}

	/**
	 * Same as `getFrontBmp`, but for `back.png`.
	 */
	fun getBackBmp(): Bitmap? {
		return if (FileIO.existLocalFile("back.png")) {
			val path = FileIO.buildLocalFile("back.png").path
			BitmapIO.getBitmapFromFilePath(path)
		} else null
	}

	/**
	 * The URL is normalised before validation, so the checks, the access test and the API call all
	 * see the corrected value.
	 */
	fun saveAd() {
		viewModel.toCorrectUrl()
		when (viewModel.mode) {
			ConEntryViewModel.EnMode.Register -> registerArticleFlyer()
			ConEntryViewModel.EnMode.Edit -> updateArticleFlyer()
			else -> {
				// noop
			}
		}
	}

	/**
	 * Returns the `Job` so the caller can wait for the save or cancel it; the work runs on
	 * `Dispatchers.Default`.
	 */
	fun savePhoto(uri: Uri, type: ConEntryViewModel.RequestCode): Job {
		return GlobalScope.launch(Dispatchers.Default) {
			saveRequestedPhoto(this, type, uri)
		}
	}

	/**
	 * Each file starts as Unknown in a map keyed by file name, so two files with the same name
	 * share one entry. The upload callbacks and `waitForUploads` share `photoStateMap` and
	 * `uuids`. `finishCb` comes from `waitForUploads`, not from this method.
	 */
	internal fun uploadImages(files: List<File>, finishCb: (isSuccess: Boolean, uuids: List<String>) -> Unit) {
		// キーをファイル名、値を写真API の完了ステータスとしたマップを作成する
		val photoStateMap = mutableMapOf<String, EnPhotoState>()
		files.forEach {
			photoStateMap[it.name] = EnPhotoState.Unknown
		}

		// 写真API実行時に使う共通パラメータを設定する
		val userUuid = MicDataManager.instance.userUuid
		// One timestamp is taken per batch and sent with every photo in it.
		val sd = getCurrentTimeMills()

		// uuid を保持する配列
		val uuids = mutableListOf<String>()

		// 写真を一つずつアップロードする
		files.forEach {
			DiaApi.putPhotoFfV1(it.path, "dia-android-v1.2.0", userUuid, sd, ConEntryPresenterUploadImagesCallback(it, userUuid, sd, photoStateMap, uuids))
		}

		// Started only after every upload request has been issued, so the waiting step sees all
		// entries in the map.
		GlobalScope.launch(Dispatchers.Default) {
			waitForUploads(photoStateMap, finishCb, files, uuids)
		}
	}

	/**
	 * An empty URL counts as a pass and calls `cb` right away on the caller's thread. Otherwise a
	 * GET runs on the `AsyncTask` thread pool, and `cb` is called from its callback.
	 */
	private fun asyncTestAccessAdUrl(cb: (Boolean) -> Unit) {
		if (viewModel.getArticleUrl().isEmpty()) {
			// 広告URLが存在しない場合は接続テストは行わない
			cb(true)
			return
		}

		val request = SimplyHttpRequestTask(HttpDefine.Method.GET, reqTaskCallback(cb))
		request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, viewModel.getArticleUrl())
	}


	/**
	 * Validation failures stop here with an error dialog. Only valid input goes on to the URL
	 * test, and the photo upload and posting continue inside `RegisterArticleFlyerCallback`.
	 */
	private fun registerArticleFlyer() {
		val app = DiaApplication.getInstance().applicationContext
		val code = viewModel.registerValidation()

		when (code) {

			ConEntryViewModel.ErrorCode.InvalidInputs -> {
				// 必須情報が入力されていない場合
				GlobalScope.launch(Dispatchers.Main) {
					listener.onErrorOccurred(app.getString(R.string.LBL_ERROR), app.getString(R.string.MSG_INPUT_ERROR))
				}
			}

			ConEntryViewModel.ErrorCode.InvalidUrl -> {
				// 不正なURLの場合
				GlobalScope.launch(Dispatchers.Main) {
					listener.onErrorOccurred(app.getString(R.string.LBL_ERROR), app.getString(R.string.MSG_AD_CREATE_INVALID_URL))
				}

			}

			else -> {
				// アクセステストを行い
				// 写真アップロードを行った後，広告登録APIを実行する
				asyncTestAccessAdUrl(RegisterArticleFlyerCallback(this, app))
			}
		}
	}

	/**
	 * A missing location is sent as 0.0, 0.0. The same `uuids` go to the callback so it can rename
	 * the local photo files after the post.
	 */
	internal fun postArticleFlyer(uuids: List<String>) {
		val title = viewModel.getArticleTitle()
		val url = viewModel.getArticleUrl()
		val latitude = MicDataManager.instance.latitude ?: 0.0
		val longitude = MicDataManager.instance.longitude ?: 0.0

		DiaApi.postArticleFlyerV1Concierge(title, url, "concierge_0001", uuids, latitude, longitude, postArticleFlyerCallback(this, uuids))
	}


	/**
	 * Same flow as `registerArticleFlyer`, but it uses `updateValidation` and continues through
	 * `ConEntryPresenterUpdateArticleFlyerCallback`.
	 */
	private fun updateArticleFlyer() {
		val app = DiaApplication.getInstance().applicationContext
		val code = viewModel.updateValidation()

		when (code) {

			ConEntryViewModel.ErrorCode.InvalidInputs -> {
				// 必須情報が入力されていない場合
				GlobalScope.launch(Dispatchers.Main) {
					listener.onErrorOccurred(app.getString(R.string.LBL_ERROR), app.getString(R.string.MSG_INPUT_ERROR))
				}
			}

			ConEntryViewModel.ErrorCode.InvalidUrl -> {
				// 不正なURL
				GlobalScope.launch(Dispatchers.Main) {
					listener.onErrorOccurred(app.getString(R.string.LBL_ERROR), app.getString(R.string.MSG_AD_CREATE_INVALID_URL))
				}

			}

			else -> {
				// アクセステストを行い
				// 写真アップロードを行った後，広告更新APIを実行する
				asyncTestAccessAdUrl(ConEntryPresenterUpdateArticleFlyerCallback(this, app))
			}
		}
	}

	/**
	 * Sends the `articleUuid` current at call time, so the ad being edited is the one set by the
	 * last `updateArticleUuid`.
	 */
	internal fun putArticleFlyer(uuids: List<String>) {
		val uuid = articleUuid
		val title = viewModel.getArticleTitle()
		val url = viewModel.getArticleUrl()

		val latitude = MicDataManager.instance.latitude ?: 0.0
		val longitude = MicDataManager.instance.longitude ?: 0.0

		DiaApi.putArticleFlyerV1Concierge(uuid, title, url, "concierge_0001", uuids, latitude, longitude, PutArticleFlyerCallback(this, uuids))
	}

	/**
	 * Per-file state of a photo upload; `uploadImages` sets every file to Unknown before any
	 * request starts.
	 */
	enum class EnPhotoState {
		Unknown, Success, Error
	}

	/**
	 * Milliseconds since the epoch, taken from the device clock.
	 */
	private fun getCurrentTimeMills(): Long {
		return Date().time
	}

}
