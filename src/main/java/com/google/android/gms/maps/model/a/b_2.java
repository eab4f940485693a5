/*
 * Receives tile requests on the service side of the tile provider binder. a(IBinder) hands callers
 * either the in-process implementation or a c_2 proxy. onTransact passes code 1 to the subclass's
 * a(x, y, zoom) and writes the returned tile into the reply.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.bpm;
import com.google.android.gms.internal.bpn;
import com.google.android.gms.maps.model.Tile;

/** Binder stub for the tile provider delegate. */
public abstract class b_2 extends bpm implements f {
    public b_2() {
        super("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    public static f a(IBinder binder) {
        f delegate;
        if (binder == null) {
            // A null binder gives a null delegate instead of a proxy wrapping nothing.
            delegate = null;
        } else {
            // Use the local implementation when in the same process, otherwise a proxy
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            delegate = localInterface instanceof f ? (f) localInterface : new c_2(binder);
        }
        return delegate;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = true;
        // Codes that the base class handles through zza are answered there first, and only the
        // rest reach this dispatch.
        if (!zza(code, data, reply, flags)) {
            if (code == 1) {
                // Java evaluates arguments left to right, so the three ints are read in the order
                // c_2 writes them: x, then y, then zoom.
                Tile tile = a(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                // The no-exception header goes ahead of the tile, because the caller reads the
                // header first.
                bpn.b(reply, tile);
            } else {
                // Returning false for an unknown code leaves the transaction unhandled.
                handled = false;
            }
        }
        return handled;
    }
}
