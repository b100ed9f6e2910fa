// Stand-in for androidx.fragment's FragmentStatePagerAdapter (1-arg form: user-visible hint only on the primary page).
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager mManager;
    private Fragment mPrimary;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mManager = fm;
    }

    public abstract Fragment getItem(int position);

    /** The fragment's view is created and added to the pager right away; the fragment is the page key. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = getItem(position);
        f.setUserVisibleHint(false);
        mManager.add(container, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == mPrimary) {
            mPrimary = null;
        }
        mManager.remove((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        if (f != mPrimary) {
            if (mPrimary != null) {
                mPrimary.setUserVisibleHint(false);
            }
            f.setUserVisibleHint(true);
            mPrimary = f;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
