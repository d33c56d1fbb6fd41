/*
 * Runs the camera screen's camera2 session. startPreview opens the device through CameraSetting
 * once the TextureView has a surface. openCamera then builds a session feeding both the preview
 * surface and the ImageReader. capture submits single still requests, and updateFlash reissues the
 * repeating preview request. Outcomes go back to the UI through LiveData posted from the camera
 * thread. closeCamera tears everything down under CameraSetting's open/close lock and then stops
 * the background thread, so startPreview is needed again afterwards.
 */
package camerahelper

import android.app.Activity
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melvirio.common.ui.camera.CameraSetting
import com.melvirio.common.ui.camera.LHInsuCameraActivity
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Drives the back camera for the camera screen: opens it through CameraSetting, shows the preview
 * on the screen's TextureView, takes still JPEGs into CameraSetting's ImageReader and switches the
 * flash.
 */
class CameraPresenter(private val activity: Activity) {
    /**
     * Posted rather than set, because the callbacks that fill these run on the camera thread.
     */
    private val _cameraReady = MutableLiveData<Boolean>()
    private val _cameraException = MutableLiveData<Throwable>()
    private val _cameraFailure = MutableLiveData<Throwable>()

    /** true once the camera is open, false when it was disconnected. */
    val cameraReady: LiveData<Boolean> get() = _cameraReady

    /** Errors that leave the screen open. */
    val cameraException: LiveData<Throwable> get() = _cameraException

    /** Errors that end the screen; the message is shown to the user. */
    val cameraFailure: LiveData<Throwable> get() = _cameraFailure

    /** Whether photos are taken with the flash. */
    val flashState = MutableStateFlow(false)

    private val cameraHandler = CameraHandler()
    /**
     * A non-null message from CameraSetting becomes a fatal cameraFailure; otherwise the opened
     * flag goes to cameraReady.
     */
    private val cameraSetting = CameraSetting { opened, message ->
        if (message != null) {
            _cameraFailure.postValue(IllegalStateException(message))
        } else {
            _cameraReady.postValue(opened)
        }
    }
    /**
     * Set only in onConfigured and cleared in closeCamera; capture and updateFlash do nothing
     * while it is null.
     */
    private var captureSession: CameraCaptureSession? = null
    /**
     * Kept so the flash can change without rebuilding the preview request.
     */
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    /**
     * Created from the view's texture in openCamera and released in closeCamera.
     */
    private var previewSurface: Surface? = null
    /**
     * The temporary listener installed while waiting for the view's surface; non-null means a wait
     * is pending.
     */
    private var waitingListener: TextureView.SurfaceTextureListener? = null

    /**
     * Opens the camera for the view's size, images going to the listener. When the view has no
     * surface yet, the camera is opened as soon as it gets one.
     */
    fun startPreview(textureView: TextureView, listener: ImageReader.OnImageAvailableListener) {
        // Started first so a handler exists for openCamera; start does nothing when the thread
        // already runs.
        cameraHandler.start()
        if (textureView.isAvailable) {
            cameraSetting.openCamera(activity, cameraHandler, listener, textureView.width, textureView.height)
            return
        }
        // A second call while still waiting would wrap the wrapper, so it returns; if another
        // listener has replaced the wrapper, a new one is installed.
        if (waitingListener != null && textureView.surfaceTextureListener === waitingListener) {
            return
        }
        // The view's own listener is kept and every callback is forwarded to it, so the wrapper
        // takes no surface events away from the screen.
        val viewListener = textureView.surfaceTextureListener
        waitingListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // Restored before forwarding, so the wrapper only ever handles the first available
                // surface.
                textureView.surfaceTextureListener = viewListener
                waitingListener = null
                viewListener?.onSurfaceTextureAvailable(surface, width, height)
                // Not when the camera was closed in the meantime.
                if (cameraHandler.handler != null) {
                    cameraSetting.openCamera(activity, cameraHandler, listener, width, height)
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                viewListener?.onSurfaceTextureSizeChanged(surface, width, height)
            }

            // Without a view listener, true lets the TextureView release the SurfaceTexture
            // itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean =
                viewListener?.onSurfaceTextureDestroyed(surface) ?: true

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                viewListener?.onSurfaceTextureUpdated(surface)
            }
        }
        textureView.surfaceTextureListener = waitingListener
    }

    /**
     * Starts the preview session on the view's surface and the image reader, once the camera is
     * open.
     */
    fun openCamera(textureView: TextureView) {
        // Any of the three missing means the camera is not open yet or the view has no surface;
        // the call then does nothing and has to be repeated later.
        val device = cameraSetting.cameraDevice ?: return
        val reader = cameraSetting.imageReader ?: return
        val texture = textureView.surfaceTexture ?: return
        // Sizes the buffer to the chosen preview size rather than the view's pixel size; without a
        // preview size the texture's default is kept.
        cameraSetting.previewSize?.let { texture.setDefaultBufferSize(it.width, it.height) }
        val surface = Surface(texture)
        previewSurface = surface
        try {
            val builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            builder.addTarget(surface)
            // The reader's surface must be part of the session, because a request may only target
            // surfaces configured with it, and capture targets the reader.
            device.createCaptureSession(
                listOf(surface, reader.surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        // The camera may have been closed while the session was configuring; the
                        // session is then not kept.
                        if (cameraSetting.cameraDevice == null) {
                            return
                        }
                        captureSession = session
                        // Continuous-picture autofocus is set here, and updateFlash both applies
                        // the flash and starts the repeating request, so the preview begins only
                        // at this point.
                        builder.set(
                            CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                        )
                        previewRequestBuilder = builder
                        updateFlash()
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        _cameraException.postValue(IllegalStateException("camera session configuration failed"))
                    }
                },
                cameraHandler.handler
            )
        } catch (e: CameraAccessException) {
            _cameraException.postValue(e)
        }
    }

    /** Takes one still JPEG; it arrives in the image reader's listener. */
    fun capture() {
        // Needs an open camera, a configured session and a reader; otherwise the call does
        // nothing.
        val device = cameraSetting.cameraDevice ?: return
        val session = captureSession ?: return
        val reader = cameraSetting.imageReader ?: return
        try {
            val builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            builder.addTarget(reader.surface)
            // Same autofocus and flash handling as the preview.
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            applyFlash(builder)
            @Suppress("DEPRECATION")
            val rotation = activity.windowManager.defaultDisplay.rotation
            // Read at capture time, so the JPEG orientation follows the display's current
            // rotation.
            builder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation(rotation))
            // No capture callback is given: the picture arrives only through the ImageReader
            // listener passed to startPreview.
            session.capture(builder.build(), null, cameraHandler.handler)
        } catch (e: CameraAccessException) {
            _cameraException.postValue(e)
        }
    }

    /** Applies flashState to the running preview. */
    fun updateFlash() {
        // Before the session is configured this does nothing; onConfigured calls it, so the
        // flashState current at that moment is applied then.
        val session = captureSession ?: return
        val builder = previewRequestBuilder ?: return
        try {
            applyFlash(builder)
            session.setRepeatingRequest(builder.build(), null, cameraHandler.handler)
        } catch (e: CameraAccessException) {
            _cameraException.postValue(e)
        } catch (e: IllegalStateException) {
            _cameraException.postValue(e)
        }
    }

    /** Closes the session, the camera and the image reader, and ends the camera thread. */
    fun closeCamera() {
        try {
            // The session is closed before the device and the reader, and each field is cleared,
            // so later calls to capture, updateFlash or openCamera see the camera as closed.
            cameraSetting.mCameraOpenCloseLock.acquire()
            captureSession?.close()
            captureSession = null
            previewRequestBuilder = null
            cameraSetting.cameraDevice?.close()
            cameraSetting.cameraDevice = null
            cameraSetting.imageReader?.close()
            cameraSetting.imageReader = null
            previewSurface?.release()
            previewSurface = null
        } catch (e: InterruptedException) {
            _cameraException.postValue(e)
        } finally {
            cameraSetting.mCameraOpenCloseLock.release()
        }
        // Runs after the lock is released; stop waits for queued camera work, and the cleared
        // handler is what a still-waiting surface listener checks before opening.
        cameraHandler.stop()
    }

    private fun applyFlash(builder: CaptureRequest.Builder) {
        // Without a flash unit the request keeps its default exposure mode.
        if (!cameraSetting.flashAvailable) {
            return
        }
        // ON_ALWAYS_FLASH fires the flash on every capture; the other branch keeps auto-exposure
        // on and sets FLASH_MODE_OFF.
        if (flashState.value) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH)
        } else {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
        }
    }

    /** The JPEG orientation for the display rotation, as the sensor is mounted. */
    private fun jpegOrientation(rotation: Int): Int =
        (LHInsuCameraActivity.ORIENTATION_MAP.get(rotation) + SizeHelper.mSensorOrientation + 270) % 360
}
