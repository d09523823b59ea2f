// Stand-in for Fabric, which no registry serves: a crash reporting service is not rebuilt, so
// starting its kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
