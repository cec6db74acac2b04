package app.pay.list.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanreza.paysdk.R;

/**
 * Glide target for value rows of PayNativeListAdapter. A result is applied only if the view's tag
 * equals iconUri, so a row rebound to another icon or to a local drawable (no tag) keeps it.
 */
public class PayNativeIconTarget extends CustomTarget<Drawable> {

    public final PayNativeListAdapter.ValueViewHolder holder;
    public final String iconUri;

    public PayNativeIconTarget(PayNativeListAdapter.ValueViewHolder holder, int width, int height,
                               String iconUri) {
        super(width, height);
        this.holder = holder;
        this.iconUri = iconUri;
    }

    /**
     * Nothing to release: the drawable goes straight into the ImageView.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (TextUtils.equals(iconUri, (String) holder.iconView.getTag(R.id.tag_list_icon))) {
            holder.iconView.setImageDrawable(resource);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // The CustomTarget handling runs first, before deciding whether this view still belongs to
        // the load.
        super.onLoadFailed(errorDrawable);
        // leave views alone that were rebound to another icon or to a local drawable
        if (!TextUtils.equals(iconUri, (String) holder.iconView.getTag(R.id.tag_list_icon))) {
            return;
        }
        // A matching view falls back to the wallets icon when loading fails.
        holder.iconView.setImageResource(R.drawable.nemo_pay_ic_pay_native_wallets);
    }
}
