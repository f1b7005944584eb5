/*
 * Drives the save step of the create-mic tutorial screen: a valid form first registers a new user,
 * then creates the mic, sets its first destination and fetches its basic info, and reports the
 * outcome to the listener. Each stage runs in the previous stage's callback, so the calls always
 * happen in that order. The view model, user id and password are kept in fields because later
 * callbacks need them. Listener callbacks are posted to the main dispatcher, since the API
 * callbacks may arrive on another thread.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.avatar.AvatarDefine
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.CreateMic
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.provider.CountryInfoProvider
import jp.co.pelrira.diamond.ui.startup.IStartUpController
import jp.co.pelrira.diamond.ui.startup.StartUpController
import jp.co.pelrira.diamond.util.Logger
import jp.co.pelrira.diamond.util.PreferenceIO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CreateMyMicPresenter(private val listener : ICreateMyMic) {

    /**
     * Set by onSaveBtnPressed and read later by the registration callback and onViewModelReady;
     * while it is null, the JSON step reports failure.
     */
    private var mViewModel : CreateMyMicViewModel? = null
    /**
     * Kept from registration until setInitialDestination succeeds, and only then written to
     * preferences together with the password.
     */
    private var mUserId : String = ""
    private var mPassword : String = ""

    /**
     * Starts the whole chain. A valid form leads to user registration, whose callbacks continue in
     * recievedResultRegisterNewUser. Name, age and sex errors are turned into a message resource
     * for the listener.
     */
    fun onSaveBtnPressed(viewModel: CreateMyMicViewModel) {
        mViewModel = viewModel

        val validationResult = viewModel.isViewModelValid()

        if(validationResult == CreateMic.ValidationResCode.NO_PROB){
            val ui = StartUpController.getInstance(DiaApplication.instance.applicationContext)
            ui.registerNewUser(object : IStartUpController {
                override fun onSucceededRegisterNewUser(userId: String, pw : String) {
                    recievedResultRegisterNewUser(true, userId, pw)
                }

                override fun onFailedRegisterNewUser() {
                    recievedResultRegisterNewUser(false, "", "")
                }
            })
            // Returning here keeps the validation-message code below from running after
            // registration has started.
            return
        }

        val msgStrRes : Int

        when(validationResult){
            CreateMic.ValidationResCode.NAME     -> {
                msgStrRes = R.string.MSG_NAME_INVALID
            }
            CreateMic.ValidationResCode.AGE      -> {
                msgStrRes = R.string.MSG_AGE_INVALID
            }
            CreateMic.ValidationResCode.SEX      -> {
                msgStrRes = R.string.MSG_SEX_INVALID
            }
            // A location error from this check, or any other code, returns without calling the
            // listener. Location is checked again after registration, when coordinates have been
            // copied in.
            CreateMic.ValidationResCode.LOCATION -> {
                return
            }
            else                                 -> {
                return
            }
        }

        GlobalScope.launch(Dispatchers.Main) {
            listener.onValidationFailed(msgStrRes)
        }
    }

    /**
     * Draws a coloured dot over a button image. The colour comes from the avatar's colour list,
     * picked by the button's index. For a 100×100 image, the circle centre is (43, 47) and its
     * radius is 25 px.
     */
    fun colorStringToBtnBmp(btmImg : Int = R.drawable.bt_80x80_def, currentAvatar : AvatarDefine.Companion.EnKind?, colorBtn: CreateMyMicViewModel.EnColorBtn) : Bitmap {
        val color = AvatarDefine.micColorMap[currentAvatar]?.getOrNull(colorBtn.index)

        val context : Context = DiaApplication.instance.applicationContext
        val resource : Resources = context.resources
        val loadedBtnBmp = BitmapFactory.decodeResource(resource, btmImg)

        val btnWidth = loadedBtnBmp.width
        val btnHeight = loadedBtnBmp.height
        // Uses a new mutable ARGB_8888 bitmap, because a decoded resource may not be drawable
        // into.
        val outputBmp = Bitmap.createBitmap(btnWidth, btnHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(outputBmp)
        canvas.drawBitmap(loadedBtnBmp, 0f, 0f, null)

        val paint = Paint()
        paint.color = Color.parseColor(color)

        val centerX = 0.43f * btnWidth                // 中心 x (画像幅比)
        val centerY = btnHeight * 0.47f               // 中心 y (画像高さ比)
        val radius = btnWidth * 0.25f                 // 半径 (画像幅比)
        canvas.drawCircle(centerX, centerY, radius, paint)

        return outputBmp
    }

    /**
     * Sends the view model's JSON to create the mic. The response is parsed, and its uuid becomes
     * the only entry in the mic list. The response's country is saved, defaulting to "JP". The
     * location controller is then stopped before the destination step.
     */
    private fun onViewModelReady() {
        val json = mViewModel?.modelToJson()
        if (json != null){

            DiaApi.putMicV1(json) {code, responseBody ->

                if(code == HttpDefine.StatusCode.OK){

                    val obj : DiaApiResult<Mic>? = DiaApiModel.parsePostInfoMicResult(responseBody)

                    if(obj != null && obj.isOk()){
                        Logger.info("responseBody -> $responseBody")

                        val micDataManager = MicDataManager.instance
                        micDataManager.lstMicUuid = listOf(obj.data.uuid)

                        val context = DiaApplication.instance.applicationContext
                        val preferenceIO = PreferenceIO(context)
                        // setInitialDestination reads this value back to choose the starting
                        // country.
                        preferenceIO.recommendedCountryName = obj.data.basic?.country ?: "JP"

                        val params = DiaApplication.instance.applicationContext
                        StartUpController
                                .getInstance(params)
                                .deactivateLocationController()

                        setInitialDestination()

                        // Leaving the lambda here skips the failure notification below, so success
                        // is reported only by later stages.
                        return@putMicV1

                    }

                    // Reached when the body cannot be parsed or is not OK. The server's detail is
                    // logged if there is one, otherwise the status code.
                    val errorMessage = obj?.resultDetail ?: "[$code] failed to PutMic API"
                    FlurryHelper.error(FlurryHelper.EnScreenId.CreateMyMic,errorMessage)

                }else{
                    Logger.info("putMicV1 request failed ")
                    FlurryHelper.error(FlurryHelper.EnScreenId.CreateMyMic,"[$code] failed to PutMic API")
                }

                GlobalScope.launch(Dispatchers.Main){
                    listener.onSaveBtnEventFinished(false)
                }
            }
            return
        }

        // json が有効でないときは単純にFailする
        GlobalScope.launch(Dispatchers.Main) {
            listener.onSaveBtnEventFinished(false)
        }
    }

    /**
     * Posts the starting destination for the first mic uuid: the destination coordinates of the
     * recommended country, plus the mic's current position as the origin. On success it stores the
     * previous coordinates and credentials, then continues to getLatestBasicInfo.
     */
    private fun setInitialDestination() {
        val micDataManager = MicDataManager.instance
        // If the list is null or empty, the failure is logged and the listener is told before
        // returning.
        val micUuid: String = micDataManager.lstMicUuid?.firstOrNull() ?: run{
            FlurryHelper.error(FlurryHelper.EnScreenId.CreateMyMic,"not found mic.")
            GlobalScope.launch(Dispatchers.Main) {
                listener.onSaveBtnEventFinished(false)
            }
            return
        }


        val context = DiaApplication.instance.applicationContext
        val preferenceIO = PreferenceIO(context)

        val countryName : String = preferenceIO.recommendedCountryName ?: "JP"

        val initDestCountry = CountryInfoProvider.instance.country(countryName)

        // If the country is unknown or a coordinate string does not parse, that coordinate becomes
        // 0.0.
        val initLat = initDestCountry?.destLat?.toDoubleOrNull() ?: 0.0
        val initLon = initDestCountry?.destLon?.toDoubleOrNull() ?: 0.0

        // Writing the value back makes the "JP" fallback persist when no name was stored.
        preferenceIO.recommendedCountryName = countryName

        val originalLatLng = micDataManager.getLatlng()

        DiaApi.postActionMicV1SetDest(micUuid, initLat, initLon, originalLatLng.latitude, originalLatLng.longitude,false) { code, str ->
            if(code == HttpDefine.StatusCode.OK){

                val rs : DiaApiResult<String>? = DiaApiResult.parse(str)

                if(rs != null && rs.isOk()){
                    val context = DiaApplication.instance.applicationContext
                    val preferenceIO = PreferenceIO(context)
                    preferenceIO.previousMicLatitude = micDataManager.latitude
                    preferenceIO.previousMicLongitude = micDataManager.longitude

                    // Credentials are saved only after the destination call succeeds, so an
                    // earlier failure leaves them unsaved.
                    preferenceIO.userId = mUserId
                    preferenceIO.password = mPassword

                    getLatestBasicInfo()

                }else{
                    val errorMessage = rs?.resultDetail ?: "[$code] failed to PostActionMic API"
                    FlurryHelper.error(FlurryHelper.EnScreenId.CreateMyMic, errorMessage)
                    GlobalScope.launch(Dispatchers.Main){
                        listener.onSaveBtnEventFinished(false)
                    }
                }
            }else{
                FlurryHelper.error(FlurryHelper.EnScreenId.CreateMyMic, "[$code] failed to PostActionMic API")
                GlobalScope.launch(Dispatchers.Main){
                    listener.onSaveBtnEventFinished(false)
                }
            }
        }
    }

    /**
     * Final stage: loads the mic's basic info into MicDataManager and reports true only when that
     * works. With no mic uuid it returns without notifying the listener.
     */
    private fun getLatestBasicInfo(){
        val micDataManager = MicDataManager.instance

        val micId = micDataManager.lstMicUuid?.firstOrNull() ?: return

        DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.BASIC_INFO,micId) { code, str ->
            if(code == HttpDefine.StatusCode.OK){
                val basicInfoObj : DiaApiResult<DiaApiModel.Companion.GetInfoMicResult>? = DiaApiModel.parseGetInfoMicResult(str)

                if(basicInfoObj != null && basicInfoObj.isOk()){
                    micDataManager.micBasicInfo = basicInfoObj.data
                    GlobalScope.launch(Dispatchers.Main){
                        listener.onSaveBtnEventFinished(true)
                    }
                    return@getInfoMicV1
                }else{
                    GlobalScope.launch(Dispatchers.Main){
                        listener.onSaveBtnEventFinished(false)
                    }
                    val errorMessage = basicInfoObj?.resultDetail ?: "[$code] failed to GetInfoMic API"
                    FlurryHelper.error(FlurryHelper.EnScreenId.CreateMyMic,errorMessage)
                }
            }else{
                GlobalScope.launch(Dispatchers.Main){
                    listener.onSaveBtnEventFinished(false)
                }

                FlurryHelper.error(FlurryHelper.EnScreenId.CreateMyMic,"[$code] failed to GetInfoMic API")
            }

        }
    }

    /**
     * Callback for registration. The id and password are stored even on failure, when both are
     * empty strings. On success, the manager's latitude and longitude are copied into the new mic
     * info, and location is checked before creating the mic.
     */
    private fun recievedResultRegisterNewUser(status : Boolean, userId : String, pw : String) {
        mUserId = userId
        mPassword = pw

        if ( !status ){
            Logger.err("onInitialSequenceFailed for some reason")

            GlobalScope.launch(Dispatchers.Main) {
                listener.onSaveBtnEventFinished(status)
            }
            return
        }


        // A null manager coordinate stays null here, which the location check that follows can
        // reject.
        mViewModel?.newMicInfo?.initial_lat = MicDataManager.instance.latitude?.toFloat()
        mViewModel?.newMicInfo?.initial_lon = MicDataManager.instance.longitude?.toFloat()

        val validationResult = mViewModel?.isLocationDataValid()

        // Only a LOCATION result stops the chain. If the view model is null the result is null,
        // and the chain goes on into onViewModelReady, which then reports failure because it has
        // no JSON.
        if(validationResult == CreateMic.ValidationResCode.LOCATION){
            Logger.err("no valid lat/lon data saved in viewModel")

            GlobalScope.launch(Dispatchers.Main) {
                listener.onValidationFailed(R.string.MSG_LOC_INVALID)
            }
            return
        }

        onViewModelReady()
    }

}
