/*
 * Contract for objects that expose a no-argument onDestroy teardown hook.
 */
package app.fragment;

public interface Destroyable<T> {

  void onDestroy();
}
