// Stand-in for androidx.fragment's FragmentManager: attaches fragments at once and forwards the host's resume/destroy.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity mHost;
    final List<Fragment> mAdded = new ArrayList<>();
    boolean mResumed;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** onCreateView, view added to the container, onViewCreated, and onResume if the host is resumed. */
    void add(ViewGroup container, Fragment f) {
        f.mHost = mHost;
        f.mContainer = container;
        mAdded.add(f);
        View v = f.onCreateView(LayoutInflater.from(mHost), container, null);
        f.mView = v;
        if (v != null) {
            if (container != null) {
                container.addView(v);
            }
            f.onViewCreated(v, null);
        }
        if (mResumed) {
            f.onResume();
        }
    }

    void remove(Fragment f) {
        if (!mAdded.remove(f)) {
            return;
        }
        if (f.mView != null && f.mContainer != null) {
            f.mContainer.removeView(f.mView);
        }
        f.onDestroy();
        f.mView = null;
        f.mContainer = null;
    }

    void dispatchResume() {
        mResumed = true;
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onResume();
        }
    }

    /**
     * Fragments get only onDestroy here, and on pause only the flag drops; the library also calls
     * their onPause, onStop, onDestroyView and onDetach.
     */
    void dispatchDestroy() {
        mResumed = false;
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onDestroy();
        }
    }
}
