/*
 * Downloads a photo by UUID through the API and saves the bytes as a local file named for that
 * UUID before reporting success. Any other status, or a missing body, reports failure and logs an
 * error for the ad entry screen.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.util.FileIO

suspend fun downloadPhotoTask(photoUuid: String, completion: ((success: Boolean) -> Unit)) {
  DiaApi.getPhotoV1Ff(photoUuid) { code, body ->
    when (code) {
      HttpDefine.StatusCode.OK -> {
        if (body != null) {
          val file = FileIO.buildLocalFile(photoUuid)
          FileIO.createFile(file, body)
          completion(true)
        }
        else {
          // An OK status with a null body still counts as a failure.
          completion(false)
          FlurryHelper.error(FlurryHelper.EnScreenId.AdEntry, "[$code] failed to getPhotoV1 API, broken binary")
        }
      }
      else -> {
        completion(false)
        FlurryHelper.error(FlurryHelper.EnScreenId.AdEntry, "[$code] failed to getPhotoV1 API")
      }
    }
  }
}
