/*
 * Robolectric tests of the home screen. Each test stores a cycle list as JSON through
 * ConfigManager, starts MainActivity and lays out its cycle RecyclerView so the tiles get view
 * holders. It then reads each tile's text views or text colour.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.utils.AppDict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeShowsOneTilePerStoredCycle() {
        // remainingTime is in milliseconds: 1800000 shows as 30 min and 300000 as 5 min. The third
        // entry has isInHour set and no remainingTime, so it shows the finished string.
        ConfigManager.saveCycleList("[{\"labelId\":\"12\",\"roomName\":\"Room A\",\"remainingTime\":1800000},"
                + "{\"labelId\":\"7\",\"roomName\":\"Room B\",\"remainingTime\":300000,\"isDryer\":true},"
                + "{\"labelId\":\"3\",\"roomName\":\"Room C\",\"isInHour\":true}]");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.home_cycles);
        // Without measure and layout no rows are bound, and findViewHolderForAdapterPosition would
        // return null. A 1000-pixel height gives all three tiles a holder.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 1000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("# 12 / Room A / 30 min", tile(list, 0));
        assertEquals("# 7 / Room B / 5 min", tile(list, 1));
        assertEquals("# 3 / Room C / " + activity.getString(R.string.rs_st_finished), tile(list, 2));
    }

    @Test
    public void prontopayTilesUseTheMachineColours() {
        // BRAND is a static shared by every test, so the finally block puts back "cpmobile" even
        // when an assertion fails.
        AppDict.BRAND = "prontopay_peru";
        try {
            ConfigManager.saveCycleList("[{\"labelId\":\"7\",\"roomName\":\"Room B\",\"isDryer\":true},{\"labelId\":\"12\"}]");
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            RecyclerView list = activity.findViewById(R.id.home_cycles);
            list.measure(0, 0);
            list.layout(0, 0, 2000, 1000);
            // The entry with isDryer set takes the dryer colour; the entry without it takes the
            // washer colour.
            assertEquals(activity.getColor(R.color.dryer_item), time(list, 0).getCurrentTextColor());
            assertEquals(activity.getColor(R.color.washer_item), time(list, 1).getCurrentTextColor());
        } finally {
            AppDict.BRAND = "cpmobile";
        }
    }

    private static TextView time(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cycle_item_time);
    }

    /**
     * Joins the number, room and time texts with " / " so that each tile is checked in a single
     * assertEquals.
     */
    private static String tile(RecyclerView list, int position) {
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) v.findViewById(R.id.cycle_item_maid)).getText() + " / "
                + ((TextView) v.findViewById(R.id.cycle_item_roomid)).getText() + " / "
                + ((TextView) v.findViewById(R.id.cycle_item_time)).getText();
    }
}
