/*
 * Lists text rows, each with an optional icon, using one inflated row layout. The row count
 * follows texts alone. The icon at the same index is shown when one exists, and the view holder
 * stored in the row's tag avoids repeated lookups.
 */
package com.brilaria.zxy.presentation.scenes.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaria.zxy.R;

import java.util.ArrayList;

public class IconListViewAdapter extends BaseAdapter {

    private ArrayList<Integer> icons;
    private ArrayList<String> texts;
    private Context context;

    public IconListViewAdapter(Context context, ArrayList<Integer> icons, ArrayList<String> texts){

        this.context = context;
        this.icons = icons;
        this.texts = texts;
    }

    @Override
    public int getCount() {

        return texts.size();
    }

    /**
     * Returns the size of the icon list, which may differ from getCount.
     */
    public int getTypeCount(){

        return icons.size();
    }

    @Override
    public Object getItem(int i) {

        return texts.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new view gets its holder created and stored in its tag. A recycled view has its holder
        // read back, so both child lookups happen once per row view.
        IconViewHolder holder = null;

        if(view == null){

            view = LayoutInflater.from(context).inflate(R.layout.item_icon_listview, null);
            holder = new IconViewHolder();

            holder.icon = (ImageView) view.findViewById(R.id.listViewItemIcon);
            holder.text = (TextView) view.findViewById(R.id.listViewItemText);

            view.setTag(holder);
        }else{

            holder = (IconViewHolder) view.getTag();
        }

        // icons may be shorter than texts. Rows past its end clear the icon, so a reused row
        // shows no image.
        if(i < icons.size()){

            holder.icon.setImageResource(icons.get(i));
        }else{

            holder.icon.setImageDrawable(null);
        }

        // texts drives the row count, so this index is always in range.
        holder.text.setText(texts.get(i));

        return view;
    }

    static class IconViewHolder{

        public TextView text;
        public ImageView icon;
    }
}
