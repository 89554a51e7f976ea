/*
 * Opens Main2Activity from the splash before each test and drives it with clicks. Each check reads
 * which drawable resource the image view was created from. Interstitials are counted from the log
 * lines that each show() writes.
 */
package com.albetec.quadcoptercamerasimultor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

import com.codemybrainsout.ratingdialog.RatingDialog;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The gallery of frames, its ads, opening the simulator and rating the app. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private ActivityController<Main2Activity> controller;
    private Main2Activity gallery;

    @Before
    public void openGallery() throws Exception {
        // currentIndex is static and outlives a test in the same process, so without this a test
        // could start on the frame another left.
        Main2Activity.currentIndex = 0;
        controller = StartTest.openGallery();
        gallery = controller.get();
    }

    static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int adsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void nextWrapsFromLastFrameToFirstAndBackStopsAtFirst() {
        for (int i = 1; i <= 11; i++) {
            gallery.findViewById(R.id.next).performClick();
            // Ten frames: the 10th click gives index 10 % 10 = 0, the wrap, and the 11th shows
            // index 1. The two back clicks then go from 1 to 0 and stay at 0.
            assertEquals(Main2Activity.imageArray[i % 10], shown(gallery.imageview));
        }
        gallery.findViewById(R.id.back).performClick();
        gallery.findViewById(R.id.back).performClick();
        assertEquals(R.drawable.img, shown(gallery.imageview));
    }

    @Test
    public void recreatedGalleryShowsTheFrameThatTappingOpens() {
        gallery.findViewById(R.id.next).performClick();
        gallery.findViewById(R.id.next).performClick();
        // recreate rebuilds the activity as a configuration change does, and the frame reached by
        // two next clicks must still be the one shown.
        gallery = controller.recreate().get();
        assertEquals(R.drawable.img2, shown(gallery.imageview));
    }

    @Test
    public void eachResumeLoadsFacebookAdAndEveryFourthNextGoesOnWithoutOne() {
        // The looper is advanced a second after create and after the later resume, and each resume
        // adds one ddss log line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ShadowLog.getLogsForTag("ddss").size());
        for (int i = 0; i < 4; i++) {
            gallery.findViewById(R.id.next).performClick();
        }
        // Four clicks reach img4, so the fourth click, tied to an ad, still moves on.
        assertEquals(R.drawable.img4, shown(gallery.imageview));
    }

    @Test
    public void tappingFrameOpensSimulatorOnItAndShowsAdmobAdOnce() {
        gallery.findViewById(R.id.next).performClick();
        gallery.findViewById(R.id.next).performClick();
        gallery.imageview.performClick();
        assertEquals(0, shadowOf(gallery).peekNextStartedActivityForResult().requestCode);
        assertEquals(R.drawable.img2, shown(StartTest.follow(gallery, GameActivity.class).get().frame));
        gallery.imageview.performClick();
        assertEquals(1, adsShown());
    }

    @Test
    public void comingBackFromSimulatorAsksForRatingWithThresholdThree() {
        gallery.imageview.performClick();
        Intent game = shadowOf(gallery).getNextStartedActivity();
        // Each result from the simulator opens a new rating dialog.
        shadowOf(gallery).receiveResult(game, Activity.RESULT_CANCELED, null);
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(android.R.id.progress)).setRating(2);
        dialog.findViewById(android.R.id.button1).performClick();
        // 2 is below threshold 3, so feedback is asked for, and submit with the field empty leaves
        // the dialog open.
        assertTrue("empty feedback is not submitted", dialog.isShowing());
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Too dark");
        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());

        shadowOf(gallery).receiveResult(game, Activity.RESULT_CANCELED, null);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(android.R.id.progress)).setRating(3);
        assertEquals(Uri.parse("market://details?id=" + gallery.getPackageName()),
                shadowOf(gallery).getNextStartedActivity().getData());
    }
}
