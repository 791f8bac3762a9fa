/*
 * Feeds a RecyclerView that lists laundry-room machines in three sections (washers, dryers, then
 * vending machines), each under a full-width header row, and counts down the minutes left on
 * machines in use. Data arrives through setNewData, which stores the flat machine list and the
 * section totals, then starts a Timer whose MyTask subtracts 30 seconds from each tracked machine
 * every 30 seconds. MyTask runs on the Timer's own thread, so it touches no views and only posts
 * messages to mHandler. The handler either refreshes one row through a payload bind or, when time
 * runs out, asks NewRoomStatusActivity to reload or marks the machine out of order while offline.
 * Binding records in-use machines in timerList and wires the subscribe button back to the
 * activity's refreshLocalData.
 */
package com.evvolin.kiosoft2.RoomStatus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.ToastUtils;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter positions map onto mList as follows: 0 is the washer header, then the washers;
 * washernum+1 is the dryer header, then the dryers; washernum+dryernum+2 is the vending header,
 * then the vending machines. Example: washernum 3, dryernum 2 and 6 items give positions 1-3 for
 * indexes 0-2, positions 5-6 for indexes 3-4, and position 8 for index 5.
 */
public class CountDownTimerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CountDownTimerAdapter->";
    /**
     * Used for strings, resources, dialogs and the reload and subscription callbacks.
     */
    private NewRoomStatusActivity activity;
    /**
     * Both the timer and its task are recreated by setNewData and cancelled by destroy.
     */
    private Timer mTimer;
    private MyTask mTask;
    /**
     * Bound to the main looper, so the adapter is notified on the UI thread even though the events
     * come from MyTask.
     */
    private Handler mHandler;
    /**
     * Section sizes taken from the server totals, not counted from mList; every position-to-index
     * mapping depends on them.
     */
    private int washernum = 0;
    private int dryernum = 0;
    /**
     * Flat list holding washers first, then dryers, then vending machines. The timer thread edits
     * leftTime in place on these beans.
     */
    private List<WasherBean> mList = new ArrayList<>();
    /**
     * mList indexes, stored as strings, of machines whose countdown MyTask should advance. Binding
     * fills it; setNewData clears it, and the finish message removes an entry.
     */
    private List<String> timerList = new ArrayList<>();
    /**
     * Source of the "available of total" figures in the headers. It stays null until the first
     * setNewData, so header binds read it only when mList is non-empty.
     */
    private RoomStatesBean rsBean;


    public CountDownTimerAdapter(final NewRoomStatusActivity activity) {
        this.activity = activity;
        // what 1 carries an adapter position to redraw. what 2 carries an mList index whose
        // countdown reached zero.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The "update-time" payload routes the rebind through the payload branch
                        // of onBindViewHolder, so only the row's content is refreshed.
                        notifyItemChanged(msg.arg1, "update-time");
                        break;
                    case 2:
                        // Passing the index as a String removes the matching entry by value, not
                        // by list position, so the finished machine stops being ticked.
                        timerList.remove(msg.arg1 + "");
                        // When online, the activity is asked to reload its data through
                        // initData(true) rather than the row being patched locally.
                        if (Utils.isNetworkAvailable(activity)) {
                            activity.initData(true);

                        } else {
                            // When offline, the machine is marked locally with status "5", the
                            // out-of-order text and no subscription. Because "5" is neither "1"
                            // nor "4", its next bind falls to the out-of-order branch.
                            WasherBean washerBean = mList.get(msg.arg1);
                            washerBean.setWasherStatus("5");
                            washerBean.setStatusText(activity.getString(R.string.rs_st_ooo));
                            washerBean.setSub(false);
                            mList.set(msg.arg1, washerBean);
                            // Passes -1 as the index, unlike the subscribe button, which passes
                            // the machine's own index.
                            activity.refreshLocalData(mList, -1, washerBean.isSub);
                            //提示用户网络不好
                            CommonDialog.openSingleDialog(activity, activity.getString(R.string.err_refill_title), activity.getString(R.string.check_internet));
                        }
                        // The whole list is redrawn, because both headers and rows may have
                        // changed.
                        notifyDataSetChanged();
                        break;
                }

            }
        };

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager gets a span lookup; other layout managers keep their own
        // sizing.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    int spanCount = gridManager.getSpanCount();
                    // Header rows (type 100) span the full width, and machine cards take half.
                    // With a span count of 4, a header takes 4 and a card takes 2, giving two
                    // cards per row.
                    return type == 100 ? spanCount : spanCount / 2;
                }
            });
        }
    }

    /**
     * Attaching through setAdapter also triggers onAttachedToRecyclerView, which installs the span
     * lookup.
     */
    public void bindAdapterToRecyclerView(RecyclerView mRecyclerView) {
        mRecyclerView.setAdapter(this);
    }

    /**
     * Replaces all data and restarts the countdown. The bean's wash and dryer totals must match
     * how many washers and dryers lead the list, or the positions drift.
     */
    public void setNewData(List<WasherBean> list, RoomStatesBean bean) {

        // The old task is stopped and its queued messages are dropped first, so no tick runs
        // against the list being replaced.
        destroy();
        washernum = bean.getData().getWash_total();
        dryernum = bean.getData().getDryer_total();
        this.rsBean = bean;
        Log.e(TAG, "setNewData: ");
        // A TimerTask can be scheduled only once, so each data load needs a new task.
        mTask = new MyTask();
        // Old indexes refer to the previous list; the bind that follows notifyDataSetChanged
        // re-adds in-use machines.
        timerList.clear();
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
        // destroy always leaves mTimer null here, so a fresh Timer is created; a cancelled
        // java.util.Timer cannot schedule again.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // The first run fires immediately, then every 30000 ms, matching the 30 seconds MyTask
        // subtracts on each run.
        mTimer.schedule(mTask, 0, 30000);
    }

    /**
     * Safe to call before any data is loaded: the message removal works on an empty queue, and the
     * timer block is skipped while mTimer is null.
     */
    public void destroy() {
        // Queued messages hold indexes or positions into the current list, so they are discarded
        // before the list can change.
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        if (mTimer != null) {
            Log.e(TAG, "destroy: ");
            // mTask is non-null whenever mTimer is, since setNewData creates both together.
            mTask.cancel();
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 100 comes from getItemViewType for the three header positions; every other position
        // gets a machine card.
        if (viewType == 100) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_states_item_top, parent, false);
            return new Holdertop(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.washer_item_new, parent, false);
            return new Holder(view);
        }
    }

    /**
     * RecyclerView calls this payload overload for every bind. The two-argument overload below is
     * reached only through the call for an empty payload list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no machines, only header rows are filled, with fixed "0 of 0" counts, so rsBean is
        // never read.
        if (mList.size() > 0){
            // Same header test as getItemViewType, so these holders are always Holdertop.
            if (position == 0 || position == washernum + 1 || position == washernum + dryernum + 2) {
                if (position == washernum + 1) {//dryer
                    Holdertop holdertop = (Holdertop) holder;
                    holdertop.rs_ws_form.setText(activity.getResources().getString(R.string.rs_dryers));
                    holdertop.item_top_if.setVisibility(View.VISIBLE);
                    holdertop.rs_ws_available.setText(rsBean.getData().getDryer_available() + " " + activity.getString(R.string.rs_of) + " " + rsBean.getData().getDryer_total() + " " + activity.getString(R.string.rs_available));
                }
                if (position == washernum + dryernum + 2) {//vd
                    Holdertop holdertop = (Holdertop) holder;
                    holdertop.rs_ws_form.setText(activity.getResources().getString(R.string.rs_VendingMachine));
                    holdertop.item_top_if.setVisibility(View.VISIBLE);
                    holdertop.rs_ws_available.setText(rsBean.getData().getVending_machine_available() + " " + activity.getString(R.string.rs_of) + " " + rsBean.getData().getVending_machine_total() + " " + activity.getString(R.string.rs_available));
                }
                if (position == 0) {//washer
                    Holdertop holdertop = (Holdertop) holder;
                    holdertop.rs_ws_form.setText(activity.getResources().getString(R.string.rs_washers));
                    holdertop.item_top_if.setVisibility(View.GONE);
                    holdertop.rs_ws_available.setText(rsBean.getData().getWash_available() + " " + activity.getString(R.string.rs_of) + " " + rsBean.getData().getWash_total() + " " + activity.getString(R.string.rs_available));
                }
            } else {
                // An empty payload list means a full bind. A payload (only "update-time" is sent)
                // means a countdown tick, handled inline below.
                if (payloads.isEmpty()) {
                    onBindViewHolder((Holder) holder, position);
                } else {
                    Holder item = (Holder) holder;
                    WasherBean status = null;
                    // Positions before the dryer header are washers, offset by one header. Dryers
                    // are offset by two and vending machines by three.
                    if (position < washernum + 1) {
                        status = mList.get(position - 1);
                        item.rs_ws_name.setText(activity.getString(R.string.rs_ws) + " #" + status.getWasherName());
                        if ("Available".equals(status.getStatusText())) {
                            item.rs_ws_status.setText(activity.getString(R.string.rs_st_available));
                            item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.color_green));
                            item.btnAction.setVisibility(View.GONE);
                            item.tvTime.setVisibility(View.GONE);
                            item.ivIcon.setVisibility(View.VISIBLE);
                            item.ivVdIcon.setVisibility(View.GONE);
                            item.ivIcon.setImageResource(R.drawable.ic_washer_avail);


                        } else if ("1".equals(status.getWasherStatus()) || "4".equals(status.getWasherStatus())) {
                            // The countdown is registered while binding, so a machine joins
                            // timerList only once its row has been bound.
                            if (!timerList.contains((position - 1) + "")) {
                                timerList.add((position - 1) + "");
                            }
                            item.tvTime.setVisibility(View.VISIBLE);
                            // leftTime is in seconds, and the integer division rounds down before
                            // adding one. Example: "125" gives 125/60 = 2, then 3 minutes left;
                            // "59" shows 1.
                            item.tvTime.setText(Long.parseLong(status.getLeftTime()) / 60+1 + " " + activity.getString(R.string.rs_min_left));
                            item.ivIcon.setVisibility(View.VISIBLE);
                            item.ivVdIcon.setVisibility(View.GONE);
                            item.ivIcon.setImageResource(R.drawable.ic_washer_inuse);
                            item.btnAction.setVisibility(View.VISIBLE);
                            item.rs_ws_status.setText(activity.getString(R.string.rs_st_use));
                            item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.color_red));
                            // A subscribed machine shows the close icon, and the button then
                            // cancels the notification; an unsubscribed one shows the open icon.
                            if (status.getSub()){
                                item.icNoti.setBackground(activity.getResources().getDrawable(R.mipmap.ic_noti_close));
                            }else {
                                item.icNoti.setBackground(activity.getResources().getDrawable(R.mipmap.ic_noti_open));
                            }
                        } else {
                            item.ivIcon.setVisibility(View.VISIBLE);
                            item.ivVdIcon.setVisibility(View.GONE);
                            item.ivIcon.setImageResource(R.drawable.ic_washer_out);
                            item.tvTime.setVisibility(View.GONE);
                            item.rs_ws_status.setText(status.getStatusText());
                            item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.col14));
                        }
                    } else if (position < washernum + dryernum + 2) {
                        // Dryer rows follow the same three cases as washers: available, in use
                        // ("1" or "4") with a countdown, and anything else shown with its status
                        // text.
                        status = mList.get(position - 2);
                        item.rs_ws_name.setText(activity.getString(R.string.rs_dr) + " #" + status.getWasherName());
                        if ("Available".equals(status.getStatusText())) {
                            item.rs_ws_status.setText(activity.getString(R.string.rs_st_available));
                            item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.color_green));
                            item.btnAction.setVisibility(View.GONE);
                            item.ivIcon.setVisibility(View.VISIBLE);
                            item.ivVdIcon.setVisibility(View.GONE);
                            item.ivIcon.setImageResource(R.drawable.ic_dryer_avail);
                            item.tvTime.setVisibility(View.GONE);

                        } else if ("1".equals(status.getWasherStatus()) || "4".equals(status.getWasherStatus())) {
                            if (!timerList.contains((position - 2) + "")) {
                                timerList.add((position - 2) + "");
                            }
                            item.btnAction.setVisibility(View.VISIBLE);
                            item.rs_ws_status.setText(activity.getString(R.string.rs_st_use));
                            item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.color_red));
                            if (status.getSub()){
                                item.icNoti.setBackground(activity.getResources().getDrawable(R.mipmap.ic_noti_close));
                            }else {
                                item.icNoti.setBackground(activity.getResources().getDrawable(R.mipmap.ic_noti_open));
                            }
                            item.ivIcon.setVisibility(View.VISIBLE);
                            item.ivVdIcon.setVisibility(View.GONE);
                            item.ivIcon.setImageResource(R.drawable.ic_dryer_inuse);
                            item.tvTime.setVisibility(View.VISIBLE);
                            item.tvTime.setText(Long.parseLong(status.getLeftTime()) / 60+1 + " " + activity.getString(R.string.rs_min_left));
                        } else {
                            item.ivIcon.setVisibility(View.VISIBLE);
                            item.ivVdIcon.setVisibility(View.GONE);
                            item.ivIcon.setImageResource(R.drawable.ic_dryer_out);
                            item.tvTime.setVisibility(View.GONE);
                            item.btnAction.setVisibility(View.GONE);
                            item.rs_ws_status.setText(status.getStatusText());
                            item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.col14));
                        }
                    } else {
                        // Vending machines never run a countdown or offer the subscribe button, so
                        // they have only two cases.
                        status = mList.get(position - 3);
                        item.rs_ws_name.setText(activity.getString(R.string.rs_machine) + " #" + status.getWasherName());
                        if ("Available".equals(status.getStatusText())) {
                            item.rs_ws_status.setText(activity.getString(R.string.rs_st_available));
                            item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.color_green));
                            item.btnAction.setVisibility(View.GONE);
                            item.ivVdIcon.setImageResource(R.drawable.ic_vending_avail);
                            item.ivVdIcon.setVisibility(View.VISIBLE);
                            item.ivIcon.setVisibility(View.GONE);
                            item.tvTime.setVisibility(View.GONE);

                        } else {
                            item.ivVdIcon.setImageResource(R.drawable.ic_vending_out);
                            item.ivIcon.setVisibility(View.GONE);
                            item.ivVdIcon.setVisibility(View.VISIBLE);
                            item.tvTime.setVisibility(View.GONE);
                            item.btnAction.setVisibility(View.GONE);
                            item.rs_ws_status.setText(status.getStatusText());
                            item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.col14));
                        }
                    }
                    // A local copy for the anonymous listeners; the same bean is shared with
                    // mList, so toggling it changes the list entry.
                    WasherBean finalStatus = status;
                    item.rlBc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the card opens a dialog only for machines that are neither
                            // available nor in use, showing their status text.
                            if (!("Available".equals(finalStatus.getStatusText())) && !"1".equals(finalStatus.getWasherStatus()) && !"4".equals(finalStatus.getWasherStatus())){
                                activity.showDialog(activity,finalStatus.getStatusText());
                            }
                        }
                    });
                    item.btnAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling a subscription is always allowed. A new subscription is
                            // refused with a toast while the activity reports the five-unit limit,
                            // and the bean is left unchanged.
                            if (finalStatus.getSub()) {
                                item.icNoti.setBackground(activity.getResources().getDrawable(R.mipmap.ic_noti_open));
                            } else {
                                if (activity.isBookFive()){
                                    ToastUtils.showShort(R.string.rs_up_to_five_units);
                                    return;
                                }
                                item.icNoti.setBackground(activity.getResources().getDrawable(R.mipmap.ic_noti_close));
                            }
                            // The flag is flipped after the icon is swapped, so the toast and the
                            // activity callback see the new state.
                            finalStatus.setSub(!finalStatus.getSub());
                            if (finalStatus.getSub()) {
                                ToastUtils.showShort(R.string.rs_noti_active);
                            } else {
                                ToastUtils.showShort(R.string.rs_noti_cancel);
                            }
                            // The adapter position is turned back into an mList index with the
                            // same offsets used at bind time.
                            if (position < washernum + 1) {//washer
                                activity.refreshLocalData(mList,position-1,finalStatus.isSub);
                            } else if (position < washernum + dryernum + 2) {
                                activity.refreshLocalData(mList,position -2,finalStatus.isSub);
                            } else {
                                activity.refreshLocalData(mList,position -3,finalStatus.isSub);
                            }
                        }
                    });
                }
            }
        }else {
            // Before the first setNewData, both counts are 0, so the item count is 2 and positions
            // 0 and 1 are the washer and dryer headers.
            if (position == 0 || position == washernum + 1 || position == washernum + dryernum + 2) {
                if (position == washernum + 1) {//dryer
                    Holdertop holdertop = (Holdertop) holder;
                    holdertop.rs_ws_form.setText(activity.getResources().getString(R.string.rs_dryers));
                    holdertop.item_top_if.setVisibility(View.VISIBLE);
                    holdertop.rs_ws_available.setText( "0 " + activity.getString(R.string.rs_of) + " 0 " + activity.getString(R.string.rs_available));
                }
                if (position == 0) {//washer
                    Holdertop holdertop = (Holdertop) holder;
                    holdertop.rs_ws_form.setText(activity.getResources().getString(R.string.rs_washers));
                    holdertop.item_top_if.setVisibility(View.GONE);
                    holdertop.rs_ws_available.setText("0 " + activity.getString(R.string.rs_of) + " 0 " + activity.getString(R.string.rs_available));
                }
                if (position == washernum + dryernum + 2) {//vd
                    Holdertop holdertop = (Holdertop) holder;
                    holdertop.rs_ws_form.setText(activity.getResources().getString(R.string.rs_VendingMachine));
                    holdertop.item_top_if.setVisibility(View.VISIBLE);
                    holdertop.rs_ws_available.setText("0 " + activity.getString(R.string.rs_of) + " 0 " + activity.getString(R.string.rs_available));
                }
            }
        }

    }

    /**
     * The full bind, reached through the payload overload when no payload is given. Unlike the
     * tick branch, it also hides the subscribe button on out-of-order washers.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Mirrors the payload overload's layout: the header rows first, then machine rows, with
        // the same position-to-index offsets.
        if (mList.size()>0){
            if (position == 0 || position == washernum + 1 || position == washernum + dryernum + 2) {
                if (position == washernum + 1) {//dryer
                    Holdertop holdertop = (Holdertop) holder;
                    holdertop.rs_ws_form.setText(activity.getResources().getString(R.string.rs_dryers));
                    holdertop.item_top_if.setVisibility(View.VISIBLE);
                    holdertop.rs_ws_available.setText(rsBean.getData().getDryer_available() + " " + activity.getString(R.string.rs_of) + " " + rsBean.getData().getDryer_total() + " " + activity.getString(R.string.rs_available));
                }
                if (position == washernum + dryernum + 2) {//vd
                    Holdertop holdertop = (Holdertop) holder;
                    holdertop.rs_ws_form.setText(activity.getResources().getString(R.string.rs_VendingMachine));
                    holdertop.item_top_if.setVisibility(View.VISIBLE);
                    holdertop.rs_ws_available.setText(rsBean.getData().getVending_machine_available() + " " + activity.getString(R.string.rs_of) + " " + rsBean.getData().getVending_machine_total() + " " + activity.getString(R.string.rs_available));
                }
                if (position == 0) {//washer
                    Holdertop holdertop = (Holdertop) holder;
                    holdertop.rs_ws_form.setText(activity.getResources().getString(R.string.rs_washers));
                    holdertop.item_top_if.setVisibility(View.GONE);
                    holdertop.rs_ws_available.setText(rsBean.getData().getWash_available() + " " + activity.getString(R.string.rs_of) + " " + rsBean.getData().getWash_total() + " " + activity.getString(R.string.rs_available));
                }
            } else {
                WasherBean status = null;
                if (position < washernum + 1) {
                    // Washer index: position 1 maps to mList index 0.
                    status = mList.get(position - 1);
                    Holder item = (Holder) holder;
                    item.rs_ws_name.setText(activity.getString(R.string.rs_ws) + " #" + status.getWasherName());
                    if ("Available".equals(status.getStatusText())) {
                        item.rs_ws_status.setText(activity.getString(R.string.rs_st_available));
                        item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.color_green));
                        item.btnAction.setVisibility(View.GONE);
                        item.ivIcon.setVisibility(View.VISIBLE);
                        item.ivVdIcon.setVisibility(View.GONE);
                        item.ivIcon.setImageResource(R.drawable.ic_washer_avail);
                        item.tvTime.setVisibility(View.GONE);
                    } else if ("1".equals(status.getWasherStatus()) || "4".equals(status.getWasherStatus())) {
                        // The contains check keeps repeated binds of the same row from adding
                        // duplicate entries.
                        if (!timerList.contains((position - 1) + "")) {
                            timerList.add((position - 1) + "");
                        }
                        item.ivIcon.setVisibility(View.VISIBLE);
                        item.ivVdIcon.setVisibility(View.GONE);
                        item.ivIcon.setImageResource(R.drawable.ic_washer_inuse);
                        item.btnAction.setVisibility(View.VISIBLE);
                        item.rs_ws_status.setText(activity.getString(R.string.rs_st_use));
                        item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.color_red));
                        if (status.getSub()){
                            item.icNoti.setBackground(activity.getResources().getDrawable(R.mipmap.ic_noti_close));
                        }else {
                            item.icNoti.setBackground(activity.getResources().getDrawable(R.mipmap.ic_noti_open));
                        }
                        item.tvTime.setVisibility(View.VISIBLE);
                        // Same rounding as the tick path: a leftTime of "600" shows 600/60+1 = 11
                        // minutes left.
                        item.tvTime.setText(Long.parseLong(status.getLeftTime()) / 60+1 + " " + activity.getString(R.string.rs_min_left));
                    } else {
                        item.ivIcon.setVisibility(View.VISIBLE);
                        item.ivVdIcon.setVisibility(View.GONE);
                        item.ivIcon.setImageResource(R.drawable.ic_washer_out);
                        item.tvTime.setVisibility(View.GONE);
                        item.btnAction.setVisibility(View.GONE);
                        item.rs_ws_status.setText(status.getStatusText());
                        item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.col14));
                    }
                } else if (position < washernum + dryernum + 2) {
                    // Dryer index: the first dryer, at position washernum+2, maps to index
                    // washernum.
                    status = mList.get(position - 2);
                    Holder item = (Holder) holder;
                    item.rs_ws_name.setText(activity.getString(R.string.rs_dr) + " #" + status.getWasherName());
                    if ("Available".equals(status.getStatusText())) {
                        item.rs_ws_status.setText(activity.getString(R.string.rs_st_available));
                        item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.color_green));
                        item.btnAction.setVisibility(View.GONE);
                        item.ivIcon.setVisibility(View.VISIBLE);
                        item.ivVdIcon.setVisibility(View.GONE);
                        item.ivIcon.setImageResource(R.drawable.ic_dryer_avail);
                        item.tvTime.setVisibility(View.GONE);
                    } else if ("1".equals(status.getWasherStatus()) || "4".equals(status.getWasherStatus())) {
                        if (!timerList.contains((position - 2) + "")) {
                            timerList.add((position - 2) + "");
                        }
                        item.btnAction.setVisibility(View.VISIBLE);
                        item.rs_ws_status.setText(activity.getString(R.string.rs_st_use));
                        item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.color_red));
                        if (status.getSub()){
                            item.icNoti.setBackground(activity.getResources().getDrawable(R.mipmap.ic_noti_close));
                        }else {
                            item.icNoti.setBackground(activity.getResources().getDrawable(R.mipmap.ic_noti_open));
                        }
                        item.ivIcon.setVisibility(View.VISIBLE);
                        item.ivVdIcon.setVisibility(View.GONE);
                        item.ivIcon.setImageResource(R.drawable.ic_dryer_inuse);
                        item.tvTime.setVisibility(View.VISIBLE);
                        item.tvTime.setText(Long.parseLong(status.getLeftTime()) / 60+1 + " " + activity.getString(R.string.rs_min_left));
                    } else {
                        item.ivIcon.setVisibility(View.VISIBLE);
                        item.ivVdIcon.setVisibility(View.GONE);
                        item.ivIcon.setImageResource(R.drawable.ic_dryer_out);
                        item.tvTime.setVisibility(View.GONE);
                        item.btnAction.setVisibility(View.GONE);
                        item.rs_ws_status.setText(status.getStatusText());
                        item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.col14));
                    }
                } else {
                    // Vending index: the first vending machine, at position washernum+dryernum+3,
                    // maps to index washernum+dryernum.
                    status = mList.get(position - 3);
                    Holder item = (Holder) holder;
                    item.rs_ws_name.setText(activity.getString(R.string.rs_machine) + " #" + status.getWasherName());
                    if ("Available".equals(status.getStatusText())) {
                        item.rs_ws_status.setText(activity.getString(R.string.rs_st_available));
                        item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.color_green));
                        item.btnAction.setVisibility(View.GONE);
                        item.ivIcon.setVisibility(View.GONE);
                        item.ivVdIcon.setVisibility(View.VISIBLE);
                        item.ivVdIcon.setImageResource(R.drawable.ic_vending_avail);
                        item.tvTime.setVisibility(View.GONE);
                    } else {
                        item.ivIcon.setVisibility(View.GONE);
                        item.ivVdIcon.setVisibility(View.VISIBLE);
                        item.ivVdIcon.setImageResource(R.drawable.ic_vending_out);
                        item.tvTime.setVisibility(View.GONE);
                        item.btnAction.setVisibility(View.GONE);
                        item.rs_ws_status.setText(status.getStatusText());
                        item.rs_ws_status.setTextColor(activity.getResources().getColor(R.color.col14));
                    }
                }

                // Every non-header position reaches this point, so the cast to Holder matches
                // onCreateViewHolder.
                Holder item = (Holder) holder;
                WasherBean finalStatus = status;
                item.rlBc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!("Available".equals(finalStatus.getStatusText())) && !"1".equals(finalStatus.getWasherStatus()) && !"4".equals(finalStatus.getWasherStatus())){
                            activity.showDialog(activity,finalStatus.getStatusText());
                        }
                    }
                });
                // Each bind replaces the listener, so it always acts on the bean that was bound
                // most recently.
                item.btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalStatus.getSub()) {
                            item.icNoti.setBackground(activity.getResources().getDrawable(R.mipmap.ic_noti_open));
                        } else {
                            // The limit is checked before the icon or the flag changes, so a
                            // refused tap leaves the row as it was.
                            if (activity.isBookFive()){
                                ToastUtils.showShort(R.string.rs_up_to_five_units);
                                return;
                            }
                            item.icNoti.setBackground(activity.getResources().getDrawable(R.mipmap.ic_noti_close));
                        }

                        finalStatus.setSub(!finalStatus.getSub());
                        if (finalStatus.getSub()) {
                            ToastUtils.showShort(R.string.rs_noti_active);
                        } else {
                            ToastUtils.showShort(R.string.rs_noti_cancel);
                        }
                        // The index sent to the activity is derived from the position captured
                        // when the row was bound.
                        if (position < washernum + 1) {//washer
                            activity.refreshLocalData(mList,position-1,finalStatus.isSub);
                        } else if (position < washernum + dryernum + 2) {
                            activity.refreshLocalData(mList,position -2,finalStatus.isSub);
                        } else {
                            activity.refreshLocalData(mList,position -3,finalStatus.isSub);
                        }
                    }
                });
            }
        }else {
            // The same fixed "0 of 0" headers as the payload overload's empty branch.
            if (position == 0 || position == washernum + 1 || position == washernum + dryernum + 2) {
                if (position == washernum + 1) {//dryer
                    Holdertop holdertop = (Holdertop) holder;
                    holdertop.rs_ws_form.setText(activity.getResources().getString(R.string.rs_dryers));
                    holdertop.item_top_if.setVisibility(View.VISIBLE);
                    holdertop.rs_ws_available.setText("0 " + activity.getString(R.string.rs_of) + " 0 " + activity.getString(R.string.rs_available));
                }
                if (position == 0) {//washer
                    Holdertop holdertop = (Holdertop) holder;
                    holdertop.rs_ws_form.setText(activity.getResources().getString(R.string.rs_washers));
                    holdertop.item_top_if.setVisibility(View.GONE);
                    holdertop.rs_ws_available.setText("0 " + activity.getString(R.string.rs_of) + " 0 " + activity.getString(R.string.rs_available));
                }
                if (position == washernum + dryernum + 2) {//vd
                    Holdertop holdertop = (Holdertop) holder;
                    holdertop.rs_ws_form.setText(activity.getResources().getString(R.string.rs_VendingMachine));
                    holdertop.item_top_if.setVisibility(View.VISIBLE);
                    holdertop.rs_ws_available.setText("0 " + activity.getString(R.string.rs_of) + " 0 " + activity.getString(R.string.rs_available));
                }
            }
        }

    }


    @Override
    public int getItemCount() {
        // Washer and dryer headers are always shown; the vending header only when vending items exist
        if (mList.size()>(dryernum+washernum)){
            // Example: washernum 3, dryernum 2 and 6 items gives 6 > 5, so 9 rows including the
            // vending header; with 5 items it gives 7.
            return mList.size() + 3;
        }else {
            return mList.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 100 marks a header. Other positions get the default type from the superclass, which
        // onCreateViewHolder treats as a machine card.
        return position == 0 || position == washernum + 1 || position == washernum + dryernum + 2 ? 100 : super.getItemViewType(position);
    }

    /**
     * Runs on the Timer's thread. It changes leftTime on the shared beans and hands every UI
     * change to mHandler.
     */
    class MyTask extends TimerTask {


        @Override
        public void run() {
            // With no data there is nothing to tick, and no messages are sent.
            if (mList.isEmpty()) return;
            int size = mList.size();
            Log.e(TAG, "size: " + timerList.size());
            for (int i = 0; i < size; i++) {
                // Only indexes registered during binding are advanced; indexes are matched in
                // their string form.
                if (timerList.contains(""+i)){
                    WasherBean info = mList.get(i);
                    // An empty leftTime is treated as finished, and the finish message is sent for
                    // that index.
                    if (info.getLeftTime().isEmpty()) {
                        info.setLefttime("0");
                        Message message = mHandler.obtainMessage(2);
                        message.arg1 = i;
                        mHandler.sendMessage(message);
                    }
                    // Each run removes 30 seconds. Example: "95" becomes 65 and the row is
                    // redrawn, showing 65/60+1 = 2 minutes; "20" becomes -10 and the machine is
                    // finished.
                    long lefttime = Long.parseLong(info.getLeftTime()) - 30L;
                    // A finished machine sends its mList index, not an adapter position, because
                    // the handler reads mList with it.
                    if (lefttime <= 0) {
                        info.setLefttime("0");
                        Message message = mHandler.obtainMessage(2);
                        message.arg1 = i;
                        mHandler.sendMessage(message);
                    } else {
                        Log.e(TAG, "run: " + lefttime);
                        info.setLefttime(lefttime + "");
                        Message message = mHandler.obtainMessage(1);
                        // Converts the mList index to an adapter position: washers skip one
                        // header, and dryers skip two. Vending machines never enter timerList, so
                        // a three-header offset is not needed. Example: with washernum 3, index 2
                        // maps to position 3 and index 3 to position 5.
                        if (i >= washernum) {
                            message.arg1 = i+2;
                        } else {
                            message.arg1 = i+1;
                        }
                        mHandler.sendMessage(message);
                    }
                }
            }
        }
    }

    /**
     * Views of one machine card. Washers and dryers use ivIcon, and vending machines use ivVdIcon
     * instead.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private ImageView ivVdIcon;
        private TextView tvTime;
        private TextView rs_ws_name;
        private TextView rs_ws_status;
        private ImageView icNoti;
        private RelativeLayout btnAction;
        private RelativeLayout rlBc;

        Holder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.rs_ws_icon);
            ivVdIcon = itemView.findViewById(R.id.rs_vd_icon);
            tvTime = itemView.findViewById(R.id.rs_ws_lefttime);
            btnAction = itemView.findViewById(R.id.rs_ws_sub);
            icNoti = itemView.findViewById(R.id.ic_noti_rs_ws);
            rs_ws_name = itemView.findViewById(R.id.rs_ws_name);
            rs_ws_status = itemView.findViewById(R.id.rs_ws_status);
            rlBc = itemView.findViewById(R.id.rs_rl_bc);
            Log.e("","");
        }
    }

    /**
     * Views of a section header: the title, the "available of total" line, and item_top_if, which
     * is hidden only on the washer header.
     */
    class Holdertop extends RecyclerView.ViewHolder {
        private TextView item_top_if;
        private TextView rs_ws_available;
        private TextView rs_ws_form;

        Holdertop(View itemView) {
            super(itemView);
            item_top_if = itemView.findViewById(R.id.item_top_if);
            rs_ws_available = itemView.findViewById(R.id.rs_ws_available);
            rs_ws_form = itemView.findViewById(R.id.rs_ws_form);

        }
    }


}
