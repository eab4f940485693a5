/*
 * Service-side base for the bitmap descriptor factory binder. a(IBinder) returns the in-process
 * implementation when the binder has one; otherwise it wraps the binder in an e proxy. onTransact
 * throws NoSuchMethodError for every incoming code, so this class answers no transaction itself.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.bpm;

/** Binder stub for the bitmap descriptor factory delegate. */
public abstract class d extends bpm implements a_2 {
    public d() {
        super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    public static a_2 a(IBinder binder) {
        a_2 delegate;
        if (binder == null) {
            // A null binder yields a null delegate.
            delegate = null;
        } else {
            // Use the local implementation when in the same process, otherwise a proxy
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            // queryLocalInterface finds an object only when the binder lives in this process; in
            // any other case the calls go through the proxy.
            delegate = localInterface instanceof a_2 ? (a_2) localInterface : new e(binder);
        }
        return delegate;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw new NoSuchMethodError();
    }
}
