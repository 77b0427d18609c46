/*
 * Lists schedule entries in a RecyclerView. Each row shows the title, the place, the start and end
 * times, and a colour strip picked from the entry's id. Tapping any row records a custom stat
 * event and opens ScheduleActivity. The last row hides its divider.
 */
package com.brilaria.zxy.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.brilaria.zxy.R;
import com.brilaria.zxy.data.entity.ScheduleEntity;
import com.brilaria.zxy.presentation.scenes.schedule.ScheduleActivity;

import java.util.List;
import java.util.Properties;

import unnamed.ColorUtils;

public class CalendarScheduleItemAdapter
        extends RecyclerView.Adapter<CalendarScheduleItemAdapter.ScheduleItemViewHolder> {

    private Context mContext;

    /**
     * Held by reference, not copied, so the item count and every binding read the caller's current
     * list.
     */
    private List<ScheduleEntity> mData;

    public CalendarScheduleItemAdapter(@NonNull Context context, @NonNull List<ScheduleEntity> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ScheduleItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_schedule,
                parent, false);
        return new ScheduleItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleItemViewHolder holder, int position) {
        ScheduleEntity scheduleEntity = mData.get(position);

        // The colour is keyed by id rather than position, so an entry keeps the same colour
        // wherever it appears in the list.
        int color = ColorUtils.getScheduleColor(scheduleEntity.getId());

        holder.dividerTv.setBackgroundColor(color);

        holder.titleTV.setText(scheduleEntity.getTitle());

        // A null or empty place is set to "" explicitly, so a recycled row never keeps the
        // previous entry's place.
        if (scheduleEntity.getPlace() != null && !scheduleEntity.getPlace().equals("")) {
            holder.placeTV.setText(scheduleEntity.getPlace());
        } else {
            holder.placeTV.setText("");
        }

        holder.startTimeTV.setText(scheduleEntity.getStartTime());
        holder.endTimeTV.setText(scheduleEntity.getEndTime());

        // 跳转到课表
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same event name and property are sent for every row; no row-specific data is
                // included.
                if (mContext != null) {
                    Properties ev = new Properties();
                    ev.put("课表", "课表");
                    StatService.trackCustomKVEvent(mContext, "open_mini_app", ev);

                    Intent intent = new Intent(mContext, ScheduleActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        // 最后一项不显示分割线
        if (position == mData.size() - 1) {
            holder.itemDivider.setVisibility(View.GONE);
        } else {
            // This must be reset because a recycled holder may last have been bound as the final
            // row, with its divider hidden.
            holder.itemDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up each child view once per inflated row, so rebinding does not repeat findViewById.
     */
    static class ScheduleItemViewHolder extends RecyclerView.ViewHolder {
        TextView startTimeTV;
        TextView endTimeTV;
        TextView titleTV;
        TextView placeTV;
        TextView dividerTv;
        LinearLayout itemDivider;

        ScheduleItemViewHolder(View itemView) {
            super(itemView);
            this.startTimeTV = itemView.findViewById(R.id.tv_start_time);
            this.endTimeTV = itemView.findViewById(R.id.tv_end_time);
            this.titleTV = itemView.findViewById(R.id.tv_schedule_title);
            this.placeTV = itemView.findViewById(R.id.tv_schedule_location);
            this.dividerTv = itemView.findViewById(R.id.divider_tv);
            this.itemDivider = itemView.findViewById(R.id.ll_divider);
        }
    }

}
