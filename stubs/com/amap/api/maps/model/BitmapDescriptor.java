// Stand-in for the Amap 3D map SDK's BitmapDescriptor, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An icon for the map: a bitmap, or a drawable resource decoded when the map first draws it.
 */
public final class BitmapDescriptor {
    private Bitmap mBitmap;
    private final int mResId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        mBitmap = bitmap;
        mResId = resId;
    }

    /**
     * Returns the bitmap, decoding the resource with the given resources on first use.
     */
    public Bitmap getBitmap(Resources res) {
        if (mBitmap == null && mResId != 0) {
            mBitmap = BitmapFactory.decodeResource(res, mResId);
        }
        return mBitmap;
    }
}
