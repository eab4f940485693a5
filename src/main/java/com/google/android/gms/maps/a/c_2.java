/*
 * Declares the calls of a map fragment delegate reached over a binder: argument-free lifecycle
 * steps, state passed in Bundles, map options with a wrapped object, a ready callback given as a
 * k, and one call that builds a wrapped object from two wrappers and a bundle.
 */
package com.google.android.gms.maps.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;

/** The remote map fragment delegate. */
public interface c_2 extends IInterface {
    IObjectWrapper a(IObjectWrapper firstWrapper, IObjectWrapper secondWrapper, Bundle bundle) throws RemoteException;

    void a() throws RemoteException;

    void a(Bundle bundle) throws RemoteException;

    void a(IObjectWrapper wrapper, GoogleMapOptions options, Bundle bundle) throws RemoteException;

    void a(k onMapReadyCallback) throws RemoteException;

    void b() throws RemoteException;

    void b(Bundle bundle) throws RemoteException;

    void c() throws RemoteException;

    void d() throws RemoteException;

    void e() throws RemoteException;

    void f() throws RemoteException;

    void g() throws RemoteException;
}
