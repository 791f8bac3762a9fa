/*
 * Shows every machine of the user's room in a two-column grid and refreshes it from the server.
 * initData fetches the room status for AppConfig.LOCATION_ID and USER_ROOM, flattens washers,
 * dryers and vending machines into one WasherBean list, and hands that list to
 * CountDownTimerAdapter. Finish-notice choices survive reloads through ConfigManager's cycle
 * status JSON: refreshLocalData writes it, and initData reads it back by machine name. washerList
 * keeps the last loaded list so that isBookFive can count active notices.
 */
package com.evvolin.kiosoft2.RoomStatus;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.BaseActivity;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The machines of the user's room: washers, dryers and vending machines with their state and
 * time left.
 */
public class NewRoomStatusActivity extends BaseActivity {
    /**
     * Created in onCreate and given its destroy() call in onDestroy.
     */
    private CountDownTimerAdapter adapter;
    /**
     * Replaced, not merged, on each successful load; it starts empty, so isBookFive returns false
     * before the first reply.
     */
    private List<WasherBean> washerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_status);
        RecyclerView recyclerView = findViewById(R.id.rs_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new CountDownTimerAdapter(this);
        adapter.bindAdapterToRecyclerView(recyclerView);
        initData(false);
    }

    /**
     * Loads the room's status from the server and shows it, keeping the locally chosen notices.
     */
    public void initData(boolean isRefresh) {
        WbApiModule.getRoomStatus(new Callback<RoomStatesBean>() {
            @Override
            public void onResponse(Call<RoomStatesBean> call, Response<RoomStatesBean> response) {
                RoomStatesBean bean = response.body();
                // An empty or failed reply shows a retry message and leaves the grid showing what
                // it already had.
                if (bean == null || bean.getData() == null) {
                    showDialog(NewRoomStatusActivity.this, getString(R.string.err_msg_try_again_new));
                    return;
                }
                Map<String, Boolean> subs = new HashMap<>();
                // The stored list becomes a map from machine name to notice flag; a null parse
                // leaves the map empty, so every notice is off.
                List<WasherBean> saved = new Gson().fromJson(ConfigManager.getCycleStatus(), new TypeToken<List<WasherBean>>() {}.getType());
                if (saved != null) {
                    for (WasherBean washerBean : saved) {
                        // When two saved entries share a name, the later one wins.
                        subs.put(washerBean.getWasherName(), washerBean.getSub());
                    }
                }
                // One timestamp is shared by every machine built from this reply.
                long rspTime = System.currentTimeMillis();
                List<WasherBean> list = new ArrayList<>();
                RoomStatesBean.DataBean data = bean.getData();
                // Washers, then dryers, then vending machines: this is the order of the list
                // handed to the adapter.
                if (data.getWashers() != null) {
                    for (RoomStatesBean.DataBean.WashersBean w : data.getWashers()) {
                        list.add(new WasherBean(w.getLabel_id(), w.getSatus(), w.getLeft_time(), w.getStatus_text(), isSub(subs, w.getLabel_id(), w.getSatus()), rspTime));
                    }
                }
                if (data.getDryers() != null) {
                    for (RoomStatesBean.DataBean.DryersBean d : data.getDryers()) {
                        list.add(new WasherBean(d.getLabel_id(), d.getSatus(), d.getLeft_time(), d.getStatus_text(), isSub(subs, d.getLabel_id(), d.getSatus()), rspTime));
                    }
                }
                if (data.getVending_machines() != null) {
                    // Vending machines are parsed with the washer bean type.
                    for (RoomStatesBean.DataBean.WashersBean v : data.getVending_machines()) {
                        list.add(new WasherBean(v.getLabel_id(), v.getSatus(), v.getLeft_time(), v.getStatus_text(), isSub(subs, v.getLabel_id(), v.getSatus()), rspTime));
                    }
                }
                washerList = list;
                adapter.setNewData(list, bean);
            }

            @Override
            public void onFailure(Call<RoomStatesBean> call, Throwable t) {
                CommonDialog.openSingleDialog(NewRoomStatusActivity.this, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            }
        }, AppConfig.LOCATION_ID, AppConfig.USER_ROOM);
    }

    /**
     * A kept notice only lasts while its machine is in use ("1" or "4"); a finished one no longer
     * counts toward the five.
     */
    private static boolean isSub(Map<String, Boolean> subs, String label, String status) {
        // A name missing from the map gives null, which Boolean.TRUE.equals treats as off.
        // Example: a saved true for machine "A12" with status "4" keeps the notice; the same
        // machine with status "0" drops it.
        return ("1".equals(status) || "4".equals(status)) && Boolean.TRUE.equals(subs.get(label));
    }

    /**
     * Keeps the machines' notice choices locally, so that a reload puts them back.
     */
    public void refreshLocalData(List<WasherBean> list, int index, Boolean isSub) {
        // Writes the whole list as JSON; initData later reads only each entry's name and notice
        // flag from it.
        ConfigManager.saveCycleStatus(new Gson().toJson(list));
    }

    /**
     * Whether five machines already have their finish notice on.
     */
    public boolean isBookFive() {
        // Counts the notices in the last loaded list; a null flag counts as off, and five or more
        // means the limit is reached.
        int count = 0;
        for (WasherBean washerBean : washerList) {
            if (Boolean.TRUE.equals(washerBean.getSub())) {
                count++;
            }
        }
        return count >= 5;
    }

    public void showDialog(Context activity, String text) {
        // With an empty title, the dialog shows only the message.
        CommonDialog.openSingleDialog(activity, "", text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.destroy();
    }
}
