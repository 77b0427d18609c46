/*
 * Shows a row of emotion-type tabs, one per entry in the data list. The icon for each tab comes
 * from EmotionModel. Each bind compares the position with an index stored in the
 * "emotionTypePosition" preferences file to pick the selected or unselected background, and sets
 * every tab to one sixth of the screen width. Taps go to an optional listener with the tapped
 * position.
 */
package com.brilaria.zxy.presentation.scenes.comment.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilaria.zxy.R;
import com.brilaria.zxy.data.model.EmotionModel;

import java.util.List;

import unnamed.ScreenUtils;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    private List<String> datas;

    private OnClickItemListener onClickItemListener;

    private SharedPreferences sharedPreferences;

    public RecyclerViewAdapter(Context context, List<String> data){

        this.datas = data;
        this.context = context;

        // Read on each bind rather than cached, so a new selection written elsewhere shows once
        // the adapter rebinds. If nothing is stored, position 0 is highlighted.
        sharedPreferences = context.getSharedPreferences("emotionTypePosition", Context.MODE_PRIVATE);

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.view_emotion_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        String path = datas.get(position);

        // Attached only when a listener is set before binding; a listener set later reaches only
        // cells bound after that.
        if (onClickItemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the layout position at the time of the click, not the bind position.
                    int pos = holder.getLayoutPosition();
                    onClickItemListener.onItemClick(holder.itemView, pos);
                }
            });
        }

        if(sharedPreferences.getInt("emotionTypePosition", 0) == position){

            holder.imageBackground.setBackgroundColor
                    (context.getResources().getColor(R.color.image_select_background_color));
        }
        else{

            holder.imageBackground.setBackgroundColor
                    (context.getResources().getColor(R.color.image_unselect_background_color));
        }

        // Six tabs fill the screen width. Example: a width of 1080 gives 180 per tab.
        float emotionWidth = ScreenUtils.getScreenWidth(context) / 6;
        ViewGroup.LayoutParams layoutParams = holder.imageBackground.getLayoutParams();
        layoutParams.width = (int) emotionWidth;

        holder.imageBackground.setLayoutParams(layoutParams);

        int imageAddress = EmotionModel.getEmotionTypeIconS(path);
        holder.btnEmotionType.setImageResource(imageAddress);
    }

    @Override
    public int getItemCount() {

        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView btnEmotionType;
        public LinearLayout imageBackground;

        public ViewHolder(View arg0){

            super(arg0);

            btnEmotionType = (ImageView) arg0.findViewById(R.id.image_btn);
            imageBackground = (LinearLayout) arg0.findViewById(R.id.image_background);
        }
    }

    /**
     * Call this before the tabs are bound, or notify the adapter afterwards.
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {

        public void onItemClick(View view, int pos);
    }
}
