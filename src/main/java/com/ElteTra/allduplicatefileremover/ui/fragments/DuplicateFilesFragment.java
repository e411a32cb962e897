/*
 * Shows the duplicate files found for one category as a list, lets the user confirm removal of the
 * checked entries, and keeps a label with the count and total size of the checked files up to
 * date. The hosting activity supplies the results through DuplicateResultsListener, which is
 * captured in onAttach and queried in onActivityCreated, after onCreateView has found the views.
 * Before removal, the confirm button looks for a saved SD card tree URI. If none is saved and a
 * second storage volume exists, it asks the user to pick the card's root in the document tree
 * picker, and onActivityResult saves that grant and then runs the removal.
 */
package com.ElteTra.allduplicatefileremover.ui.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElteTra.allduplicatefileremover.R;
import com.ElteTra.allduplicatefileremover.adapters.DuplicatefileItemAdapter;
import com.ElteTra.allduplicatefileremover.listeners.DuplicateResultsListener;
import com.ElteTra.allduplicatefileremover.listeners.ItemUncheckedListener;
import com.ElteTra.allduplicatefileremover.models.Duplicate;
import com.ElteTra.allduplicatefileremover.utils.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * Also acts as the adapter's ItemUncheckedListener, so toggling a row's check state recomputes the
 * totals shown in the delete bar.
 */
public class DuplicateFilesFragment extends Fragment  implements ItemUncheckedListener {

    public final String TAG = DuplicateFilesFragment.class.getSimpleName();
    /**
     * Can hold objects other than Duplicate. Counting, the all-unchecked test and removal skip any
     * entry that is not a Duplicate and leave it in place.
     */
    public ArrayList<Object> duplicates;
    public DuplicatefileItemAdapter adapter;
    public SharedPreferences sharedPreferences;

    public TextView fileCountAndSizeText;
    public RelativeLayout deleteNowButton;
    public RelativeLayout deleteNowContainer;
    public TextView deleteNowText;

    public TextView noDuplicatesText;
    public LinearLayout noDuplicatesContainer;
    public RecyclerView duplicatesRecyclerView;

    public String category;
    /**
     * Set only when the host context implements DuplicateResultsListener. While it is null,
     * onActivityCreated loads nothing.
     */
    public DuplicateResultsListener listener;

    public DuplicateFilesFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The string resource's value serves as the argument key, so the caller must put the
        // category under that same key.
        if ((getArguments() != null) && getArguments().containsKey(getString(R.string.category))) {
            category = getArguments().getString(getString(R.string.category));
            if (listener != null) {
                duplicates = listener.getDuplicateResults(category);

                // An empty result shows the empty-state message, hides the delete bar and returns
                // before any adapter is made.
                if (duplicates.size() == 0) {
                    noDuplicatesText.setTextColor( getNoDuplicatesTextColor());
                    noDuplicatesText.setVisibility(View.VISIBLE);
                    noDuplicatesContainer.setVisibility(View.VISIBLE);
                    deleteNowContainer.setVisibility(View.GONE);
                    return;
                }

                // Passing this fragment lets the adapter call onItemUnchecked when the user
                // changes a selection.
                adapter = new DuplicatefileItemAdapter(getContext(), category,duplicates,this);
                duplicatesRecyclerView.setAdapter(adapter);
                getFilesCountAndSize();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are found here, before onActivityCreated runs, so the fields it uses are already
        // set.
        final View v = inflater.inflate(R.layout.fragment_duplicate_items, container, false);
        findViews(v);
        initViews(v);

        return v;
    }

    private void initViews(View v) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Setting a listener, even a null one, makes the root clickable, so taps on empty areas
        // stop here and do not reach views beneath the fragment.
        v.findViewById(R.id.parentLayout).setOnClickListener(null);

        duplicatesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void findViews(View v) {
        deleteNowButton = v.findViewById(R.id.deleteNow);
        deleteNowContainer = v.findViewById(R.id.deleteNowLayout);
        deleteNowText = v.findViewById(R.id.deleteNowText);
        fileCountAndSizeText = v.findViewById(R.id.fileCountAndSize);
        noDuplicatesText = v.findViewById(R.id.noDuplicates);
        noDuplicatesContainer = v.findViewById(R.id.noDuplicatesLayout);
        duplicatesRecyclerView = v.findViewById(R.id.recyclerView);


        deleteNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With nothing checked, the user gets a toast and no confirmation dialog.
                if (isAllItemsUnChecked()){
                    Toast.makeText(getContext(), "Cannot delete, all items are unchecked", Toast.LENGTH_LONG).show();
                    return;
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View dialogView = inflater.inflate(R.layout.delete_dialog_layout, null);

                dialogBuilder.setView(dialogView);
                dialogBuilder.setCancelable(false);

                final Button cancel = dialogView.findViewById(R.id.cancelButton);
                @SuppressLint("ResourceType") Button ok = dialogView.findViewById(R.id.okButton);


                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                // The window feature must be requested before show(). The transparent background
                // lets the custom layout's own shape show.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();


                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.dismiss();

                        // A saved tree URI means write access to the card was already granted, so
                        // removal runs at once. Without one, the picker is offered only when a
                        // second volume is present.
                        if (!sharedPreferences.getString("sdCardUri", "").equals("")) {
                            Log.e("Marlow 1", "Marlow 1");

                            deleteSelectedDuplicateItems();
                        } else {
                            if (SDCardCheck()) {
                                Log.e("Marlow 2", "Marlow 2");

                                SDcardFilesDialog();
                            } else {
                                Log.e("Marlow 3", "Marlow 3");

                                deleteSelectedDuplicateItems();
                            }
                        }

                    }
                });


            }
        });

    }

    /**
     * getExternalFilesDirs returns one directory per storage volume, and an entry is null when its
     * volume is not available. The check is true only when there are at least two entries and the
     * first two are both non-null.
     */
    public boolean SDCardCheck() {
        if (getContext() == null) {
            return false;
        }

        File[] externalStorage = ContextCompat.getExternalFilesDirs(getContext(), null);
        if ((externalStorage.length > 1) && (externalStorage[0] != null) && (externalStorage[1] != null)) {
            return true;
        }

        return false;
    }

    private void SDcardFilesDialog() {
        // A ProgressDialog is used only as a plain Dialog here. setContentView after show()
        // replaces its content with the SD card layout, whose OK button opens the tree picker.
        final Dialog dialog = new ProgressDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(R.layout.sdcard_dialog);

        Button ok_sd = dialog.findViewById(R.id.ok_sd);
        ok_sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                fileSearch();
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Compares the URI's authority with the system external storage documents provider, so trees
     * from other providers are rejected.
     */
    public static boolean isExternalStorageDocument(Uri uri) {

        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Accepts only the root of a non-primary volume. For example, a tree id "1234-5678:" passes,
     * "primary:" fails as internal storage, and "1234-5678:DCIM" fails as not being a root.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean checkIfSDCardRoot(Uri treeUri) {
        return isExternalStorageDocument(treeUri)
                && isRootUri(treeUri) && !isInternalStorage(treeUri);
    }

    /**
     * Tree document ids from the external storage provider start with the volume id, and the
     * built-in storage uses "primary". Any URI from another authority counts as not internal.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isInternalStorage(Uri uri) {
        if (isExternalStorageDocument(uri)) {
            String documentId = DocumentsContract.getTreeDocumentId(uri);

            return documentId.contains("primary");
        }

        return false;
    }

    /**
     * A tree document id has the form volume:path. At a volume's root the path is empty, so the id
     * ends with the colon.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isRootUri(Uri uri) {
        String docId = DocumentsContract.getTreeDocumentId(uri);

        return docId.endsWith(":");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setDeleteNowLayoutTextColor() {
        // Gives the delete label and the count label the same color.
        int color = getDeleteNowTextColor();
        deleteNowText.setTextColor(color);
        fileCountAndSizeText.setTextColor(color);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the one used in fileSearch. Cancelled picks and other requests
        // change nothing.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            boolean edit = false;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (data != null) {
                Uri treeUri = data.getData();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (getContext() != null) {
                        // Taking a persistable grant keeps read and write access to the tree after
                        // the app restarts, so the saved URI stays usable later.
                        getContext().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }




                // Only an SD card root is saved, together with storagePermission true. Any other
                // pick clears the saved URI so the user is asked again next time.
                if (checkIfSDCardRoot(treeUri)) {
                    editor.putString("sdCardUri", treeUri.toString());
                    edit = true;
                    editor.putBoolean("storagePermission", true);
                } else {
                    Toast.makeText(getActivity(), "Please Select Right SD Card.", Toast.LENGTH_LONG).show();
                    editor.putBoolean("storagePermission", false);
                    editor.putString("sdCardUri", "");
                }

            } else {
                // Without result data the saved URI is cleared, but storagePermission is left as
                // it was.
                Toast.makeText(getActivity(), "Please Select Right SD Card.", Toast.LENGTH_LONG).show();
                editor.putString("sdCardUri", "");
            }

            // Removal runs only if the preferences were written and a valid root was chosen in
            // this result.
            if (editor.commit()) {
                editor.apply();
                if (edit) {
                    deleteSelectedDuplicateItems();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Counts only checked Duplicate entries whose file still exists and adds up their lengths. For
     * example, two checked files of 1000 and 2500 bytes plus one unchecked file give a count of 2
     * and a size of 3500 bytes before formatting. The color is reapplied in both branches.
     */
    @SuppressLint("WrongConstant")
    public void getFilesCountAndSize() {
        int count = 0;
        long size = 0;

        // This path also runs after the last entries are removed, switching the view to the empty
        // state.
        if (duplicates.size() == 0) {
            noDuplicatesText.setTextColor(getNoDuplicatesTextColor());
            noDuplicatesText.setVisibility(View.VISIBLE);
            noDuplicatesContainer.setVisibility(View.VISIBLE);
            deleteNowContainer.setVisibility(View.GONE);
        } else {
            for(Object object: duplicates){
                if(object instanceof Duplicate) {
                    Duplicate duplicate = (Duplicate)object;
                    if (duplicate.isChecked() && duplicate.getFile().exists()) {
                        count++;
                        size = size + duplicate.getFile().length();
                    }
                }


            }

            fileCountAndSizeText.setText("(" + String.valueOf(count) + " File(s), " + Utility.bytes2String(size) + " size)");
        }

        setDeleteNowLayoutTextColor();
    }

    /**
     * Opens the system folder picker. The chosen tree comes back in onActivityResult under request
     * code 100.
     */
    public void fileSearch() {
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, 100);
    }

    /**
     * Every category branch resolves to white. 0, a fully transparent color, is returned when
     * there is no context or when the lookup throws, for example when category is null.
     */
    public int getDeleteNowTextColor() {
        if (getContext() == null) {
            return 0;
        }


        try {
            if (category.equals(getString(R.string.apk))) {
                return ContextCompat.getColor(getContext(), R.color.white);
            } else if (category.equals(getString(R.string.zip))) {
                return ContextCompat.getColor(getContext(), R.color.white);
            } else if (category.equals(getString(R.string.vcf))) {
                return ContextCompat.getColor(getContext(), R.color.white);
            } else if (category.equals(getString(R.string.audios))) {
                return ContextCompat.getColor(getContext(), R.color.white);
            } else if (category.equals(getString(R.string.videos))) {
                return ContextCompat.getColor(getContext(), R.color.white);
            } else if (category.equals(getString(R.string.images))) {
                return ContextCompat.getColor(getContext(), R.color.white);
            } else if (category.equals(getString(R.string.documents))) {
                return ContextCompat.getColor(getContext(), R.color.white);
            } else {
                return ContextCompat.getColor(getContext(), R.color.white);
            }
        } catch (Exception ex) {
        }

        return 0;
    }

    /**
     * Every category branch resolves to black. White is the fallback when there is no context or
     * the lookup throws.
     */
    private int getNoDuplicatesTextColor() {
        if (getContext() == null) {
            return Color.WHITE;
        }

        try {
            if (category.equals(getString(R.string.apk))) {
                return ContextCompat.getColor(getContext(), R.color.black);
            } else if (category.equals(getString(R.string.zip))) {
                return ContextCompat.getColor(getContext(), R.color.black);
            } else if (category.equals(getString(R.string.vcf))) {
                return ContextCompat.getColor(getContext(), R.color.black);
            } else if (category.equals(getString(R.string.audios))) {
                return ContextCompat.getColor(getContext(), R.color.black);
            } else if (category.equals(getString(R.string.videos))) {
                return ContextCompat.getColor(getContext(), R.color.black);
            } else if (category.equals(getString(R.string.images))) {
                return ContextCompat.getColor(getContext(), R.color.black);
            } else if (category.equals(getString(R.string.documents))) {
                return ContextCompat.getColor(getContext(), R.color.black);
            } else {
                return ContextCompat.getColor(getContext(), R.color.black);
            }
        } catch (Exception ex) {
        }

        return Color.WHITE;
    }

    /**
     * The parameter shadows the category field. Every branch returns the same drawable, and the
     * result is null without a context or when the lookup throws.
     */
    public Drawable getDrawable(String category) {
        if (getContext() == null) {
            return null;
        }

        try {
            if (category.equals(getString(R.string.apk))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);
            } else if (category.equals(getString(R.string.zip))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);
            } else if (category.equals(getString(R.string.vcf))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);
            } else if (category.equals(getString(R.string.audios))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);
            } else if (category.equals(getString(R.string.videos))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);
            } else if (category.equals(getString(R.string.images))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);
            } else if (category.equals(getString(R.string.documents))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);
            } else {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);
            }
        } catch (Exception ex) {
        }

        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the interface leaves listener null, so no results are
        // loaded and removals are not reported.
        if (context instanceof DuplicateResultsListener) {
            listener = (DuplicateResultsListener)context;
        }
    }

    /**
     * Takes checked Duplicate entries out of the list and passes their files to the listener along
     * with the category. This method does not touch the files on disk itself.
     */
    public void deleteSelectedDuplicateItems() {
        ArrayList<File> deletedFiles = new ArrayList<>();
        ArrayList<File> skippedFiles = new ArrayList<>();
        // Walking from the end keeps remove(i) from shifting entries that have not been visited
        // yet.
        for (int i=duplicates.size()-1; i>=0; --i) {
            if(duplicates.get(i) instanceof Duplicate) {
                Duplicate duplicate = (Duplicate) duplicates.get(i);
                if (duplicate.isChecked()) {
                    try {
                        // If reading the file's length throws, the entry is neither removed from
                        // the list nor reported as deleted.
                        duplicate.getFile().length();
                        duplicates.remove(i);
                        deletedFiles.add(duplicate.getFile());
                    } catch (Exception ex) {
                    }

                }
            }

        }

        if (adapter != null) {
            // The adapter gets the updated list so the removed rows disappear.
            adapter.updateDataSet(duplicates);
        }

        // Recounts so the label matches what is left, or shows the empty state when nothing
        // remains.
        getFilesCountAndSize();

        if (listener != null) {
            listener.deleteDuplicateFile(category, deletedFiles, skippedFiles);
        }
    }

    /**
     * Called by the adapter after a row's check state changes.
     */
    @Override
    public void onItemUnchecked() {
        getFilesCountAndSize();
    }

    /**
     * Also returns true for an empty list or a list with no Duplicate entries, since the flag is
     * cleared only by a checked entry. The loop scans every entry without stopping early.
     */
    private boolean isAllItemsUnChecked(){
        boolean isAllItemsUnChecked = true;
        for(Object object: duplicates){

            if(object instanceof Duplicate) {
                Duplicate duplicate = (Duplicate)object;
                if (duplicate.isChecked())
                    isAllItemsUnChecked = false;
            }
        }
        return isAllItemsUnChecked;
    }
}
