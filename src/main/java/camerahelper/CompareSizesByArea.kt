/*
 * Compares camera sizes by width times height for SizeHelper's min and max. For example, 1920x1080
 * (2073600) comes before 2048x1536 (3145728).
 */
package camerahelper

import android.util.Size
import java.lang.Long.signum

/**
 * Orders sizes by area; the product is taken as a long so large sizes do not overflow.
 */
class CompareSizesByArea : Comparator<Size> {
    override fun compare(lhs: Size, rhs: Size): Int =
        signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
}
