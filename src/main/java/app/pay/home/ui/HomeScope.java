package app.pay.home.ui;

import app.fragment.Destroyable;

/**
 * Scope type handed to HomeView.setPresenter; adds nothing beyond Destroyable.
 */
public interface HomeScope extends Destroyable {
}
