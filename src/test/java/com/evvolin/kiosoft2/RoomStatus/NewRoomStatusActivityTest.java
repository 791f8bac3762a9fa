/*
 * Robolectric tests of the room status screen. writeRoom serves location "100" with two rooms from
 * a local WashboardStubServer; LOCATION_ID "100" and USER_ROOM "2" select room 2. open builds
 * NewRoomStatusActivity and waits until the list has the expected number of items. text then reads
 * each item as a header or a machine row. One test drives CountDownTimerAdapter's ticks by hand
 * and switches the network off and on, and another taps notice bells and reads their toasts.
 * tearDown destroys the activity, stops the server, clears the saved cycle status and restores the
 * three statics.
 */
package com.evvolin.kiosoft2.RoomStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.WashboardStubServer;

@RunWith(RobolectricTestRunner.class)
public class NewRoomStatusActivityTest {
    /**
     * This initializer captures the values before setUp overwrites them. JUnit creates a new
     * instance for each test, so every test saves its own copy.
     */
    private final String[] saved = {AppConfig.WASHBOARD_URL, AppConfig.LOCATION_ID, AppConfig.USER_ROOM};
    private File data;
    private WashboardStubServer server;
    private ActivityController<NewRoomStatusActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The file starts empty, and each test writes its room with writeRoom before opening the
        // screen.
        data = File.createTempFile("washboard", ".json");
        server = WashboardStubServer.start(0, data);
        AppConfig.WASHBOARD_URL = "http://127.0.0.1:" + server.getPort();
        AppConfig.LOCATION_ID = "100";
        AppConfig.USER_ROOM = "2";
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        data.delete();
        // Clearing the saved cycle status removes the notices set in one test before the next one
        // runs.
        ConfigManager.saveCycleStatus(null);
        AppConfig.WASHBOARD_URL = saved[0];
        AppConfig.LOCATION_ID = saved[1];
        AppConfig.USER_ROOM = saved[2];
    }

    @Test
    public void screenShowsTheUsersRoomFromTheServer() throws Exception {
        // Seven items are expected: the washer header, two washers, the dryer header, one dryer,
        // the vending header and one vending machine. A washer with 95 s left shows "2 min", since
        // minutes round up.
        writeRoom(m("1", "washer", inUse(95)), m("2", "washer", ""),
                m("3", "dryer", ",\"out_of_order\":true,\"status_text\":\"Out of order\""), m("4", "vending", ""));
        open(7);
        assertEquals("Washers 1 of 2 available", text(0));
        assertEquals("Washer #1 / In Use / 2 min left", text(1));
        assertEquals("Washer #2 / Available", text(2));
        assertEquals("Dryers 0 of 1 available", text(3));
        assertEquals("Dryer #3 / Out of order", text(4));
        assertEquals("Vending Machine 1 of 1 available", text(5));
        assertEquals("Machine #4 / Available", text(6));

        // Tapping an out-of-order row shows its status_text in a dialog.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("Out of order", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void headersSitBeforeEachKindAndVendingOnlyWhenThereIsOne() throws Exception {
        // Room 2 has no vending machine this time, so there is no vending header and only five
        // items. 3600 s shows as 60 min.
        writeRoom(m("1", "washer", ""), m("7", "dryer", inUse(3600)), m("8", "dryer", ""));
        open(5);
        assertEquals("Washers 1 of 1 available", text(0));
        assertEquals("Washer #1 / Available", text(1));
        assertEquals("Dryers 1 of 2 available", text(2));
        assertEquals("Dryer #7 / In Use / 60 min left", text(3));
        assertEquals("Dryer #8 / Available", text(4));

        // An empty room still shows both headers, as "0 of 0". initData(true) reloads from the
        // server.
        writeRoom();
        controller.get().initData(true);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Washers 0 of 0 available", text(0));
        assertEquals("Dryers 0 of 0 available", text(1));
    }

    @Test
    public void countdownShowsMinutesAndAFinishedMachineReloadsOnlineOrIsOutOfOrderOffline() throws Exception {
        writeRoom(m("1", "washer", ""), m("2", "washer", ""));
        open(4);
        CountDownTimerAdapter adapter = (CountDownTimerAdapter) list.getAdapter();
        // wash_total supplies the washer header's count.
        RoomStatesBean bean = new Gson().fromJson("{\"data\":{\"wash_total\":2}}", RoomStatesBean.class);
        adapter.setNewData(Arrays.asList(new WasherBean("1", "1", "95", "In Use", false, 0L),
                new WasherBean("2", "4", "125", "In Use", false, 0L)), bean);
        // Destroying the adapter stops its own timer, so only the manual ticks change the times,
        // 30 s each. The 95 s and 125 s in the beans are traced in the comments below.
        adapter.destroy(); // the test runs the 30 s ticks itself
        idle();
        assertEquals("Washer #1 / In Use / 2 min left", text(1));
        assertEquals("Washer #2 / In Use / 3 min left", text(2));
        tick(adapter); // 65 s and 95 s
        assertEquals("Washer #1 / In Use / 2 min left", text(1));
        tick(adapter); // 35 s and 65 s
        assertEquals("Washer #1 / In Use / 1 min left", text(1));
        assertEquals("Washer #2 / In Use / 2 min left", text(2));
        // After this tick washer 1 has 5 s left and washer 2 has 35 s.
        tick(adapter); // 5 s and 35 s

        ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no network, a machine that reaches zero is shown as Out of Order and a
        // check_internet dialog appears.
        shadowOf(cm).setActiveNetworkInfo(null);
        tick(adapter); // washer 1 finishes offline
        assertEquals("Washer #1 / Out of Order", text(1));
        assertEquals("Washer #2 / In Use / 1 min left", text(2));
        assertEquals(str(R.string.check_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, washer 2 reaching zero makes the screen reload the room, where
        // the server lists both washers as available.
        tick(adapter); // washer 2 finishes online: the room comes again from the server
        waitFor(() -> "Washers 2 of 2 available".equals(text(0)));
        assertEquals("Washer #1 / Available", text(1));
        assertEquals("Washer #2 / Available", text(2));
    }

    @Test
    public void atMostFiveNoticesAndAReloadKeepsThem() throws Exception {
        String[] washers = new String[6];
        // Six washers are each in use for an hour, one more than the notice limit.
        for (int i = 0; i < 6; i++) washers[i] = m("" + (i + 1), "washer", inUse(3600));
        writeRoom(washers);
        open(8);
        // The first five bells turn their notices on, and the sixth shows the up-to-five toast.
        for (int i = 1; i <= 5; i++) assertEquals(str(R.string.rs_noti_active), bell(i));
        assertEquals(str(R.string.rs_up_to_five_units), bell(6));

        // Washer 1 becomes available, so its notice ends and frees a slot. After the reload washer
        // 6 can be turned on, and washer 2's bell cancels, which shows its notice survived the
        // reload.
        washers[0] = m("1", "washer", ""); // washer 1's cycle has ended: its notice is over
        writeRoom(washers);
        controller.get().initData(true);
        waitFor(() -> "Washers 1 of 6 available".equals(text(0)));
        assertEquals(str(R.string.rs_noti_active), bell(6));
        assertEquals(str(R.string.rs_noti_cancel), bell(2)); // kept through the reload
    }

    private void writeRoom(String... machines) throws Exception {
        // Room 1 holds vending machine 9, which must never appear, because USER_ROOM selects room
        // 2.
        Files.writeString(data.toPath(), "{\"locations\":[{\"location_id\":\"100\",\"rooms\":[{\"room_id\":\"1\","
                + "\"machines\":[" + m("9", "vending", "") + "]},{\"room_id\":\"2\",\"machines\":["
                + String.join(",", machines) + "]}]}]}");
    }

    private static String m(String label, String type, String extra) {
        // extra is inserted raw just before the closing brace, so it must start with a comma or be
        // empty.
        return "{\"label\":\"" + label + "\",\"type\":\"" + type + "\"" + extra + "}";
    }

    private static String inUse(int seconds) {
        // Instant.toString gives an ISO-8601 time that many seconds from now.
        return ",\"cycle_end\":\"" + Instant.now().plusSeconds(seconds) + "\"";
    }

    private void open(int items) throws InterruptedException {
        // setup() runs create, start and resume. The controller is kept so that tearDown and the
        // tests can reach the activity.
        controller = Robolectric.buildActivity(NewRoomStatusActivity.class).setup();
        list = controller.get().findViewById(R.id.rs_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == items);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 5 s, idling the main looper each time. The final assertion
        // fails the test if the condition never holds.
        long end = System.currentTimeMillis() + 5000;
        idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tick(CountDownTimerAdapter adapter) {
        // MyTask is an inner class, so adapter.new binds it to this adapter. Running it once is
        // one tick, and idling runs what it posts.
        adapter.new MyTask().run();
        idle();
    }

    /** Taps the bell of the row and gives the toast it showed. */
    private String bell(int position) {
        // Resetting first makes getTextOfLatestToast report only the toast from this tap.
        ShadowToast.reset();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rs_ws_sub).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private String str(int id) {
        return controller.get().getString(id);
    }

    /** A header as "Washers 1 of 2 available", a row as "Washer #1 / In Use / 2 min left". */
    private String text(int position) {
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        // Only header items contain rs_ws_form; machine rows go to the branch below.
        if (v.findViewById(R.id.rs_ws_form) != null) {
            return ((TextView) v.findViewById(R.id.rs_ws_form)).getText() + " "
                    + ((TextView) v.findViewById(R.id.rs_ws_available)).getText();
        }
        TextView time = v.findViewById(R.id.rs_ws_lefttime);
        // The time is appended only when it is visible, so available and out-of-order rows read as
        // name / status.
        return ((TextView) v.findViewById(R.id.rs_ws_name)).getText() + " / "
                + ((TextView) v.findViewById(R.id.rs_ws_status)).getText()
                + (time.getVisibility() == View.VISIBLE ? " / " + time.getText() : "");
    }
}
