/*
 * Shows up to seven mini apps in a grid, followed by a fixed "更多应用" cell. positionMore is the
 * index of that cell and always equals the number of apps shown, so getItemCount is the app count
 * plus one. Clicks and long clicks on apps reach OnItemClickCallback with the app's entity. The
 * more-cell reports a new entity with id "-1" and has no long click. Any code that replaces the
 * list calls setListToProperSize and then changePositionMore, as the constructor, addAll and
 * removeItemAt do.
 */
package com.brilaria.zxy.presentation.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.MiniAppEntity;

import java.util.List;

/**
 * 应用宫格视图的适配器，末尾固定显示"更多应用"项
 */
public class MiniAppGridViewItemAdapter extends RecyclerView.Adapter<MiniAppGridViewItemAdapter.MyViewHolder> {

    /**
     * 用于表示存放的内容
     */
    private List<MiniAppEntity> mMiniAppEntityList;

    /**
     * 代表内容存放的最多容量
     */
    private int maxCapacity = 7;

    /**
     * 表示更多应用的所在的位置，容量小于最大上限就是数组的大小，大于或等于就是最大值
     */
    private int positionMore;

    /**
     * Called without a null check from every click handler, so it must be non-null.
     */
    private OnItemClickCallback clickCallback;

    public MiniAppGridViewItemAdapter(List<MiniAppEntity> list, OnItemClickCallback onItemClickCallback){
        setListToProperSize(list);
        changePositionMore();
        clickCallback = onItemClickCallback;
    }

    private void setListToProperSize(List<MiniAppEntity> list){
        if (list.size() < maxCapacity){
            mMiniAppEntityList = list;
        } else {
            // Below seven apps, the caller's list is kept by reference. Otherwise a subList view
            // of its first seven is kept; for example, ten apps keep indices 0 to 6. That view is
            // backed by the caller's list, not copied.
            mMiniAppEntityList = list.subList(0, maxCapacity);
        }
    }

    public void addAll(List<MiniAppEntity> list){
        setListToProperSize(list);
        changePositionMore();
        // Announces only the app cells from 0 to size-1; the more-cell is not part of this range.
        notifyItemRangeInserted(0, mMiniAppEntityList.size());
    }

    /**
     * 从当前用户的应用列表重新加载内容，并通知删除动画
     * @param position 表示删除掉的app项在数组里的引索
     */
    public void removeItemAt(int position){
        // Content is reloaded from the current user's list; position only drives the removal
        // animation. A list still capped at seven keeps its size: the next app moves into the
        // last app slot.
        int oldCount = getItemCount();
        setListToProperSize(AppApplication.getCurrentUser().getMiniAppEntityList());
        changePositionMore();
        notifyItemRemoved(position);
        // For example, a user with 9 apps shows 7. After one removal 8 remain, still capped at 7,
        // so the count stays at 8 and app cell 6 is announced as inserted. With 5 apps shown, the
        // count drops from 6 to 5 and nothing is inserted.
        if (getItemCount() == oldCount) notifyItemInserted(positionMore - 1);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_mini_app_gridview, parent, false);
        return new MiniAppGridViewItemAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = holder;
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        myViewHolder.itemIcon.getDrawable().setColorFilter(Color.GRAY,
                                PorterDuff.Mode.MULTIPLY);
                        break;
                    // With no break here, ACTION_UP shares the filter clearing below with
                    // ACTION_CANCEL.
                    case MotionEvent.ACTION_UP:
                        // 滑动时取消滤镜
                    case MotionEvent.ACTION_CANCEL:
                        myViewHolder.itemIcon.getDrawable().clearColorFilter();
                        break;
                }
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still fire after the tint.
                return false;
            }
        });

        if (position == positionMore){
            holder.itemText.setText("更多应用");
            holder.itemIcon.setImageResource(R.drawable.icon_more_app);
            // A new entity is made on each bind; its id "-1" tells the callback the more-cell was
            // tapped.
            final MiniAppEntity entity = new MiniAppEntity();
            entity.setMiniAppId("-1");
            // A holder rebound from an app drops that app's long-click listener.
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallback.onClick(v, entity, myViewHolder.getAdapterPosition());
                }
            });
        } else {
            holder.itemText.setText(mMiniAppEntityList.get(position).getName());
            holder.itemIcon.setImageURI(mMiniAppEntityList.get(position).getIcon());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entity is looked up by its position at click time, not the bound
                    // position, so after removals the callback gets the app now in that cell.
                    clickCallback.onClick(v, mMiniAppEntityList.get(myViewHolder.getAdapterPosition()),
                            myViewHolder.getAdapterPosition());
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickCallback.onLongClick(v, mMiniAppEntityList.get(myViewHolder.getAdapterPosition()),
                            myViewHolder.getAdapterPosition());
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mMiniAppEntityList.size() + 1;
    }

    /**
     * Both branches give the list size, since a capped list holds exactly seven; the more-cell
     * therefore goes at index 7, the eighth cell.
     */
    private void changePositionMore(){
        if (mMiniAppEntityList.size() < maxCapacity){
            positionMore = mMiniAppEntityList.size();
        } else {
            positionMore = 7;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView itemIcon;
        private TextView itemText;

        MyViewHolder(View itemView) {
            super(itemView);
            itemIcon = itemView.findViewById(R.id.item_icon);
            itemText = itemView.findViewById(R.id.item_text);
        }
    }

    public interface OnItemClickCallback {

        void onClick(View itemView, MiniAppEntity entity, int position);

        void onLongClick(View itemView, MiniAppEntity entity, int position);

    }

}
