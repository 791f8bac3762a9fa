/*
 * Builds the home screen from the cycle list stored through ConfigManager: the JSON is parsed into
 * RoomStatus objects and shown as a horizontal row of tiles by HomeCyclesAdapter, and a no-cycles
 * view is revealed when there is nothing to show.
 */
package com.evvolin.kiosoft2;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.adapters.HomeCyclesAdapter;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.models.RoomStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Home screen: one tile per cycle of the stored cycle list.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The TypeToken keeps the generic element type so that Gson builds RoomStatus objects; the
        // result can be null, which the check below handles.
        List<RoomStatus> cycles = new Gson().fromJson(ConfigManager.getCycleList(), new TypeToken<List<RoomStatus>>() {}.getType());
        RecyclerView recyclerView = findViewById(R.id.home_cycles);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new HomeCyclesAdapter(this, cycles));
        // A null parse result and an empty list both reveal the no-cycles message; the list view
        // is set up either way.
        if (cycles == null || cycles.isEmpty()) {
            findViewById(R.id.home_no_cycles).setVisibility(View.VISIBLE);
        }
    }
}
