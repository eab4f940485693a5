/*
 * Declares the calls of a map view delegate reached over a binder: argument-free lifecycle steps,
 * state passed in Bundles, a ready callback given as a k, and one call that returns a wrapped
 * object.
 */
package com.google.android.gms.maps.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/** The remote map view delegate. */
public interface d extends IInterface {
    void a() throws RemoteException;

    void a(Bundle bundle) throws RemoteException;

    void a(k onMapReadyCallback) throws RemoteException;

    void b() throws RemoteException;

    void b(Bundle bundle) throws RemoteException;

    void c() throws RemoteException;

    void d() throws RemoteException;

    IObjectWrapper e() throws RemoteException;

    void f() throws RemoteException;

    void g() throws RemoteException;
}
