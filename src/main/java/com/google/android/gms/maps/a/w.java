package com.google.android.gms.maps.a;

import android.os.IBinder;

import com.google.android.gms.internal.bpl;

/** Binder proxy for the remote map delegate. */
public final class w extends bpl implements b_2 {
    /**
     * The descriptor must equal the name the remote interface checks, or its transactions do not
     * match.
     */
    w(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IGoogleMapDelegate");
    }
}
