/*
 * Lists the cards available for one order and opens CardActivity to add a new card or to use a
 * chosen saved one. onCreate creates a CardOptionPresenter, which reads orderId from the intent
 * and loads the cards; the presenter then calls showOptions, which binds a CardAdapter that
 * reports clicks back here. CardActivity runs under request code 10001: result 20001 reloads the
 * list and result 20002 also closes this screen. The presenter field is always cast to
 * CardOptionPresenter.
 */
package com.lanreza.paysdk.pay.mvp.card.option;

import app.pay.list.adapter.BaseListAdapter;
import app.pay.list.adapter.CardAdapter;
import app.pay.util.PayReportUtil;
import app.pay.base.AbstractPayOptionsActivity;
import app.pay.cardoption.presenter.CardOptionPresenter;
import app.pay.cardoption.presenter.CardOptionScope;
import app.pay.cardoption.presenter.CardOptionView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.Card;
import com.lanreza.paysdk.pay.model.HeaderListData;
import com.lanreza.paysdk.pay.mvp.card.CardActivity;

import java.util.List;

public class CardOptionActivity extends AbstractPayOptionsActivity<Card> implements CardOptionView<CardOptionScope>, BaseListAdapter.OnItemClickListener {
    public CardOptionScope presenter;

    public static void startCardOptions(Activity activity, final String orderId, int nReqCode) {
        if (TextUtils.isEmpty(orderId) || null == activity) {
            return;
        }

        Intent intent = new Intent(activity, CardOptionActivity.class);
        intent.putExtra("orderId", orderId);
        activity.startActivityForResult(intent, nReqCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null == presenter) {
            presenter = new CardOptionPresenter(this, this);
        }

        ((CardOptionPresenter) presenter).handleIntent(getIntent());
        // loadCards runs only after handleIntent, so the presenter already has its orderId.
        if (null != presenter) {
            ((CardOptionPresenter) presenter).loadCards();
        }

        if (null != presenter) {
            CardOptionPresenter optionPresenter = (CardOptionPresenter) presenter;
            if (null != optionPresenter.activity) {
                PayReportUtil.reportPayTypeShow(optionPresenter.activity
                        , optionPresenter.orderId
                        , PayReportUtil.ReportKey.CARD_KEY);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the CardActivity launched under 10001 are handled; any other result
        // code, such as a back press, leaves the list as it is.
        if (10001 != requestCode) {
            return;
        }

        if (20001 == resultCode) {
            if (null != presenter) {
                ((CardOptionPresenter) presenter).reload();
            }
        } else if (20002 == resultCode) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    @Override
    public int getEmptyText() {
        return R.string.pay_card_not_found_tip;
    }

    @Override
    public void showOptions(List<HeaderListData> options) {
        // A new adapter is built on each call, so a reload replaces the whole list; the click
        // listener is set before the adapter is attached.
        BaseListAdapter adapter = new CardAdapter(options);
        adapter.itemClickListener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showOrderError() {
        finish();
    }

    @Override
    public void setPresenter(CardOptionScope presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View view, HeaderListData data, int position) {
        // Every item the adapter reports must be a Card, or this cast throws.
        onCardSelected((Card) data);
    }

    @Override
    public String getOrderId() {
        return null != presenter ? ((CardOptionPresenter) presenter).orderId : null;
    }

    /**
     * Does nothing for a null card or a missing orderId. The add-card entry opens an empty form
     * and any other entry opens it with that card; both launches use 10001 so that
     * onActivityResult handles them. The click is reported afterwards with the matching key.
     */
    public void onCardSelected(Card card) {
        final String orderId = getOrderId();

        if (null == card || TextUtils.isEmpty(orderId)) {
            return;
        }

        PayReportUtil.ReportKey itemType;
        if (card.isAddCard()) {
            CardActivity.startAddCard(this, orderId, 10001);
            itemType = PayReportUtil.ReportKey.ADD_CARD_KEY;
        } else {
            CardActivity.startEditCard(this, orderId, card, 10001);
            itemType = PayReportUtil.ReportKey.SAVE_CARD_KEY;
        }

        //统计用户点开了卡支付选项，前往添加卡片或者删除卡片
        PayReportUtil.reportPayTypeClick(this, orderId, itemType);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        //统计返回
        if (null != presenter) {
            // The back event is reported only while the presenter still holds an activity.
            CardOptionPresenter optionPresenter = (CardOptionPresenter) presenter;
            if (null != optionPresenter.activity) {
                PayReportUtil.reportPayTypeBack(optionPresenter.activity, optionPresenter.orderId, PayReportUtil.ReportKey.CARD_KEY);
            }
        }
    }
}
