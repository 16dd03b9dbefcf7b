// Stand-in for androidx.multidex.MultiDex: a small working replacement written from this SDK's callers.
// On API 21 and later the runtime loads every dex file of the app itself, so there is nothing to install.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
        // Nothing to do: the runtime has already loaded the secondary dex files.
    }
}
