package app.pay.card.presenter;

import app.pay.callback.PayTaskListener;

/**
 * Maps PayTaskListener start and run onto the presenter's view; both do nothing once view is null.
 */
public class CardPresenterDelegate extends PayTaskListener {
  public final CardPresenter presenter;

  public CardPresenterDelegate(CardPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void start() {
    if (presenter.view != null) {
      presenter.view.showAddCard();
    }
  }

  @Override
  public void run() {
    if (presenter.view != null) {
      presenter.view.showLoading();
    }
  }
}
