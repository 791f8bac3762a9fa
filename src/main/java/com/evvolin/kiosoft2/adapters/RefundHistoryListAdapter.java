/*
 * Lists refund history from a mixed list of HistoryItem, where each item's getItemType picks its
 * row. Type 161 inflates a refund row, and type 162 makes a blank 80 dp spacer. setData replaces
 * the contents and addData appends one item, and both redraw every row. Only refund rows are
 * bound: each is read as a RefundHistory, with the card shown as its last four characters and the
 * status code mapped to a text and color.
 */
package com.evvolin.kiosoft2.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.models.HistoryItem;
import com.evvolin.kiosoft2.models.RefundHistory;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RefundHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setData clears and refills this same list rather than adopting the caller's, so later edits
     * to the caller's list do not reach the adapter.
     */
    private List<HistoryItem> mData = new ArrayList<>();

    /**
     * RefundHistory elements can go into this HistoryItem list because RefundHistory is a
     * HistoryItem subtype.
     */
    public void setData(List<RefundHistory> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows but redraws all of them, not only the new position.
     */
    public void addData(HistoryItem item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 161: refund entry, 162: bottom spacer
        if (viewType == 161) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_refund_item, parent, false);
            return new ContentHolder(view);
        } else if (viewType == 162) {
            // The spacer is an empty full-width FrameLayout whose height is 80 dp, converted to
            // pixels by Utils.dip2px.
            View view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(parent.getContext(), 80)));
            return new Placeholder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Spacer holders carry no data, so they need no binding.
        if (holder instanceof ContentHolder) {
            ContentHolder ch = (ContentHolder) holder;
            // This cast needs every type-161 item to be a RefundHistory.
            RefundHistory history = (RefundHistory) mData.get(position);

            ch.date.setText(history.getDate());
            ch.money.setText(history.getMoney());

            String bankCard = history.getBankCard();
            // A null or empty card number blanks the field. Otherwise at most the last four
            // characters go into the starstarstar format; for example, "1234567890" becomes
            // "7890".
            if (bankCard != null & !"".equals(bankCard)) {
                // Card strings of four characters or fewer are shown whole.
                if (bankCard.length() > 4)
                    bankCard = bankCard.substring(bankCard.length() - 4, bankCard.length());
                ch.bankCard.setText(String.format(holder.itemView.getContext().getString(R.string.starstarstar), bankCard));
            } else {
                ch.bankCard.setText("");
            }
            // Status codes map as follows: "0" is submitted, "1" processed, "2" and "3" both
            // declined, and "4" deleted by admin. Any other code clears the text, and the default
            // case sets no color.
            switch (history.getStatus()) {
                case "0":
                    ch.status.setText(holder.itemView.getContext().getString(R.string.submitted));
                    ch.status.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.col04));
                    break;
                case "1":
                    ch.status.setText(holder.itemView.getContext().getString(R.string.processed));
                    ch.status.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_green));
                    break;
                case "2":
                case "3":
                    ch.status.setText(holder.itemView.getContext().getString(R.string.declined));
                    ch.status.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_red));
                    break;
                case "4":
                    ch.status.setText(holder.itemView.getContext().getString(R.string.deleted_by_admin));
                    ch.status.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.col03));
                    break;
                default:
                    ch.status.setText("");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The type comes from each item, so onCreateViewHolder gets 161 or 162 only when the items
     * report those values.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    /**
     * Holds the date, money, status and card views of one refund row, looked up once per inflated
     * view.
     */
    static class ContentHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView money;
        TextView status;
        TextView bankCard;

        public ContentHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.history_refund_date);
            money = itemView.findViewById(R.id.history_refund_money);
            status = itemView.findViewById(R.id.history_refund_status);
            bankCard = itemView.findViewById(R.id.history_bank_card);
        }
    }

    static class Placeholder extends RecyclerView.ViewHolder {
        public Placeholder(View itemView) {
            super(itemView);
        }
    }
}
