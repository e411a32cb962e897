package com.ElteTra.allduplicatefileremover.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.viewpager.widget.ViewPager;

import com.ElteTra.allduplicatefileremover.R;
import com.ElteTra.allduplicatefileremover.adapters.DuplicateFileResultsPagerAdapter;
import com.ElteTra.allduplicatefileremover.helpers.AppConstants;
import com.ElteTra.allduplicatefileremover.listeners.DuplicateResultsListener;
import com.ElteTra.allduplicatefileremover.managers.ActivityManager;
import com.ElteTra.allduplicatefileremover.managers.DuplicateFilesResultsManager;
import com.ElteTra.allduplicatefileremover.managers.ProgressManager;
import com.ElteTra.allduplicatefileremover.models.Duplicate;
import com.ElteTra.allduplicatefileremover.models.DuplicateResults;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ResultActivity extends AppCompatActivity implements DuplicateResultsListener, ViewPager.OnPageChangeListener {
    /**
     * Tag for the Log calls made in getDuplicateResults and getDocumentFile.
     */
    public final String TAG = ResultActivity.class.getSimpleName();
    /**
     * The view fields are filled by findViews from result_layout and stay null until onCreate has
     * called it.
     */
    public ImageView backgroundImage;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public TextView toolbarText;
    public ViewPager viewPager;
    /**
     * Scan results, one map per file extension, each map holding groups of files under Long keys.
     * Set in initViews and left null when the manager had none; in that case getDuplicateResults
     * returns empty lists and the delete task skips every file.
     */
    public DuplicateResults duplicateResults;
    /**
     * Tab indexes passed in the launching intent; only the first is read here, to choose the page
     * shown first.
     */
    public ArrayList<Integer> selectedItems;
    /**
     * Google interstitial, tried first by showIntrestial; its close callback ends the activity.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Facebook interstitial, shown by showIntrestial only when the Google ad is not loaded;
     * released in onDestroy.
     */
    public com.facebook.ads.InterstitialAd facebookInterstitialAd;

    /**
     * Starts ad loading before the views are set up, so an ad may be ready by the time the user
     * leaves. findViews must come before initViews because initViews uses the fields it assigns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_layout);
        // Initialises the Mobile Ads SDK with the id held in R.string.initiliaze and no completion
        // listener.
        MobileAds.initialize(this, getString(R.string.initiliaze), null);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intrestial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Asks for the next ad, reports RESULT_OK and ends the activity, so closing this
                // ad is one of the ways the screen exits.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.facebook_intrestail));
        // Only dismissal acts here; the other callbacks are empty, so a failed load is not
        // reported and showIntrestial simply finds no loaded ad.
        com.facebook.ads.InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Same steps as the Google close handler: request another ad, report RESULT_OK and
                // finish.
                facebookInterstitialAd.loadAd();
                setResult(Activity.RESULT_OK);
                finish();
            }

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
        };
        facebookInterstitialAd.setAdListener(interstitialAdListener);
        facebookInterstitialAd.loadAd();
        findViews();
        initViews();
    }

    private void findViews() {
        backgroundImage = findViewById(R.id.background);
        tabLayout = findViewById(R.id.tabLayout);
        toolbar = findViewById(R.id.toolbar);
        toolbarText = findViewById(R.id.toolbarText);
        viewPager = findViewById(R.id.viewpager);
    }

    /**
     * Picks the per-extension map for a file by matching the end of its name against fixed
     * suffixes. Matching is case-sensitive, so "photo.JPG" matches no branch. A matched map that
     * is null or has no keys also gives null. For "song.mp3" the result is
     * duplicateResults.getMp3().
     */
    private HashMap<Long, ArrayList<File>> getAllFilesOfGivenCategory(String category, File file) {
        String fileName = file.getName();
        if (fileName.endsWith(".apk")) {
            if (duplicateResults.getApk() != null) {
                if (duplicateResults.getApk().keySet().size() > 0) {
                    return duplicateResults.getApk();
                }
            }
        } else if (fileName.endsWith(".zip")) {
            if (duplicateResults.getZip() != null) {
                if (duplicateResults.getZip().keySet().size() > 0) {
                    return duplicateResults.getZip();
                }
            }
        } else if (fileName.endsWith(".vcf")) {
            if (duplicateResults.getVcf() != null) {
                if (duplicateResults.getVcf().keySet().size() > 0) {
                    return duplicateResults.getVcf();
                }
            }
        } else if (fileName.endsWith(".mp3")) {
            if (duplicateResults.getMp3() != null) {
                if (duplicateResults.getMp3().keySet().size() > 0) {
                    return duplicateResults.getMp3();
                }
            }
        } else if (fileName.endsWith(".aac")) {
            if (duplicateResults.getAac() != null) {
                if (duplicateResults.getAac().keySet().size() > 0) {
                    return duplicateResults.getAac();
                }
            }
        } else if (fileName.endsWith(".amr")) {
            if (duplicateResults.getAmr() != null) {
                if (duplicateResults.getAmr().keySet().size() > 0) {
                    return duplicateResults.getAmr();
                }
            }
        } else if (fileName.endsWith(".m4a")) {
            if (duplicateResults.getM4a() != null) {
                if (duplicateResults.getM4a().keySet().size() > 0) {
                    return duplicateResults.getM4a();
                }
            }
        } else if (fileName.endsWith(".ogg")) {
            if (duplicateResults.getOgg() != null) {
                if (duplicateResults.getOgg().keySet().size() > 0) {
                    return duplicateResults.getOgg();
                }
            }
        } else if (fileName.endsWith(".wav")) {
            if (duplicateResults.getWav() != null) {
                if (duplicateResults.getWav().keySet().size() > 0) {
                    return duplicateResults.getWav();
                }
            }
        } else if (fileName.endsWith(".flac")) {
            if (duplicateResults.getFlac() != null) {
                if (duplicateResults.getFlac().keySet().size() > 0) {
                    return duplicateResults.getFlac();
                }
            }
        } else if (fileName.endsWith(".3gp")) {
            if (duplicateResults.get_3gp() != null) {
                if (duplicateResults.get_3gp().keySet().size() > 0) {
                    return duplicateResults.get_3gp();
                }
            }
        } else if (fileName.endsWith(".mp4")) {
            if (duplicateResults.getMp4() != null) {
                if (duplicateResults.getMp4().keySet().size() > 0) {
                    return duplicateResults.getMp4();
                }
            }
        } else if (fileName.endsWith(".mkv")) {
            if (duplicateResults.getMkv() != null) {
                if (duplicateResults.getMkv().keySet().size() > 0) {
                    return duplicateResults.getMkv();
                }
            }
        } else if (fileName.endsWith(".webm")) {
            if (duplicateResults.getWebm() != null) {
                if (duplicateResults.getWebm().keySet().size() > 0) {
                    return duplicateResults.getWebm();
                }
            }
        } else if (fileName.endsWith(".jpg")) {

            if (duplicateResults.getJpg() != null) {
                if (duplicateResults.getJpg().keySet().size() > 0) {
                    return duplicateResults.getJpg();
                }
            }
        } else if (fileName.endsWith(".jpeg")) {
            // ".jpeg" has its own map; a name ending ".jpeg" does not end with ".jpg", so the
            // branches never overlap, and the same holds for ".docx" and ".doc".
            if (duplicateResults.getJpeg() != null) {
                if (duplicateResults.getJpeg().keySet().size() > 0) {
                    return duplicateResults.getJpeg();
                }
            }
        } else if (fileName.endsWith(".png")) {
            if (duplicateResults.getPng() != null) {
                if (duplicateResults.getPng().keySet().size() > 0) {
                    return duplicateResults.getPng();
                }
            }
        } else if (fileName.endsWith(".bmp")) {
            if (duplicateResults.getBmp() != null) {
                if (duplicateResults.getBmp().keySet().size() > 0) {
                    return duplicateResults.getBmp();
                }
            }
        } else if (fileName.endsWith(".gif")) {
            if (duplicateResults.getGif() != null) {
                if (duplicateResults.getGif().keySet().size() > 0) {
                    return duplicateResults.getGif();
                }
            }
        } else if (fileName.endsWith(".doc")) {
            if (duplicateResults.getDoc() != null) {
                if (duplicateResults.getDoc().keySet().size() > 0) {
                    return duplicateResults.getDoc();
                }
            }
        } else if (fileName.endsWith(".docx")) {
            if (duplicateResults.getDocx() != null) {
                if (duplicateResults.getDocx().keySet().size() > 0) {
                    return duplicateResults.getDocx();
                }
            }
        } else if (fileName.endsWith(".html")) {
            if (duplicateResults.getHtml() != null) {
                if (duplicateResults.getHtml().keySet().size() > 0) {
                    return duplicateResults.getHtml();
                }
            }
        } else if (fileName.endsWith(".pdf")) {
            if (duplicateResults.getPdf() != null) {
                if (duplicateResults.getPdf().keySet().size() > 0) {
                    return duplicateResults.getPdf();
                }
            }
        } else if (fileName.endsWith(".txt")) {
            if (duplicateResults.getTxt() != null) {
                if (duplicateResults.getTxt().keySet().size() > 0) {
                    return duplicateResults.getTxt();
                }
            }
        } else if (fileName.endsWith(".xml")) {
            if (duplicateResults.getXml() != null) {
                if (duplicateResults.getXml().keySet().size() > 0) {
                    return duplicateResults.getXml();
                }
            }
        } else if (fileName.endsWith(".xlsx")) {
            if (duplicateResults.getXlsx() != null) {
                if (duplicateResults.getXlsx().keySet().size() > 0) {
                    return duplicateResults.getXlsx();
                }
            }
        } else if (fileName.endsWith(".js")) {
            if (duplicateResults.getJs() != null) {
                if (duplicateResults.getJs().keySet().size() > 0) {
                    return duplicateResults.getJs();
                }
            }
        } else if (fileName.endsWith(".css")) {
            if (duplicateResults.getCss() != null) {
                if (duplicateResults.getCss().keySet().size() > 0) {
                    return duplicateResults.getCss();
                }
            }
        } else if (fileName.endsWith(".dat")) {
            if (duplicateResults.getDat() != null) {
                if (duplicateResults.getDat().keySet().size() > 0) {
                    return duplicateResults.getDat();
                }
            }
        } else if (fileName.endsWith(".cache")) {
            if (duplicateResults.getCache() != null) {
                if (duplicateResults.getCache().keySet().size() > 0) {
                    return duplicateResults.getCache();
                }
            }
        } else if (fileName.endsWith(".nomedia")) {
            if (duplicateResults.getNomedia() != null) {
                if (duplicateResults.getNomedia().keySet().size() > 0) {
                    return duplicateResults.getNomedia();
                }
            }
        } else if (fileName.endsWith(".emptyshow")) {
            if (duplicateResults.getEmptyshow() != null) {
                if (duplicateResults.getEmptyshow().keySet().size() > 0) {
                    return duplicateResults.getEmptyshow();
                }
            }
        }
        // Null makes doInBackground skip the file, though it still counts toward progress.
        return null;
    }

    /**
     * Sets up the toolbar, then the pager only when results exist, then the first page shown. It
     * relies on findViews having run.
     */
    private void initViews() {
        // The empty title keeps the action bar from drawing text of its own, so toolbarText alone
        // shows R.string.duplicateFiles.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbarText.setText(R.string.duplicateFiles);
        setStatusBarColor(R.color.colorPrimaryDark);
        // The navigation icon exits through showIntrestial, the same path as the back button.
        toolbar.setNavigationOnClickListener(new toolbarClick());
        // Not null here because setSupportActionBar was just called with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With no results from the manager, the pager gets no adapter, no tabs and no background
        // animation. The selected-item step below still runs against the empty pager.
        if (DuplicateFilesResultsManager.getInstance().getDuplicateResults() != null) {
            duplicateResults = DuplicateFilesResultsManager.getInstance().getDuplicateResults();
            if (duplicateResults != null) {
                // The adapter receives this activity, so getDuplicateResults and
                // deleteDuplicateFile are reachable through it.
                viewPager.setAdapter(new DuplicateFileResultsPagerAdapter(this, getSupportFragmentManager()));
                tabLayout.setupWithViewPager(viewPager);
                // Page changes reach onPageSelected, which reapplies the status bar colour.
                viewPager.addOnPageChangeListener(this);
                // Scales the background from 100% to 125% on both axes about its top-left corner,
                // the default pivot for this constructor. With REVERSE and INFINITE it grows for
                // 10 seconds, shrinks for 10 seconds, and repeats.
                ScaleAnimation anim = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f);
                anim.setDuration(10000L);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);
                backgroundImage.startAnimation(anim);
            }
        }
        // The extra's key is the text of R.string.selectedItems, so the sending side must use the
        // same resource.
        if (getIntent().hasExtra(getString(R.string.selectedItems))) {
            selectedItems = getIntent().getIntegerArrayListExtra(getString(R.string.selectedItems));
        }
        // Null or empty leaves the pager on its first page; otherwise the first value is the tab
        // index, so [2, 0] opens the third tab.
        if (selectedItems != null && selectedItems.size() > 0) {
            viewPager.setCurrentItem(selectedItems.get(0));
        }
    }

    /**
     * The status bar colour can only be set from Lollipop on; on older versions this does nothing.
     */
    private void setStatusBarColor(int colorResourceId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResourceId));
        }
    }

    /**
     * Flattens one extension's groups into the shape the pages use: an Integer header followed by
     * one Duplicate per file. For {k1: [a, b], k2: [c]} the result is [1, D(a), D(b), 2, D(c)],
     * with groups in the HashMap's iteration order, which is not sorted. A null or empty map gives
     * an empty list, and a group whose list is null or empty is skipped without using up a number.
     */
    private ArrayList<Object> mapHashMapToList(HashMap<Long, ArrayList<File>> mappedDuplicates) {
        ArrayList<Object> adapterList = new ArrayList<>();
        int order = 1;
        if (mappedDuplicates != null && mappedDuplicates.size() > 0) {
            List<Long> keysList = new ArrayList<>(mappedDuplicates.keySet());
            for (Long key : keysList) {
                ArrayList<File> value = mappedDuplicates.get(key);
                if (value != null && value.size() > 0) {
                    // Header numbers start again at 1 on every call; getDuplicateResults renumbers
                    // them after merging extensions.
                    adapterList.add(order);
                    for (int i = 0; i < value.size(); i++) {
                        Duplicate duplicate = new Duplicate();
                        duplicate.setFile(value.get(i));
                        // Only the first file of each group is marked unchecked here; the others
                        // keep whatever checked state a new Duplicate starts with.
                        if (i == 0) {
                            duplicate.setChecked(false);
                        }
                        adapterList.add(duplicate);
                    }
                    order += 1;
                }
            }
        }
        return adapterList;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this as the current activity in the ActivityManager singleton each time it
        // comes to the foreground.
        ActivityManager.getInstance().setCurrentActivity(this);
    }

    /**
     * Returns at once; the deletion runs in DeleteAsyntask, and its outcome appears in the dialog
     * from showAfterDeleteDialog.
     */
    @Override
    public void deleteDuplicateFile(String category, ArrayList<File> files, ArrayList<File> skippedFiles) {
        new DeleteAsyntask(category, files, skippedFiles).execute();
    }

    /**
     * Builds the list for one tab by comparing the category with string resources. apk, zip and
     * vcf each use one extension's map. audios, videos, images, documents and others join several
     * extensions in the fixed order below. An unknown category, or a null duplicateResults, gives
     * an empty list.
     */
    @Override
    public ArrayList<Object> getDuplicateResults(String category) {
        ArrayList<Object> resultList = new ArrayList<>();
        ArrayList<Object> temporaryList = new ArrayList<>();
        HashMap<Long, ArrayList<File>> mappedDuplicates;
        if (duplicateResults != null) {
            if (category.equals(getString(R.string.apk))) {
                mappedDuplicates = duplicateResults.getApk();
                resultList = mapHashMapToList(mappedDuplicates);
            } else if (category.equals(getString(R.string.zip))) {
                mappedDuplicates = duplicateResults.getZip();
                resultList = mapHashMapToList(mappedDuplicates);
            } else if (category.equals(getString(R.string.vcf))) {
                mappedDuplicates = duplicateResults.getVcf();
                resultList = mapHashMapToList(mappedDuplicates);
            } else if (category.equals(getString(R.string.audios))) {
                // Each extension's list is numbered from 1 on its own, so headers repeat until the
                // loop at the end renumbers them.
                temporaryList = mapHashMapToList(duplicateResults.getMp3());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getAac());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getAmr());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getM4a());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getOgg());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getWav());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getFlac());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
            } else if (category.equals(getString(R.string.videos))) {
                temporaryList = mapHashMapToList(duplicateResults.get_3gp());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getMp4());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getMkv());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getWebm());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
            } else if (category.equals(getString(R.string.images))) {
                temporaryList = mapHashMapToList(duplicateResults.getJpg());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getJpeg());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getPng());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getBmp());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getGif());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
            } else if (category.equals(getString(R.string.documents))) {
                temporaryList = mapHashMapToList(duplicateResults.getDoc());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getDocx());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getHtml());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getPdf());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getTxt());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getXml());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getXlsx());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
            } else if (category.equals(getString(R.string.others))) {
                temporaryList = mapHashMapToList(duplicateResults.getJs());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getCss());
                Log.i(TAG, "getDuplicateResults: " + temporaryList.size());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getDat());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getCache());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getNomedia());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
                temporaryList = mapHashMapToList(duplicateResults.getEmptyshow());
                if (temporaryList.size() > 0) {
                    resultList.addAll(temporaryList);
                }
            }

        }
        // Renumbers headers across the joined lists: mp3 giving [1, a, b] and aac giving [1, c]
        // join as [1, a, b, 1, c] and become [1, a, b, 2, c]. Single-extension lists are already
        // 1, 2, 3 and stay as they are.
        int displayNumber = 1;
        for (int i = 0; i < resultList.size(); i++) {
            if (resultList.get(i) instanceof Integer) {
                resultList.set(i, displayNumber);
                displayNumber += 1;
            }
        }
        return resultList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets to colorPrimaryDark on every page change; the colour does not vary by tab.
        setStatusBarColor(R.color.colorPrimaryDark);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Deletes a batch of files off the main thread while a progress dialog shows. It reads and
     * changes the group lists in duplicateResults and sends progress to the dialog through
     * runOnUiThread. Both loops run only while ProgressManager's flag is false.
     */
    public class DeleteAsyntask extends AsyncTask<Void, Void, Integer> {
        /**
         * The tab category; it selects the dialog's header drawable and colour and the fallback
         * MIME type in getDocumentFile.
         */
        public String category;
        /**
         * Files to delete, in processing order; its size is the progress dialog's maximum.
         */
        public ArrayList<File> files;

        public DeleteAsyntask(String category, ArrayList<File> files, ArrayList<File> skippedFiles) {
            this.category = category;
            this.files = files;
        }

        @Override
        public void onPreExecute() {
            try {
                // The shared ProgressManager is reset first, then the dialog is shown with
                // files.size() and the category's header drawable and colour. A failure here is
                // printed and ignored, and the background work still runs.
                ProgressManager.getInstance().setInstanceNull();
                ProgressManager.getInstance().showProgressDialog(ResultActivity.this, getString(R.string.deleting_duplicates), false, files.size(), getDialogHeaderDrawable(category), getCategoryColor(category));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Integer integer) {
            // Runs on the main thread after the background work; integer is the count of deleted
            // files plus one.
            ProgressManager.getInstance().hideProgressDialog();
            showAfterDeleteDialog(integer, category);
        }

        @Override
        public Integer doInBackground(Void... voids) {
            // Both count from 1: i the files visited, removed the files deleted. The dialog shows
            // removed minus one.
            int i = 1;
            int removed = 1;
            // With a null category or no results, nothing is deleted and 1 is returned, so the
            // dialog reports 0 files.
            if (category != null && duplicateResults != null) {
                // Walks the caller's list without changing it; only the group lists in
                // duplicateResults lose entries.
                Iterator<File> iterator = files.iterator();
                // Stops between files once ProgressManager's flag turns true, leaving files not
                // yet reached in place.
                while (iterator.hasNext() && !ProgressManager.getInstance().getFlag()) {
                    final File file = iterator.next();
                    // Looked up again for each file, since one batch from a joined tab such as
                    // audios can mix extensions.
                    HashMap<Long, ArrayList<File>> duplicates = getAllFilesOfGivenCategory(category, file);
                    // Posts the count of files finished before this one, so the first file sets 0
                    // and the third sets 2. The value is copied into a final local because the
                    // Runnable runs later on the main thread while i keeps changing.
                    final int finalI = i - 1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressManager.getInstance().setProgress(finalI);
                        }
                    });
                    if (duplicates != null) {
                        // Each set of matching files has its own key, so this finds the set that
                        // holds this file's path, if any.
                        ArrayList<File> duplicateFiles = null;
                        for (ArrayList<File> set : duplicates.values()) {
                            // contains relies on File.equals, which compares paths; if the file
                            // were in more than one group, the last group scanned would be the one
                            // used.
                            if (set.contains(file))
                                duplicateFiles = set;
                        }
                        if (duplicateFiles != null && duplicateFiles.size() > 0) {
                            int j = 0;
                            // Also checks the flag, so a stop request takes effect partway through
                            // a long group.
                            while (j < duplicateFiles.size() && !ProgressManager.getInstance().getFlag()) {
                                // Compares path strings, so only entries naming exactly the
                                // requested path are deleted; repeated entries with that path are
                                // each tried in this loop.
                                if (duplicateFiles.get(j).getPath().equals(file.getPath())) {
                                    File duplicateFileToBeDeleted = duplicateFiles.get(j);
                                    boolean deleted = false;
                                    try {
                                        // On Lollipop and later, a file under a removable volume
                                        // is deleted through the Storage Access Framework tree
                                        // stored as "sdCardUri". Other files use File.delete(). If
                                        // no DocumentFile can be resolved, the exception from
                                        // calling delete on it is caught below and the file stays
                                        // on disk.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOnExtSdCard(duplicateFileToBeDeleted, AppConstants.context)) {
                                            deleted = getDocumentFile(category, duplicateFileToBeDeleted, false, ResultActivity.this).delete();
                                        } else {
                                            deleted = duplicateFileToBeDeleted.delete();
                                        }
                                    } catch (Exception e) {
                                        // A failed delete is printed and leaves deleted false, so
                                        // the file keeps its place in the list.
                                        e.printStackTrace();
                                    }
                                    // Removing at j shifts the next entry into slot j, so the loop
                                    // continues without advancing. The list is the one held in the
                                    // map returned through getAllFilesOfGivenCategory, so the
                                    // shown results lose the entry only when the file left storage;
                                    // a file that stays keeps its entry, for another try.
                                    if (deleted) {
                                        duplicateFiles.remove(j);
                                        removed++;
                                        continue;
                                    }
                                }
                                j++;
                            }
                        }
                    }
                    // Incremented for every file visited, whether deleted or not; it drives the
                    // progress bar only.
                    i++;
                }
            }
            // One more than the files deleted: with three deleted, 4 is returned and the dialog
            // shows 3.
            return removed;
        }
    }

    /**
     * Does not call super, so back never finishes the activity directly; it closes from
     * showIntrestial, either at once or when the ad is closed.
     */
    @Override
    public void onBackPressed() {
        showIntrestial();
    }

    /**
     * Toolbar navigation listener; leaving through the navigation icon behaves exactly like back.
     */
    class toolbarClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showIntrestial();
        }
    }

    /**
     * Shows how many files the task deleted and offers one button that leaves the screen.
     * counterSuccess is the task's count, which starts at one, so a value of 1 means nothing was
     * deleted and the text reads "0\n File Removed".
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showAfterDeleteDialog(int counterSuccess, final String category) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        final View afterDeleteDialogView = factory.inflate(R.layout.after_delete_dialog, null);
        builder.setView(afterDeleteDialogView);
        // With setCancelable(false) and setCanceledOnTouchOutside(false), back and taps outside do
        // not close the dialog; only okButton does.
        builder.setCancelable(false);
        final Button btClose = afterDeleteDialogView.findViewById(R.id.okButton);
        TextView free = afterDeleteDialogView.findViewById(R.id.freeSpace);
        free.setText((counterSuccess - 1) + "\n File Removed");
        final AlertDialog dialog = builder.create();
        // Removes the title area from the dialog window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Calls onBackPressed, which runs showIntrestial, so closing the summary ends the
                // screen with RESULT_OK after any ad.
                onBackPressed();
            }
        });
    }

    /**
     * True when the file's canonical path begins with one of the roots from getExtSdCardPaths;
     * doInBackground uses it to choose deletion through a DocumentFile.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOnExtSdCard(File file, Context c) {
        return getExtSdCardFolder(file, c) != null;
    }

    /**
     * Returns the first root that prefixes the file's canonical path, or null, and an IOException
     * while resolving the path also gives null. For "/storage/XXXX-XXXX/DCIM/a.jpg" with root
     * "/storage/XXXX-XXXX" that root is returned. Canonical paths resolve symbolic links, so a
     * file reached through a link is matched by its real location.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getExtSdCardFolder(File file, Context context) {
        String[] extSdPaths = getExtSdCardPaths(context);
        try {
            for (int i = 0; i < extSdPaths.length; i++) {
                if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    return extSdPaths[i];
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Works out the root of every storage volume other than the primary one from the app's
     * per-volume files directories. getExternalFilesDirs can hold null for a volume that is not
     * available, and those entries are skipped along with the primary directory.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String[] getExtSdCardPaths(Context context) {
        List<String> paths = new ArrayList<>();
        for (File file : context.getExternalFilesDirs("external")) {
            if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
                // Cuts off the app-specific tail, so
                // "/storage/XXXX-XXXX/Android/data/<package>/files/external" becomes
                // "/storage/XXXX-XXXX", made canonical when possible. A directory without
                // "/Android/data" is logged and skipped.
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("log", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    paths.add(path);
                }
            }
        }
        // When no secondary volume is found, a fixed default path is returned, so the array is
        // never empty and files under that path still count as removable.
        if (paths.isEmpty()) paths.add("/storage/sdcard1");
        return paths.toArray(new String[0]);
    }


    /**
     * Returns the progress dialog's colour. Every branch resolves the same resource, so the
     * category does not change the result. -1 comes back when there is no application context or a
     * lookup throws, for example on a null category.
     */
    private int getCategoryColor(String category) {
        if (getApplicationContext() == null)
            return -1;
        try {
            if (category.equals(getString(R.string.apk))) {
                return ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarApk);
            } else if (category.equals(getString(R.string.zip))) {
                return ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarApk);
            } else if (category.equals(getString(R.string.vcf))) {
                return ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarApk);
            } else if (category.equals(getString(R.string.audios))) {
                return ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarApk);
            } else if (category.equals(getString(R.string.videos))) {
                return ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarApk);
            } else if (category.equals(getString(R.string.images))) {
                return ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarApk);
            } else if (category.equals(getString(R.string.documents))) {
                return ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarApk);
            } else {
                return ContextCompat.getColor(getApplicationContext(), R.color.colorStatusBarApk);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Returns the same drawable for every category, or null when there is no application context
     * or the lookup throws. It overloads Context's getDrawable(int) by parameter type rather than
     * replacing it.
     */
    public Drawable getDrawable(String category) {
        if (getApplicationContext() == null)
            return null;
        try {
            if (category.equals(getString(R.string.apk))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (category.equals(getString(R.string.zip))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (category.equals(getString(R.string.vcf))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (category.equals(getString(R.string.audios))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (category.equals(getString(R.string.videos))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (category.equals(getString(R.string.images))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (category.equals(getString(R.string.documents))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Chooses the progress dialog's header drawable by category: apk and documents share one; zip,
     * vcf, audios, videos and images each have their own; any other category, including others,
     * gets apk_gradient. Null on a missing context or a failed lookup.
     */
    public Drawable getDialogHeaderDrawable(String category) {
        if (getApplicationContext() == null)
            return null;
        try {
            if (category.equals(getString(R.string.apk))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_dialog_header_back);
            } else if (category.equals(getString(R.string.zip))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.zip_gradient);
            } else if (category.equals(getString(R.string.vcf))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.vcf_background);
            } else if (category.equals(getString(R.string.audios))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.audio_dialog_header_back);
            } else if (category.equals(getString(R.string.videos))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.video_dialog_header_back);
            } else if (category.equals(getString(R.string.images))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.image_dialog_header_back);
            } else if (category.equals(getString(R.string.documents))) {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.doc_dialog_header_back);
            } else {
                return ContextCompat.getDrawable(getApplicationContext(), R.drawable.apk_gradient);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Maps a file on a removable volume to its DocumentFile inside the tree whose URI is saved
     * under "sdCardUri" in the default shared preferences, walking the path after the volume root
     * one name at a time from the tree's root. Null comes back when the file is under no removable
     * root, its canonical path cannot be read, or no URI is saved. For the volume root itself, the
     * tree's root document is returned.
     */
    @Nullable
    private DocumentFile getDocumentFile(String category, File file, boolean isDirectory, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String baseUri = pref.getString("sdCardUri", "");
        Log.i(TAG, "getDocumentFile: " + baseUri);
        String baseFolder = getExtSdCardFolder(file, context);
        boolean originalDirectory = false;
        if (baseFolder == null) {
            return null;
        }
        String relativePath = null;
        try {
            String fullPath = file.getCanonicalPath();
            // For root "/storage/X" and file "/storage/X/DCIM/a.jpg", skipping the root and the
            // slash after it leaves "DCIM/a.jpg".
            if (!baseFolder.equals(fullPath))
                relativePath = fullPath.substring(baseFolder.length() + 1);
            else originalDirectory = true;
        } catch (IOException e) {
            return null;
        } catch (Exception f) {
            // Any other failure while cutting the path treats the file as the root, so the tree's
            // root document is returned.
            originalDirectory = true;
        }
        Uri treeUri = null;
        if (baseUri != null && !baseUri.equals(""))
            treeUri = Uri.parse(baseUri);
        if (treeUri == null) {
            return null;
        }
        // The document for the tree named by the saved URI, the starting point for the walk.
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        if (originalDirectory)
            return document;
        // Splits on "/", the regex "\\/" being an escaped slash, so "DCIM/a.jpg" gives ["DCIM",
        // "a.jpg"].
        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            // findFile looks up a child by display name, and a miss creates it. Every missing name
            // before the last becomes a new directory, as does the last name when isDirectory is
            // true. When the file itself is missing, an empty document of that name is created and
            // returned, so the caller's delete acts on that new document.
            DocumentFile nextDocument = document.findFile(parts[i]);
            if (nextDocument == null) {
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                } else {
                    String filepath = Uri.fromFile(file).toString();
                    String extension = MimeTypeMap.getFileExtensionFromUrl(filepath);
                    Log.i(TAG, "getDocumentFile: " + extension);
                    // MIME type from the extension; "jpg" gives "image/jpeg". When the lookup
                    // fails, the category picks a bare top-level type; for apk, zip, vcf or others
                    // no file is created and nextDocument stays null.
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if ((mimetype == null || TextUtils.isEmpty(mimetype))) {
                        if (category.equals(getString(R.string.audios))) {
                            nextDocument = document.createFile("audio", parts[i]);
                        }
                        if (category.equals(getString(R.string.images))) {
                            nextDocument = document.createFile("image", parts[i]);
                        }
                        if (category.equals(getString(R.string.videos))) {
                            nextDocument = document.createFile("video", parts[i]);
                        }
                        if (category.equals(getString(R.string.documents))) {
                            nextDocument = document.createFile("application", parts[i]);
                        }
                    } else
                        nextDocument = document.createFile(mimetype, parts[i]);
                }
            }
            document = nextDocument;
        }
        return document;
    }

    /**
     * Releases the Facebook ad before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows the Google ad when loaded, otherwise the Facebook ad when loaded; in both cases the
     * activity finishes in that ad's close callback. With neither ready, both ads are asked to
     * load again and the activity finishes at once with RESULT_OK.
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
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
