/*
 * Saves a bitmap into the shared public Pictures directory as a timestamped JPEG at quality 90,
 * creating the directory when needed. It returns the file, or logs the failure and returns null.
 */
package camerahelper

import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps a copy of each confirmed photo in the device's Pictures folder.
 */
object BitmapSaver {
    private const val TAG = "BitmapSaver"

    /** Writes the bitmap as a JPEG file and returns it, or null when it could not be written. */
    fun save(bitmap: Bitmap): File? {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // An existing directory skips creation; mkdirs returning false ends the save before any
        // file is opened.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create $dir")
            return null
        }
        // The millisecond part keeps two saves within the same second from overwriting each other;
        // Locale.US keeps the digits ASCII whatever the device language.
        val name = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".jpg"
        val file = File(dir, name)
        return try {
            // use closes the stream even when compress throws; the file is returned whenever no
            // IOException escapes.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        } catch (e: IOException) {
            Log.e(TAG, "cannot save $file", e)
            null
        }
    }
}
