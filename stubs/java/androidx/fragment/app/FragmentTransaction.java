// Stand-in for androidx.fragment's FragmentTransaction: replace(...).commit() runs at once, not on the next loop.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private int mContainerId;
    private Fragment mFragment;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    /**
     * Only the last replace() before commit() takes effect here; the library queues every
     * operation.
     */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mContainerId = containerViewId;
        mFragment = fragment;
        return this;
    }

    public int commit() {
        ViewGroup container = mManager.mHost.findViewById(mContainerId);
        for (Fragment f : new ArrayList<>(mManager.mAdded)) {
            if (f.mContainer == container) {
                mManager.remove(f);
            }
        }
        mManager.add(container, mFragment);
        return -1;
    }
}
