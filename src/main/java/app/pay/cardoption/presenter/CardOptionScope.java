package app.pay.cardoption.presenter;

import app.fragment.Destroyable;

/**
 * Scope type handed to CardOptionView.setPresenter; adds nothing beyond Destroyable.
 */
public interface CardOptionScope extends Destroyable {

}
