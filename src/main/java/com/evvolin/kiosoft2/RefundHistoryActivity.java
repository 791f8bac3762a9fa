/*
 * Shows the signed-in user's refund requests. The list and its adapter are set up empty, then
 * WbApiModule fetches the history with AppConfig.USER_TOKEN. The adapter is filled when the reply
 * arrives; a network failure shows an error dialog instead.
 */
package com.evvolin.kiosoft2;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.adapters.RefundHistoryListAdapter;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.HistoryItem;
import com.evvolin.kiosoft2.models.RefundHistory;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.CommonDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's refund requests.
 */
public class RefundHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_history);
        RecyclerView recyclerView = findViewById(R.id.refund_history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final RefundHistoryListAdapter adapter = new RefundHistoryListAdapter();
        recyclerView.setAdapter(adapter);
        WbApiModule.getRefundHistory(new Callback<List<RefundHistory>>() {
            @Override
            public void onResponse(Call<List<RefundHistory>> call, Response<List<RefundHistory>> response) {
                // A reply with no parsed body, such as one with an error status, leaves the list
                // as it was instead of clearing it.
                if (response.body() != null) {
                    adapter.setData(response.body());
                }
                // Appended after the data on every response, empty or not, as a row of item type
                // 162 rather than the 161 that each RefundHistory carries.
                adapter.addData(new HistoryItem(162));
            }

            @Override
            public void onFailure(Call<List<RefundHistory>> call, Throwable t) {
                // Only transport failures reach this method; server error statuses arrive through
                // onResponse.
                CommonDialog.openSingleDialog(RefundHistoryActivity.this, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            }
        }, AppConfig.USER_TOKEN);
    }
}
