/*
 * One class serves both a RecyclerView (as its Adapter) and a GridView (as a ListAdapter), and
 * both paths build views with newThumbnail and fill them with bind. Shape numbers run 1 to 30 and
 * equal position + 1. gridObservers passes RecyclerView change notices on to the list observers,
 * so one notifyDataSetChanged refreshes whichever kind of view shows the adapter.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The 30 shape thumbnails, the chosen "shape" marked. With a listener it feeds a RecyclerView
 * and reports taps; without one it feeds a GridView and a tap stores "shape" itself.
 */
public class ShapeImageAdapter extends RecyclerView.Adapter<ShapeImageAdapter.Holder> implements ListAdapter {
    private static final int SHAPES = 30;
    /**
     * Background colour behind the thumbnail of the stored shape.
     */
    private static final int CHOSEN = Color.rgb(255, 193, 7);
    private final Context context;
    private final OnItemClickListener listener;
    private final SharedPreferences preferences;
    /**
     * Observers registered by a GridView through ListAdapter, which RecyclerView's own observer
     * list does not reach.
     */
    private final DataSetObservable gridObservers = new DataSetObservable();

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public ShapeImageAdapter(Context context) {
        this(context, null);
    }

    public ShapeImageAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the full onChanged notice is forwarded; notifyDataSetChanged sends it.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                gridObservers.notifyChanged();
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private ImageView newThumbnail() {
        ImageView view = new ImageView(context);
        // 72 dp square with an eighth as padding; for example, density 3 gives 216 px and a
        // padding of 27.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        int pad = size / 8;
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void bind(View view, final int position) {
        int shape = position + 1;
        ImageView image = (ImageView) view;
        // Looks up the frame drawable by name; for example, position 0 shows frame_01.
        image.setImageResource(context.getResources().getIdentifier(String.format("frame_%02d", shape), "drawable", context.getPackageName()));
        // Read on every bind, so the mark follows the stored "shape" (default 1).
        image.setBackgroundColor(preferences.getInt("shape", 1) == shape ? CHOSEN : Color.TRANSPARENT);
        image.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets the 0-based position, while "shape" stores position + 1.
                listener.onItemClick(position);
            } else {
                preferences.edit().putInt("shape", position + 1).apply();
                // Rebinds every thumbnail so the mark moves, and through the bridge it also
                // refreshes a GridView.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(newThumbnail());
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bind(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return SHAPES;
    }

    @Override
    public int getCount() {
        return SHAPES;
    }

    @Override
    public Object getItem(int position) {
        // The item is the shape number, not the position.
        return position + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a single view type, any convertView is an ImageView made by newThumbnail.
        View view = convertView != null ? convertView : newThumbnail();
        bind(view, position);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // The count is fixed at 30, so the adapter is never empty.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        gridObservers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        gridObservers.unregisterObserver(observer);
    }
}
