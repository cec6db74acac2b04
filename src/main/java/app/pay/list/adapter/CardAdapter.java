/*
 * Shows saved cards under section headers, and treats any item that is not a Card as a header.
 * Each card row uses the shared value layout with a text and an icon. A Card flagged as the
 * add-card entry shows its name and an add icon; any other card shows its masked number and a card
 * icon.
 */
package app.pay.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.Card;
import com.lanreza.paysdk.pay.model.HeaderListData;

import java.util.List;

public class CardAdapter extends BaseListAdapter<CardAdapter.CardViewHolder, Card> {


    /**
     * The list is a raw List and its elements are not checked, so any element that is not a Card
     * is shown as a header row.
     */
    public CardAdapter(List items) {
        super(items);
    }

    @Override
    public void bindItem(CardViewHolder holder, Card data) {
        if (data.isAddCard()) {
            holder.valueText.setText(data.getName());
            holder.iconView.setImageResource(R.drawable.nemo_pay_ic_pay_native_add_card);
        } else {
            // The masked form is shown instead of the name, so the row text comes from a different
            // model field than in the add-card case.
            holder.valueText.setText(data.getMaskedCard());
            holder.iconView.setImageResource(R.drawable.nemo_pay_ic_pay_native_card);
        }
    }

    @Override
    public boolean isHeaderItem(HeaderListData item) {
        return !(item instanceof Card);
    }

    @NonNull
    @Override
    public CardViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nemo_pay_native_list_value_item, parent, false);
        return new CardViewHolder(view);
    }

    public class CardViewHolder extends BaseListAdapter.BaseViewHolder {
        public TextView valueText;
        public ImageView iconView;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.pay_tv_value);
            iconView = itemView.findViewById(R.id.pay_iv_icon);
        }
    }
}
