// Stand-in for androidx.core's ActivityCompat: only the statics inherited from ContextCompat are used.
package androidx.core.app;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
}
