/*
 * Builds the listeners PhotoSelectActivity attaches to its pagers and jump-in animators, each as a
 * small object bound to that activity or to the values passed in. Both thumbnail pagers get a page
 * listener. Only the one matching activity.mSelectedPhotoKind moves pager_image, through a new
 * ImagePagerSync per page change, and the other pager's changes are dropped.
 */
package jp.co.pelrira.diamond.ui.startup

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.PathMeasure
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

// The listeners PhotoSelectActivity sets on its pagers and animators.

/** pager_image: keeps the chosen thumbnail list on the same page. */
internal fun setupImagePagerListener(activity: PhotoSelectActivity): ViewPager.OnPageChangeListener =
    PhotoListPageChangeListener(activity)

/** pager_server_photo_list touch. */
internal fun setupServerPhotoTouchListener(activity: PhotoSelectActivity): View.OnTouchListener =
    ServerPhotoTouchListener(activity)

/** pager_local_photo_list touch. */
internal fun setupLocalPhotoTouchListener(activity: PhotoSelectActivity): View.OnTouchListener =
    LocalPhotoTouchListener(activity)

/** pager_server_photo_list page change: pager_image follows. */
internal fun setupServerPhotoPageListener(activity: PhotoSelectActivity): ViewPager.OnPageChangeListener =
    object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // The kind is read at each page change, not when the listener is made, so a change to
            // mSelectedPhotoKind takes effect on the next page change.
            if (activity.mSelectedPhotoKind == PhotoKind.SERVER) ImagePagerSync(activity, position).run()
        }
    }

/** pager_local_photo_list page change: pager_image follows. */
internal fun setupLocalPhotoPageListener(activity: PhotoSelectActivity): ViewPager.OnPageChangeListener =
    object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            if (activity.mSelectedPhotoKind == PhotoKind.LOCAL) ImagePagerSync(activity, position).run()
        }
    }

/**
 * The listener keeps the same PathMeasure, points array and ImageView for every frame of the
 * animator it is set on.
 */
internal fun setJumpInAnimationUpdater(pathMeasure: PathMeasure, points: FloatArray, imgv: ImageView): ValueAnimator.AnimatorUpdateListener =
    JumpInAnimationUpdateListener(pathMeasure, points, imgv)

/**
 * isLast is fixed when the listener is made, so each animator needs its own listener.
 */
internal fun setJumpInAnimationListener(activity: PhotoSelectActivity, isLast: Boolean): Animator.AnimatorListener =
    JumpInAnimationEndListener(activity, isLast)
