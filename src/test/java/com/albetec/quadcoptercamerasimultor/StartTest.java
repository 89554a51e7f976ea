/*
 * launch and follow open activities as the running app does, and the other tests use them: launch
 * resolves the manifest's launcher activity, and follow builds the activity that another one last
 * started. openGallery chains the two to get from the splash to Main2Activity.
 */
package com.albetec.quadcoptercamerasimultor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** The app's start: the manifest's launcher activity, opened as a launcher does. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first activity the package manager gives for MAIN and LAUNCHER in this
        // package, so the test follows the manifest rather than naming SplashActivity; an empty
        // result throws IndexOutOfBoundsException.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(context, launcher.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
    }

    /** Creates the activity that `from` started last, which must be of the given type. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the controller holds a
        // shown activity.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static ActivityController<Main2Activity> openGallery() throws ClassNotFoundException {
        Activity splash = launch();
        splash.findViewById(R.id.start).performClick();
        return follow(splash, Main2Activity.class);
    }

    @Test
    public void launcherOpensSplashWhoseButtonOpensGalleryAndBackOpensExitScreen() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        splash.findViewById(R.id.start).performClick();
        follow(splash, Main2Activity.class);
        // The splash stays alive under the gallery, unlike a back press, which finishes it.
        assertFalse(splash.isFinishing());

        splash.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
