// Stand-in for the mini app container's sub-process screens (com.alibaba.triver.container.TriverSubActivity): one class
// for each of the five ":wmlN" processes; called members only (the classes). The container stand-in runs apps in its
// own screen, so none of these is started.
package com.alibaba.triver.container;

import android.app.Activity;

public class TriverSubActivity extends Activity {
    public static class TriverSubActivity1 extends TriverSubActivity {
    }

    public static class TriverSubActivity2 extends TriverSubActivity {
    }

    public static class TriverSubActivity3 extends TriverSubActivity {
    }

    public static class TriverSubActivity4 extends TriverSubActivity {
    }

    public static class TriverSubActivity5 extends TriverSubActivity {
    }
}
