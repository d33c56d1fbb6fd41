/*
 * Drives the camera screen end to end under Robolectric with a fake back camera. The two shadows
 * play the hardware: CameraHalSession answers each still capture by posting a frame to the
 * request's surfaces, and JpegImage gives the acquired image a single plane that wraps nextJpeg,
 * which the @Before method fills with a 1280×960 JPEG. Each test opens the screen through
 * openCameraScreen, which needs a surface texture and window focus before the camera work can
 * settle. Photos then go through takeAndConfirm, which plays the user's round trip to the photo
 * view and back. The tests cover paging the saved photos, the count limit, the flash toggle and a
 * missing authority.
 */
package com.melvirio.common.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melvirio.common.ui.photo.LHInsuPhotoPreViewActivity;
import com.melvirio.common.ui.photo.LHInsuPhotoViewActivity;
import com.melvirio.mcare.uemc.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Collection;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Both shadows are registered here, so every test in the class captures through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LHInsuCameraActivityTest.CameraHalSession.class, LHInsuCameraActivityTest.JpegImage.class})
public class LHInsuCameraActivityTest {

    /** The JPEG the camera writes for the next still capture. */
    static byte[] nextJpeg;

    /**
     * The camera's side of a still capture: each capture request writes a frame into the request's
     * target surfaces, as the camera hardware writes a JPEG into an ImageReader.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class CameraHalSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Posts one frame to each target surface so that an ImageReader target has an image to
         * acquire. This override calls nothing on the callback, and the int it returns stands for
         * the capture's sequence id.
         */
        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            // getTargets is not public SDK, so it is reached by reflection.
            Collection<Surface> targets = ReflectionHelpers.callInstanceMethod(request, "getTargets");
            for (Surface surface : targets) {
                // Locking and posting an empty canvas is enough to queue a buffer; the picture's
                // bytes come from JpegImage, not from anything drawn here.
                Canvas canvas = surface.lockCanvas(null);
                surface.unlockCanvasAndPost(canvas);
            }
            return 1;
        }
    }

    /** Gives an acquired image the planes of the JPEG the camera wrote. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class JpegImage extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * The real SurfaceImage behind this shadow; it is also the enclosing instance that the
         * inner SurfacePlane constructor takes as its first argument.
         */
        @RealObject Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int readerFormat, long readerUsage) throws Exception {
            // Builds the planes by hand: one SurfacePlane, since a JPEG arrives as a single plane,
            // with row and pixel stride 0 and a buffer wrapping nextJpeg, so the bytes nextJpeg
            // holds when the planes are created are what the app reads.
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> constructor = planeClass.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            constructor.setAccessible(true);
            Object planes = Array.newInstance(planeClass, 1);
            Array.set(planes, 0, constructor.newInstance(image, 0, 0, ByteBuffer.wrap(nextJpeg)));
            return planes;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    // Encodes a width×height RGB image as JPEG, with a filled rectangle at (10,10) of half the
    // width and half the height; for 1280×960 the rectangle covers 640×480. The bytes stay in
    // memory.
    private static byte[] jpeg(int width, int height) throws Exception {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        picture.getGraphics().fillRect(10, 10, width / 2, height / 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", out);
        return out.toByteArray();
    }

    /** Runs the main looper and the camera thread until both are idle. */
    private static void settle() throws InterruptedException {
        // Twenty rounds, each idling every looper whose thread is still alive and then sleeping 5
        // ms, give at least 100 ms of real time. Repeating matters because a message handled on
        // one looper, such as the camera thread's, can post more work to another.
        for (int round = 0; round < 20; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            Thread.sleep(5);
        }
    }

    @Before
    public void backCameraWithAJpegStream() throws Exception {
        // Builds one back-facing camera with sensor orientation 90 and a flash unit, then
        // advertises its stream sizes.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                // The camera lists its JPEG stream under the HAL's BLOB format.
                .addOutputSize(0x21, new Size(1280, 960))
                .addOutputSize(new Size(640, 480))
                .addOutputSize(new Size(1280, 960))
                .build());
        // The camera is registered under id "0" before any activity is created, so it is there
        // when the screen looks for cameras.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        // flashButtonSwitchesBetweenOnAndOff expects the flash button to be visible, and this
        // declared feature belongs to that setup.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // The still JPEG matches the 1280×960 size listed for the BLOB format.
        nextJpeg = jpeg(1280, 960);
    }

    // Runs the full start lifecycle and settles, gives the TextureView a surface texture, then
    // raises window focus and settles again. The surface is set before focus, and the second
    // settle lets the camera work that follows finish before the tests click anything.
    private ActivityController<LHInsuCameraActivity> openCameraScreen(Intent intent) throws Exception {
        ActivityController<LHInsuCameraActivity> controller =
                Robolectric.buildActivity(LHInsuCameraActivity.class, intent).create().start().resume().visible();
        settle();
        // The window's renderer gives the view its surface.
        TextureView textureView = controller.get().findViewById(R.id.textureView);
        textureView.setSurfaceTexture(new SurfaceTexture(false));
        controller.windowFocusChanged(true);
        settle();
        return controller;
    }

    /** Takes a photo and confirms it in the photo view, as the user does. */
    private void takeAndConfirm(ActivityController<LHInsuCameraActivity> camera) throws Exception {
        LHInsuCameraActivity activity = camera.get();
        // The click starts a capture; settling lets CameraHalSession post the frame and the
        // activity handle the image, which must end with the photo view started for a result.
        activity.findViewById(R.id.cameraCapture).performClick();
        settle();

        // Taking the recorded start from the shadow also removes it, so a later check of the same
        // queue sees only newer starts.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the captured photo opens the photo view", started);
        assertEquals(LHInsuPhotoViewActivity.class.getName(), started.intent.getComponent().getClassName());
        // Focus leaves the camera screen while the photo view is up, and comes back at the end of
        // this method.
        camera.windowFocusChanged(false);

        LHInsuPhotoViewActivity photoView =
                Robolectric.buildActivity(LHInsuPhotoViewActivity.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, photoView.findViewById(R.id.sendPhotoUse).getVisibility());
        // Confirming must finish the photo view with RESULT_OK; that code is then handed back to
        // the camera activity below.
        photoView.findViewById(R.id.sendPhotoUse).performClick();
        assertTrue(photoView.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photoView).getResultCode());

        // The two activities are built separately, so the photo view's result is passed back by
        // hand, with the original intent and no data; the counter checked in the tests depends on
        // these results arriving.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        camera.windowFocusChanged(true);
        settle();
    }

    @Test
    public void takesTwoConfirmedPhotosAndPagesThroughThem() throws Exception {
        // With totalCount 5 and no photos taken yet, the complete button must be hidden.
        Intent intent = new Intent(app, LHInsuCameraActivity.class)
                .putExtra("authority", app.getPackageName() + ".provider")
                .putExtra("totalCount", 5);
        ActivityController<LHInsuCameraActivity> camera = openCameraScreen(intent);
        LHInsuCameraActivity activity = camera.get();
        assertEquals(View.GONE, activity.findViewById(R.id.completeBtn).getVisibility());

        takeAndConfirm(camera);
        takeAndConfirm(camera);

        // After two confirmed photos the counter reads taken / total, the complete button shows,
        // and two files exist in the cache's photos folder.
        assertEquals("2 / 5", ((TextView) activity.findViewById(R.id.textViewCameraCount)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.completeBtn).getVisibility());
        File[] saved = new File(activity.getCacheDir(), "photos").listFiles();
        assertEquals(2, saved.length);

        // The preview screen is built from the intent the preview button started; on the first of
        // two photos the previous button is hidden.
        activity.findViewById(R.id.preview).performClick();
        Intent previewIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LHInsuPhotoPreViewActivity.class.getName(), previewIntent.getComponent().getClassName());
        LHInsuPhotoPreViewActivity preview =
                Robolectric.buildActivity(LHInsuPhotoPreViewActivity.class, previewIntent).setup().get();
        TextView count = preview.findViewById(R.id.countView);
        assertEquals("1 / 2", count.getText().toString());
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.preButton).getVisibility());

        // Next moves the pager to index 1, the last page, which hides the next button; previous
        // goes back to page one.
        preview.findViewById(R.id.nextButton).performClick();
        assertEquals("2 / 2", count.getText().toString());
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.nextButton).getVisibility());

        preview.findViewById(R.id.preButton).performClick();
        assertEquals("1 / 2", count.getText().toString());
        // Close finishes the preview; focus is then taken from the camera screen, as
        // takeAndConfirm does before leaving it.
        preview.findViewById(R.id.closeButton).performClick();
        assertTrue(preview.isFinishing());

        camera.windowFocusChanged(false);
    }

    @Test
    public void captureStopsAtTheTotalCount() throws Exception {
        // With totalCount 1, one confirmed photo reaches the limit.
        Intent intent = new Intent(app, LHInsuCameraActivity.class)
                .putExtra("authority", app.getPackageName() + ".provider")
                .putExtra("totalCount", 1);
        ActivityController<LHInsuCameraActivity> camera = openCameraScreen(intent);
        takeAndConfirm(camera);

        // A further shutter click must show the limit toast, start no photo view and leave the
        // counter at "1 / 1".
        camera.get().findViewById(R.id.cameraCapture).performClick();
        settle();

        assertEquals("더이상 찍을 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera.get()).getNextStartedActivityForResult());
        assertEquals("1 / 1", ((TextView) camera.get().findViewById(R.id.textViewCameraCount)).getText().toString());
        camera.windowFocusChanged(false);
    }

    @Test
    public void flashButtonSwitchesBetweenOnAndOff() throws Exception {
        // Opened with only the authority extra and no totalCount.
        ActivityController<LHInsuCameraActivity> camera = openCameraScreen(
                new Intent(app, LHInsuCameraActivity.class).putExtra("authority", app.getPackageName() + ".provider"));
        View flash = camera.get().findViewById(R.id.flashButton);
        assertEquals(View.VISIBLE, flash.getVisibility());

        // Each click swaps the button's background, so two clicks go from the on drawable back to
        // the off drawable.
        flash.performClick();
        assertEquals(R.drawable.flashOn, shadowOf(flash.getBackground()).getCreatedFromResId());
        flash.performClick();
        assertEquals(R.drawable.flashOff, shadowOf(flash.getBackground()).getCreatedFromResId());
        camera.windowFocusChanged(false);
    }

    @Test
    public void withoutAuthorityTheScreenSaysSoAndCloses() {
        // Only create is run: without the authority extra the activity must finish right there and
        // show the missing-item toast.
        LHInsuCameraActivity activity = Robolectric.buildActivity(LHInsuCameraActivity.class,
                new Intent(app, LHInsuCameraActivity.class)).create().get();

        assertTrue(activity.isFinishing());
        assertEquals("필수 요소가 없습니다.\n관리자에게 문의 하세요.", ShadowToast.getTextOfLatestToast());
    }
}
