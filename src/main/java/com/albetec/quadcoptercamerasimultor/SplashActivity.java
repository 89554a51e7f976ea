/*
 * The gallery opens on top of this activity, which stays in the back stack, while back replaces it
 * with the exit screen.
 */
package com.albetec.quadcoptercamerasimultor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Start screen: its button opens the gallery; back opens the exit screen.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, Main2Activity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, BackActivity.class));
        // Once finished, the splash is not under the exit screen; that screen's No button starts a
        // new splash instead, as ExitScreenTest checks.
        finish();
    }
}
