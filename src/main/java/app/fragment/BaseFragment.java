/*
 * Fragment base whose hostActivity reference is cleared before destroy, and whose back-press hook
 * returns false, meaning the press is not handled.
 */
package app.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public Activity hostActivity;

    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        hostActivity = null;
        super.onDestroy();
    }
}
