// Stand-in for uCrop's UCropActivity: only the gesture constants (no screen).
package com.yalantis.ucrop;

public class UCropActivity {
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;
}
