/*
 * Drives a list built from PayNativeListData rows, where each row's viewType field picks its
 * layout: 0 is a title, and any other value is a value row with a text and an icon. The items list
 * starts empty, is public, and is read on every call. Each bind installs a click handler that
 * forwards the item to the HomePresenter held by the HomeFragment. A value row shows its local
 * drawable when one is given; otherwise it loads iconUri with Glide into a PayNativeIconTarget,
 * and the view tag lets late loads for rebound rows be ignored.
 */
package app.pay.list.adapter;

import app.pay.util.ClickGuard;
import app.pay.home.ui.HomeFragment;
import app.pay.home.ui.HomePresenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.PayNativeListData;

import java.util.ArrayList;
import java.util.List;

public class PayNativeListAdapter extends RecyclerView.Adapter {

    public Resources resources;
    public Context context;
    /**
     * This listener is only null-checked and then cast to HomeFragment; the interface itself
     * declares no methods.
     */
    public ItemClickListener itemClickListener;

    public List<PayNativeListData> items = new ArrayList<>();

    public PayNativeListAdapter(Context context) {
        resources = context.getResources();
        this.context = context;
    }


    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the row's own field, so onCreateViewHolder and
        // onBindViewHolder agree on it.
        return items.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nemo_pay_native_list_value_item, parent, false);
            return new ValueViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nemo_pay_naive_list_header_item, parent, false);
            return new TitleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PayNativeListData item = items.get(position);
        // Title rows also get this handler, so tapping a header forwards its item to the presenter
        // as well.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null && !ClickGuard.isFastClick()) {
                    // itemClickListener must be a HomeFragment whose presenter is a
                    // HomePresenter. Any other type makes these casts throw
                    // ClassCastException.
                    HomePresenter presenter = (HomePresenter) ((HomeFragment) itemClickListener).presenter;
                    if (presenter != null) {
                        presenter.onItemClick(item);
                    }
                }
            }
        });
        if (item.viewType != 0) {
            ValueViewHolder valueHolder = (ValueViewHolder) holder;
            valueHolder.valueText.setText(item.data);
            if (item.iconDrawable != null) {
                // Clearing the tag makes any pending PayNativeIconTarget for this view see a
                // mismatch, so the local drawable stays in place.
                valueHolder.iconView.setTag(R.id.tag_list_icon, null);
                valueHolder.iconView.setImageDrawable(item.iconDrawable);
            } else {
                String iconUri = item.iconUri;
                // the tag lets a late icon load find out whether the view was rebound
                valueHolder.iconView.setTag(R.id.tag_list_icon, iconUri);
                // No placeholder is set, so the recycled view can keep its previous icon until
                // this load finishes or fails.
                Glide.with(valueHolder.iconView)
                        .load(iconUri)
                        .into(new PayNativeIconTarget(valueHolder, valueHolder.iconSize, valueHolder.iconSize, iconUri));
            }
        } else {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.titleText.setText(item.data);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.pay_tv_value);
        }
    }

    public static class ValueViewHolder extends RecyclerView.ViewHolder {
        public TextView valueText;
        public ImageView iconView;
        public int iconSize;

        public ValueViewHolder(View view) {
            super(view);
            valueText = view.findViewById(R.id.pay_tv_value);
            iconView = view.findViewById(R.id.pay_iv_icon);
            // The icon size in pixels, truncated from a float; it is used as both the width and
            // height of the Glide request.
            iconSize = (int) view.getResources().getDimension(R.dimen.pay_native_list_icon_width);
        }
    }

    /**
     * Marker type with no methods; see the cast in onBindViewHolder.
     */
    public interface ItemClickListener {
    }
}
