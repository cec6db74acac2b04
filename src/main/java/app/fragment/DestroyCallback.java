/*
 * Contract for receiving a presenter whose type implements Destroyable.
 */
package app.fragment;

public interface DestroyCallback<K extends Destroyable> {

  void setPresenter(final K presenter);
}
