/*
 * Shows one bitmap full-screen with a close button and a confirm button. start stores the bitmap
 * and preview flag in companion fields and then launches the activity for a result with request
 * code 7002. onCreate reads those fields, so they must be set first. Confirm sets RESULT_OK before
 * finishing; close finishes without setting a result. In preview mode the retry button is
 * relabelled and confirm is hidden, which leaves close as the only action.
 */
package com.melvirio.common.ui.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.melvirio.mcare.uemc.R

class LHInsuPhotoViewActivity : AppCompatActivity() {

  val imageView: PhotoView by lazy { findViewById(R.id.photoView) }
  val photoRetry: TextView by lazy { findViewById(R.id.photoRetry) }
  val sendPhotoUse: TextView by lazy { findViewById(R.id.sendPhotoUse) }

  companion object {
    var sharedBitmap: Bitmap? = null
    var previewMode = false

    fun start(activity: Activity, bitmap: Bitmap?, isPreView : Boolean? = false) {
      sharedBitmap = bitmap
      val intent = Intent(activity, LHInsuPhotoViewActivity::class.java)
      // A null isPreView is treated as false, so the confirm button stays visible.
      previewMode = isPreView ?: false
      activity.startActivityForResult(intent,7002)
    }
  }

  private fun onCloseClick(view: View) {
    finish()
  }

  private fun onConfirmClick(view: View) {
    setResult(RESULT_OK)
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activityPhotoView)

    if (previewMode) {
      photoRetry.text = "닫기"
      sendPhotoUse.visibility = View.GONE
    }

    // With no stored bitmap the view is left empty, but both buttons still work.
    sharedBitmap?.let { bitmap->
      Glide.with(this).load(bitmap).into(imageView)
    }

    photoRetry.setOnClickListener { onCloseClick(it) }
    sendPhotoUse.setOnClickListener { onConfirmClick(it) }
  }
}
