/*
 * Builds the card option list for an order. handleIntent resolves the order from the intent's id
 * and shows its amount. loadCards then decides how to get cards. An order without a confirmed real
 * phone either gets a phone lookup (vdm source with mid, uid and token but no phone yet) or goes
 * straight to the options. Other orders reuse the cached cards, or fetch them by phone and save
 * the result to PayListCache. The cards list is shared by loadCards, its callbacks and
 * showOptions, and most paths end in showOptions.
 */
package app.pay.cardoption.presenter;

import app.util.Logger;

import app.net.PayUtils;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.pay.response.CardListRequest;
import app.pay.response.CardListResponse;
import app.pay.response.PhoneNumberRequest;
import app.pay.util.PayListCache;

import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.Card;
import com.lanreza.paysdk.pay.model.HeaderListData;
import com.lanreza.paysdk.pay.model.PayOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class CardOptionPresenter implements CardOptionScope {
  public final Logger.LogTag logTag = new Logger.LogTag("CardOptionPresenter");
  public ComponentActivity activity;
  public CardOptionView<CardOptionScope> view;
  public PayOrder order;

  public String orderId;
  public List<Card> cards = new ArrayList<>();

  public CardOptionPresenter(ComponentActivity activity,
      CardOptionView<CardOptionScope> view) {
    this.activity = activity;
    this.view = view;
    this.view.setPresenter(this);
  }

  public void handleIntent(Intent data) {
    if (data != null) {
      orderId = data.getStringExtra("orderId");
      order = PayServiceNative.getInstance().getOrder(orderId);
    }

    // Either a missing id or an unknown order stops here without showing an amount; order stays
    // null, so later loadCards calls do nothing.
    if (orderId == null || order == null) {
      Logger.error(logTag, "mOrderId can not null");
      if (view != null) {
        view.showOrderError();
      }
      return;
    }

    if (view != null) {
      view.showOrderAmount(order.getPayAmount());
    }
  }

  /**
   * Neither cards nor the cache is cleared, so a non-empty cache makes a reload show the same
   * list.
   */
  public void reload() {
    loadCards();
  }

  public final void loadCards() {
    // After onDestroy the activity is null, so loadCards returns without touching the view,
    // including any loading state.
    if (view == null || activity == null) {
      return;
    }
    if (order == null) {
      return;
    }
    // No card fetch happens without a real phone; a vdm order may first get a phone lookup whose
    // callback calls loadCards again.
    if (!order.isRealPhone()) {
      if ("vdm".equals(order.getUserSource())) {
        PayOrder order = this.order;
        // The lookup is sent only when no phone is known yet and mid, uid and token are all
        // present; for example, a vdm order with no phone but an empty token goes straight to the
        // options.
        if (order != null && activity != null && TextUtils.isEmpty(order.getVdmPhoneNumber())
            && TextUtils.isEmpty(order.getPhoneNumber())
            && !TextUtils.isEmpty(order.getMid())
            && !TextUtils.isEmpty(order.getUid())
            && !TextUtils.isEmpty(order.getToken())) {
          if (view != null) {
            view.showLoading();
          }
          PhoneNumberRequest.createPhoneNumberRequest(activity,
              PayServiceNative.getInstance().isDebugMode(), order.getMid(),
              order.getUid(),
              order
                  .getToken(), new CardOptionPhoneCallback(this)).execute();
        } else {
          showOptions();
        }
      } else {
        showOptions();
      }
      // This return keeps the card fetch below from running for orders whose phone is not
      // confirmed.
      return;
    }
    String phone = PayUtils.getOrderPhoneNumber(order);
    if (TextUtils.isEmpty(phone)) {
      showOptions();
      return;
    }

    // A non-empty cache is used without any network call; only an empty cache leads to a request.
    List<Card> cachedCards = PayListCache.getCards();
    if (cachedCards.size() > 0) {
      Logger.info(logTag, "use local card cache");
      cards.clear();
      cards.addAll(cachedCards);
      showOptions();
    } else {
      // The check at the top of loadCards guarantees that view is non-null here.
      view.showLoading();
      boolean debugMode = PayServiceNative.getInstance().isDebugMode();
      RequestParams params = new RequestParams<>();
      params.baseUrl = debugMode
          ? "http://203.0.113.15:8001/api/pay/"
          : "https://billing.sample.example/api/pay/";
      params.path = "pay/get_bank_card_list";
      params.responseCallback =
              new ResponseCallback() {
                @Override
                public void onError(Exception e, Object requestApi) {
                  if (e != null) {
                    Logger.error(
                        logTag, "card onResponseFailure :" + e.getMessage());
                  } else {
                    Logger.error(logTag, "card onResponseFailure");
                  }
                  showOptions();
                }

                @Override
                public void onSuccess(Object result, Object requestApi, boolean fromCache) {
                  CardListResponse response = (CardListResponse) result;
                  if (response != null) {
                    // Both status 1 and a non-null list are required; on failure, cards and the
                    // cache keep their earlier contents.
                    boolean success = response.status == 1 && response.cards != null;
                    if (success) {
                      Logger.info(logTag, "card success :" + response.cards.size());
                      // The server order is reversed, so cards A, B, C are shown as C, B, A.
                      Collections.reverse(response.cards);
                      cards.clear();
                      cards.addAll(response.cards);
                      // The cache stores the reversed list, so later cache hits show the same
                      // order without reversing again.
                      PayListCache.setCards(cards);
                    } else {
                      Logger.error(
                          logTag, "card Error :" + response.message);
                    }
                  }

                  // This is reached on failure too, so the loading state is always cleared once a
                  // reply arrives.
                  showOptions();
                }
              };
      TreeMap map = new TreeMap<>();
      map.put("phone_number", phone);
      map.put("pay_type", "cashfree");
      params.skipSign = debugMode;
      params.headers = map;
      new CardListRequest(activity, params, "pay/get_bank_card_list").execute();
    }
  }

  public void showOptions() {
    if (view != null) {
      view.hideLoading();
    }

    // The list is built as a header, then the cards, then an add-card entry; with an activity and
    // two cards it holds four items. Without an activity only the cards remain, because the header
    // and the add-card entry need string resources.
    ArrayList<HeaderListData> options = new ArrayList<>();
    if (activity != null) {
      options.add(new HeaderListData(activity.getString(R.string.pay_native_card_header)));
    }
    if (cards != null && cards.size() > 0) {
      options.addAll(cards);
    }
    if (activity != null) {
      // The add-card entry is a Card flagged with setAddCard, so the list can tell it apart from
      // real cards.
      Card card = new Card();
      card.setAddCard(true);
      card.setName(activity.getString(R.string.pay_native_add_card));
      options.add(card);
    }
    if (view != null) {
      view.showOptions(options);
    }
  }

  @Override
  public void onDestroy() {
    activity = null;
  }
}
