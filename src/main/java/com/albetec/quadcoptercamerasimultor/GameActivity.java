/*
 * Shows the live camera preview on a SurfaceView with an overlay picture on top, chosen by the
 * "position" extra from Main2Activity's static imageArray. The direction buttons shift the overlay
 * by changing its layout margins, and the zoom views scale it in 0.2 steps. The camera is opened
 * in surfaceCreated and released in surfaceDestroyed, so it is held only while the surface exists.
 * An AdMob interstitial is created and loaded once in onCreate. It is shown on every third zoom-in
 * touch that finds the overlay already at its largest scale.
 */
package com.albetec.quadcoptercamerasimultor;

import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GameActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera.Parameters params;
    private float x, y;
    private Animation animation, animation2;
    private Camera mCamera;
    ImageView zoomInView, zoomOutView, frame;
    Button btnLeft, btnRight, btnUp, btnDown,btnDown1;
    
    FrameLayout frameLayout;
    /**
     * Counts zoom-in touches made at maximum scale. It resets only on reaching 3, not on zooming
     * out.
     */
    private int click;
    LinearLayout li;


    private Matrix matrix;
    private double saveScale;
    private double displayWidth;
    private double displayHeight;

    private Object oldScale;
    private float scaleHeight;
    private float scaleWidth;
    private LayoutInflater inflater;
    private View mMovingView;
    public Animation animBlinkIn_icon;
    private Animation animMoveIn_icon;
    private int layout;
    private int id;

    private AudioEffect zoomInBtn;
    int spareCounter = 0;
    boolean spareFlag = false;
    int translateDistance = 150;
    int spareLimit = 100;
    int spareQuality = 75;
    int spareOffset = 0;
    boolean spareEnabledC = true;
    boolean spareEnabledD = true;
    boolean spareEnabledE = true;
    boolean spareDisabledF= false;
    private float maxScale = 20.0F;

    private InterstitialAd mInterstitialAdMob;

    /**
     * Must run after createAdmobInterstitial has created mInterstitialAdMob. It runs only from
     * onCreate, so at most one interstitial is loaded per activity instance.
     */
    private void loadAdmobAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Only creates and configures the interstitial; loading and showing happen elsewhere.
     */
    private InterstitialAd createAdmobInterstitial()
    {
        InterstitialAd mInterstitialAd = new InterstitialAd(GameActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        mInterstitialAd.setAdListener(new AdListener() {

            public void onAdClosed() {
            }

            public void onAdOpened() {
            }

            public void onAdLoaded() {
            }
        });

        return mInterstitialAd;
    }

    /**
     * The isLoaded check turns a call made before the ad has arrived into a no-op.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();

        frame = (ImageView) findViewById(R.id.frame);
        frameLayout = (FrameLayout)findViewById(R.id.frm);
        li = (LinearLayout)findViewById(R.id.li);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);


        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push-buffer surfaces are what camera preview needs on older platform versions; newer
        // ones set the type automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // imageArray is static and filled in Main2Activity.onCreate, so that must already have run
        // in this process. A position outside 0–9 would throw here, and the default of 0 shows the
        // first picture.
        int position = getIntent().getIntExtra("position", 0);
        frame.setImageResource(Main2Activity.imageArray[position]);

        btnLeft = (Button) findViewById(R.id.left);
        btnRight = (Button) findViewById(R.id.right);

        btnUp = (Button) findViewById(R.id.up);
        btnDown = (Button) findViewById(R.id.down);
        btnDown1 = (Button) findViewById(R.id.down1);

        zoomInView = (ImageView) findViewById(R.id.zoom);
        zoomOutView = (ImageView) findViewById(R.id.zoomout);

        btnLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The cast requires the overlay's parent to be a LinearLayout. The listener runs
                // on every touch event (down, each move, up), so one press can shift the overlay
                // 20 px several times. The margins have no bound, so the overlay can be pushed off
                // screen.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frame.getLayoutParams();

                layoutParams.leftMargin = layoutParams.leftMargin - 20;
                frame.setLayoutParams(layoutParams);
                return false;
            }
        });

        btnRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frame.getLayoutParams();
                // Mirror of the left button: adding 20 to the left margin moves the overlay right.
                layoutParams.leftMargin = layoutParams.leftMargin + 20;
                frame.setLayoutParams(layoutParams);
                return false;
            }
        });

        btnUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frame.getLayoutParams();
                // Vertical moves work the same way on topMargin: up subtracts 20 here and down
                // adds 20 below.
                layoutParams.topMargin = layoutParams.topMargin - 20;
                frame.setLayoutParams(layoutParams);
                return false;
            }
        });

        btnDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frame.getLayoutParams();
                layoutParams.topMargin = layoutParams.topMargin + 20;
                frame.setLayoutParams(layoutParams);
                return false;
            }
        });


        zoomInView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The scale grows by 0.2 per touch event while below 3.5. From 1.0 it passes 1.2,
                // 1.4 … 3.4 and then reaches 3.6, after which touches only increase click. The two
                // axes are read and written separately but stay equal as long as only these
                // listeners change them.
                float xscale = frame.getScaleX();
                float yscale = frame.getScaleY();
                frame.setMaxWidth(50);
                frame.setMaxHeight(50);


                if (xscale < 3.5) {

                    frame.setScaleX((float) (xscale + 0.2));
                    frame.setScaleY((float) (yscale + 0.2));

                } else {
                    click++;
                }

                // Every third touch at maximum zoom shows an interstitial
                if (click == 3) {
                    showAdmobInterstitial();
                    // The counter is reset even when no ad was loaded, so that third touch passes
                    // without one.
                    click = 0;
                }
                return false;
            }
        });


        zoomOutView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                x = frame.getScaleX();
                y = frame.getScaleY();
                frame.setMaxWidth(50);
                frame.setMaxHeight(50);
                // Shrinks by 0.2 per event only while the scale compares above 0.8. The click
                // counter is left untouched.
                if (x <= 0.8) {

                } else {
                    frame.setScaleX((float) (x - 0.2));
                    frame.setScaleY((float) (y - 0.2));


                }
                return false;
            }
        });

        Handler customHandler = new Handler(Looper.getMainLooper());

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation = new TranslateAnimation(0.0f, translateDistance,
                        0.0f, 0.0f);
                animation.setDuration(3000);
                animation.setFillAfter(true);
                frame.startAnimation(animation);
            }
        };
    }

    /**
     * The preview is not restarted or resized when the surface changes.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {

            // With no argument, Camera.open() opens the first back-facing camera. If it cannot be
            // opened, for instance because another app holds it, it throws a RuntimeException
            // caught below.
            mCamera = Camera.open();
            // Rotates the preview 90 degrees clockwise.
            mCamera.setDisplayOrientation(90);
            // The parameters are read and written back unchanged.
            params = mCamera.getParameters();
            mCamera.setParameters(params);

            try {
                mCamera.setPreviewDisplay(surfaceHolder);
                mCamera.startPreview();
            } catch (Exception e) {
                System.err.println(e);
                return;
            }

        } catch (RuntimeException e) {
            // check for exceptions
            System.err.println(e);
            return;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // When opening failed, mCamera is null and the exception that follows is swallowed here.
        // Setting it to null after release keeps a released handle from being used again.
        try {

            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;

        } catch (Exception e) {
        }
    }
}
