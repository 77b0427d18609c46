/*
 * Shows one page of a paged icon grid. The adapter covers the slice of mData that starts at
 * curIndex * pageSize and holds at most pageSize items. Every local position is mapped to that
 * global index for items, ids and views. Rows reuse convertView through a holder stored as its
 * tag.
 */
package com.brilaria.zxy.presentation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaria.zxy.R;
import com.brilaria.zxy.data.entity.PostIconEntity;

import java.util.List;

public class PostTypeItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PostIconEntity> mData;
    private int pageSize;
    private int curIndex;

    public PostTypeItemAdapter(@NonNull Context context,
                               @NonNull List<PostIconEntity> data,
                               int curIndex,
                               int pageSize) {
        inflater = LayoutInflater.from(context);
        this.mData = data;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    /**
     * For example, 10 items with pageSize 8 give page 0 a count of 8 and page 1 a count of 10 - 8
     * = 2. With exactly 16 items, page 1 shows 16 - 8 = 8, because the comparison is strict.
     */
    @Override
    public int getCount() {
        // 当前页显示的条目数，最后一页可能不满一页
        return mData.size() > (curIndex + 1) * pageSize ? pageSize : mData.size() - curIndex * pageSize;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // Ids are global indices, so they are unique across pages.
        return position + curIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A view is inflated only when no recycled view is offered; otherwise the holder is read
        // back from the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_post_icon, parent, false);
            holder = new ItemViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        int pos = position + curIndex * pageSize;
        holder.textView.setText(mData.get(pos).name);
        holder.iconView.setImageResource(mData.get(pos).iconRes);
        return convertView;
    }

    static class ItemViewHolder {
        ImageView iconView;
        TextView textView;

        private ItemViewHolder() {
        }
    }

}
