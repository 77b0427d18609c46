/*
 * Lists menu titles in TextViews. Colour strings and text sizes can be given per item in lists
 * that run parallel to the titles. A tap on a title reports the item's current adapter position to
 * a ClickListener. Each holder captures the layout's default colour and size when it is created
 * and restores them for any item without an override, so a recycled row never keeps another item's
 * style.
 */
package com.brilaria.zxy.presentation.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilaria.zxy.R;

import java.util.List;

public class MenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * When mColor or mSize is non-null, it must be at least as long as mData, because it is read
     * at the same position.
     */
    private List<String> mData;
    private List<String> mColor;
    private List<Integer> mSize;
    private ClickListener mListener;

    public MenuItemAdapter(@NonNull Context mContext,
                           @NonNull List<String> mData,
                           @Nullable List<String> mColor,
                           @Nullable List<Integer> mSize,
                           @Nullable ClickListener mListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.mColor = mColor;
        this.mListener = mListener;
        this.mSize = mSize;
    }

    /**
     * This constructor leaves mSize null, so every title keeps the layout's default text size.
     */
    public MenuItemAdapter(@NonNull Context mContext,
                           @NonNull List<String> mData,
                           @Nullable List<String> mColor,
                           @Nullable ClickListener mListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.mColor = mColor;
        this.mListener = mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View menuItemView = LayoutInflater.from(mContext).inflate(R.layout.item_menu, parent, false);
        return new MenuViewHolder(menuItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuViewHolder) {
            MenuViewHolder menuHolder = (MenuViewHolder) holder;
            menuHolder.titleTV.setText(mData.get(position));
            // An empty string means no override. Any other entry goes to Color.parseColor, which
            // accepts forms such as "#FF0000" and throws IllegalArgumentException for unknown
            // strings.
            if (mColor != null && !mColor.get(position).equals("")) {
                menuHolder.titleTV.setTextColor(Color.parseColor(mColor.get(position)));
            } else {
                menuHolder.titleTV.setTextColor(menuHolder.defaultColors);
            }
            if (mSize != null && mSize.get(position) != 0) {
                // setTextSize(float) takes sp, so 16 gives 16sp, and 0 means the default. The
                // default is restored in px because getTextSize returned pixels.
                menuHolder.titleTV.setTextSize(mSize.get(position));
            } else {
                menuHolder.titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuHolder.defaultTextSize);
            }
            menuHolder.titleTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is read at click time, so an item that has moved since
                        // binding reports where it is now. It can be RecyclerView.NO_POSITION (-1)
                        // while a layout is pending.
                        mListener.onClick(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV;
        ColorStateList defaultColors;
        float defaultTextSize;

        public MenuViewHolder(View itemView) {
            super(itemView);
            this.titleTV = itemView.findViewById(R.id.menu_tv);
            this.defaultColors = titleTV.getTextColors();
            this.defaultTextSize = titleTV.getTextSize();
        }
    }

    public interface ClickListener {
        void onClick(int position);
    }

}
