/*
 * Runs a photo capture screen on top of CameraPresenter and PhotoStore. onCreate needs an
 * "authority" extra and closes the screen without it; otherwise it reads the photo limit,
 * registers LiveData observers and wires the buttons. The camera follows window focus: gaining
 * focus starts the preview with imageAvailableListener, and losing it closes the camera. Each
 * image from the reader goes into photoStore, whose photoCount drives the counter, the preview
 * thumbnail and the complete button. A confirmed result from the photo view (request 7002) shows
 * the bitmap, saves it and starts an upload with the authority string.
 */
package com.melvirio.common.ui.camera

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.media.ImageReader
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseIntArray
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melvirio.common.ui.photo.LHInsuPhotoPreViewActivity
import com.melvirio.common.ui.photo.LHInsuPhotoViewActivity
import com.melvirio.mcare.uemc.R
import camerahelper.BitmapSaver
import camerahelper.CameraPresenter
import camerahelper.PhotoStore

@Suppress("IMPLICIT_CAST_TO_ANY", "DEPRECATION")
class LHInsuCameraActivity : AppCompatActivity() {
    /**
     * The views are looked up on first use, so none of them may be touched before setContentView
     * in onCreate.
     */
    private val mTextureView: TextureView by lazy { findViewById(R.id.textureView) }
    private val mCameraCapture: ImageView by lazy { findViewById(R.id.cameraCapture) }
    private val mTextViewCameraCount: TextView by lazy { findViewById(R.id.textViewCameraCount) }
    private val mCompleteBtn: TextView by lazy { findViewById(R.id.completeBtn) }
    private val mPreview: ImageView by lazy { findViewById(R.id.preview) }
    private val mCloseButton: ImageView by lazy { findViewById(R.id.closeButton) }
    private val mFlashButton: Button by lazy { findViewById(R.id.flashButton) }

    private val cameraPresenter: CameraPresenter = CameraPresenter(this)
    private val photoStore: PhotoStore = PhotoStore()
    lateinit var mAuthorityProvider: String
    private var callbackFunction = "callbacktakePhotoMessage"
    /**
     * This may run off the main thread, so the capture button is re-enabled by posting to the main
     * looper.
     */
    private val imageAvailableListener = ImageReader.OnImageAvailableListener {
        photoStore.addPhoto(it, mTextureView)

        Handler(Looper.getMainLooper()).post {
            mCameraCapture.setEnabled(true)
        }
    }
    private val cameraTextureListener = CameraTextureListener()

    companion object {
        val REQUEST_CODE = 7001
        val RESULT_ZERO = 0
        val RESULT_ONE = 1
        private val RESULT_TWO = 2
        private val RESULT_THREE = 3
        private val RESULT_FOUR = 4
        // 프리뷰 최대 크기
        val PREVIEW_WIDTH = 1920
        val PREVIEW_HEIGHT = 1080
        // 화면 회전에 따른 이미지 방향
        val ORIENTATION_MAP = SparseIntArray().apply {
            append(Surface.ROTATION_0, 90)
            append(Surface.ROTATION_90, 0)
            append(Surface.ROTATION_180, 270)
            append(Surface.ROTATION_270, 180)
        }
        // Because it lives in the companion object, the value is shared by every instance and
        // keeps the last intent's value until onCreate sets it again.
        private var totalCount = 15
    }

    private fun observeCamera() {
        cameraPresenter.apply {
            // Only a true value opens the camera on the texture view; false is ignored.
            cameraReady.observe(this@LHInsuCameraActivity) {
                // 카메라가 준비되면 textureView를 가지고 처리하기
                if (it) {
                    cameraPresenter.openCamera(mTextureView)
                }
            }
            cameraException.observe(this@LHInsuCameraActivity) {
                Log.e("testLog", "liveCameraException : ${it.message}")
            }
            // finish runs at once, while the toast that carries the failure message is posted to
            // the main looper.
            cameraFailure.observe(this@LHInsuCameraActivity) {
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(this@LHInsuCameraActivity, it.message, Toast.LENGTH_LONG).show()
                }
                finish()
            }
        }
    }

    private fun observePhotoStore() {
        photoStore.apply {
            // Each new captured bitmap opens the single photo view.
            capturedBitmap.observe(this@LHInsuCameraActivity) {
                LHInsuPhotoViewActivity.start(this@LHInsuCameraActivity, it)
            }
            // For example, a count of 3 with totalCount 15 shows "3 / 15" and the complete button,
            // while 0 hides the button with GONE.
            photoCount.observe(this@LHInsuCameraActivity) {
                Handler(Looper.getMainLooper()).post {
                    updateCountVisibility()

                    mTextViewCameraCount.text = "$it / $totalCount"
                    if (it > 0) {
                        mCompleteBtn.visibility = View.VISIBLE
                    } else {
                        mCompleteBtn.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun updateCountVisibility() {
        // A null count counts as 0; INVISIBLE keeps the views' layout space, unlike the GONE used
        // for the complete button.
        if ((photoStore.photoCount.value ?: 0) > 0) {
            mPreview.visibility = View.VISIBLE
            mTextViewCameraCount.visibility = View.VISIBLE
        } else {
            mPreview.visibility = View.INVISIBLE
            mTextViewCameraCount.visibility = View.INVISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The bitmap is taken from LHInsuPhotoViewActivity.sharedBitmap, not from the result
        // intent.
        if (requestCode == 7002 && resultCode == Activity.RESULT_OK) {
            val compressedImage = LHInsuPhotoViewActivity.sharedBitmap
            Handler(Looper.getMainLooper()).post {
                mPreview.setImageBitmap(compressedImage)

                // 비트맵을 로컬에 저장하기
                compressedImage?.let { bitmap -> BitmapSaver.save(bitmap) }
            }
            // The upload starts right away and does not wait for the posted preview update and
            // save.
            photoStore.upload(this, mAuthorityProvider)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.cameraActivity)
        // This returns before any observer or listener is set, and mAuthorityProvider is left
        // uninitialized.
        if (intent.getStringExtra("authority") == null) {
            Toast.makeText(
                this,
                "필수 요소가 없습니다.\n관리자에게 문의 하세요.",
                Toast.LENGTH_LONG
            ).show()
            finish()
            return
        }
        mAuthorityProvider = intent.getStringExtra("authority")!!
        // If the extra is absent, the limit falls back to 15.
        totalCount = intent.getIntExtra("totalCount", 15)
        callbackFunction = intent.getStringExtra("callbackFn") ?: "callbacktakePhotoMessage"

        observeCamera()
        observePhotoStore()

        // Capture is allowed only below totalCount; the button is re-enabled after 1000 ms or when
        // an image arrives, whichever comes first.
        mCameraCapture.setOnClickListener {
            val photoCount = photoStore.photoCount.value ?: 0
            if (photoCount < totalCount) {
                it.isEnabled = false
                cameraPresenter.capture()

                // 클릭시 딜레이 걸기
                Handler(Looper.getMainLooper()).postDelayed(
                    { mCameraCapture.isEnabled = true },
                    1000
                )
            } else {
                Toast.makeText(
                    this@LHInsuCameraActivity,
                    "더이상 찍을 수 없습니다.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        mCompleteBtn.setOnClickListener {
            finish()
        }

        mPreview.setOnClickListener {
            // 이미지 보기 페이지
            (mPreview.drawable as? BitmapDrawable)?.apply {
                LHInsuPhotoViewActivity.start(this@LHInsuCameraActivity, bitmap, true)
            }
        }

        mCloseButton.setOnClickListener {
            finish()
        }

        mFlashButton.setOnClickListener {
            with(cameraPresenter) {
                // flashState is flipped first, then the button background is set to match, and
                // updateFlash is called last.
                flashState.value = !flashState.value

                if (flashState.value) {
                    it.background = getDrawable(R.drawable.flashOn)
                } else {
                    it.background = getDrawable(R.drawable.flashOff)
                }
                cameraPresenter.updateFlash()
            }
        }

        // The flash button is hidden on devices without a flash, but flashState is left unchanged.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            mFlashButton.visibility = View.GONE
        }

        // The listener does nothing, so the preview starts from focus changes and not from surface
        // availability.
        mTextureView.surfaceTextureListener = cameraTextureListener
        // Tapping the thumbnail opens the list of all stored bitmaps, but only when photoCount is
        // above 0.
        mPreview.setOnClickListener {
            // preview list 열기
            val photoCount = photoStore.photoCount.value ?: 0
            if (photoCount > 0) {
                LHInsuPhotoPreViewActivity.start(this@LHInsuCameraActivity, photoStore.bitmaps)
            }
        }

        // At start, the thumbnail and counter stay hidden until photoCount is above 0.
        updateCountVisibility()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The preview restarts each time the window regains focus, and any exception is printed
        // and dropped; losing focus, as under a dialog or another activity, closes the camera.
        if (hasFocus) {
            try {
                cameraPresenter.startPreview(mTextureView, imageAvailableListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            cameraPresenter.closeCamera()
        }
    }

    class CameraTextureListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // nothing to do on texture available
        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            // nothing to do on texture size changed
        }

        /**
         * Returning true lets TextureView release the SurfaceTexture itself after this call.
         */
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            // nothing to do on update
        }
    }
}
