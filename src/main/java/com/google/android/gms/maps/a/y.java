/*
 * Forwards map view lifecycle and setup calls through a binder to a remote delegate, with one
 * numbered transaction per method. Arguments go into a parcel from t(). The parcel is sent through
 * a(...) when a reply must be read, or through b(...) when it need not. Only b(Bundle) and e()
 * read replies, and both recycle the reply parcel afterwards.
 */
package com.google.android.gms.maps.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.bpl;
import com.google.android.gms.internal.bpn;

/** Binder proxy for the remote map view delegate; each call is sent as a numbered transaction. */
public final class y extends bpl implements d {
    y(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IMapViewDelegate");
    }

    @Override
    public final void a() throws RemoteException {
        // The codes used here differ from those in the fragment proxy, even for matching method
        // names, so each number must stay tied to this interface.
        b(3, t());
    }

    @Override
    public final void a(Bundle bundle) throws RemoteException {
        Parcel parcel = t();
        bpn.a(parcel, bundle);
        b(2, parcel);
    }

    @Override
    public final void a(k onMapReadyCallback) throws RemoteException {
        Parcel parcel = t();
        bpn.a(parcel, onMapReadyCallback);
        b(9, parcel);
    }

    @Override
    public final void b() throws RemoteException {
        b(4, t());
    }

    @Override
    public final void b(Bundle bundle) throws RemoteException {
        Parcel parcel = t();
        bpn.a(parcel, bundle);
        Parcel reply = a(7, parcel);
        // The remote side writes the saved state back into the given bundle
        if (reply.readInt() != 0) {
            // A zero int in the reply means nothing was written back, and the bundle keeps its old
            // contents.
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void c() throws RemoteException {
        b(5, t());
    }

    @Override
    public final void d() throws RemoteException {
        b(6, t());
    }

    @Override
    public final IObjectWrapper e() throws RemoteException {
        // No arguments are written; the reply holds only a binder, and it is wrapped before the
        // parcel is recycled.
        Parcel reply = a(8, t());
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void f() throws RemoteException {
        b(12, t());
    }

    @Override
    public final void g() throws RemoteException {
        b(13, t());
    }
}
