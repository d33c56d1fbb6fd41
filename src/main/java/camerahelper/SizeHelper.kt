/*
 * mSensorOrientation is process-wide mutable state, so it reflects the camera opened last.
 * chooseOptimalSize filters the candidates by the maximum size and an exact aspect ratio. It then
 * splits them by whether they cover the view before choosing by area.
 */
package camerahelper

import android.util.Log
import android.util.Size
import java.util.Collections

/**
 * Camera sizes: the sensor orientation of the open camera and the choice of a preview size.
 */
object SizeHelper {
    private const val TAG = "SizeHelper"

    /** Set by CameraSetting when it opens a camera; used for the JPEG orientation. */
    var mSensorOrientation: Int = 0

    /**
     * Picks, among the choices with the aspect ratio of aspectRatio that fit in maxWidth x
     * maxHeight, the smallest one at least as large as the view, or else the largest one smaller
     * than the view. When none has that aspect ratio, the first choice is used; null when there is
     * no choice at all.
     */
    fun chooseOptimalSize(
        choices: Array<Size>?,
        textureViewWidth: Int,
        textureViewHeight: Int,
        maxWidth: Int,
        maxHeight: Int,
        aspectRatio: Size
    ): Size? {
        if (choices.isNullOrEmpty()) {
            return null
        }
        val bigEnough = ArrayList<Size>()
        val notBigEnough = ArrayList<Size>()
        val w = aspectRatio.width
        val h = aspectRatio.height
        for (option in choices) {
            // The ratio test uses integer arithmetic. For 4:3, 1440x1080 passes because 1440*3/4 =
            // 1080, while 1920x1080 fails because 1920*3/4 = 1440.
            if (option.width <= maxWidth && option.height <= maxHeight &&
                option.height == option.width * h / w
            ) {
                // Width is compared with width and height with height, with no swap for a rotated
                // sensor.
                if (option.width >= textureViewWidth && option.height >= textureViewHeight) {
                    bigEnough.add(option)
                } else {
                    notBigEnough.add(option)
                }
            }
        }
        return when {
            // The smallest covering size streams no more pixels than needed; without one, the
            // largest smaller size loses the least detail.
            bigEnough.isNotEmpty() -> Collections.min(bigEnough, CompareSizesByArea())
            notBigEnough.isNotEmpty() -> Collections.max(notBigEnough, CompareSizesByArea())
            else -> {
                Log.e(TAG, "Couldn't find any suitable preview size")
                // The first candidate is used even if it breaks the ratio and the maximum size.
                choices[0]
            }
        }
    }
}
