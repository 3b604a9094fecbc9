/*
 * Shows gift entries in rows with a picture, name, description, validity, remaining count and a
 * draw button, and turns a press of that button into a draw request for the entry's id. The
 * adapter builds its own presenter around the activity and itself, so the answer to the request
 * comes back here. A successful answer becomes a gift-code dialog and a bad one a draw-failure
 * dialog. The item list starts empty and is replaced as a whole through setItems, which also
 * refreshes the list.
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
import com.pribeza.jikguvadiwwk.cjahdentity.ApiError;
import com.pribeza.jikguvadiwwk.cjahdentity.GiftCenterResponse;
import com.pribeza.jikguvadiwwk.cjahdmvpresenter.cjahdpresenter.ResultPresenter;
import com.pribeza.jikguvadiwwk.cjahdmvpresenter.cjahdpresenter.cjahdpimpl.ResultPresenterImpl;
import com.pribeza.jikguvadiwwk.cjahdmvpresenter.cjahdview.ResultView;
import com.pribeza.jikguvadiwwk.cjahdutil.ImageLoader;
import com.pribeza.rvfvbkbvvx.ssnytstatic.Logger;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This adapter is also the result view of its own presenter. A row's draw button sends a request,
 * and onDataLoaded and onLoadFailed receive the outcome.
 */
public class GiftCenterAdapter extends BaseAdapter implements ResultView<String> {
    /**
     * Created in the constructor with this adapter as its view, so every request it sends reports
     * back to onDataLoaded or onLoadFailed below.
     */
    private ResultPresenter<String> presenter;

    private Activity activity;
    /**
     * Starts as an empty list so getCount returns 0 before setItems is first called.
     */
    private List<GiftCenterResponse.GiftCenterData.GiftItem> items = new ArrayList<>();
    public int selectedPosition = -1;


    public GiftCenterAdapter(Activity activity) {
        this.activity = activity;
        presenter = new ResultPresenterImpl(activity, this);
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
        GiftCenterViewHolder holder = null;
        // Inflates a new row only when no recycled one is passed in. The six views are looked up
        // once by resource name and kept in the holder set as the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(ResUtil.getResId(activity, "layout", "ljqfibe_gift_center_item"), parent, false);
            holder = new GiftCenterViewHolder();
            holder.image = convertView.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_icon_img"));
            holder.name = convertView.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_name_tv"));
            holder.description = convertView.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_descript_tv"));
            holder.validity = convertView.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_term_of_validity_tv"));
            holder.leftCount = convertView.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_left_count"));
            holder.drawButton = convertView.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_get_btn"));
            convertView.setTag(holder);
        } else {
            holder = (GiftCenterViewHolder) convertView.getTag();
        }

        // When items is null or the position lies past its end, the row is returned with whatever
        // its views held before.
        if(items != null && items.size() > position) {
            // Only values starting with "http" are loaded, which also covers https. Any other
            // value clears the picture, so a recycled row does not keep its earlier one.
            if(!TextUtils.isEmpty(items.get(position).getImage()) && items.get(position).getImage().startsWith("http")) {
                ImageLoader.load(activity, items.get(position).getImage(), holder.image);
            } else {
                holder.image.setImageDrawable(null);
            }
            holder.name.setText(items.get(position).getName());
            holder.description.setText(items.get(position).getDescription());
            holder.validity.setText(items.get(position).getValidity());
            // Appending an empty string turns the count into text, so setText never receives an
            // int that Android would read as a string resource id.
            holder.leftCount.setText(items.get(position).getLeftCount() + "");
            // The listener is replaced on each bind and looks up the item only when pressed, so a
            // recycled row draws the gift at the position it currently shows.
            holder.drawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawGift(items.get(position).getId());
                }
            });
        }
        return convertView;
    }

    public void setItems(List<GiftCenterResponse.GiftCenterData.GiftItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Shows the loading dialog, then sends the gift id as a string under "gift_bag_id" to the draw
     * path with an empty request type. For id 42 the map holds "gift_bag_id" mapped to "42".
     */
    private void drawGift(int id) {
        DialogManager.getInstance().showLoading();
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("gift_bag_id", id+"");
        presenter.request("", getDrawUrl(), paramsMap);
    }

    /**
     * Parses the answer as JSON. A "code" of 1 together with a "data" object leads to the
     * gift-code dialog, and anything else leads to the draw-failure dialog. For
     * {"code":1,"data":{"code":"AB12"}} the dialog shows AB12. For {"code":0} or a missing "code",
     * optInt gives 0 and the failure dialog is shown. A result that is not JSON throws in the
     * constructor and ends in the catch.
     */
    @Override
    public void onDataLoaded(String requestType, String result) {
        try {
            Logger.log("drawSdkGift type=" + requestType + " result=" + result);
            JSONObject obj = new JSONObject(result);
            int code = obj.optInt("code");
            JSONObject data = obj.optJSONObject("data");
            if(code == 1 && data != null) {
                // getString throws if "code" is missing. The exception is caught below and shows
                // the draw-failure dialog.
                String giftCode = data.getString("code");
                // An empty gift code shows no dialog at all.
                if(!TextUtils.isEmpty(giftCode)) {
                    DialogManager.getInstance().showGiftCode(activity, giftCode);
                }
            } else {
                DialogManager.getInstance().showDrawFailure(activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DialogManager.getInstance().showDrawFailure(activity);
        }
    }

    @Override
    public void onLoadFailed(String requestType, ApiError error) {
        Logger.log("drawSdkGift type=" + requestType + " msg=" + error.getMsg());
    }

    /**
     * Path handed to the presenter for the draw request. It carries no host part.
     */
    private String getDrawUrl() {
        return "giftBag/drawSdkGift";
    }

    public class GiftCenterViewHolder {
        public ImageView image;
        public TextView name;
        public TextView description;
        public TextView validity;
        public TextView leftCount;
        public Button drawButton;
    }
}
