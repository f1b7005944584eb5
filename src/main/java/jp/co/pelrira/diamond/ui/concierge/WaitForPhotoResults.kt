package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.ui.concierge.ConEntryPresenter.EnPhotoState

// Check the monitor every 200 ms until no photo
    // download is still in the unknown state.
    private suspend fun waitForPhotoResults(
        monitor: MutableMap<String, EnPhotoState>,
        uuidList: List<String>,
        finished: (Boolean) -> Unit
    ) {
        fun getUnknownMap(): Map<String, EnPhotoState> {
            return monitor.filter {
                it.value == EnPhotoState.Unknown
            }
        }

        // Thread.sleep blocks the calling thread instead of suspending, so this must not run on
        // the main thread.
        do {
            Thread.sleep(200L)
        } while (getUnknownMap().isNotEmpty())

        fun getSuccessMap(): Map<String, EnPhotoState> {
            return monitor.filter {
                it.value == EnPhotoState.Success
            }
        }

        // Finally regardless of success, execute
        // the callback.
        finished(getSuccessMap().size == uuidList.size)
    }
