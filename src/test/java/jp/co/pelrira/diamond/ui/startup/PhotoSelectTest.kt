/*
 * Tests the startup photo selection screen with a real JPEG placed in the device's DCIM folder. A
 * fresh, logged-in user who has picked up the nearest mic opens the screen, taps the local photo
 * list to choose it and checks that the large picture shows the red photo. One test confirms the
 * choice and expects the pickup screen plus a server photo at the EXIF position; the other
 * recreates the screen and chooses again. Native graphics mode gives bitmaps real pixels for the
 * colour check, and StartupFlow.cleanUp runs after every test.
 */
package jp.co.pelrira.diamond.ui.startup

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.exifinterface.media.ExifInterface
import androidx.viewpager.widget.ViewPager
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.Photo
import jp.co.pelrira.diamond.util.PreferenceIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Job 6: a local photo with an EXIF position near by becomes the commemorative photo, then the pickup opens. */
@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoSelectTest {
    @After
    fun tearDown() = StartupFlow.cleanUp()

    @Test
    fun aLocalPhotoTakenHereIsUploadedAndCommitted() {
        val activity = openWithALocalPhotoTakenHere().get()
        chooseTheLocalPhoto(activity)
        activity.findViewById<ImageButton>(R.id.btn_check).performClick()
        // The check button is judged by the next activity it starts.
        StartupFlow.idle { StartupFlow.nextStarted() != null }

        assertEquals(PickupActivity::class.java.name, StartupFlow.nextStarted())
        var photos: List<Photo>? = null
        // The server's photo list is requested around the EXIF position; the callback sets photos,
        // and the wait below polls for it.
        DiaApi.getListPhotoV1(35.6815, 139.7675) { _, body -> photos = DiaApiModel.parseGetListPhotoResult(body)!!.data }
        StartupFlow.idle { photos != null }
        // Exact equality on lat and lon expects the server to return the EXIF coordinates exactly
        // as written.
        assertTrue(photos!!.any { it.lat == 35.6815 && it.lon == 139.7675 })
    }

    @Test
    fun theScreenTheSystemRecreatesShowsThePhotosAgain() {
        val controller = openWithALocalPhotoTakenHere()
        chooseTheLocalPhoto(controller.get())
        controller.recreate()
        val activity = controller.get()
        // After recreation, the test waits for the same loaded state as on the first open before
        // choosing again.
        StartupFlow.idle { activity.findViewById<ViewPager>(R.id.pager_local_photo_list).adapter?.count == 1 && activity.findViewById<View>(R.id.layout_mic_animation).visibility != View.VISIBLE }
        chooseTheLocalPhoto(activity)
    }

    /** A carried mic, a red camera photo taken 50 m from the device, and the screen open with its lists loaded. */
    private fun openWithALocalPhotoTakenHere(): ActivityController<PhotoSelectActivity> {
        StartupFlow.fresh()
        TestHost.bootedDevice()
        StartupFlow.login()
        StartupFlow.pickUpNearestMic()
        // Carry status is stored in lstDropMicUuid, and the wait below keeps the screen from
        // opening until it is set.
        DiaApi.getInfoUserV1(DiaApiDefine.GetInfoUserV1.CARRY_STATUS, MicDataManager.getInstance().userUuid) { _, body ->
            MicDataManager.getInstance().lstDropMicUuid = DiaApiModel.parseGetUserInfoCarryStatusResult(body)!!.data
        }
        StartupFlow.idle { MicDataManager.getInstance().lstDropMicUuid != null }
        PreferenceIO(StartupFlow.app).isFirstPhotoSelectJumpOut = false
        // A tiny red camera photo with its GPS position, 50 m from the device
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).apply { mkdirs() }
        val jpeg = File(dcim, "here.jpg")
        // A 16 x 16 image filled entirely with red.
        val red = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB).apply { graphics.apply { color = java.awt.Color.RED; fillRect(0, 0, 16, 16) } }
        ImageIO.write(red, "jpg", jpeg)
        // The file gets EXIF position 35.6815, 139.7675, which the upload check later searches
        // for.
        ExifInterface(jpeg).apply { setLatLong(35.6815, 139.7675); saveAttributes() }

        val controller = Robolectric.buildActivity(PhotoSelectActivity::class.java).setup()
        val activity = controller.get()
        val local = activity.findViewById<ViewPager>(R.id.pager_local_photo_list)
        // The screen counts as loaded when the local pager holds one photo and the mic animation
        // is no longer visible.
        StartupFlow.idle { local.adapter?.count == 1 && activity.findViewById<View>(R.id.layout_mic_animation).visibility != View.VISIBLE }
        return controller
    }

    /** Chooses the local list; its photo shows large. */
    private fun chooseTheLocalPhoto(activity: PhotoSelectActivity) {
        // A tap on the local thumbnails chooses that list
        val frame = activity.findViewById<FrameLayout>(R.id.pager_local_photo_list_frame)
        // A DOWN followed by an UP at (5, 5) inside the frame makes up the tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            frame.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5f, 5f, 0))
        }
        // The large picture shows the chosen photo (at 7,7, between the mics drawn in its corners)
        val large = activity.findViewById<ViewPager>(R.id.pager_image)
        StartupFlow.idle { large.findViewById<ImageView>(R.id.image_photo).drawable is BitmapDrawable }
        // JPEG is lossy, so the pixel is checked with margins, red above 200 and blue below 60,
        // rather than for exact 255 and 0.
        val pixel = (large.findViewById<ImageView>(R.id.image_photo).drawable as BitmapDrawable).bitmap.getPixel(7, 7)
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60)
    }
}
