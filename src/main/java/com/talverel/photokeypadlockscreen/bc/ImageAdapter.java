/*
 * Builds every grid cell in code as a FrameLayout with the wallpaper image as child 0 and a mark
 * label as child 1, and reused cells are read back by those positions. The mark is worked out on
 * each bind from the default preferences, so it moves only when cells are rebound.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The wallpaper grid: each wallpaper with a "Locked" mark when a rewarded ad must unlock it,
 * and a "Set" mark on the one stored under "bg" (its position + 1).
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Wallpaper> wallpapers;

    public ImageAdapter(Context context, ArrayList<Wallpaper> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public Object getItem(int position) {
        return wallpapers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be a cell built below, so it already holds the image and the
        // mark.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            // The row is 160 dp tall, turned into pixels; for example, density 2.0 gives 320 px.
            int height = (int) (160 * context.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(context);
            mark.setTextColor(Color.WHITE);
            mark.setBackgroundColor(Color.argb(160, 0, 0, 0));
            mark.setPadding(8, 4, 8, 4);
            cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        Wallpaper wallpaper = wallpapers.get(position);
        ((ImageView) cell.getChildAt(0)).setImageResource(wallpaper.getDrawable());
        TextView mark = (TextView) cell.getChildAt(1);
        // "bg" holds position + 1, so the default -1 and any 0 match no cell; for example, bg 3
        // marks position 2.
        boolean chosen = PreferenceManager.getDefaultSharedPreferences(context).getInt("bg", -1) == position + 1;
        // "Set" wins when the chosen wallpaper is also locked; a cell with neither mark gets empty
        // text.
        mark.setText(chosen ? "Set" : wallpaper.getIsLocked() ? "Locked" : "");
        // Unmarked labels are GONE rather than just empty so that their padded dark background
        // does not show as a strip.
        mark.setVisibility(chosen || wallpaper.getIsLocked() ? View.VISIBLE : View.GONE);
        return cell;
    }
}
