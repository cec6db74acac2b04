/*
 * Deletes a saved card for an order. handleIntent reads the order id, an action code and, for
 * action 1, the card, then shows either the masked card or an error. deleteCard looks up the order
 * and its phone number, shows loading and sends a delete request whose headers carry phone, card
 * id and pay type. Both callbacks clear the cached card list and finish the view with a result, so
 * the list is refetched whatever the outcome. handleIntent must run first, because deleteCard
 * depends on orderId and selectedCard.
 */
package app.pay.card.presenter;

import app.pay.response.StatusRequest;
import app.pay.response.StatusResponse;
import app.pay.util.PayListCache;
import app.net.PayUtils;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.util.Logger;

import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.pay.model.Card;
import com.lanreza.paysdk.pay.model.PayOrder;

import java.util.TreeMap;

public class CardPresenter implements CardPresenterScope {
  public final Logger.LogTag logTag = new Logger.LogTag("CardPresenter");
  public ComponentActivity activity;
  public CardView<CardPresenterScope> view;

  public Card selectedCard;
  public String orderId;
  /**
   * Starts at 2, which isDeleteAction treats as not deleting; only an intent action of 1 enables
   * deletion.
   */
  public int action = 2;

  public CardPresenter(ComponentActivity activity, CardView<CardPresenterScope> view) {
    this.activity = activity;
    this.view = view;
    this.view.setPresenter(this);
  }

  public void handleIntent(Intent data) {
    if (data != null) {
      orderId = data.getStringExtra("orderId");
      // A missing or empty id returns here and skips the view update below, so showError is not
      // also called.
      if (TextUtils.isEmpty(orderId)) {
        Logger.error(logTag, "orderId can not null!");
        if (view != null) {
          view.showOrderError();
        }
        return;
      }

      // A missing extra falls back to 2, the non-delete value.
      action = data.getIntExtra("action", 2);
      // The card is read only for a delete action; otherwise selectedCard keeps its earlier value,
      // null at first.
      if (isDeleteAction()) {
        selectedCard = data.getParcelableExtra("card");
      }
    }
    // A null intent reads nothing and still reaches this point; with the default action it ends in
    // showError.
    if (view != null) {
      if (isDeleteAction() && selectedCard != null) {
        view.showMaskedCard(selectedCard.getMaskedCard());
      } else {
        view.showError();
      }
    }
  }

  @Override
  public void onDestroy() {
    // Once activity is null, the guard in deleteCard fails and no request is sent.
    activity = null;
  }

  public final boolean isDeleteAction() {
    return action == 1;
  }

  public void deleteCard() {
    PayOrder order = PayServiceNative.getInstance().getOrder(orderId);
    String phone = PayUtils.getOrderPhoneNumber(order);
    // If any of the four checks fails, deleteCard returns silently with no loading state and no
    // view callback.
    if (order != null
        && selectedCard != null
        && activity != null
        && !TextUtils.isEmpty(phone)) {
      if (view != null) {
        view.showLoading();
      }
      // Debug mode picks the base URL here and turns off request signing below.
      boolean debugMode = PayServiceNative.getInstance().isDebugMode();
      RequestParams params = new RequestParams<>();
      params.baseUrl = debugMode
          ? "http://203.0.113.15:8001/api/pay/"
          : "https://billing.sample.example/api/pay/";
      params.path = "pay/del_bank_card";
      params.responseCallback =
          new ResponseCallback() {
            @Override
            public void onError(Exception e, Object requestApi) {
              if (e != null) {
                Logger.error(
                    logTag, "delete card onResponseFailure :" + e.getMessage());
              } else {
                Logger.error(logTag, "delete card onResponseFailure");
              }
              // The cache is cleared on failure too, so CardOptionPresenter, which reuses a
              // non-empty cache, fetches fresh cards next time.
              PayListCache.clearCards();
              if (view != null){
                view.finishWithResult();
              }
            }

            @Override
            public void onSuccess(Object result, Object requestApi, boolean fromCache) {
              StatusResponse response = (StatusResponse) result;
              if (response != null) {
                // Status 1 counts as success, but only the log line differs; the view is finished
                // either way.
                boolean success = response.status == 1;
                if (success) {
                  Logger.info(logTag, "delete card success");
                } else {
                  Logger.error(
                      logTag, "delete card Error :" + response.message);
                }
              }
              PayListCache.clearCards();
              if (view != null){
                view.finishWithResult();
              }
            }
          };
      TreeMap map = new TreeMap<>();
      map.put("phone_number", phone);
      map.put("card_id", selectedCard.getCardId());
      map.put("pay_type", "cashfree");
      params.skipSign = debugMode;
      params.headers = map;
      // The result is delivered to the callback stored in params, not to this call.
      new StatusRequest(activity, params, "pay/del_bank_card").execute();
    }
  }
}
