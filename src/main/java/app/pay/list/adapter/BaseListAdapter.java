/*
 * Shows a list that mixes section headers with selectable entries; each subclass decides which
 * items are headers and builds and binds the entry rows. getItemViewType returns 1 for a header
 * and 2 for an entry. onCreateViewHolder inflates the shared header layout for type 1 and hands
 * any other type to createItemViewHolder. onBindViewHolder sets the header title, or installs a
 * click handler and then calls bindItem. isHeaderItem must give the same answer at both call
 * sites, because the holder is cast by its result.
 */
package app.pay.list.adapter;

import app.pay.util.ClickGuard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.HeaderListData;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<VH extends BaseListAdapter.BaseViewHolder, E extends HeaderListData>
        extends RecyclerView.Adapter {

    /**
     * Only entry rows use this listener, and only when it is set; taps that ClickGuard.isFastClick
     * reports as too fast are dropped.
     */
    public OnItemClickListener itemClickListener;

    public List<E> items = new ArrayList<>();

    /**
     * Copies the elements into a new list, so later changes to the caller's list are not seen
     * here; a null argument throws NullPointerException from addAll.
     */
    public BaseListAdapter(List<E> items) {
        this.items.addAll(items);
    }

    @Override
    public int getItemViewType(int position) {
        // 1 is a section header, 2 a selectable entry
        if (isHeaderItem(items.get(position))) {
            return 1;
        } else {
            return 2;
        }
    }

    public abstract VH createItemViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void bindItem(VH holder, E data);

    public abstract boolean isHeaderItem(HeaderListData item);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nemo_pay_naive_list_header_item, parent, false);
            return new HeaderViewHolder(view);
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final E item = items.get(position);
        if (isHeaderItem(item)) {
            ((HeaderViewHolder) holder).titleText.setText(item.getName());
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null && !ClickGuard.isFastClick()) {
                    // The item is looked up at tap time, using the position captured when the row
                    // was bound.
                    itemClickListener.onItemClick(view, items.get(position), position);
                }
            }
        });
        // This unchecked cast holds because every non-header row was created by
        // createItemViewHolder.
        bindItem((VH) holder, item);
    }


    public interface OnItemClickListener<E extends HeaderListData> {
        void onItemClick(View view, E model, int position);
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public HeaderViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.pay_tv_value);
        }
    }
}
