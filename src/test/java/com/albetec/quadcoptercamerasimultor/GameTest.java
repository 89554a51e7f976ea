/*
 * Opens GameActivity the way a tap on the gallery's frame starts it, then drives its controls.
 * touch sends a single ACTION_DOWN to a control, and the frame's position and size are read back
 * from its LinearLayout margins and its scale.
 */
package com.albetec.quadcoptercamerasimultor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.*;
import android.widget.LinearLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The simulator's camera preview, and moving and zooming its frame. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private GameActivity game;

    @Before
    public void openSimulator() throws Exception {
        Main2Activity gallery = StartTest.openGallery().get();
        gallery.imageview.performClick();
        game = StartTest.follow(gallery, GameActivity.class).get();
    }

    private void touch(int id) {
        game.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private LinearLayout.LayoutParams frameMargins() {
        return (LinearLayout.LayoutParams) game.frame.getLayoutParams();
    }

    @Test
    public void surfaceCallbacksStartCameraPreviewTurnedNinetyThenStopAndReleaseIt() {
        SurfaceView surfaceView = game.findViewById(R.id.surfaceview);
        // Takes the first registered SurfaceHolder callback and calls it directly to play a
        // surface being created and destroyed.
        SurfaceHolder.Callback callback = shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks().iterator().next();
        callback.surfaceCreated(surfaceView.getHolder());
        // mCamera is private, so it is read by reflection after surfaceCreated has opened it.
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(game, "mCamera"));
        assertEquals(90, camera.getDisplayOrientation());
        assertTrue(camera.isPreviewing());

        callback.surfaceDestroyed(surfaceView.getHolder());
        assertFalse(camera.isPreviewing());
        assertTrue(camera.isReleased());
        // A second surfaceDestroyed must not throw once the camera is released.
        callback.surfaceDestroyed(surfaceView.getHolder());
    }

    @Test
    public void eachTouchEventMovesFrameTwentyPixels() {
        // One ACTION_DOWN moves 20 pixels: left from 0 gives -20, and two rights then give +20.
        touch(R.id.left);
        assertEquals(-20, frameMargins().leftMargin);
        touch(R.id.right);
        touch(R.id.right);
        assertEquals(20, frameMargins().leftMargin);
        touch(R.id.up);
        assertEquals(-20, frameMargins().topMargin);
        touch(R.id.down);
        touch(R.id.down);
        assertEquals(20, frameMargins().topMargin);
    }

    @Test
    public void zoomStopsPastThreeAndHalfWhereEveryThirdTouchShowsAdAndZoomOutStopsByPointEight() {
        int adsBefore = GalleryTest.adsShown();
        for (int i = 0; i < 15; i++) {
            touch(R.id.zoom);
        }
        // After 15 touches the scale stops at 3.6 with no interstitial shown; the 16th touch, at
        // the cap, shows one.
        assertEquals(3.6, game.frame.getScaleX(), 0.01);
        assertEquals(3.6, game.frame.getScaleY(), 0.01);
        assertEquals(adsBefore, GalleryTest.adsShown());
        touch(R.id.zoom);
        assertEquals(adsBefore + 1, GalleryTest.adsShown());

        for (int i = 0; i < 20; i++) {
            touch(R.id.zoomout);
        }
        float least = game.frame.getScaleX();
        // Twenty zoom-out touches from 3.6 leave the scale at or below 0.8 but above 0.5, so
        // zooming out has a floor.
        assertTrue(least <= 0.8 && least > 0.5);
    }
}
