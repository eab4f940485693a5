/*
 * Forwards map fragment setup and lifecycle calls through a binder to a remote delegate, with one
 * numbered transaction per method. Each method gets a parcel from t() and writes its arguments in
 * a fixed order. It then passes the parcel to a(...) when it reads a reply, or to b(...) when it
 * reads none. Methods that read a reply recycle the reply parcel once they are done with it.
 */
package com.google.android.gms.maps.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.bpl;
import com.google.android.gms.internal.bpn;
import com.google.android.gms.maps.GoogleMapOptions;

/** Binder proxy for the remote map fragment delegate; each call is sent as a numbered transaction. */
public final class x extends bpl implements c_2 {
    x(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IMapFragmentDelegate");
    }

    @Override
    public final IObjectWrapper a(IObjectWrapper firstWrapper,
            IObjectWrapper secondWrapper, Bundle bundle) throws RemoteException {
        Parcel parcel = t();
        // The write order must match the order in which the remote side reads the arguments;
        // swapping the two wrappers would hand each one to the other parameter.
        bpn.a(parcel, firstWrapper);
        bpn.a(parcel, secondWrapper);
        bpn.a(parcel, bundle);
        Parcel reply = a(4, parcel);
        // The result is read before recycle(), because a parcel must not be touched after it goes
        // back to the pool.
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void a() throws RemoteException {
        // Each transaction code is fixed by the remote interface, so changing a number here makes
        // the call reach a different remote method.
        b(5, t());
    }

    @Override
    public final void a(Bundle bundle) throws RemoteException {
        Parcel parcel = t();
        bpn.a(parcel, bundle);
        b(3, parcel);
    }

    @Override
    public final void a(IObjectWrapper wrapper, GoogleMapOptions options, Bundle bundle) throws RemoteException {
        Parcel parcel = t();
        bpn.a(parcel, wrapper);
        bpn.a(parcel, options);
        bpn.a(parcel, bundle);
        b(2, parcel);
    }

    @Override
    public final void a(k onMapReadyCallback) throws RemoteException {
        Parcel parcel = t();
        bpn.a(parcel, onMapReadyCallback);
        b(12, parcel);
    }

    @Override
    public final void b() throws RemoteException {
        b(6, t());
    }

    @Override
    public final void b(Bundle bundle) throws RemoteException {
        Parcel parcel = t();
        bpn.a(parcel, bundle);
        Parcel reply = a(10, parcel);
        // The remote side writes the saved state back into the given bundle
        if (reply.readInt() != 0) {
            // A zero int means no bundle follows, and the caller's bundle is then left unchanged.
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void c() throws RemoteException {
        b(7, t());
    }

    @Override
    public final void d() throws RemoteException {
        b(8, t());
    }

    @Override
    public final void e() throws RemoteException {
        b(9, t());
    }

    @Override
    public final void f() throws RemoteException {
        b(15, t());
    }

    @Override
    public final void g() throws RemoteException {
        b(16, t());
    }
}
