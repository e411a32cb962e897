/*
 * Runs the splash screen. Five images each start their own fade animation at once, then three
 * background threads time the rest: after 1.5 s the title text animates in, after 3 s the
 * subtitle, and after 5 s HomeActivity is due. Each thread sleeps off the main thread and posts
 * its view work back with runOnUiThread, because views may only be touched on the main thread. The
 * last step sets homeDue and opens HomeActivity at once only while the splash is started;
 * otherwise onRestart opens it later.
 */
package com.ElteTra.allduplicatefileremover.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.ElteTra.allduplicatefileremover.R;

public class SplashActivity extends AppCompatActivity {
    public TextView titleText;
    public TextView subtitleText;
    public ImageView splashImage1,splashImage2,splashImage3,splashImage4,splashImage5;
    /**
     * Set once five seconds have passed, when HomeActivity is to open.
     */
    public boolean homeDue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashImage1 = findViewById(R.id.a1);
        splashImage2 = findViewById(R.id.a2);
        splashImage3 = findViewById(R.id.a3);
        splashImage4 = findViewById(R.id.a4);
        splashImage5 = findViewById(R.id.a5);
        // Each image has its own animation resource, so their order and delays are set in those
        // resources, not here.
        Animation fadeAnimation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeanim1);
        splashImage1.startAnimation(fadeAnimation1);
        Animation fadeAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeanim2);
        splashImage2.startAnimation(fadeAnimation2);
        Animation fadeAnimation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeanim3);
        splashImage3.startAnimation(fadeAnimation3);
        Animation fadeAnimation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeanim4);
        splashImage4.startAnimation(fadeAnimation4);
        Animation fadeAnimation5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeanim5);
        splashImage5.startAnimation(fadeAnimation5);

        titleText = findViewById(R.id.txt1);
        subtitleText = findViewById(R.id.txt2);

        // Sleeping here rather than on the main thread keeps the splash drawing while the
        // animations run.
        Thread titleThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1500);
                } catch (InterruptedException ignored) {

                } finally {
                    // This sits in finally, so an interrupt only shortens the wait and the title
                    // is still shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titleText.setText("Duplicate File Remover");

                            Animation animation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.right_center);
                            animation.setInterpolator(new AccelerateDecelerateInterpolator());
                            // Keeps the text at the animation's end position instead of snapping
                            // back when it finishes.
                            animation.setFillAfter(true);

                            titleText.setAnimation(animation);

                        }
                    });
                }
            }
        };
        titleThread.start();

        // Same pattern with a 3000 ms wait, so the subtitle follows the title by about 1.5 s since
        // all three threads start together.
        final Thread subtitleThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);
                } catch (InterruptedException ignored) {

                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            subtitleText.setText("Remove Duplicate Images / Video / File / Audio Easily .");

                            Animation animation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.bottom_center);
                            animation.setInterpolator(new AccelerateDecelerateInterpolator());
                            animation.setFillAfter(true);
                            subtitleText.setAnimation(animation);
                        }
                    });
                }
            }
        };
        subtitleThread.start();

        // Waits 5000 ms, about 2 s after the subtitle, before HomeActivity is due.
        final Thread homeThread = new Thread() {

            @Override
            public void run() {
                try {
                    sleep(5000);
                } catch (InterruptedException ignored) {

                } finally {
                    // HomeActivity opens now only while the splash is in front. A splash left
                    // for another app opens it when the user comes back (onRestart); one closed
                    // with Back never does.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set before the state check, so a splash that is in the background
                            // still records that home is due for onRestart.
                            homeDue = true;
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                                openHome();
                        }
                    });
                }
            }
        };
        homeThread.start();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // This is false when the user returns before the 5 s mark. In that case the home thread
        // opens HomeActivity itself once it fires.
        if (homeDue)
            openHome();
    }

    private void openHome() {
        Intent in = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(in);
        // Removes the splash from the back stack, so Back from HomeActivity does not return here.
        finish();
    }
}
