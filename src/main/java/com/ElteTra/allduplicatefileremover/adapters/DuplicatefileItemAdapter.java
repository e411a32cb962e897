/*
 * Shows a flat list that mixes group numbers and files in one RecyclerView. getItemViewType picks
 * a header for each Integer and a file row for anything else, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. File rows show the name, the parent folder and a
 * formatted size. Their checkbox writes straight into the Duplicate and then tells the listener.
 * The list is held by reference and is swapped whole through updateDataSet.
 */
package com.ElteTra.allduplicatefileremover.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ElteTra.allduplicatefileremover.R;
import com.ElteTra.allduplicatefileremover.listeners.ItemUncheckedListener;
import com.ElteTra.allduplicatefileremover.models.Duplicate;
import com.ElteTra.allduplicatefileremover.utils.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists one category's groups: an Integer is a group's numbered header, a Duplicate one file of
 * it with a checkbox.
 */
public class DuplicatefileItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FILE = 1;

    private final Context context;
    /**
     * This is the caller's list itself, not a copy, and positions in it are the adapter positions.
     */
    private ArrayList<Object> items;
    private final ItemUncheckedListener listener;

    public DuplicatefileItemAdapter(Context context, String category, ArrayList<Object> items, ItemUncheckedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Rebinds every row, since no finer change is reported, so it is needed after the owner edits
     * or replaces the list.
     */
    public void updateDataSet(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only Integer items are headers, so any other object that reaches onBindViewHolder is
        // cast to Duplicate.
        return items.get(position) instanceof Integer ? TYPE_HEADER : TYPE_FILE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_duplicate_header, parent, false));
        }
        return new FileHolder(inflater.inflate(R.layout.item_duplicate_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Headers show only the stored number, so Integer 3 reads "Group 3", and they return
        // before the file binding below.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).number.setText("Group " + item);
            return;
        }
        final Duplicate duplicate = (Duplicate) item;
        FileHolder fileHolder = (FileHolder) holder;
        File file = duplicate.getFile();
        fileHolder.name.setText(file.getName());
        fileHolder.path.setText(file.getParent());
        // length() reads the size from disk at bind time, so a file of 3072 bytes shows as 3.0 KB.
        fileHolder.size.setText(Utility.bytes2String(file.length()));
        // The old listener goes first, so that binding a recycled row reports no change.
        fileHolder.check.setOnCheckedChangeListener(null);
        fileHolder.check.setChecked(duplicate.isChecked());
        // A fresh listener on each bind captures this row's Duplicate, so a recycled view never
        // writes into the item it showed before.
        fileHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                duplicate.setChecked(isChecked);
                if (listener != null) {
                    // Called on every change, ticking as well as unticking, after the model
                    // already holds the new state.
                    listener.onItemUnchecked();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView number;

        HeaderHolder(View view) {
            super(view);
            number = view.findViewById(R.id.groupNumber);
        }
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView path;
        final TextView size;
        final CheckBox check;

        FileHolder(View view) {
            super(view);
            name = view.findViewById(R.id.fileName);
            path = view.findViewById(R.id.filePath);
            size = view.findViewById(R.id.fileSize);
            check = view.findViewById(R.id.fileCheck);
        }
    }
}
