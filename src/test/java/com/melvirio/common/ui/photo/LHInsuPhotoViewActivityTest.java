/*
 * Checks the two ways the photo view closes without sending a photo. Each test starts it from a
 * plain activity through Companion.start with a 40×30 bitmap, then builds the photo view from the
 * intent that activity recorded, so the view gets exactly the extras start puts in.
 */
package com.melvirio.common.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.melvirio.mcare.uemc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LHInsuPhotoViewActivityTest {

    @Test
    public void retryClosesWithoutAResult() {
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        // With false (normal confirm mode), the retry button must finish the view with
        // RESULT_CANCELED.
        LHInsuPhotoViewActivity.Companion.start(camera, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), false);
        LHInsuPhotoViewActivity photo = Robolectric.buildActivity(LHInsuPhotoViewActivity.class,
                shadowOf(camera).getNextStartedActivityForResult().intent).setup().get();

        photo.findViewById(R.id.photoRetry).performClick();

        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());
    }

    @Test
    public void previewModeOffersOnlyClose() {
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        // With true (preview mode), the retry button turns into a close button and the use button
        // is hidden.
        LHInsuPhotoViewActivity.Companion.start(camera, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), true);
        LHInsuPhotoViewActivity photo = Robolectric.buildActivity(LHInsuPhotoViewActivity.class,
                shadowOf(camera).getNextStartedActivityForResult().intent).setup().get();

        assertEquals("닫기", ((TextView) photo.findViewById(R.id.photoRetry)).getText().toString());
        assertEquals(android.view.View.GONE, photo.findViewById(R.id.sendPhotoUse).getVisibility());
    }
}
