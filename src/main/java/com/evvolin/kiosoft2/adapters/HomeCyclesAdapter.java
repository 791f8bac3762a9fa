/*
 * Shows RoomStatus entries as fixed-size cards, each with a machine icon, a "# label" header, the
 * room name, and either a finished text or the minutes left. The adapter holds a single list
 * reference; updateAdapter swaps it and calls notifyDataSetChanged, after which RecyclerView
 * drives getItemCount, onCreateViewHolder and onBindViewHolder. Binding picks icons and colors
 * from three conditions: whether the entry is in its hour, whether it is a dryer, and whether any
 * of the three AppDict region checks is true.
 */
package com.evvolin.kiosoft2.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.BaseActivity;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.RoomStatus;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeCyclesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor swaps a null argument for an empty list, so getItemCount can call size() on
     * the first layout pass.
     */
    private List<RoomStatus> mList;
    private BaseActivity mActivity;
    private static final String TAG = "HomeCyclesAdapter->";

    /**
     * Keeps the caller's list object rather than a copy, so changes the caller makes show up on
     * the next redraw.
     */
    public HomeCyclesAdapter(BaseActivity activity, List<RoomStatus> list) {
        mActivity = activity;

        if (list != null) {
            mList = list;
        } else {
            mList = new ArrayList<>();
        }
    }

    /**
     * The passed list becomes the one every later bind reads. A null argument throws at the size()
     * call in the log line.
     */
    public void updateAdapter(List<RoomStatus> list){

        mList=new ArrayList<>();
        mList.clear();
        mList=list;
        Log.e(TAG, "getItemCount: "+mList.size() );
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: "+mList.size() );

        return mList.size();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cycle_item, parent, false);

        // Each card is 18% of the screen width wide and twice that tall. For example, on a 1080 px
        // screen the width is (int)(1080 * 0.18) = 194 px and the height is 388 px. These params
        // override whatever size cycle_item declares.
        int width = (int) (AppUtils.getScreenWidth() * 0.18f);
        contentView.setLayoutParams(new RecyclerView.LayoutParams(width, width * 2));
        return new ViewHolder(contentView);
    }

    /**
     * RecyclerView reuses holders, so every branch below sets the icon, the header text,
     * background and color, the room text and color, and the time text and color. That keeps
     * values from a previously bound card from leaking into this one.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;

        Log.e(TAG, "AppConfig.APP_SETTING_LANGUAGE: " + AppConfig.APP_SETTING_LANGUAGE);

        // Entries in their hour get the gray header, the out icon and the finished text in every
        // region, and their remaining time is not shown.
        if (mList.get(position).isInHour()) {
            if (mList.get(position).isDryer()) {
                vh.cycle_item_icon.setImageResource(R.drawable.ic_dryer_out);
            } else {
                vh.cycle_item_icon.setImageResource(R.drawable.ic_washer_out);
            }
            vh.cycle_item_maid.setText("# " + mList.get(position).getLabelId());
            vh.cycle_item_maid.setBackground(mActivity.getResources().getDrawable(R.drawable.home_cycle_top_gray));
            vh.cycle_item_maid.setTextColor(mActivity.getResources().getColor(R.color.col01));

            String roomName=mList.get(position).getRoomName();
            Log.e(TAG, "onBindViewHolder: "+mList.get(position).getRoomName()  );
            vh.cycle_item_roomid.setText(roomName);
            vh.cycle_item_roomid.setTextColor(mActivity.getResources().getColor(R.color.col14));
            vh.cycle_item_time.setText(mActivity.getResources().getString(R.string.rs_st_finished));
            vh.cycle_item_time.setTextColor(mActivity.getResources().getColor(R.color.col14));
        } else {
            // Running machines show the minutes left. The dryer and washer branches differ only in
            // icon and color resources.
            if (mList.get(position).isDryer()) {

                vh.cycle_item_maid.setText("# " + mList.get(position).getLabelId());

                // In the three AppDict regions the header uses a plain color resource and the
                // cycle icon. Elsewhere it uses the red header drawable and the inuse icon.
                if (AppDict.isProntopayChile() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia()) {
                    vh.cycle_item_maid.setBackground(mActivity.getResources().getDrawable(R.color.dryer_item));
                    vh.cycle_item_icon.setImageResource(R.drawable.ic_dryer_cycle);
                } else {
                    vh.cycle_item_maid.setBackground(mActivity.getResources().getDrawable(R.drawable.home_cycle_top_red));
                    vh.cycle_item_icon.setImageResource(R.drawable.ic_dryer_inuse);
                }

                vh.cycle_item_maid.setTextColor(mActivity.getResources().getColor(R.color.col01));

                String roomName=mList.get(position).getRoomName();
                vh.cycle_item_roomid.setText(roomName);
                // The remaining time is read as milliseconds and shown in minutes, divided first
                // by 1000 and then by 60. For example, 180000 becomes 180 and then 3, shown as "3
                // min".
                vh.cycle_item_time.setText((mList.get(position).getRemainingTime() / 1000 / 60) + " min");
                if (AppDict.isProntopayChile() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia()) {

                    vh.cycle_item_roomid.setTextColor(mActivity.getResources().getColor(R.color.dryer_item));
                    vh.cycle_item_time.setTextColor(mActivity.getResources().getColor(R.color.dryer_item));
                } else {
                    vh.cycle_item_roomid.setTextColor(mActivity.getResources().getColor(R.color.machine_use));
                    vh.cycle_item_time.setTextColor(mActivity.getResources().getColor(R.color.machine_use));
                }
            } else {
                vh.cycle_item_maid.setText("# " + mList.get(position).getLabelId());
                if (AppDict.isProntopayChile() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia()) {
                    vh.cycle_item_maid.setBackground(mActivity.getResources().getDrawable(R.color.washer_item));
                    vh.cycle_item_icon.setImageResource(R.drawable.ic_washer_cycle);
                } else {
                    vh.cycle_item_maid.setBackground(mActivity.getResources().getDrawable(R.drawable.home_cycle_top_red));
                    vh.cycle_item_icon.setImageResource(R.drawable.ic_washer_inuse);
                }
                vh.cycle_item_maid.setTextColor(mActivity.getResources().getColor(R.color.col01));

                String roomName=mList.get(position).getRoomName();
                vh.cycle_item_roomid.setText(roomName);
                // Same millisecond-to-minute conversion as the dryer branch.
                vh.cycle_item_time.setText((mList.get(position).getRemainingTime() / 1000 / 60) + " min");

                if (AppDict.isProntopayChile() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia()) {
                    vh.cycle_item_roomid.setTextColor(mActivity.getResources().getColor(R.color.washer_item));
                    vh.cycle_item_time.setTextColor(mActivity.getResources().getColor(R.color.washer_item));
                } else {
                    vh.cycle_item_roomid.setTextColor(mActivity.getResources().getColor(R.color.machine_use));
                    vh.cycle_item_time.setTextColor(mActivity.getResources().getColor(R.color.machine_use));
                }
            }
        }
    }

    /**
     * Looks up the four child views once per inflated card, so later binds reuse them without
     * calling findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView cycle_item_icon;
        private TextView cycle_item_maid;
        private TextView cycle_item_roomid;
        private TextView cycle_item_time;

        ViewHolder(final View v) {
            super(v);
            cycle_item_icon = v.findViewById(R.id.cycle_item_icon);
            cycle_item_maid = v.findViewById(R.id.cycle_item_maid);
            cycle_item_roomid = v.findViewById(R.id.cycle_item_roomid);
            cycle_item_time = v.findViewById(R.id.cycle_item_time);
        }

    }
}
