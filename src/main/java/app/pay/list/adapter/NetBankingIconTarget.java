/*
 * Receives a bank icon loaded by Glide and places it in a NetBankingAdapter row, but only while
 * that row's icon tag still holds the same bank code or holds no tag at all.
 */
package app.pay.list.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.NetBanking;

public class NetBankingIconTarget extends CustomTarget<Drawable> {
    public final NetBankingAdapter.NetBankingViewHolder holder;
    public final NetBanking banking;

    public NetBankingIconTarget(NetBankingAdapter adapter, int width, int height,
                                NetBankingAdapter.NetBankingViewHolder holder,
                                NetBanking banking) {
        super(width, height);
        this.holder = holder;
        this.banking = banking;
    }

    /**
     * This method is empty, so the view keeps the last applied drawable when Glide clears this
     * target.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // skip the image if the recycled view now shows another bank
        if (holder.iconView.getTag(R.id.tag_list_icon) == null
                || TextUtils.equals(banking.getCode(), holder.iconView.getTag(R.id.tag_list_icon).toString())) {
            // A missing tag counts as a match, so an icon view that was never tagged still takes
            // the image.
            holder.iconView.setImageDrawable(resource);
        }
    }
}
