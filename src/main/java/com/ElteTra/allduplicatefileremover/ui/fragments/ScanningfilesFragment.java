/*
 * Shows a scanning screen with a spinning icon and a banner ad while duplicate files are found off
 * the UI thread, then opens the result screen. When the fragment becomes visible, it takes the
 * chosen category indexes from the host and starts a background thread. That thread queues one
 * worker per chosen category on a pool and spins until the pool terminates. The workers fill one
 * shared DuplicateResults by asking the host for duplicates of each extension. If the stop flag
 * was set, the pager then returns to page 0; otherwise the results go to the manager singleton and
 * ResultActivity is started.
 */
package com.ElteTra.allduplicatefileremover.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.ElteTra.allduplicatefileremover.R;
import com.ElteTra.allduplicatefileremover.listeners.CollectRequiredDataListener;
import com.ElteTra.allduplicatefileremover.listeners.PageChangeListener;
import com.ElteTra.allduplicatefileremover.managers.DuplicateFilesResultsManager;
import com.ElteTra.allduplicatefileremover.models.DuplicateResults;
import com.ElteTra.allduplicatefileremover.ui.ResultActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScanningfilesFragment extends Fragment {
    /**
     * Recreated at the start of each scan, filled concurrently by the workers, and read by
     * BackScreen once the pool has terminated.
     */
    public DuplicateResults duplicateResults;
    public static final String TAG = "ScanningfilesFragment";
    /**
     * Stays null until the first scan builds it, so the stop handler checks it before calling
     * shutdownNow.
     */
    public ThreadPoolExecutor threadPoolExecutor;
    public AppCompatButton stopButton;
    /**
     * Both listeners come from casting the host context in onAttach and stay null if that cast
     * fails.
     */
    public PageChangeListener listener;
    public CollectRequiredDataListener collectDataListener;
    public Menu menu;
    public String title = null;
    public AdView adView;
    public LinearLayout bannerContainer;
    public com.facebook.ads.AdView facebookAdView;
    public ImageView rotatingIcon;

    /**
     * Written by the stop button on the UI thread and read by the scan thread after the pool
     * terminates, which decides where to navigate.
     */
    public boolean isScanningStopped = false;

    /**
     * Category indexes from the host: 0 documents, 1 audios, 2 videos, 3 images. The list is also
     * forwarded to ResultActivity.
     */
    public ArrayList<Integer> selectedItems;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scanfrg_layout, container, false);
        View detector = view.findViewById(R.id.parentLayout);
        // Setting any click listener makes the root clickable, so taps on it are consumed by this
        // layout.
        detector.setOnClickListener(null);
        bannerContainer = view.findViewById(R.id.banner_container);
        MobileAds.initialize(getActivity(), this.getString(R.string.initiliaze), null);
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // AdMob is tried first. On failure a Facebook banner is added to the container instead,
        // and whichever banner loads hides the other one.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Fall back to a Facebook banner when the AdMob banner fails
                facebookAdView = new com.facebook.ads.AdView(getActivity(), getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_90);
                // The container is shown before the Facebook banner has loaded, so it may stay
                // empty if that load fails too.
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.addView(facebookAdView);
                facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                facebookAdView.loadAd();

            }

            @Override
            public void onAdLoaded() {
                bannerContainer.setVisibility(View.GONE);
            }
        });
        stopButton = view.findViewById(R.id.stopbtn);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStopScanningClicked();
            }
        });
        rotatingIcon = view.findViewById(R.id.icon2);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_animation3);
        rotatingIcon.startAnimation(rotateAnimation);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs on the thread started by ScanRunnable and blocks it until every queued worker finishes.
     * For selectedItems [0, 3], two workers run, Documents and Images. A null selection queues
     * nothing and causes no navigation.
     */
    private void findDuplicateFiles() {
        duplicateResults = new DuplicateResults();
        BlockingQueue<Runnable> workingQueue = new LinkedBlockingQueue<Runnable>();
        if (selectedItems != null) {
            if (selectedItems.contains(0)) {
                workingQueue.add(new WorkerThread(getString(R.string.documents), listener, duplicateResults));
            }
            if (selectedItems.contains(1)) {
                workingQueue.add(new WorkerThread(getString(R.string.audios), listener, duplicateResults));
            }
            if (selectedItems.contains(2)) {
                workingQueue.add(new WorkerThread(getString(R.string.videos), listener, duplicateResults));
            }
            if (selectedItems.contains(3)) {
                workingQueue.add(new WorkerThread(getString(R.string.images), listener, duplicateResults));
            }
            // Tasks were put straight into the queue rather than passed to execute, so only the
            // threads started by prestartAllCoreThreads will take and run them. With eight core
            // threads and at most four tasks, every task can run at once. Calling shutdown lets
            // queued work finish, after which the pool terminates.
            threadPoolExecutor = new ThreadPoolExecutor(8, 8, 2, TimeUnit.SECONDS, workingQueue);

            threadPoolExecutor.prestartAllCoreThreads();
            threadPoolExecutor.shutdown();

            // Busy-wait until all worker threads have finished
            while (true) {
                if (threadPoolExecutor.isTerminated()) {
                    break;
                }
            }

            // A detached fragment skips navigation and leaves the stop flag unchanged.
            if (getActivity() != null) {
                if (isScanningStopped) {
                    getActivity().runOnUiThread(new StopNotifyRunnable());
                } else {
                    getActivity().runOnUiThread(new BackScreenRunnable());
                }
                // Cleared so the next scan does not inherit a stop from this one.
                isScanningStopped = false;
            }
        }
    }

    /**
     * Called on the UI thread. The results go into the singleton before the activity starts so
     * ResultActivity can read them. Request code 1 is the one onActivityResult handles, and the
     * pager is then moved back to page 0.
     */
    public void BackScreen() {
        DuplicateFilesResultsManager.getInstance().setDuplicateResults(duplicateResults);
        Intent intent = new Intent(getContext(), ResultActivity.class);
        intent.putIntegerArrayListExtra(getString(R.string.selectedItems), selectedItems);
        startActivityForResult(intent, 1);
        if (listener != null) {
            listener.onPageChanged(0, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 that finished with RESULT_OK makes the host collect data again; other
        // results are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (collectDataListener != null) {
                        collectDataListener.collectRequiredData();
                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The casts run in order. If the host lacks PageChangeListener, both fields stay null; if
        // it lacks only CollectRequiredDataListener, listener is set and collectDataListener stays
        // null. Either way the error is logged, not thrown.
        try {
            listener = (PageChangeListener) context;
            collectDataListener = (CollectRequiredDataListener) context;
        } catch (ClassCastException castException) {
            Log.e(TAG, context.toString() + " must implement PageChangeListener & CollectRequiredDataListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateOptionsMenu below adds nothing, so the menu holds no items from this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onDestroy() {
        // The Facebook banner exists only if the AdMob banner failed, hence the null check.
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs nothing when posted to the UI thread.
     */
    class EmptyRunnable implements Runnable {

        @Override
        public void run() {

        }
    }

    /**
     * Posts a no-op to the UI thread, then runs the whole blocking scan on the calling thread.
     */
    class ScanRunnable implements Runnable {

        @Override
        public void run() {
            getActivity().runOnUiThread(new EmptyRunnable());
            findDuplicateFiles();
        }
    }

    /**
     * Posted after a stopped scan terminates and returns the pager to page 0, which the stop
     * button has also already requested.
     */
    class StopNotifyRunnable implements Runnable {

        @Override
        public void run() {
            if (listener != null) {
                listener.onPageChanged(0, null);
            }
        }
    }

    class BackScreenRunnable implements Runnable {

        @Override
        public void run() {
            BackScreen();
        }
    }

    /**
     * shutdownNow drops queued workers and interrupts running ones. The scan thread then sees the
     * pool terminated and, because the flag is now true, posts StopNotifyRunnable instead of
     * opening results.
     */
    public void onStopScanningClicked() {
        if (getActivity() != null) {
            isScanningStopped = true;
            if (threadPoolExecutor != null) {
                threadPoolExecutor.shutdownNow();
            }
            if (listener != null) {
                listener.onPageChanged(0, null);
            }
        }
    }

    /**
     * Handles one category string by calling getDuplicates once per extension and storing each
     * list through its own setter. For example, Audios makes seven calls, mp3 through flac.
     * Workers for different categories write different fields of the same shared results object at
     * the same time.
     */
    private class WorkerThread implements Runnable {
        public String category;
        public PageChangeListener listener;
        public DuplicateResults duplicateResults;

        public WorkerThread(String category, PageChangeListener listener, DuplicateResults duplicateResults) {
            this.category = category;
            this.listener = listener;
            this.duplicateResults = duplicateResults;
        }

        @Override
        public void run() {
            Log.d(TAG, "Thread started: " + category);
            if (listener != null) {
                // Categories are matched against fixed English literals, so a worker whose
                // resource string matches no branch stores nothing.
                if (category.equals("Apk Files")) {
                    duplicateResults.setApk(listener.getDuplicates(category));
                } else if (category.equals("Zip Files")) {
                    duplicateResults.setZip(listener.getDuplicates(category));
                } else if (category.equals("Vcf Files")) {
                    duplicateResults.setVcf(listener.getDuplicates(category));
                } else if (category.equals("Audios")) {
                    duplicateResults.setMp3(listener.getDuplicates("mp3"));
                    duplicateResults.setAac(listener.getDuplicates("aac"));
                    duplicateResults.setAmr(listener.getDuplicates("amr"));
                    duplicateResults.setM4a(listener.getDuplicates("m4a"));
                    duplicateResults.setOgg(listener.getDuplicates("ogg"));
                    duplicateResults.setWav(listener.getDuplicates("wav"));
                    duplicateResults.setFlac(listener.getDuplicates("flac"));
                } else if (category.equals("Videos")) {
                    duplicateResults.set_3gp(listener.getDuplicates("3gp"));
                    duplicateResults.setMp4(listener.getDuplicates("mp4"));
                    duplicateResults.setMkv(listener.getDuplicates("mkv"));
                    duplicateResults.setWebm(listener.getDuplicates("webm"));
                } else if (category.equals("Images")) {
                    duplicateResults.setJpg(listener.getDuplicates("jpg"));
                    duplicateResults.setJpeg(listener.getDuplicates("jpeg"));
                    duplicateResults.setPng(listener.getDuplicates("png"));
                    duplicateResults.setBmp(listener.getDuplicates("bmp"));
                    duplicateResults.setGif(listener.getDuplicates("gif"));
                } else if (category.equals("Documents")) {
                    duplicateResults.setDoc(listener.getDuplicates("doc"));
                    duplicateResults.setDocx(listener.getDuplicates("docx"));
                    duplicateResults.setHtml(listener.getDuplicates("html"));
                    duplicateResults.setPdf(listener.getDuplicates("pdf"));
                    duplicateResults.setTxt(listener.getDuplicates("txt"));
                    duplicateResults.setXml(listener.getDuplicates("xml"));
                    duplicateResults.setXlsx(listener.getDuplicates("xlsx"));
                } else if (category.equals("Others")) {
                    duplicateResults.setJs(listener.getDuplicates("js"));
                    duplicateResults.setCss(listener.getDuplicates("css"));
                    duplicateResults.setDat(listener.getDuplicates("dat"));
                    duplicateResults.setCache(listener.getDuplicates("cache"));
                    duplicateResults.setNomedia(listener.getDuplicates("nomedia"));
                    duplicateResults.setEmptyshow(listener.getDuplicates("emptyshow"));
                }
            }
            Log.d(TAG, "Thread completed: " + category);
        }
    }

    /**
     * Each time the page becomes visible, this records the toolbar title, takes the current
     * selection from the host and starts a fresh scan thread. Any exception, such as a missing
     * toolbar title, is logged, and no scan starts if it occurs before the thread is started.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                if (listener != null) {
                    title = listener.getToolbar().getTitle().toString();
                    if (listener != null) {
                        selectedItems = listener.getSelectedItems();
                    }
                    // A separate thread keeps the blocking wait in findDuplicateFiles off the UI
                    // thread.
                    new Thread(new ScanRunnable()).start();
                }
            } catch (Exception e) {

                Log.e(TAG, "setUserVisibleHint: " + e.getLocalizedMessage());
            }
        }
    }

}
