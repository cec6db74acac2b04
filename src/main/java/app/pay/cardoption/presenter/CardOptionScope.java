package app.pay.cardoption.presenter;

import app.fragment.Destroyable;

/**
 * Scope type handed to CardOptionView.onDestroyed; adds nothing beyond Destroyable.
 */
public interface CardOptionScope extends Destroyable {

}
