/*
 * Lets the user page through ten overlay pictures and open one in GameActivity over the camera.
 * imageArray and currentIndex are static, so GameActivity reads the same pictures and the chosen
 * index lasts as long as the process. Two interstitials run side by side. An AdMob one is shown
 * when a picture is opened and reloaded after each close. A Facebook one is rebuilt on every
 * resume and shown on every fourth forward step. Each return from the game opens a rating dialog.
 */
package com.albetec.quadcoptercamerasimultor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class Main2Activity extends AppCompatActivity {
    ImageView nextImageView, backImageView;
    public static int imageArray[];
    public static int currentIndex;
    public ImageView imageview;
    private ImageView imageLoader;
    private int click;
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private int startIndex,endIndex,position;
    /**
     * REQ_GAME is never assigned, so it stays 0. A request code of 0 or more is what lets
     * onActivityResult be called.
     */
    private int REQ_GAME;
    private int imageCounter=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();
        imageview = (ImageView) findViewById(R.id.imageview);
        backImageView = (ImageView) findViewById(R.id.back);
        nextImageView = (ImageView) findViewById(R.id.next);
        // The array is rebuilt on each onCreate. Its length of ten matches the wrap at 10 in
        // nextImage.
        imageArray = new int[10];


        imageArray [0] = R.drawable.img;
        imageArray [1] = R.drawable.img1;
        imageArray [2] = R.drawable.img2;
        imageArray [3] = R.drawable.img3;
        imageArray [4] = R.drawable.img4;
        imageArray [5] = R.drawable.img5;
        imageArray [6] = R.drawable.img6;
        imageArray [7] = R.drawable.img7;
        imageArray [8] = R.drawable.img8;
        imageArray [9] = R.drawable.img9;
        // currentIndex outlives a recreated activity, so the view shows the frame it points at.
        imageview.setImageResource(imageArray[currentIndex]);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousImage();
            }
        });

        nextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextImage();
            }
        });

        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), GameActivity.class);
                i.putExtra("position", currentIndex);
                // Returning from the game under REQ_GAME opens the rating dialog.
                startActivityForResult(i, REQ_GAME);
                showAdmobInterstitial();
            }
        });
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void loadFBInterstitialAd() {
        // The earlier ad is destroyed before its reference is replaced.
        if (interstitialAdFB != null) interstitialAdFB.destroy();
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("ddss", adError.getErrorMessage() + "");
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        interstitialAdFB.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Facebook interstitial is created and loaded on every resume, replacing and
        // destroying the previous one.
        loadFBInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        if (interstitialAdFB != null) interstitialAdFB.destroy();
        super.onDestroy();
    }

    /**
     * Steps back without wrapping. At index 0 it goes to -1 and is clamped back to 0, so the first
     * picture simply stays shown.
     */
    public void previousImage() {

        currentIndex--;
        if (currentIndex == -1) currentIndex = 0;

        imageview.setImageResource(imageArray[currentIndex]);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code counts, including a cancel from the back button, so each return from
        // the game opens the dialog.
        if (requestCode == REQ_GAME) {
            openRateDialog();
        }
    }

    private void openRateDialog() {
        final RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(3)
                .ratingBarColor(R.color.colorPrimary)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    // The submitted feedback text is not used here.
                    @Override
                    public void onFormSubmitted(String feedback) {
                    }
                }).build();
        ratingDialog.show();
    }

    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(Main2Activity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        mInterstitialAd.setAdListener(new AdListener() {

            public void onAdClosed() {
                // Loading again on close keeps an ad ready for the next picture that is opened.
                loadAdmobAd();
            }

            public void onAdOpened() {
            }

            public void onAdLoaded() {
            }
        });

        return mInterstitialAd;
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    private void showFBInterstitial() {
        // The load check makes this a no-op until the ad requested on the latest resume has
        // arrived.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Wraps forward: from index 9 the index becomes 10 and is reset to 0, showing the first
     * picture again.
     */
    public void nextImage()
    {

        currentIndex++;
        if (currentIndex == 10) currentIndex = 0;

        // Every fourth step shows the Facebook interstitial
        click++;
        if (click == 4) {
            showFBInterstitial();
            // The counter resets whether or not an ad was ready, so a fourth step with no loaded
            // ad shows nothing and counting starts over.
            click = 0;
        }

        imageview.setImageResource(imageArray[currentIndex]);

    }
}
