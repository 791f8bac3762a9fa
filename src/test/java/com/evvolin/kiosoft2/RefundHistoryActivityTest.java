/*
 * Robolectric tests of the refund history list. setUp writes a JSON file of users keyed by
 * user_token, starts a local WashboardStubServer on it and points AppConfig.WASHBOARD_URL at that
 * server. open sets USER_TOKEN, starts RefundHistoryActivity and polls until the loaded rows
 * arrive. row checks the status colour of a row and returns its texts. Both static AppConfig
 * values are saved in setUp and restored in tearDown.
 */
package com.evvolin.kiosoft2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.WashboardStubServer;

@RunWith(RobolectricTestRunner.class)
public class RefundHistoryActivityTest {

    /**
     * The rule deletes the data file after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WashboardStubServer server;
    private String savedUrl;
    private String savedToken;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFile("washboard.json");
        // There are three users. "three" has statuses 0, 1 and 3, one of them without a card.
        // "none" has no refunds. "other" has status codes 2, 4 and 7, with a short card, an empty
        // card and a missing card.
        Files.write(data.toPath(), ("{\"users\":["
                + "{\"user_token\":\"three\",\"refunds\":["
                + "{\"date\":\"2026-11-02\",\"money\":\"$3.50\",\"bank_card\":\"4111111111111111\",\"status\":\"0\"},"
                + "{\"date\":\"2026-11-05\",\"money\":\"$2.00\",\"status\":\"1\"},"
                + "{\"date\":\"2026-11-09\",\"money\":\"$1.25\",\"bank_card\":\"5500000000000004\",\"status\":\"3\"}]},"
                + "{\"user_token\":\"none\",\"refunds\":[]},"
                + "{\"user_token\":\"other\",\"refunds\":["
                + "{\"date\":\"d1\",\"money\":\"m1\",\"bank_card\":\"1234\",\"status\":\"2\"},"
                + "{\"date\":\"d2\",\"money\":\"m2\",\"bank_card\":\"\",\"status\":\"4\"},"
                + "{\"date\":\"d3\",\"money\":\"m3\",\"status\":\"7\"}]}]}").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system choose a free port; getPort reports it so the URL can be built.
        server = WashboardStubServer.start(0, data);
        savedUrl = AppConfig.WASHBOARD_URL;
        // USER_TOKEN is only changed later in open, but it is saved here so that tearDown can
        // restore it.
        savedToken = AppConfig.USER_TOKEN;
        AppConfig.WASHBOARD_URL = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() {
        AppConfig.WASHBOARD_URL = savedUrl;
        AppConfig.USER_TOKEN = savedToken;
        server.stop();
    }

    @Test
    public void listsUsersRefundsThenSpacer() throws Exception {
        RecyclerView list = open("three");
        // There are three refund rows plus one trailing item of view type 162. The user with no
        // refunds still gets that one item.
        assertEquals(4, list.getAdapter().getItemCount());
        // Status "0" shows Submitted in col04, "1" shows Processed in green and "3" shows Declined
        // in red. A card shows its last four digits after three masked groups, and a missing card
        // shows as empty text.
        assertEquals("2026-11-02 / $3.50 / **** **** **** 1111 / Submitted", row(list, 0, R.color.col04));
        assertEquals("2026-11-05 / $2.00 /  / Processed", row(list, 1, R.color.color_green));
        assertEquals("2026-11-09 / $1.25 / **** **** **** 0004 / Declined", row(list, 2, R.color.color_red));
        assertEquals(162, list.getAdapter().getItemViewType(3));

        // A second activity is opened in the same test with another token.
        list = open("none");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(162, list.getAdapter().getItemViewType(0));
    }

    @Test
    public void otherStatusCodesAndShortOrEmptyCards() throws Exception {
        RecyclerView list = open("other");
        // Status "2" also shows Declined in red, and a four-digit card still gets the three masked
        // groups. Status "4" shows Deleted by admin in col03, and an empty card shows nothing.
        assertEquals("d1 / m1 / **** **** **** 1234 / Declined", row(list, 0, R.color.color_red));
        assertEquals("d2 / m2 /  / Deleted by admin", row(list, 1, R.color.col03));
        TextView status = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.history_refund_status);
        // An unknown status code "7" leaves the status text empty.
        assertEquals("", status.getText().toString());

        RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(0); // shows card 1234
        // Binding the row that has no card into a holder that showed a card must clear the old
        // card text, so recycled views never keep another refund's card.
        list.getAdapter().bindViewHolder(recycled, 2);
        assertEquals("", ((TextView) recycled.itemView.findViewById(R.id.history_bank_card)).getText().toString());
    }

    private static RecyclerView open(String token) throws InterruptedException {
        AppConfig.USER_TOKEN = token;
        RefundHistoryActivity activity = Robolectric.setupActivity(RefundHistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.refund_history_list);
        // Refunds load over HTTP away from the main thread. The loop polls up to 100 times at 50
        // ms (5 s), idling the main looper so that posted callbacks run, and stops as soon as the
        // adapter has items.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        // A 2000-pixel height gives every row a view holder.
        list.layout(0, 0, 2000, 2000);
        return list;
    }

    /** "date / money / card / status", after checking the status colour. */
    private static String row(RecyclerView list, int position, int colorRes) {
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        TextView status = v.findViewById(R.id.history_refund_status);
        // The colour is asserted here, so each caller passes the status colour it expects for that
        // row.
        assertEquals(v.getContext().getColor(colorRes), status.getCurrentTextColor());
        return ((TextView) v.findViewById(R.id.history_refund_date)).getText() + " / "
                + ((TextView) v.findViewById(R.id.history_refund_money)).getText() + " / "
                + ((TextView) v.findViewById(R.id.history_bank_card)).getText() + " / "
                + status.getText();
    }
}
