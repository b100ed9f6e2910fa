// Stand-in for androidx.fragment's FragmentActivity: a plain Activity that owns a FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager mFragments;

    public FragmentManager getSupportFragmentManager() {
        if (mFragments == null) {
            mFragments = new FragmentManager(this);
        }
        return mFragments;
    }

    /** Fragments resume after the activity's own onResume, as in the library. */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        getSupportFragmentManager().dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getSupportFragmentManager().mResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportFragmentManager().dispatchDestroy();
    }
}
