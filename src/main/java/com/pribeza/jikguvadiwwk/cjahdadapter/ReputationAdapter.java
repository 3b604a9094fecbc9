/*
 * Draws a row of reputation icons, one per string in the list given to the constructor, though the
 * strings themselves are never shown. The public selectedPosition decides each icon: rows up to
 * and including it get the shown drawable and the rest get the hidden one.
 */
package com.pribeza.jikguvadiwwk.cjahdadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

import java.util.List;

public class ReputationAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    public int selectedPosition = -1;

    /**
     * Keeps the given list reference. getCount reads its size, so the list sets how many icons
     * appear.
     */
    public ReputationAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReputationViewHolder holder = null;
        // Inflates a row only when no recycled one is passed in, and keeps its single image view
        // in the holder set as the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResUtil.getResId(context, "layout", "ljqfibe_comment_item2"), parent, false);
            holder = new ReputationViewHolder();
            holder.image = convertView.findViewById(ResUtil.getResId(context, "id", "lzagn_good_reputation_image"));
            convertView.setTag(holder);
        } else {
            holder = (ReputationViewHolder) convertView.getTag();
        }

        // For selectedPosition 2, rows 0 to 2 show and rows from 3 on hide, while the default -1
        // hides every row. Each bind sets one of the two images, so a recycled row never keeps its
        // previous state.
        if(position <= selectedPosition) {
            holder.image.setImageResource(ResUtil.getResId(context, "drawable", "dsrztr_good_reputation_show"));
        } else {
            holder.image.setImageResource(ResUtil.getResId(context, "drawable", "dsrztr_good_reputation_hide"));
        }

        return convertView;
    }

    public class ReputationViewHolder {
        public ImageView image;
    }
}
