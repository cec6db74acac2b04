/*
 * Marks the selector's presenter type and adds nothing beyond Destroyable.
 */
package app.pancard.select;

import app.fragment.Destroyable;

public interface PanCardSelectPresenter extends Destroyable {
}
