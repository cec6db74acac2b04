/*
 * Lists UPI client apps under section headers, and treats any item that is not UpiClient as a
 * header. Each entry row shows the client name and an icon drawable taken directly from the model,
 * so this list has no async load and no view tag, unlike the net-banking and wallets lists.
 */
package app.pay.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.HeaderListData;
import com.lanreza.paysdk.pay.model.UpiClient;

import java.util.List;

public class UpiClientAdapter extends BaseListAdapter<UpiClientAdapter.UpiClientViewHolder, UpiClient> {


    public UpiClientAdapter(List items) {
        super(items);
    }

    @Override
    public void bindItem(UpiClientViewHolder holder, UpiClient data) {
        holder.valueText.setText(data.getName());
        // A null drawable clears the icon, so a recycled row does not keep the previous client's
        // image.
        holder.iconView.setImageDrawable(data.getIcon());
    }

    @Override
    public boolean isHeaderItem(HeaderListData item) {
        return !(item instanceof UpiClient);
    }

    @NonNull
    @Override
    public UpiClientViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nemo_pay_native_list_value_item, parent, false);
        return new UpiClientViewHolder(view);
    }

    public class UpiClientViewHolder extends BaseListAdapter.BaseViewHolder {
        public TextView valueText;
        public ImageView iconView;

        public UpiClientViewHolder(@NonNull View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.pay_tv_value);
            iconView = itemView.findViewById(R.id.pay_iv_icon);
        }
    }
}
