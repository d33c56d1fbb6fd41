/*
 * Finds a camera that is not front-facing, sets up a JPEG ImageReader of the requested size, picks
 * a preview size capped by the screen and the activity's preview limits, records whether flash
 * exists, and asks the CameraManager to open the device. Opening is asynchronous: stateCallback
 * later stores the device, or clears it, and reports to the caller through callback.
 * mCameraOpenCloseLock ties the two sides together, because openCamera takes a permit after each
 * open request and every state callback gives one back. cameraDevice is set only in onOpened and
 * is reset to null on disconnect or error.
 */
package com.melvirio.common.ui.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.ImageReader
import android.util.Log
import android.util.Size
import java.util.Collections
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import camerahelper.CameraHandler
import camerahelper.CompareSizesByArea
import camerahelper.SizeHelper

/**
 * callback gets (true, null) once the device opens and (false, null) on disconnect; on error it is
 * called twice, first (false, null) through onDisconnected and then (false, message).
 */
class CameraSetting(val callback: (Boolean, String?) -> Unit) {
    var cameraDevice: CameraDevice? = null
    private val TAG = "CameraSetting"

    private var cameraId: String? = null
    var imageReader: ImageReader? = null

    var previewSize: Size? = null
        private set
    var flashAvailable: Boolean = false
        private set

    private var mCameraManager: CameraManager? = null
    /**
     * It starts with one permit; openCamera takes one after each open request and each state
     * callback returns one, so the count stays at one per open cycle.
     */
    val mCameraOpenCloseLock = Semaphore(1)    // Semaphore(열쇠 개수): 1로 지정하여 lock&unlock를 통해서 번호표 발부


    @SuppressLint("MissingPermission")
    fun openCamera(
        mActivity: Activity,
        cameraHandler: CameraHandler,
        onImageAvailableListener: ImageReader.OnImageAvailableListener,
        width: Int,
        height: Int
    ) {
        // CameraManager를 얻어서 CameraId와 Characteristics를 이용해서 Camera를 open
        mCameraManager = mActivity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Cameras are tried in cameraIdList order; any camera whose LENS_FACING is not FRONT
        // qualifies, including back, external or unreported facing.
        for (cameraId: String in mCameraManager!!.cameraIdList) {    // 디바이스에 연결되어 있는 Camera들의 정보를 가져옴
            val characteristics: CameraCharacteristics =
                mCameraManager!!.getCameraCharacteristics(cameraId) // 카메라 아이디 통해서 카메라의 특성을 가져옴
            if (characteristics.get(CameraCharacteristics.LENS_FACING) != CameraCharacteristics.LENS_FACING_FRONT) { // 해당 카메라 기기가 전면이 아닐 경우
                val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                map?.apply {
                    // The reader uses the width and height passed in, not the preview size chosen
                    // below; with maxImages 2, at most two images can be held from it at once.
                    imageReader = ImageReader.newInstance(
                        width,
                        height,
                        ImageFormat.JPEG,
                        2
                    )    // 이미지를 받을 수 있는 ImageReader 생성
                    // The listener runs on cameraHandler's handler, not necessarily the main
                    // thread.
                    imageReader?.setOnImageAvailableListener(onImageAvailableListener, cameraHandler.handler)
                    // The orientation is written into a field on SizeHelper, so it is shared with
                    // any code that reads it there.
                    SizeHelper.mSensorOrientation =
                        characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) as Int

                    val displaySize = Point()
                    // If windowManager or defaultDisplay is null, displaySize stays (0, 0) and
                    // both maxima below become 0.
                    mActivity.windowManager?.defaultDisplay?.getSize(displaySize)
                    var rotatedPreviewWidth = displaySize.x
                    var rotatedPreviewHeight = displaySize.y
                    // Each side is capped separately, e.g. a 1440 x 3040 display gives maxima 1440
                    // and 1080.
                    val maxPreviewWidth =
                        if (rotatedPreviewWidth > LHInsuCameraActivity.PREVIEW_WIDTH) LHInsuCameraActivity.PREVIEW_WIDTH else rotatedPreviewWidth
                    val maxPreviewHeight = if (rotatedPreviewHeight > LHInsuCameraActivity.PREVIEW_HEIGHT) LHInsuCameraActivity.PREVIEW_HEIGHT else rotatedPreviewHeight
                    // This is the largest JPEG size by area; Collections.max throws if the camera
                    // lists no JPEG sizes.
                    val largest = Collections.max(
                        listOf(*getOutputSizes(ImageFormat.JPEG)),
                        CompareSizesByArea()
                    )

                    previewSize = SizeHelper.chooseOptimalSize(
                        getOutputSizes(SurfaceTexture::class.java),
                        width,
                        height,
                        maxPreviewWidth,
                        maxPreviewHeight,
                        largest
                    )

                    flashAvailable =
                        characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
                    // The loop variable shadows the field of the same name, so the qualified name
                    // is needed to store it.
                    this@CameraSetting.cameraId = cameraId

                    this@CameraSetting.cameraId?.apply {
                        mCameraManager!!.openCamera(
                            this,
                            stateCallback,
                            cameraHandler.handler
                        )
                    }
                    //카메라 오픈과 동시에 세마포어(CameraOpenCloseLock)를 이용해서 열쇠가 없으면 Lock
                    if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                        // A timeout only logs; the loop goes on without holding a permit.
                        Log.e("testLog", "cameraOpenCloseLock error")
                    }
                    // If chooseOptimalSize returned null, the loop moves to the next qualifying
                    // camera and requests that one too.
                    if(previewSize != null) break
                }
            }
        }
    }

    /**
     * CameraDevice.StateCallback
     * 카메라 디바이스의 열림, 끊김, 오류 상태를 전달받음
     */
    private val stateCallback = object : CameraDevice.StateCallback() {
        // The failure is reported first, then the permit is returned, then the device is closed
        // and the field is cleared.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            callback(false, null)
            mCameraOpenCloseLock.release()

            // This closes the device the callback names, which is not stored yet if onOpened never ran.
            cameraDevice.close()        // 카메라를 Close하고
            this@CameraSetting.cameraDevice = null          // 인스턴스를 null로 설정
        }

        // The permit is released before the device is stored, so openCamera's wait can end before
        // cameraDevice is set.
        override fun onOpened(cameraDevice: CameraDevice) {
            mCameraOpenCloseLock.release()
            this@CameraSetting.cameraDevice = cameraDevice
            callback(true, null)
        }

        // Reusing onDisconnected closes the device and returns the permit, then the error code is
        // reported in a second callback.
        override fun onError(cameraDevice: CameraDevice, error: Int) {
            Log.e(TAG, "onError $error")
            onDisconnected(cameraDevice)
            callback(false, "stateCallback Error code $error")
        }
    }

}
