package app.pay.card.presenter;

import app.fragment.DestroyCallback;

/**
 * View side of CardPresenter; K is the scope it receives through setPresenter.
 */
public interface CardView<K extends CardPresenterScope> extends DestroyCallback<K> {

  public void showOrderError();

  public void showLoading();

  public void showMaskedCard(String maskedCard);

  public void showAddCard();

  public void showCardList();

  public void showCardSelection();

  public void showError();

  public void finishWithResult();
}
