package com.google.android.gms.maps.model.a;

import android.os.IBinder;

import com.google.android.gms.internal.bpl;

/** Binder proxy for the remote bitmap descriptor factory delegate. */
final class e extends bpl implements a_2 {
    e(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
}
