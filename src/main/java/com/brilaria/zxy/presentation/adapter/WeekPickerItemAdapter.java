/*
 * Lets the user pick any set of weeks from 1 to maxWeek, keeping the choices as zero-based
 * positions in a TreeSet. Binding shows position + 1 and styles the cell as selected when its
 * position is in the set. The mutators change the set and notify only the rows they touched,
 * except selectAll and deselectAll, which refresh everything. Each cell forwards click, long click
 * and dragging past its own edges to ItemClickListener, so a host can drive the selection through
 * toggleSelection, select or selectRange.
 */
package com.brilaria.zxy.presentation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilaria.zxy.R;

import java.util.TreeSet;

public class WeekPickerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private int mMaxWeek;
    /**
     * Sorted, zero-based positions; row 0 is week 1.
     */
    private TreeSet<Integer> mSelected;

    private ItemClickListener mClickListener;
    private View.OnTouchListener mTouchListner;

    private int x, y;

    public WeekPickerItemAdapter(Context context, int maxWeek) {
        mMaxWeek = maxWeek;
        mSelected = new TreeSet<>();
        mContext = context;
    }

    public WeekPickerItemAdapter(Context context, int maxWeek, TreeSet<Integer> initialArr) {
        mMaxWeek = maxWeek;
        // Keeps the caller's set itself, so later changes made here are seen by the caller and the
        // other way round.
        mSelected = initialArr;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_week_picker, parent, false);
        return new WeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WeekViewHolder) {
            WeekViewHolder weekViewHolder = (WeekViewHolder) holder;
            weekViewHolder.textView.setText(String.valueOf(position + 1));
            // The int is boxed to Integer, so this matches positions stored as Integer.
            if (mSelected.contains(position)) {
                weekViewHolder.textView.setSelected(true);
                weekViewHolder.textView.setTextColor(Color.WHITE);
            } else {
                weekViewHolder.textView.setSelected(false);
                weekViewHolder.textView.setTextColor(0x8A000000);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMaxWeek;
    }

    public void setClickListener(ItemClickListener listener) {
        mClickListener = listener;
    }

    public void setItemTouchListener(View.OnTouchListener listener) {
        mTouchListner = listener;
    }

    public void toggleSelection(int position) {
        if (mSelected.contains(position)) {
            // Set has no index-based remove, so the int is boxed and removes the value equal to
            // position.
            mSelected.remove(position);
        } else {
            mSelected.add(position);
        }
        notifyItemChanged(position);
    }

    public void select(int position, boolean isSelected) {
        if (isSelected) {
            mSelected.add(position);
        } else {
            mSelected.remove(position);
        }
        notifyItemChanged(position);
    }

    /**
     * Both ends are inclusive and start must not exceed end. For example, start 2 and end 4
     * touches positions 2, 3 and 4 and notifies 3 rows from 2.
     */
    public void selectRange(int start, int end, boolean isSelected) {
        for (int i = start; i <= end; i++) {
            if (isSelected) {
                mSelected.add(i);
            } else {
                mSelected.remove(i);
            }
        }
        notifyItemRangeChanged(start, end - start + 1);
    }

    public void deselectAll() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Adds every position from 0 to mMaxWeek - 1; positions already present stay as they are.
        for (int i=0; i < mMaxWeek; i++) {
            mSelected.add(i);
        }
        notifyDataSetChanged();
    }

    public int getCountSelected() {
        return mSelected.size();
    }

    /**
     * Returns the live set, so changes made through it bypass the change notifications.
     */
    public TreeSet<Integer> getSelection() {
        return mSelected;
    }

    class WeekViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

        TextView textView;

        public WeekViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_week);
            textView.setOnClickListener(this);
            textView.setOnLongClickListener(this);
            textView.setOnTouchListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at event time so the position follows later inserts or
            // removals.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // The listener's return value decides whether the long click is consumed.
            if (mClickListener != null)
                return mClickListener.onItemLongClick(view, getAdapterPosition());
            return false;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only moves are handled, so returning false for down and up leaves normal click and
            // long click detection in place.
            if (event.getAction() != MotionEvent.ACTION_MOVE) {
                return false;
            }

            // Event coordinates are relative to this cell, so a value below 0 or beyond the width
            // or height means the finger has left it. The move stream stays with the cell where
            // the touch began, so the position reported is that starting cell.
            if (event.getX() < 0 || event.getY() < 0 ||
                    event.getX() > view.getWidth() || event.getY() > view.getHeight()) {
                if (mClickListener != null)
                    mClickListener.onDrag(view, event, getAdapterPosition());
            }
            // Every move event is consumed, whether inside or outside the cell.
            return true;
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
        boolean onItemLongClick(View view, int position);
        void onDrag(View view, MotionEvent event, int position);
    }
}
