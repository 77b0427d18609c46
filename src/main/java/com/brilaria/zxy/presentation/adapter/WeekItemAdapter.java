/*
 * Shows week numbers 1 to maxWeek as round labels with exactly one selected row. The selected row
 * gets the selected state and white text. The row for the current week, when not selected, gets
 * its own background. A tap on a row first tells the optional ClickListener, then moves the
 * selection there and redraws every row.
 */
package com.brilaria.zxy.presentation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.zxy.R;

public class WeekItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Zero-based row index, so week 1 is selected until setSelectPosition is called.
     */
    private int mSelectedPosition = 0;
    /**
     * Returned by getItemCount through unboxing, so it must be non-null.
     */
    private Integer mMaxWeek;
    /**
     * One-based week number, compared against position + 1 when binding.
     */
    private int mCurWeek;
    private ClickListener mClickListener;

    public WeekItemAdapter(@NonNull Context context,
                           Integer maxWeek,
                           int curWeek,
                           @Nullable ClickListener clickListener) {
        mContext = context;
        mMaxWeek = maxWeek;
        mCurWeek = curWeek;
        mClickListener = clickListener;
    }

    public void setSelectPosition(int position) {
        mSelectedPosition = position;
        // A full refresh, because both the old and the new selected rows must be redrawn and the
        // old index is not kept.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_week_round, parent, false);
        return new WeekItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WeekItemViewHolder) {
            TextView weekTextView = ((WeekItemViewHolder) holder).tv;
            weekTextView.setText(String.valueOf(position + 1));
            // Selection is checked before the current week, so it wins. For example, with mCurWeek
            // 3 and mSelectedPosition 2, row 2 shows "3" with bg_week_round and white text, not
            // bg_week_cur_round.
            if (mSelectedPosition == position) {
                weekTextView.setBackgroundResource(R.drawable.bg_week_round);
                weekTextView.setSelected(true);
                weekTextView.setTextColor(Color.WHITE);
            } else if (position + 1 == mCurWeek) {
                weekTextView.setBackgroundResource(R.drawable.bg_week_cur_round);
                weekTextView.setSelected(false);
                weekTextView.setTextColor(Color.BLACK);
            } else {
                weekTextView.setBackgroundResource(R.drawable.bg_week_round);
                weekTextView.setSelected(false);
                weekTextView.setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMaxWeek;
    }

    class WeekItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll;
        TextView tv;

        public WeekItemViewHolder(View itemView) {
            super(itemView);
            ll = itemView.findViewById(R.id.week_ll);
            tv = itemView.findViewById(R.id.week_tv);
            // The listener sits on the week_ll container, and the position is read at click time
            // so it matches the row currently shown.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        // Runs before setSelectPosition, so the caller is told before the adapter
                        // redraws.
                        mClickListener.onClick(getLayoutPosition());
                    }
                    setSelectPosition(getLayoutPosition());
                }
            });
        }
    }

    public interface ClickListener {
        void onClick(int position);
    }
}
