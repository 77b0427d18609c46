/*
 * Drives drag-to-reorder for a grid of image entries. getMovementFlags allows four-way dragging
 * for every entry except one equal to "add". onMove moves the dragged entry by swapping neighbours
 * in both lists passed to the constructor, and the selection callbacks hide the entry's delete
 * icon and enlarge it while it is held. The lists are shared with the caller and changed in place,
 * so they must stay index-aligned with each other and with the adapter.
 */
package com.brilaria.zxy.presentation.scenes.comment.CustomView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.brilaria.zxy.presentation.scenes.comment.adapter.DragRecyclerViewAdapter;

import java.util.Collections;
import java.util.List;

/**
 * 拖曳监听器
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private DragRecyclerViewAdapter mAdapter;
    private List<String> images;
    private List<String> originImages;   //需要原始数据，判断是否可以移动

    /**
     * Kept in fields, so for a non-grid layout manager getMovementFlags returns the values from
     * the last grid call, or 0 before any.
     */
    private int dragFlags; // 拖拽标识
    private int swipeFlags; // 滑动标识

    public ItemTouchHelperCallback(DragRecyclerViewAdapter mAdapter, List<String> images, List<String> originImages) {
        this.mAdapter = mAdapter;
        this.images = images;
        this.originImages = originImages;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 当拖曳控制器的布局为GridView时
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 设置拖拽的标识
            if (!mAdapter.getItem(viewHolder.getAdapterPosition()).equals("add")) {
                dragFlags = (ItemTouchHelper.LEFT | ItemTouchHelper.UP
                        | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN);
            } else {
                dragFlags = 0;
            }
            // With swipe flags at 0 a grid item never swipes, even though isItemViewSwipeEnabled
            // returns true; onSwiped has nothing to do.
            swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        final int fromPosition = srcHolder.getAdapterPosition();
        final int toPosition = targetHolder.getAdapterPosition();
        // 如果涉及最后一个位置 且原始数据中含有添加按钮的时候 —— 不移动并且直接结束
        if ((originImages.size() - 1 == toPosition || originImages.size() - 1 == fromPosition) && originImages.contains("add")) {
            return true;
        }
        if (fromPosition < toPosition) {
            // Moving from 1 to 3 swaps (1,2) then (2,3): the dragged entry ends at 3 and the
            // entries that were at 2 and 3 slide to 1 and 2, matching one notifyItemMoved(1, 3).
            for (int i = fromPosition; i < toPosition; i++) {       // 是向右向下移动 i++
                Collections.swap(images, i, i + 1);
                Collections.swap(originImages, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {    // 向上或向左移动  i --
                Collections.swap(images, i, i - 1);
                Collections.swap(originImages, i, i - 1);
            }
        }
        // Notified only after both lists are reordered, so rebinding sees the new order.
        mAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * 长按选中Item的时候开始调用
     *
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragRecyclerViewAdapter.MyViewHolder) {
                ((DragRecyclerViewAdapter.MyViewHolder) viewHolder).deleteIcon.setVisibility(View.INVISIBLE);
            }
            // Pivot is the item's centre; the short 1 to 1.02 animation plays while the scale
            // properties set below hold the lifted 1.1 size.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.02f, 1f, 1.02f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            viewHolder.itemView.setAnimation(scaleAnimation);
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }
    }

    /**
     * 手指松开的时候还原
     *
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragRecyclerViewAdapter.MyViewHolder) {
            ((DragRecyclerViewAdapter.MyViewHolder) viewHolder).deleteIcon.setVisibility(View.VISIBLE);
        }
        // Undoes the lift when the drag ends, whether or not the item moved: scale back to 1 and
        // the delete icon shown again.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        viewHolder.itemView.setAnimation(scaleAnimation);
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
    }
}
