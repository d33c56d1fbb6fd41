/*
 * Shows a list of bitmaps as swipeable pages, with previous and next buttons, an "n / total"
 * counter and a close button. Callers use start, which stores the list in the companion field and
 * then launches the activity. onCreate builds the pager adapter from that field, so the list must
 * be set before the activity is created. currentIndex is shared by the button handlers and the
 * page-change listener, and each path updates it and then calls updateControls.
 */
package com.melvirio.common.ui.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.gallery.ImagePagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.melvirio.mcare.uemc.R

class LHInsuPhotoPreViewActivity : AppCompatActivity() {

  private val photoView: PhotoView by lazy { findViewById(R.id.photoView) }
  val preButton: TextView by lazy { findViewById(R.id.preButton) }
  val countView: TextView by lazy { findViewById(R.id.countView) }
  val nextButton: TextView by lazy { findViewById(R.id.nextButton) }
  val closeButton: ImageView by lazy { findViewById(R.id.closeButton) }
  val mViewPager: ViewPager by lazy { findViewById(R.id.viewPager) }
  var currentIndex = 0

  companion object {
    /**
     * Bitmaps pass through this static field, not the Intent. start sets it before launching, so
     * onCreate reads the list the caller gave.
     */
    private var bitmaps: List<Bitmap> = mutableListOf()

    fun setBitmaps(photoBitmaps: List<Bitmap>) {
      bitmaps = photoBitmaps
    }

    fun start(activity: Activity, photoViewBitmaps: List<Bitmap>) {
      setBitmaps(photoViewBitmaps)
      activity.startActivity(Intent(activity, LHInsuPhotoPreViewActivity::class.java))
    }
  }

  /**
   * Refreshes the counter and hides the arrow that cannot move: with 3 bitmaps, index 0 shows "1 /
   * 3" with previous hidden, and index 2 shows "3 / 3" with next hidden; with a single bitmap both
   * arrows are hidden.
   */
  private fun updateControls() {
    countView.text = "${currentIndex + 1} / ${bitmaps.size}"
    preButton.visibility = View.VISIBLE
    nextButton.visibility = View.VISIBLE

    if (currentIndex == 0) {
      preButton.visibility = View.INVISIBLE
    }
    if ((currentIndex + 1) == bitmaps.size) {
      nextButton.visibility = View.INVISIBLE
    }
  }

  private fun onPreClick(view: View) {
    if (bitmaps.isNullOrEmpty()) {
      return
    }

    // Stops at the first page; setting currentItem moves the pager, and its page-change listener
    // may set the same index again.
    if (currentIndex > 0) {
      currentIndex--
      mViewPager.currentItem = currentIndex
      updateControls()
    }
  }

  private fun onNextClick(view: View) {
    if (bitmaps.isNullOrEmpty()) {
      return
    }

    // The upper bound is size - 1, so on the last page the tap does nothing.
    if (currentIndex < bitmaps.size - 1) {
      currentIndex++
      mViewPager.currentItem = currentIndex
      updateControls()
    }
  }

  private fun onCloseClick(view: View) {
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activityPhotoPreview)

    preButton.setOnClickListener { onPreClick(it) }
    nextButton.setOnClickListener { onNextClick(it) }
    closeButton.setOnClickListener { onCloseClick(it) }

    // The adapter takes the list as it stands when the activity is created, so the list passed to
    // start is the one shown.
    mViewPager.adapter = ImagePagerAdapter(this, bitmaps)
    mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {

      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      // A swipe goes through here rather than through the buttons, which keeps currentIndex and
      // the controls in step with the visible page.
      override fun onPageSelected(position: Int) {
        currentIndex = position
        updateControls()
      }
    })

    // Sets the counter and arrows for the first page before any swipe or tap.
    updateControls()
  }

  override fun onBackPressed() {
    super.onBackPressed()
  }
}
