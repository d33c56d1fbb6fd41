/*
 * Holds one camera session's photos. addPhoto decodes the newest JPEG, scaled down to about the
 * view's size and turned upright, and posts it as capturedBitmap. upload adds that pending bitmap
 * to the confirmed list, updates photoCount and writes a JPEG copy into the cache's photos
 * directory, returning a FileProvider Uri for it. The confirmed list only grows.
 */
package camerahelper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ImageReader
import android.net.Uri
import android.util.Log
import android.view.TextureView
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The photos of one camera session: the last capture waiting for confirmation, and the confirmed
 * ones with their files shared through the app's FileProvider.
 */
class PhotoStore {
    /**
     * Posted from the camera thread; upload reads it back through value.
     */
    private val _capturedBitmap = MutableLiveData<Bitmap>()
    private val _photoCount = MutableLiveData(0)
    /**
     * Exposed read-only as bitmaps; only upload adds to it.
     */
    private val confirmed = ArrayList<Bitmap>()

    /** The photo just taken, before the user confirms it. */
    val capturedBitmap: LiveData<Bitmap> get() = _capturedBitmap

    /** How many photos were confirmed. */
    val photoCount: LiveData<Int> get() = _photoCount

    /** The confirmed photos, oldest first. */
    val bitmaps: List<Bitmap> get() = confirmed

    /**
     * Takes the JPEG the camera wrote into the reader, decodes it at no more than the preview's
     * size, turns it upright as its EXIF orientation says, and hands it on as capturedBitmap.
     * Runs on the camera thread.
     */
    fun addPhoto(reader: ImageReader, textureView: TextureView) {
        // acquireLatestImage drops any older queued images; when none is ready the call does
        // nothing.
        val image = reader.acquireLatestImage() ?: return
        // The bytes are copied out and the Image closed at once, even if copying fails, so the
        // reader's limited buffers are freed.
        val jpeg = try {
            val buffer = image.planes[0].buffer
            ByteArray(buffer.remaining()).also { buffer.get(it) }
        } finally {
            image.close()
        }

        // A bounds-only decode reads the size without allocating pixels, which the sample size
        // needs.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size, bounds)
        val options = BitmapFactory.Options().apply {
            // For example, a 4032x3024 JPEG for a 1080x1440 view: halving once gives 2016x1512,
            // which still covers 1440x1080, but halving again gives 1008x756, which does not, so
            // inSampleSize is 2.
            inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, textureView.width, textureView.height)
        }
        val decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size, options)
        if (decoded == null) {
            Log.e(TAG, "captured image is not a JPEG")
            return
        }
        // The rotation comes from the JPEG's own EXIF orientation; unreadable EXIF counts as no
        // rotation.
        val degrees = try {
            ExifInterface(ByteArrayInputStream(jpeg)).rotationDegrees
        } catch (e: IOException) {
            0
        }
        val upright = if (degrees == 0) {
            decoded
        } else {
            val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
            // Returns a new rotated bitmap; for 90 or 270 degrees its width and height are
            // swapped.
            Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
        }
        // postValue because this runs on the camera thread; observers receive it on the main
        // thread.
        _capturedBitmap.postValue(upright)
    }

    /**
     * Keeps the photo the user confirmed, counts it, and writes it to the cache; returns its
     * content:// Uri under the FileProvider of the given authority, through which other apps can be
     * given it, or null when it could not be written.
     */
    fun upload(activity: Activity, authority: String): Uri? {
        // Nothing is pending before the first capture, so null comes back without counting
        // anything.
        val bitmap = _capturedBitmap.value ?: return null
        // The photo is kept and counted before writing, so it stays confirmed even when the file
        // cannot be written and null is returned.
        confirmed.add(bitmap)
        // Set through value, so upload has to run on the main thread.
        _photoCount.value = confirmed.size

        val dir = File(activity.cacheDir, "photos")
        // A directory that cannot be made surfaces as an IOException when the stream is opened.
        dir.mkdirs()
        // The time plus the new count keeps names distinct even within the same millisecond.
        val file = File(dir, "photo_${System.currentTimeMillis()}_${confirmed.size}.jpg")
        try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths or no provider has that authority; both cases are caught
            // below.
            return FileProvider.getUriForFile(activity, authority, file)
        } catch (e: IOException) {
            Log.e(TAG, "cannot write $file", e)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "no FileProvider for $authority", e)
        }
        return null
    }

    companion object {
        private const val TAG = "PhotoStore"

        /** The largest power of two that keeps the decoded image at least as large as the view. */
        private fun sampleSize(width: Int, height: Int, viewWidth: Int, viewHeight: Int): Int {
            var sample = 1
            // Without a measured view, for example before layout, the image is decoded at full
            // size.
            if (viewWidth <= 0 || viewHeight <= 0) {
                return sample
            }
            // Long sides are compared with long sides and short with short, so a landscape JPEG
            // still matches a portrait view.
            val longSide = maxOf(width, height)
            val shortSide = minOf(width, height)
            val viewLong = maxOf(viewWidth, viewHeight)
            val viewShort = minOf(viewWidth, viewHeight)
            // Doubling stops before either side would fall below the view's; the result stays a
            // power of two, as inSampleSize expects.
            while (longSide / (sample * 2) >= viewLong && shortSide / (sample * 2) >= viewShort) {
                sample *= 2
            }
            return sample
        }
    }
}
