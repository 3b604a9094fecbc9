/*
 * Supplies one row per string given through setItems, inflating each row layout by resource name
 * and caching its views in a holder kept as the row's tag. Binding a row only logs its position
 * and string. A tap on the row's layout logs them again with a different prefix.
 */
package com.pribeza.jikguvadiwwk.cjahdadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribeza.rvfvbkbvvx.ssnytstatic.Logger;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

import java.util.List;

public class ChooseTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stays null until setItems is called, and getCount and getItem read it directly, so setItems
     * must run before the adapter is attached to a list.
     */
    private List<String> items;
    public int selectedPosition = -1;

    public ChooseTypeAdapter(Context context) {
        this.context = context;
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
        ChooseTypeViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // three views are looked up once by name. Otherwise the holder stored in the tag is
        // reused.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResUtil.getResId(context, "layout", "ljqfibe_chooseptype_item"), parent, false);
            holder = new ChooseTypeViewHolder();
            holder.layout = convertView.findViewById(ResUtil.getResId(context, "id", "lzagn_chooseptype_ll"));
            holder.icon = convertView.findViewById(ResUtil.getResId(context, "id", "lzagn_chooseptype_icon_iv"));
            holder.description = convertView.findViewById(ResUtil.getResId(context, "id", "lzagn_chooseptype_dis_tv"));
            convertView.setTag(holder);
        } else {
            holder = (ChooseTypeViewHolder) convertView.getTag();
        }

        // Set on every bind, so a recycled row reports the position it now shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("1choose " + position + " " + items.get(position));
            }
        });

        // The bind-time log is skipped when no list has been set.
        if(items != null) {
            Logger.log("0choose " + position + " " + items.get(position));
        }

        return convertView;
    }

    /**
     * Stores the list reference without calling notifyDataSetChanged, so the caller must refresh
     * the list view itself.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public class ChooseTypeViewHolder {
        public LinearLayout layout;
        public ImageView icon;
        public TextView description;
    }
}
