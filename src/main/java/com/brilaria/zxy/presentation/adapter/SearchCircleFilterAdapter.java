/*
 * Lists circle filter names, each beside an oval coloured by ColorUtils according to its position,
 * and reports a tap on a row to ClickListener with the row's current adapter position.
 */
package com.brilaria.zxy.presentation.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaria.zxy.R;

import java.util.List;

import unnamed.ColorUtils;

public class SearchCircleFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<String> mData;
    private ClickListener mListener;

    public SearchCircleFilterAdapter(@NonNull Context context,
                                     @NonNull List<String> data,
                                     @Nullable ClickListener listener) {
        this.mContext = context;
        this.mData = data;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View filterView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_filter, parent, false);
        return new CircleViewHolder(filterView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CircleViewHolder) {
            CircleViewHolder circleHolder = (CircleViewHolder) holder;

            circleHolder.titleTV.setText(mData.get(position));

            // The colour follows position, not the name, so the same name shown at another index
            // gets a different colour.
            int color = ColorUtils.getCircleColor(position);
            circleHolder.ovalDrawable.setColor(color);

            circleHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Read at click time, so a moved row reports its current position. No
                        // callback is made when no listener was given.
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

    static class CircleViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        ImageView ovalIV;
        TextView titleTV;
        GradientDrawable ovalDrawable;

        public CircleViewHolder(View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.filter_layout);
            this.ovalIV = itemView.findViewById(R.id.oval_iv);
            this.titleTV = itemView.findViewById(R.id.filter_tv);
            // mutate() gives this holder its own drawable state, so setColor on one row's oval
            // does not recolour other rows inflated from the same background. The cast requires
            // the background to be a GradientDrawable.
            this.ovalDrawable = (GradientDrawable) ovalIV.getBackground().mutate();
        }
    }

    public interface ClickListener {
        void onClick(int position);
    }

}
