/*
 * Shows gift codes already received, one row each with a picture, name, description, validity and
 * the code, plus a button that copies that code. Rows are inflated once and reused through a
 * holder stored as the view's tag, and each bind fills the views from the item at that position.
 * The list starts empty, and setItems replaces it and refreshes the list. Nothing here talks to
 * the network.
 */
package com.pribeza.jikguvadiwwk.cjahdadapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribeza.jikguvadiwwk.cjahddialog.DialogManager;
import com.pribeza.jikguvadiwwk.cjahdentity.GiftHistoryResponse;
import com.pribeza.jikguvadiwwk.cjahdutil.ImageLoader;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftHistoryAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Starts empty so getCount returns 0 until setItems is called.
     */
    private List<GiftHistoryResponse.GiftHistoryData.GiftHistoryItem> items = new ArrayList<>();
    public int selectedPosition = -1;

    public GiftHistoryAdapter(Activity activity) {
        this.activity = activity;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        GiftHistoryViewHolder holder = null;
        // A new row is inflated only when there is no recycled view. The holder with its six views
        // travels with the row as its tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(ResUtil.getResId(activity, "layout", "ljqfibe_gift_history_item"), parent, false);
            holder = new GiftHistoryViewHolder();
            holder.image = convertView.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_icon_img"));
            holder.name = convertView.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_name_tv"));
            holder.description = convertView.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_descript_tv"));
            holder.validity = convertView.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_term_of_validity_tv"));
            holder.code = convertView.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_code"));
            holder.copyButton = convertView.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_get_btn"));
            convertView.setTag(holder);
        } else {
            holder = (GiftHistoryViewHolder) convertView.getTag();
        }

        // A position past the end of the list, or a null list, leaves the row as it was last
        // filled.
        if(items != null && items.size() > position) {
            // Only values starting with "http" are loaded. Otherwise the picture is cleared, so a
            // recycled row does not keep its earlier one.
            if(!TextUtils.isEmpty(items.get(position).getImage()) && items.get(position).getImage().startsWith("http")) {
                ImageLoader.load(activity, items.get(position).getImage(), holder.image);
            } else {
                holder.image.setImageDrawable(null);
            }
            holder.name.setText(items.get(position).getName());
            holder.description.setText(items.get(position).getDescription());
            holder.validity.setText(items.get(position).getValidity());
            // The empty string turns the code into text whatever its type, so setText never
            // receives an int to treat as a resource id.
            holder.code.setText(items.get(position).getCode() + "");
            // Bound again on each call and reading the item only at press time, so a reused row
            // copies the code it currently shows. The code goes to the clipboard first, and then
            // the success dialog shows the same code.
            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResUtil.copyToClipboard(activity, items.get(position).getCode());
                    DialogManager.getInstance().showCopySuccess(activity, items.get(position).getCode());
                }
            });
        }
        return convertView;
    }

    /**
     * Replaces the list reference and refreshes the list view at once.
     */
    public void setItems(List<GiftHistoryResponse.GiftHistoryData.GiftHistoryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class GiftHistoryViewHolder {
        public ImageView image;
        public TextView name;
        public TextView description;
        public TextView validity;
        public TextView code;
        public Button copyButton;
    }
}
