/*
 * Activity that swaps fragments into a container view and marks its window secure. replaceFragment
 * commits a replace transaction and reports success as a boolean. replaceFragmentNow builds on it
 * by flushing pending transactions, so the swap is applied before it returns.
 */
package app.fragment;

import app.util.Logger;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment embedding activity.
 */
public class FragmentHostActivity extends FragmentActivity {
  public static final Logger.LogTag LOG = new Logger.LogTag("BaseFragmentActivity");

  public boolean replaceFragment(final Fragment fragment, final int rootId) {
    try {
      final FragmentManager fragmentManager = getSupportFragmentManager();
      final FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(rootId, fragment);
      // commitAllowingStateLoss commits even after state was saved instead of throwing; the swap
      // may then be lost if the activity is restored.
      transaction.commitAllowingStateLoss();
      return true;
    } catch (final Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Runs executePendingTransactions only after a successful commit, applying the replace
   * synchronously; the method returns false on every path.
   */
  public boolean replaceFragmentNow(final Fragment fragment, final int rootId) {
    try {
      if (replaceFragment(fragment, rootId)) {
        getSupportFragmentManager().executePendingTransactions();
      }
    } catch (final Exception e) {
      Logger.error(LOG, e.getMessage());
    }
    return false;
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
  }

}
