package app.pay.home.ui;

import app.fragment.DestroyCallback;

/**
 * View side of HomePresenter; K is the scope it receives through setPresenter.
 */
public interface HomeView<K extends HomeScope> extends DestroyCallback<K> {

}
