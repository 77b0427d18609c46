/*
 * Shows a list of share choices, each a text resource and an icon resource, and reports taps back
 * to the caller. Each row inflates item_view_share_recyclerview, fills its label and icon from the
 * SparseArray entry whose key equals the row position, and gets a click listener bound to that
 * position. A tap goes to OnItemClickCallback.clickThis with the position, or is dropped when no
 * callback was given.
 */
package com.brilaria.zxy.presentation.adapter;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilaria.zxy.R;

public class ShareFragmentRecyclerAdapter extends RecyclerView.Adapter<ShareFragmentRecyclerAdapter.MyViewHolder> {

    /**
     * Read with get(position), so the keys must run from 0 to size()-1; a missing key gives null
     * and binding that row fails.
     */
    private SparseArray<ShareItem> itemArray;
    /**
     * May be null; taps are then ignored by PositionClickListener.
     */
    private OnItemClickCallback callback;

    public static class ShareItem {
        @StringRes
        private int textResId;
        @DrawableRes
        private int iconResId;

        public ShareItem(@StringRes int textResId, @DrawableRes int iconResId) {
            this.textResId = textResId;
            this.iconResId = iconResId;
        }

    }

    public interface OnItemClickCallback {
        void clickThis(int position);
    }

    public ShareFragmentRecyclerAdapter(SparseArray<ShareItem> itemArray, OnItemClickCallback callback) {
        this.itemArray = itemArray;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ShareFragmentRecyclerAdapter.MyViewHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_share_recyclerview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareFragmentRecyclerAdapter.MyViewHolder holder, final int position) {
        holder.itemText.setText(itemArray.get(position).textResId);
        holder.itemIcon.setImageResource(itemArray.get(position).iconResId);
        // A fresh listener is made on every bind so it carries the position this holder is showing
        // now, not the one it showed before being recycled.
        holder.itemView.setOnClickListener(new PositionClickListener(position));
    }

    /**
     * Holds the position it was bound with rather than asking the holder at click time.
     */
    class PositionClickListener implements View.OnClickListener {

        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.clickThis(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts entries, not the largest key, which is why keys must be consecutive from 0.
        return itemArray.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView itemIcon;

        private TextView itemText;

        MyViewHolder(View v) {
            super(v);
            itemIcon = v.findViewById(R.id.item_icon);
            itemText = v.findViewById(R.id.item_text);

        }
    }
}
