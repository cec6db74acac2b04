/*
 * View side of the selector, typed by its presenter, adding nothing beyond DestroyCallback.
 */
package app.pancard.select;

import app.fragment.DestroyCallback;

public interface PanCardSelectView<K extends PanCardSelectPresenter> extends DestroyCallback<K> {
}
