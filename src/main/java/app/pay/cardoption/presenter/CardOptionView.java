package app.pay.cardoption.presenter;

import app.fragment.DestroyCallback;

import com.lanreza.paysdk.pay.model.HeaderListData;

import java.util.List;

/**
 * View for the card option list; K is the scope it receives through setPresenter.
 */
public interface CardOptionView<K extends CardOptionScope> extends DestroyCallback<K> {

  public void showLoading();

  public void hideLoading();

  public void showOrderError();

  public void showOrderAmount(String payAmount);

  public void showOptions(List<HeaderListData> options);
}
