// Stand-in for androidx.appcompat's AppCompatDelegate: vector-compat switch is a no-op.
package androidx.appcompat.app;

public abstract class AppCompatDelegate {
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
