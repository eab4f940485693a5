/*
 * Declares one binder call that returns a Tile for column x, row y and zoom level.
 */
package com.google.android.gms.maps.model.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

/** The tile provider delegate. */
public interface f extends IInterface {
    Tile a(int x, int y, int zoom) throws RemoteException;
}
