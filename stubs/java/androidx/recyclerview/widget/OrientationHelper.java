// Stand-in for androidx.recyclerview's OrientationHelper: only the orientation constants.
package androidx.recyclerview.widget;

public abstract class OrientationHelper {
    public static final int VERTICAL = RecyclerView.VERTICAL;
}
