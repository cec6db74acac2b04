/*
 * Lists net-banking entries under section headers, and treats any item that is not NetBanking as a
 * header. Each entry row shows the bank name and loads the bank icon through Glide into a
 * NetBankingIconTarget. The target is sized to a pixel dimension read once in the constructor, and
 * a net-banking placeholder shows while the icon loads.
 */
package app.pay.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.HeaderListData;
import com.lanreza.paysdk.pay.model.NetBanking;

import java.util.List;

public class NetBankingAdapter extends BaseListAdapter<NetBankingAdapter.NetBankingViewHolder, NetBanking> {


    public int iconSize;

    public NetBankingAdapter(Context context, List items) {
        super(items);
        // getDimension returns pixels as a float and the cast truncates it, so 23.6 becomes 23;
        // the same value is used for both width and height.
        iconSize = (int) context.getResources().getDimension(R.dimen.pay_native_list_icon_width);

    }

    @Override
    public void bindItem(NetBankingViewHolder holder, NetBanking data) {
        // The bank code is set as the icon view's tag before the load starts. A
        // NetBankingIconTarget whose load finishes after this holder was rebound to another bank
        // then finds a different code and skips the image.
        holder.iconView.setTag(R.id.tag_list_icon, data.getCode());
        Glide.with(holder.itemView)
                .load(data.getIcon())
                .placeholder(R.drawable.nemo_pay_ic_pay_native_net_banking)
                .into(new NetBankingIconTarget(this, iconSize, iconSize, holder, data));
        holder.valueText.setText(data.getName());
    }

    @Override
    public boolean isHeaderItem(HeaderListData item) {
        return !(item instanceof NetBanking);
    }

    @NonNull
    @Override
    public NetBankingViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nemo_pay_native_list_value_item, parent, false);
        return new NetBankingViewHolder(view);
    }

    public class NetBankingViewHolder extends BaseListAdapter.BaseViewHolder {
        public TextView valueText;
        public ImageView iconView;

        public NetBankingViewHolder(@NonNull View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.pay_tv_value);
            iconView = itemView.findViewById(R.id.pay_iv_icon);
        }
    }
}
