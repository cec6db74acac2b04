package app.pay.card.presenter;

import app.fragment.Destroyable;

/**
 * Scope type handed to CardView.setPresenter; adds nothing beyond Destroyable.
 */
public interface CardPresenterScope extends Destroyable {
}
