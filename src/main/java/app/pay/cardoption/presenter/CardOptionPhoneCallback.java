/*
 * Receives the reply to the phone lookup that CardOptionPresenter.loadCards sends for vdm orders.
 * A successful reply with a non-empty phone stores it on the order, marks it as a real phone and
 * reloads the cards, which now pass the real-phone check. Every other outcome lets the presenter
 * show its options with the cards it already holds.
 */
package app.pay.cardoption.presenter;

import app.net.ResponseCallback;
import app.pay.response.PhoneNumberResponse;

import app.util.Logger;

import android.text.TextUtils;

public class CardOptionPhoneCallback implements ResponseCallback {

  public final CardOptionPresenter presenter;

  public CardOptionPhoneCallback(CardOptionPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onError(Exception e, Object requestApi) {
    if (e != null) {
      Logger.error(
          presenter.logTag, "vdm phone onResponseFailure :" + e.getMessage());
    } else {
      Logger.error(presenter.logTag, "vdm phone onResponseFailure");
    }
    presenter.showOptions();
  }

  @Override
  public void onSuccess(
      Object result, Object requestApi, boolean fromCache) {
    PhoneNumberResponse response = (PhoneNumberResponse) result;
    if (response != null) {
      // A success status with an empty phone counts as a failure.
      boolean success = response.isSuccess() && !TextUtils.isEmpty(response.phone);
      if (success) {
        Logger.info(presenter.logTag, "vdm phone success");
        presenter.order.setVdmPhoneNumber(response.phone);
        presenter.order.setRealPhone(true);
        presenter.loadCards();
        return;
      } else {
        // A rejected lookup still fills the vdm phone field with a fixed value. loadCards only
        // sends the request while that field is empty, so later reloads skip the lookup, while
        // onError leaves the field empty and lets a retry happen.
        presenter.order.setVdmPhoneNumber("7777777777");
        Logger.error(presenter.logTag, "vdm phone Error :" + response.message);
      }
    }
    presenter.showOptions();
  }
}
