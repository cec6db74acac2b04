package app.pay.home.ui;

import app.fragment.Destroyable;

/**
 * Scope type handed to HomeView.onDestroyed; adds nothing beyond Destroyable.
 */
public interface HomeScope extends Destroyable {
}
