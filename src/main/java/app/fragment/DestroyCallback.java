package app.fragment;

public interface DestroyCallback<K extends Destroyable> {

  void onDestroyed(final K instance);
}
