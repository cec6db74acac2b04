/*
 * Receives a wallet icon loaded by Glide and sets it on a WalletsAdapter row, but only while that
 * row's icon tag still holds the same wallet code or holds no tag at all.
 */
package app.pay.list.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.Wallets;

public class WalletsIconTarget extends CustomTarget<Drawable> {
    public final WalletsAdapter.WalletsViewHolder holder;
    public final Wallets wallets;

    public WalletsIconTarget(WalletsAdapter adapter, int width, int height,
                             WalletsAdapter.WalletsViewHolder holder,
                             Wallets wallets) {
        super(width, height);
        this.holder = holder;
        this.wallets = wallets;
    }

    /**
     * This method is empty, so the view keeps its current drawable when Glide clears this target.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // skip the image if the recycled view now shows another wallet
        if (holder.iconView.getTag(R.id.tag_list_icon) == null
                || TextUtils.equals(wallets.getCode(), holder.iconView.getTag(R.id.tag_list_icon).toString())) {
            // A missing tag counts as a match, so an untagged icon view still takes the image.
            holder.iconView.setImageDrawable(resource);
        }
    }
}
