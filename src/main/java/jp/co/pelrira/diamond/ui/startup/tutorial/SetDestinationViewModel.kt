/*
 * Holds the tutorial's scene, a four-step cycle advanced by nextScene. It also exposes goal and
 * device coordinates, which are read from MicDataManager.instance on every access and not cached.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import com.mapbox.mapboxsdk.geometry.LatLng

import jp.co.pelrira.diamond.manager.MicDataManager

/**
 * View通知用ViewModel
 */
class SetDestinationViewModel {
    /**
     * シーンテーブル
     */
    enum class EnScene {
        Initial,
        MyLocationToGoal,
        ZoomMyLocation,
        Finish
    }

    private var mScene = EnScene.Initial


    /**
     * 現在シーン取得
     */
    val currentScene: EnScene get() {
        return mScene
    }

    /**
     * 次シーン設定
     */
    fun nextScene() {
        // Order is Initial, MyLocationToGoal, ZoomMyLocation, Finish. Only Finish reaches the else
        // branch, so starting from Initial the fourth call wraps back to Initial.
        mScene = when (mScene) {
            EnScene.Initial -> EnScene.MyLocationToGoal
            EnScene.MyLocationToGoal -> EnScene.ZoomMyLocation
            EnScene.ZoomMyLocation -> EnScene.Finish
            else -> EnScene.Initial
        }
    }

    /**
     * ゴール地点座標取得
     */
    val goalLocation: LatLng get() {
        with(MicDataManager.instance) {
            return getInitialGoalLocation()
        }
    }

    /**
     * 自機位置座標
     */
    val deviceLocation: LatLng get() {
        with(MicDataManager.instance) {
            return getLatlng()
        }
    }

}
