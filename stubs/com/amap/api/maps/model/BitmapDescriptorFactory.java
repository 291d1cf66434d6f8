// Stand-in for the Amap 3D map SDK's BitmapDescriptorFactory, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Makes map icons from bitmaps and resources.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }
}
