/*
 * Shows picked photo file paths as square grid cells, plus a trailing "add" cell while the list
 * holds fewer than nine entries. The adapter edits the caller's list in place, so that list must
 * be modifiable and will itself contain the "add" entry. Each bind sizes and pads the cell from
 * pictureWidth, then shows either the add icon or the file loaded through Glide. A tap on a cell
 * reports its position to onShowImage. The delete icon removes the entry, restores "add", calls
 * onDelete, and then notifies the view.
 */
package com.brilaria.zxy.presentation.scenes.comment.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilaria.zxy.R;

import java.io.File;
import java.util.List;

import com.bumptech.glide.Glide;

public class DragRecyclerViewAdapter extends RecyclerView.Adapter<DragRecyclerViewAdapter.MyViewHolder> {


    /**
     * Shared with the caller; the string "add" in this list marks the add cell.
     */
    private List<String> picturePaths;
    private Context context;
    private ItemClickListener itemClickListener;

    public DragRecyclerViewAdapter(Context context, List<String> picturePaths, int pictureWidth, ItemClickListener itemClickListener){

        this.picturePaths = picturePaths;
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.pictureWidth = pictureWidth;

        // Example: with three paths the list becomes four entries, the last being "add"; with nine
        // paths no add cell is appended.
        if(this.picturePaths.size() < 9 && !this.picturePaths.contains("add")){

            this.picturePaths.add("add");
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_drag_gride_view, null));


        return viewHolder ;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Reapplied on every bind so that the sentinel returns if the caller shrank the list since
        // the last bind.
        if(this.picturePaths.size() < 9 && ! this.picturePaths.contains("add")){

            this.picturePaths.add("add");
        }

        // The padding is one thirtieth of the cell width, and the image fills what remains.
        // Example: pictureWidth 300 gives padding 10 and a 280 by 280 image.
        int paddingValue = pictureWidth / 30;
        String path = this.picturePaths.get(position);

        holder.itemView.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.width = pictureWidth - paddingValue * 2;
        layoutParams.height = pictureWidth - paddingValue * 2;

        holder.imageView.setLayoutParams(layoutParams);

        // The add cell hides the delete icon, so it cannot be removed through this adapter.
        if(path.equals("add")){

            holder.imageView.setImageResource(R.drawable.icon_add_picture);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.deleteIcon.setVisibility(View.GONE);
        }else {

            Glide.with(this.context).load(new File(path)).into(holder.imageView);
            holder.deleteIcon.setAlpha(0.8f);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.imageView.setLayoutParams(layoutParams);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //保证图片显示为正方形
            holder.imageView.setClipBounds(new Rect(0, 0, pictureWidth, pictureWidth));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time, not captured at bind, so the index stays
                // correct after earlier cells were removed.
                itemClickListener.onShowImage(holder.getAdapterPosition());
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Remove first, then restore "add" if the count has dropped below nine, then
                // notify. The range change rebinds the shifted cells so their stored positions
                // stay current. An "add" cell restored from nine photos is notified as inserted.
                int position = holder.getAdapterPosition();
                // Recorded before removal so that a newly appended "add" cell can be notified as
                // an insertion. Example: nine photos with index 2 deleted gives a removal at 2, an
                // insertion at 8, and a range change from 2.
                boolean hadAdd = picturePaths.contains("add");
                picturePaths.remove(position);

                if(picturePaths.size() < 9 && !picturePaths.contains("add")){
                    picturePaths.add("add");
                }

                // Runs after the list is already updated but before any notify call.
                itemClickListener.onDelete(holder.getAdapterPosition());

                notifyItemRemoved(position);
                if (!hadAdd && picturePaths.contains("add")) notifyItemInserted(picturePaths.size() - 1);
                notifyItemRangeChanged(position, picturePaths.size());
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list yields zero items instead of throwing.
        return picturePaths == null ? 0 : picturePaths.size();
    }

    public String getItem(int index){

        return picturePaths.get(index);
    }

    /**
     * Takes no arguments; it reapplies the add-cell rule to the current list and forces a full
     * rebind, for use after the caller edits the list directly.
     */
    public void setPicturePaths(){

        if(this.picturePaths.size() < 9 && !this.picturePaths.contains("add")){

            this.picturePaths.add("add");
        }

        this.notifyDataSetChanged();
    }

    /**
     * The caller's hooks for cell taps and deletions, each receiving an adapter position.
     */
    public interface ItemClickListener{

        void onDelete(int index);
        void onShowImage(int index);
    }

    public static  class MyViewHolder extends RecyclerView.ViewHolder{

        public ImageView imageView;
        public ImageView deleteIcon;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.drag_picture);
            deleteIcon = (ImageView) itemView.findViewById(R.id.drag_delete_icon);
        }
    }

    /**
     * The full cell side in pixels, padding included. It is read on every bind, so a change shows
     * up only in cells bound afterwards.
     */
    public int pictureWidth;
}
