/*
 * Hosts the app's main screen: a navigation drawer, a view pager whose dashboard page shows scan
 * results, an exit dialog and two interstitial ads. A scan is started through collectRequiredData,
 * which resets requiredContent to one empty list per extension category and walks primary and
 * extra storage on a worker thread, sorting each file into a list by name suffix. When the walk
 * ends, the map is handed to the dashboard fragment on the UI thread. getDuplicates then groups
 * one category's files by length and compares contents inside each length group. onPageChanged,
 * onResume and getSelectedItems share currentPage and selectedItems to move between pages and
 * carry checkbox selections.
 */
package com.ElteTra.allduplicatefileremover.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ElteTra.allduplicatefileremover.R;
import com.ElteTra.allduplicatefileremover.adapters.FixedViewPagerAdapter;
import com.ElteTra.allduplicatefileremover.customviews.FixedFilesViewPager;
import com.ElteTra.allduplicatefileremover.listeners.CollectRequiredDataListener;
import com.ElteTra.allduplicatefileremover.listeners.PageChangeListener;
import com.ElteTra.allduplicatefileremover.managers.ActivityManager;
import com.ElteTra.allduplicatefileremover.managers.ProgressManager;
import com.ElteTra.allduplicatefileremover.ui.fragments.DashboardFileFragment;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class HomeActivity extends AppCompatActivity implements
        PageChangeListener, CollectRequiredDataListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Tag for the log lines written by getExternalStorageDirectories.
     */
    public final String TAG = HomeActivity.class.getSimpleName();
    /**
     * -1 means no page has been asked for yet, and onResume leaves the pager alone in that case;
     * onPageChanged stores each requested page here.
     */
    public int currentPage = -1;
    public Toolbar toolbar;
    public DrawerLayout drawer;
    public ActionBarDrawerToggle toggle;
    public View header;
    public NavigationView navigationView;
    /**
     * Exit confirmation built once in onCreate and shown by onBackPressed when the drawer is
     * closed; its close button is the only place in this class that calls finish.
     */
    public Dialog closeDialog;
    /**
     * Created in initViews at the end of onCreate; the ad close listeners and showIntrestial call
     * getDashboardFragment on it without a null check, so it must be set before any ad can show.
     */
    public FixedViewPagerAdapter fixedViewPagerAdapter;
    /**
     * The Google Mobile Ads interstitial, which showIntrestial tries first.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * The Facebook interstitial, which showIntrestial shows only when the Google one has not
     * loaded.
     */
    public com.facebook.ads.InterstitialAd facebookInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        // Ads are initialized here with an app id from resources, before the banner and
        // interstitial requests below are made.
        MobileAds.initialize(this, getString(R.string.initiliaze), null);

        // The translucent theme with no title lets the close_dialog layout fill the window on its
        // own.
        closeDialog = new Dialog(this, android.R.style.Theme_Translucent);
        closeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so back or a touch outside only dismisses the dialog and does not finish the
        // activity.
        closeDialog.setCancelable(true);
        closeDialog.setContentView(R.layout.close_dialog);
        TextView close = closeDialog.findViewById(R.id.close);
        TextView cancel = closeDialog.findViewById(R.id.cancel);
        TextView rate = closeDialog.findViewById(R.id.rate);

        // The banner inside the exit dialog is requested once here, so it may already be loaded
        // when the dialog is first shown.
        AdView adView = closeDialog.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before finish so its window is not still attached while
                // the activity finishes.
                closeDialog.dismiss();
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog.dismiss();
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog.dismiss();
                // The market scheme asks an installed store app to open this package's own page,
                // found through getPackageName.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Open the store page in its own task, without history
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // When no app handles the market scheme, startActivity throws
                // ActivityNotFoundException and the same page is opened over http in a browser
                // instead.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        // Loaded at once so that isLoaded can already be true the first time showIntrestial runs.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intrestial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached after loadAd; it only acts on close, so the order does not lose
        // any event it handles.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An interstitial can be shown only once, so a new one is requested at once for
                // the next showIntrestial call; AllShow then resumes the dashboard flow that the
                // ad interrupted.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                DashboardFileFragment dashboardFileFragment = fixedViewPagerAdapter.getDashboardFragment();
                if (dashboardFileFragment != null) {
                    dashboardFileFragment.AllShow();
                }
            }
        });


        // The placement id comes from resources; the ad is only requested at the end of this
        // block, after its listener is set.
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.facebook_intrestail));

        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Same handling as the Google close: request the next ad, then let the dashboard
                // continue through AllShow.
                facebookInterstitialAd.loadAd();
                DashboardFileFragment dashboardFileFragment = fixedViewPagerAdapter.getDashboardFragment();
                if (dashboardFileFragment != null) {
                    dashboardFileFragment.AllShow();
                }
            }

            // Load errors are ignored here; showIntrestial then sees isAdLoaded as false and goes
            // on without this ad.
            @Override
            public void onError(Ad ad, AdError adError) {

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
        });
        // First request for the Facebook interstitial, made after the listener above is in place.
        facebookInterstitialAd.loadAd();


        // findViews must run first because initViews uses the viewPager it looks up.
        findViews();
        initViews();
    }

    /**
     * Null until the first collectRequiredFilesContent call; afterwards it maps each category
     * string resource to the files whose name ends with that suffix, filled by the refreshData
     * walk.
     */
    public HashMap<String, ArrayList<File>> requiredContent;
    /**
     * Set by onPageChanged only for moves to page 1 with a non-null list, and returned unchanged
     * by getSelectedItems.
     */
    public ArrayList<Integer> selectedItems;

    /**
     * Looks up the views and wires the drawer; setSupportActionBar runs before the toggle is built
     * so the toggle works on the toolbar that now serves as the action bar.
     */
    private void findViews() {
        viewPager = findViewById(R.id.viewpager);
        toolbarText = findViewById(R.id.toolbarText);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawerlayout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState draws the toolbar's drawer indicator to match the drawer's current open or
        // closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Keeps the first header view of the navigation drawer.
        header = navigationView.getHeaderView(0);

    }

    private void initViews() {
        viewPager.setPagingEnabled(false);
        // The adapter is built on the support fragment manager, so its pages are fragments owned
        // by this activity.
        fixedViewPagerAdapter = new FixedViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fixedViewPagerAdapter);
    }

    public FixedFilesViewPager viewPager;
    public TextView toolbarText;

    /**
     * Builds one Drawable per entry of the ld_activityScreenIcons array, in the same order; an
     * entry whose resource id reads as 0 stays null in the result, so the result length always
     * equals the array length.
     */
    private Drawable[] loadScreenIcons() {
        final TypedArray screenIconArray = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
        Drawable[] screenIcons = new Drawable[screenIconArray.length()];
        for (int i = 0; i < screenIconArray.length(); i++) {
            int id = screenIconArray.getResourceId(i, 0);
            if (id != 0) {
                screenIcons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        // The TypedArray is recycled only after the loop, since no entry can be read from it once
        // recycled.
        screenIconArray.recycle();
        return screenIcons;
    }

    /**
     * Titles come straight from the ld_activityScreenTitles string array, in resource order.
     */
    private String[] loadScreenTitles() {
        return getResources().getStringArray(R.array.ld_activityScreenTitles);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        super.onDestroy();
        ProgressManager.getInstance().hideProgressDialog();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        toolbarText.setText(R.string.app_name);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void hideToolbar(boolean hide) {
    }

    @Override
    public TextView getToolbarText() {
        return toolbarText;
    }

    @Override
    public void onResume() {
        super.onResume();
        //setting current activity in activity manager
        ActivityManager.getInstance().setCurrentActivity(HomeActivity.this);

        if (currentPage != -1 && viewPager != null)
            viewPager.setCurrentItem(currentPage, true);
    }

    /**
     * Runs on the worker thread started by collectRequiredFilesContent: it walks the primary
     * external storage root and then each extra volume, adding files to the lists already in
     * requiredContent, and finally posts the result handling back to the UI thread.
     */
    class refreshData implements Runnable {
        @Override
        public void run() {
            File root = android.os.Environment.getExternalStorageDirectory();
            getAllRequiredContent(root);
            // Extra volume roots from getExternalStorageDirectories; an empty array just skips the
            // loop below.
            String[] extDirs = getExternalStorageDirectories();
            if (extDirs != null && extDirs.length > 0) {
                for (String extDir : extDirs) {
                    File extDirFile = new File(extDir);
                    if (extDirFile.exists()) {
                        // Each child of a volume root is walked on its own; when the root cannot
                        // be listed or is empty, it is handled only if it is itself a plain file.
                        File[] children = extDirFile.listFiles();
                        if (children != null && children.length > 0) {
                            for (File f : children) {
                                if (f != null) {
                                    getAllRequiredContent(f);
                                }
                            }
                        } else {
                            if (extDirFile.isFile())
                                getAllRequiredContent(extDirFile);
                        }
                    }
                }
            }

            // View and dialog work must happen on the UI thread, so the dashboard update and the
            // hiding of the progress dialog are posted there with runOnUiThread once the walk
            // ends.
            class RefreshDoneRunnable implements Runnable {
                @Override
                public void run() {
                    updateDashboardContent();
                    ProgressManager.getInstance().hideProgressDialog();
                }
            }
            runOnUiThread(new RefreshDoneRunnable());
        }
    }

    @Override
    public void collectRequiredData() {
        collectRequiredFilesContent();
    }

    /**
     * Returns null when contentName is not a category key, and before the first storage walk
     * (for one, while the storage permission is refused), when requiredContent is still null.
     */
    @Override
    public HashMap<Long, ArrayList<File>> getDuplicates(String contentName) {
        // Each call runs the length grouping and the content comparison again on the calling
        // thread; nothing is cached between calls.
        if (requiredContent != null && requiredContent.get(contentName) != null)
            return findExactDuplicates(contentName, requiredContent.get(contentName));
        else return null;
    }

    /**
     * Passes the whole category map to the dashboard fragment; nothing happens when the adapter or
     * the fragment does not exist yet.
     */
    private void updateDashboardContent() {
        if (fixedViewPagerAdapter != null) {
            DashboardFileFragment dashboardFileFragment = fixedViewPagerAdapter.getDashboardFragment();
            if (dashboardFileFragment != null) {
                dashboardFileFragment.updateDashboardContent(requiredContent);
            }
        }
    }

    /**
     * Shows a blocking progress dialog whose message depends on whether a scan has run before:
     * loading on the first call, when requiredContent is still null, and refreshing on later
     * calls.
     */
    private void collectRequiredFilesContent() {
        if (requiredContent == null) {
            ProgressManager.getInstance().showProgressDialog(this, getString(R.string.loading_content), false);
        } else {
            ProgressManager.getInstance().showProgressDialog(this, getString(R.string.refreshing_content), false);
        }
        // Every call replaces the map, so results of the previous scan are dropped;
        // detectFileTypeAndAddInCategory adds files only to keys put here, so a suffix it tests
        // must also get a list here.
        requiredContent = new HashMap<>();
        requiredContent.put(getString(R.string.apk), new ArrayList<File>());
        requiredContent.put(getString(R.string.zip), new ArrayList<File>());
        requiredContent.put(getString(R.string.vcf), new ArrayList<File>());
        requiredContent.put(getString(R.string.mp3), new ArrayList<File>());
        requiredContent.put(getString(R.string.aac), new ArrayList<File>());
        requiredContent.put(getString(R.string.amr), new ArrayList<File>());
        requiredContent.put(getString(R.string.m4a), new ArrayList<File>());
        requiredContent.put(getString(R.string.ogg), new ArrayList<File>());
        requiredContent.put(getString(R.string.wav), new ArrayList<File>());
        requiredContent.put(getString(R.string.flac), new ArrayList<File>());
        requiredContent.put(getString(R.string._3gp), new ArrayList<File>());
        requiredContent.put(getString(R.string.mp4), new ArrayList<File>());
        requiredContent.put(getString(R.string.mkv), new ArrayList<File>());
        requiredContent.put(getString(R.string.webm), new ArrayList<File>());
        requiredContent.put(getString(R.string.jpg), new ArrayList<File>());
        requiredContent.put(getString(R.string.jpeg), new ArrayList<File>());
        requiredContent.put(getString(R.string.png), new ArrayList<File>());
        requiredContent.put(getString(R.string.bmp), new ArrayList<File>());
        requiredContent.put(getString(R.string.gif), new ArrayList<File>());
        requiredContent.put(getString(R.string.doc), new ArrayList<File>());
        requiredContent.put(getString(R.string.docx), new ArrayList<File>());
        requiredContent.put(getString(R.string.html), new ArrayList<File>());
        requiredContent.put(getString(R.string.pdf), new ArrayList<File>());
        requiredContent.put(getString(R.string.txt), new ArrayList<File>());
        requiredContent.put(getString(R.string.xml), new ArrayList<File>());
        requiredContent.put(getString(R.string.xlsx), new ArrayList<File>());
        requiredContent.put(getString(R.string.js), new ArrayList<File>());
        requiredContent.put(getString(R.string.css), new ArrayList<File>());
        requiredContent.put(getString(R.string.dat), new ArrayList<File>());
        requiredContent.put(getString(R.string.cache), new ArrayList<File>());
        requiredContent.put(getString(R.string.nomedia), new ArrayList<File>());
        requiredContent.put(getString(R.string.emptyshow), new ArrayList<File>());
        // The walk runs off the UI thread; the progress dialog shown above is hidden by
        // RefreshDoneRunnable once the walk is done.
        new Thread(new refreshData()).start();
    }

    /**
     * Groups files by bare file name, ignoring folders, and keeps only names shared by two or more
     * files; for example [a/x.jpg, b/x.jpg, c/y.jpg] gives {"x.jpg": [a/x.jpg, b/x.jpg]}.
     */
    private HashMap<String, ArrayList<File>> findDuplicatesByName(String contentName, ArrayList<File> files) {
        HashMap<String, ArrayList<File>> map = new HashMap<>();
        for (File f : files) {
            String key = f.getName();
            if (map.containsKey(key)) {
                ArrayList<File> list = map.get(key);
                list.add(f);
            } else {
                ArrayList<File> list = new ArrayList<>();
                list.add(f);
                map.put(key, list);
            }
        }
        // The keys are copied into a list first so that entries can be removed from the map while
        // looping, which removal during a loop over keySet itself would not allow.
        ArrayList<String> keys = new ArrayList<String>(map.keySet());
        for (int i = 0; i < keys.size(); i++) {
            try {
                ArrayList<File> ls = map.get(keys.get(i));
                if (ls.size() == 1) {
                    map.remove(keys.get(i));
                }
            } catch (Exception e) {
                // the entry is left in place
            }
        }
        return map;
    }

    /**
     * Groups files by File.length and keeps only lengths shared by two or more files; for lengths
     * A=100, B=100, C=250 the result is {100: [A, B]}. File.length gives 0 for a file that does
     * not exist, so such files fall into the 0 group.
     */
    private HashMap<Long, ArrayList<File>> findDuplicatesBySize(String contentName, ArrayList<File> files) {
        HashMap<Long, ArrayList<File>> map = new HashMap<>();
        for (File f : files) {
            long key = f.length();
            if (map.containsKey(key)) {
                ArrayList<File> list = map.get(key);
                list.add(f);
            } else {
                ArrayList<File> list = new ArrayList<>();
                list.add(f);
                map.put(key, list);
            }
        }
        // Keys are copied first for the same reason as in findDuplicatesByName: groups of one are
        // removed while looping.
        ArrayList<Long> keys = new ArrayList<Long>(map.keySet());
        for (int i = 0; i < keys.size(); i++) {
            try {
                ArrayList<File> ls = map.get(keys.get(i));
                if (ls.size() == 1) {
                    map.remove(keys.get(i));
                }
            } catch (Exception e) {
                // the entry is left in place
            }
        }
        return map;
    }


    /**
     * Returns one list per set of matching files, keyed by the position in files of the set's
     * first file, built only from files that share a length with another file. A file is kept if
     * it matches at least one other file of its length, and it appears at most once in its list.
     * Each file is compared until its first match. Separate matching sets of the same length get
     * separate lists: if A=B and C=D and all four files are 100 bytes, the result is
     * {0: [A, B], 2: [C, D]}. Null input gives an empty map.
     */
    private HashMap<Long, ArrayList<File>> findExactDuplicates(String contentName, ArrayList<File> files) {
        HashMap<Long, ArrayList<File>> map = new HashMap<>();
        if (files != null) {
            // Only files that share a length with another file are compared, since files of
            // different lengths cannot have equal contents.
            HashMap<Long, ArrayList<File>> sizeDuplicates = findDuplicatesBySize(contentName, files);
            ArrayList<Long> keys = new ArrayList<Long>(sizeDuplicates.keySet());
            // Within each length group every ordered pair is tried, so a group of n files can take
            // up to n*(n-1) content comparisons, each of which opens both files.
            for (int i = 0; i < keys.size(); i++) {
                ArrayList<File> ls = sizeDuplicates.get(keys.get(i));
                int size = ls.size();
                for (int j = 0; j < size; j++) {
                    for (int k = 0; k < size; k++) {
                        try {
                            if (j != k && j < size && k < size) {
                                if (contentEquals(ls.get(j), ls.get(k))) {
                                    File f = ls.get(j);
                                    // k is j's first match, so the lower of the two is the first
                                    // file of j's set; its position in files keys the set.
                                    long key = files.indexOf(ls.get(Math.min(j, k)));
                                    if (map.containsKey(key)) {
                                        ArrayList<File> list = map.get(key);
                                        if (!list.contains(f))
                                            list.add(f);
                                    } else {
                                        ArrayList<File> list = new ArrayList<>();
                                        list.add(f);
                                        map.put(key, list);
                                    }
                                    // Stops at j's first match: f has been placed in its set, and
                                    // any further matches of j would point to the same set.
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // a pair that cannot be compared is skipped
                        }
                    }
                }
            }
        }
        return map;
    }


    /**
     * Returns false when either file is missing or the lengths differ; equal files of up to 3000
     * bytes are compared byte for byte, and larger ones through three sampled blocks. It throws
     * IOException only when closing one of the streams fails.
     */
    private boolean contentEquals(File file1, File file2) throws IOException {
        if (!file1.exists()) {
            return false;
        }
        if (!file2.exists()) {
            return false;
        }
        if (file1.length() == file2.length()) {
            // Example: two 2000 byte files go through FileUtils.contentEquals, which reads both
            // fully; two 3001 byte files take the sampled branch below.
            if (file1.length() <= 3000) {
                try {
                    return FileUtils.contentEquals(file1, file2);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                // Larger files are compared by three 512 byte samples only
                try {
                    if (file1.exists()) {
                        FileInputStream fis1 = new FileInputStream(file1);
                        FileInputStream fis2 = null;

                        String file1headString = "";
                        String file1midString = "";
                        String file1endString = "";

                        String file2headString = "";
                        String file2midString = "";
                        String file2endString = "";

                        try {
                            fis2 = new FileInputStream(file2);

                            // Each skip is relative to where the previous read stopped, so the
                            // samples are the first 512 bytes, the 512 around the middle and the
                            // last 512.
                            byte[] buffer1 = new byte[512];
                            // IOUtils.read keeps reading until 512 bytes are in the buffer or the
                            // stream ends, unlike a single InputStream.read call, which may return
                            // fewer.
                            IOUtils.read(fis1, buffer1, 0, 512);
                            file1headString = new String(buffer1, StandardCharsets.ISO_8859_1);

                            // For a 4000 byte file: the head read leaves the position at 512, this
                            // skips 2000-768=1232 to reach 1744, and the read covers 1744 to 2255,
                            // i.e. 256 bytes on each side of the middle at 2000. Files here exceed
                            // 3000 bytes, so the skip is at least 732.
                            IOUtils.skip(fis1, file1.length() / 2 - 256 - 512);
                            byte[] buffer2 = new byte[512];
                            IOUtils.read(fis1, buffer2, 0, 512);
                            file1midString = new String(buffer2, StandardCharsets.ISO_8859_1);

                            // Continuing the 4000 byte example: the middle read ended at 2256, and
                            // skipping 4000-2000-768=1232 reaches 3488, which is 4000-512, so the
                            // last 512 bytes are read; for 3001 bytes it is 2489 = 3001-512.
                            IOUtils.skip(fis1, file1.length() - file1.length() / 2 - 768);
                            byte[] buffer3 = new byte[512];
                            IOUtils.read(fis1, buffer3, 0, 512);
                            file1endString = new String(buffer3, StandardCharsets.ISO_8859_1);


                            // The second file has the same length, so it is sampled at the same
                            // offsets as the first.
                            byte[] buffer4 = new byte[512];
                            IOUtils.read(fis2, buffer4, 0, 512);
                            file2headString = new String(buffer4, StandardCharsets.ISO_8859_1);

                            IOUtils.skip(fis2, file2.length() / 2 - 256 - 512);
                            byte[] buffer5 = new byte[512];
                            IOUtils.read(fis2, buffer5, 0, 512);
                            file2midString = new String(buffer5, StandardCharsets.ISO_8859_1);

                            IOUtils.skip(fis2, file2.length() - file2.length() / 2 - 768);
                            byte[] buffer6 = new byte[512];
                            IOUtils.read(fis2, buffer6, 0, 512);
                            file2endString = new String(buffer6, StandardCharsets.ISO_8859_1);

                            // All three samples must match; any single difference returns false.
                            // ISO-8859-1 maps each byte to its own character, so no two byte
                            // samples give the same string.
                            if (file1headString.equals(file2headString) && file1midString.equals(file2midString) && file1endString.equals(file2endString)) {
                                return true;
                            } else
                                return false;
                        } catch (IOException e) {
                            // A read or skip failure on either stream counts as not equal.
                            return false;
                        } finally {
                            // Both streams are closed on every path out of the try; fis2 stays
                            // null if opening the second file failed.
                            fis1.close();
                            if (fis2 != null)
                                fis2.close();
                        }
                    }
                } catch (FileNotFoundException e) {
                    // a missing file is treated as not equal
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Depth-first walk: folders are entered recursively and every other entry that isFile is
     * sorted by suffix; a null root, or a folder that cannot be listed or is empty, adds nothing.
     * Recursion depth grows with folder depth.
     */
    private void getAllRequiredContent(File root) {
        if (root != null) {
            if (root.isDirectory()) {
                File[] children = root.listFiles();
                if (children != null && children.length > 0) {
                    for (File f : children) {
                        if (f != null) {
                            if (f.isDirectory()) {
                                getAllRequiredContent(f);
                            } else {
                                detectFileTypeAndAddInCategory(f);
                            }
                        }
                    }
                }
            } else {
                if (root.isFile()) {
                    detectFileTypeAndAddInCategory(root);
                }
            }
        }
    }


    /**
     * The first suffix that matches picks the category and the file is appended to that list;
     * names with none of these suffixes are ignored. The tests are case sensitive, so photo.JPG is
     * not added, and no two suffixes clash: a.docx does not end with .doc, nor a.jpeg with .jpg.
     */
    private void detectFileTypeAndAddInCategory(File file) {
        String fileName = file.getName();
        ArrayList<File> files;
        if (fileName.endsWith(".apk")) {
            files = requiredContent.get(getString(R.string.apk));
            if (files == null) return;
        } else {
            if (fileName.endsWith(".zip")) {
                files = requiredContent.get(getString(R.string.zip));
                if (files == null) return;
            } else {
                if (fileName.endsWith(".vcf")) {
                    files = requiredContent.get(getString(R.string.vcf));
                    if (files == null) return;
                } else {
                    if (fileName.endsWith(".mp3")) {
                        files = requiredContent.get(getString(R.string.mp3));
                        if (files == null) return;
                    } else {
                        if (fileName.endsWith(".aac")) {
                            files = requiredContent.get(getString(R.string.aac));
                            if (files == null) return;
                        } else {
                            if (fileName.endsWith(".amr")) {
                                files = requiredContent.get(getString(R.string.amr));
                                if (files == null) return;
                            } else {
                                if (fileName.endsWith(".m4a")) {
                                    files = requiredContent.get(getString(R.string.m4a));
                                    if (files == null) return;
                                } else {
                                    if (fileName.endsWith(".ogg")) {
                                        files = requiredContent.get(getString(R.string.ogg));
                                        if (files == null) return;
                                    } else {
                                        if (fileName.endsWith(".wav")) {
                                            files = requiredContent.get(getString(R.string.wav));
                                            if (files == null) return;
                                        } else {
                                            if (fileName.endsWith(".flac")) {
                                                files = requiredContent.get(getString(R.string.flac));
                                                if (files == null) return;
                                            } else {
                                                if (fileName.endsWith(".3gp")) {
                                                    files = requiredContent.get(getString(R.string._3gp));
                                                    if (files == null) return;
                                                } else {
                                                    if (fileName.endsWith(".mp4")) {
                                                        files = requiredContent.get(getString(R.string.mp4));
                                                        if (files == null) return;
                                                    } else {
                                                        if (fileName.endsWith(".mkv")) {
                                                            files = requiredContent.get(getString(R.string.mkv));
                                                            if (files == null) return;
                                                        } else {
                                                            if (fileName.endsWith(".webm")) {
                                                                files = requiredContent.get(getString(R.string.webm));
                                                                if (files == null) return;
                                                            } else {
                                                                if (fileName.endsWith(".jpg")) {
                                                                    files = requiredContent.get(getString(R.string.jpg));
                                                                    if (files == null) return;
                                                                } else {
                                                                    if (fileName.endsWith(".jpeg")) {
                                                                        files = requiredContent.get(getString(R.string.jpeg));
                                                                        if (files == null) return;
                                                                    } else {
                                                                        if (fileName.endsWith(".png")) {
                                                                            files = requiredContent.get(getString(R.string.png));
                                                                            if (files == null) return;
                                                                        } else {
                                                                            if (fileName.endsWith(".bmp")) {
                                                                                files = requiredContent.get(getString(R.string.bmp));
                                                                                if (files == null) return;
                                                                            } else {
                                                                                if (fileName.endsWith(".gif")) {
                                                                                    files = requiredContent.get(getString(R.string.gif));
                                                                                    if (files == null) return;
                                                                                } else {
                                                                                    if (fileName.endsWith(".doc")) {
                                                                                        files = requiredContent.get(getString(R.string.doc));
                                                                                        if (files == null) return;
                                                                                    } else {
                                                                                        if (fileName.endsWith(".docx")) {
                                                                                            files = requiredContent.get(getString(R.string.docx));
                                                                                            if (files == null) return;
                                                                                        } else {
                                                                                            if (fileName.endsWith(".html")) {
                                                                                                files = requiredContent.get(getString(R.string.html));
                                                                                                if (files == null) return;
                                                                                            } else {
                                                                                                if (fileName.endsWith(".pdf")) {
                                                                                                    files = requiredContent.get(getString(R.string.pdf));
                                                                                                    if (files == null) return;
                                                                                                } else {
                                                                                                    if (fileName.endsWith(".txt")) {
                                                                                                        files = requiredContent.get(getString(R.string.txt));
                                                                                                        if (files == null) return;
                                                                                                    } else {
                                                                                                        if (fileName.endsWith(".xml")) {
                                                                                                            files = requiredContent.get(getString(R.string.xml));
                                                                                                            if (files == null) return;
                                                                                                        } else {
                                                                                                            if (fileName.endsWith(".xlsx")) {
                                                                                                                files = requiredContent.get(getString(R.string.xlsx));
                                                                                                                if (files == null) return;
                                                                                                            } else {
                                                                                                                if (fileName.endsWith(".js")) {
                                                                                                                    files = requiredContent.get(getString(R.string.js));
                                                                                                                    if (files == null) return;
                                                                                                                } else {
                                                                                                                    if (fileName.endsWith(".css")) {
                                                                                                                        files = requiredContent.get(getString(R.string.css));
                                                                                                                        if (files == null) return;
                                                                                                                    } else {
                                                                                                                        if (fileName.endsWith(".dat")) {
                                                                                                                            files = requiredContent.get(getString(R.string.dat));
                                                                                                                            if (files == null) return;
                                                                                                                        } else {
                                                                                                                            if (fileName.endsWith(".cache")) {
                                                                                                                                files = requiredContent.get(getString(R.string.cache));
                                                                                                                                if (files == null) return;
                                                                                                                            } else {
                                                                                                                                if (fileName.endsWith(".nomedia")) {
                                                                                                                                    files = requiredContent.get(getString(R.string.nomedia));
                                                                                                                                    if (files == null) return;
                                                                                                                                } else {
                                                                                                                                    if (fileName.endsWith(".emptyshow")) {
                                                                                                                                        files = requiredContent.get(getString(R.string.emptyshow));
                                                                                                                                        if (files == null) return;
                                                                                                                                    } else return;
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only with a non-null list, since every branch returns when its category key is
        // missing from requiredContent.
        files.add(file);
    }

    /**
     * Returns the roots of storage volumes other than the primary one as path strings, possibly an
     * empty array. It first derives them from the app's external files folders and, when that
     * finds none, from the lines of the shell mount command that mention vold.
     */
    public String[] getExternalStorageDirectories() {
        List<String> results = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //Method 1 for KitKat & above
            File[] externalDirs = getExternalFilesDirs(null);
            if (externalDirs != null && externalDirs.length > 0) {
                for (File file : externalDirs) {
                    if (file != null) {
                        // The volume root is the part of the app folder path before /Android; for
                        // example /storage/sdcard1/Android/data/<package>/files becomes
                        // /storage/sdcard1.
                        String[] pathParts = file.getPath().split("/Android");
                        if (pathParts != null && pathParts.length > 0) {
                            String path = pathParts[0];
                            boolean addPath = false;
                            // Only extra volumes are kept, leaving out the primary storage that
                            // refreshData already walks: from Lollipop on, removable ones; before
                            // that, every mounted one but the primary, whose folder comes first.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                addPath = Environment.isExternalStorageRemovable(file);
                            } else {
                                addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file))
                                        && !file.equals(getExternalFilesDir(null));
                            }
                            if (addPath) {
                                results.add(path);
                            }
                        }
                    }
                }
            }
        }
        Log.i(TAG, "getExternalStorageDirectories: " + results.size());
        // Also the only method used below KitKat, where results is still empty at this point.
        if (results.isEmpty()) { //Method 2 for all versions
            String output = "";
            InputStream is = null;
            try {
                Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold")
                        .redirectErrorStream(true).start();
                // The output is read only after the process has exited, and stderr is merged into
                // the same stream by redirectErrorStream.
                process.waitFor();
                is = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    // Chunks are decoded with the platform default charset and appended one by
                    // one.
                    output = output + new String(buffer, 0, read);
                }
                is.close();
            } catch (Exception e) {
                // On any failure the stream is closed if it was opened, and results stays as it
                // was.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                        // nothing more to release
                    }
                }
            }
            if (!output.trim().isEmpty()) {
                String devicePoints[] = output.split("\n");
                if (devicePoints.length > 0) {
                    for (String voldPoint : devicePoints) {
                        // Takes the third space-separated field of each output line as a path.
                        results.add(voldPoint.split(" ")[2]);
                    }
                }
            }
        }
        Log.i(TAG, "getExternalStorageDirectories: 1" + results.size());

        // Copies the list into an array of exactly results.size() entries, empty when nothing was
        // found.
        String[] storageDirectories = new String[results.size()];
        for (int i = 0; i < results.size(); ++i) storageDirectories[i] = results.get(i);

        return storageDirectories;
    }


    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            closeDialog.show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.home_page: {
            }
            break;
            case R.id.nav_scan: {
                showIntrestial();
            }
            break;
            case R.id.nav_restored: {
            }
            break;
            case R.id.nav_contact_us: {
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.nav_share: {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The share text ends with a web store link built from this app's package name.
                String shareBody = "Let me recommend you this application\n\n" + "Duplicate File Remover\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // A chooser lets the user pick the sharing app on every share.
                intent = Intent.createChooser(intent, "Share using");
                startActivity(intent);
            }
            break;
            case R.id.nav_rate: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                // As in the exit dialog: without a store app, the store page opens over http.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
            break;
            case R.id.nav_more_apps: {
                // The more apps link comes from resources.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_app_link)));
                startActivity(intent);
            }
            break;
            case R.id.nav_privacy_policy: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_privacy)));
                startActivity(intent);
            }
            break;

        }
        // Every item, handled or not, closes the drawer, and returning true marks the item as
        // selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onPageChanged(int page, ArrayList<Integer> selectedItems) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /*
                 * Keeping the check box selections passed along with page 1
                 */
                if (page == 1 && selectedItems != null) {
                    // HomeActivity.this is needed because the parameter hides the field of the
                    // same name.
                    HomeActivity.this.selectedItems = selectedItems;
                }
                // Stored so that onResume can select the same page again when the activity comes
                // back.
                currentPage = page;
                if (viewPager != null)
                    viewPager.setCurrentItem(page, true);
            }
        }, 500);
    }

    @Override
    public ArrayList<Integer> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Prefers a loaded Google interstitial, then a loaded Facebook one; in both cases the ad's
     * close callback later calls AllShow. When neither is loaded, both are requested again and
     * AllShow runs at once, so the dashboard goes on without an ad.
     */
    public void showIntrestial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                facebookInterstitialAd.show();
            } else {
                facebookInterstitialAd.loadAd();
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                DashboardFileFragment dashboardFileFragment = fixedViewPagerAdapter.getDashboardFragment();
                if (dashboardFileFragment != null) {
                    dashboardFileFragment.AllShow();
                }
            }
        }

    }


}
