/*
 * Client-side proxy that asks a remote tile provider for one tile. It writes x, y and zoom in
 * order and sends transaction 1. It then reads the Tile back through its CREATOR.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.bpl;
import com.google.android.gms.internal.bpn;
import com.google.android.gms.maps.model.Tile;

/** Binder proxy for the remote tile provider delegate. */
public final class c_2 extends bpl implements f {
    c_2(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    @Override
    public final Tile a(int x, int y, int zoom) throws RemoteException {
        Parcel parcel = t();
        parcel.writeInt(x);
        parcel.writeInt(y);
        parcel.writeInt(zoom);
        Parcel reply = a(1, parcel);
        // The tile is read before the reply is recycled, and bpn.a decides what comes back when
        // the reply carries no tile.
        Tile tile = bpn.a(reply, Tile.CREATOR);
        reply.recycle();
        return tile;
    }
}
