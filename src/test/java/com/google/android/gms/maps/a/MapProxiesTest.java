/*
 * Drives the objects under test around an in-process Binder that plays the remote delegate. Each
 * test's Answer lambda decodes the data parcel by code and writes any result. The test then checks
 * the codes received in call order, the arguments read back, and how replies reach the caller.
 */
package com.google.android.gms.maps.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map fragment and map view proxies send each call as its numbered transaction. */
@RunWith(RobolectricTestRunner.class)
public class MapProxiesTest {
    /**
     * Called after the no-exception header is written, so anything it writes to reply follows that
     * header, where the caller expects it.
     */
    interface Answer {
        void answer(int code, Parcel data, Parcel reply);
    }

    /** The remote delegate: checks the token, records each code, and lets the test read and answer. */
    static class Remote extends Binder {
        /**
         * Every transaction code received, in arrival order; compared whole against the expected
         * sequence.
         */
        final List<Integer> codes = new ArrayList<>();
        private final String descriptor;
        private final Answer answer;

        Remote(String descriptor, Answer answer) {
            this.descriptor = descriptor;
            this.answer = answer;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws if the data does not start with this delegate's interface token, so a call
            // sent under the wrong descriptor fails the test instead of being recorded.
            data.enforceInterface(descriptor);
            codes.add(code);
            // Written before the answer, matching a reply layout that reads the exception header
            // first and the result after it.
            reply.writeNoException();
            answer.answer(code, data, reply);
            return true;
        }
    }

    /**
     * Reads a Bundle as it is written to a parcel here: an int 0 means null, and any other value
     * is followed by the Bundle itself.
     */
    private static Bundle readBundle(Parcel parcel) {
        return parcel.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(parcel);
    }

    private static Bundle bundle(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("key", value);
        return bundle;
    }

    /**
     * Reply for a save-state call: the 1 flag, then a Bundle whose key is saved, which the test
     * later finds copied into the caller's Bundle.
     */
    private static void writeSavedState(Parcel reply) {
        reply.writeInt(1);
        bundle("saved").writeToParcel(reply, 0);
    }

    @Test
    public void theMapFragmentProxySendsEachCallInOrder() throws Exception {
        IBinder view = new Binder();
        List<Object> sent = new ArrayList<>();
        Remote remote = new Remote("com.google.android.gms.maps.internal.IMapFragmentDelegate", (code, data, reply) -> {
            if (code == 2) {
                sent.add(data.readStrongBinder());
                // The options travel after a 1 flag; only their lite mode is kept, to check that
                // liteMode(true) crossed the parcel.
                sent.add(data.readInt() == 1 ? GoogleMapOptions.CREATOR.createFromParcel(data).getLiteMode() : null);
                sent.add(readBundle(data).getString("key"));
            } else if (code == 3) {
                sent.add(readBundle(data).getString("key"));
            } else if (code == 4) {
                sent.add(data.readStrongBinder());
                sent.add(data.readStrongBinder());
                sent.add(readBundle(data).getString("key"));
                reply.writeStrongBinder(view);
            } else if (code == 10) {
                sent.add(readBundle(data).getString("key"));
                writeSavedState(reply);
            } else if (code == 12) {
                sent.add(data.readStrongBinder());
            }
        });
        x fragment = new x(remote);
        IObjectWrapper first = ObjectWrapper.wrap("first");
        IObjectWrapper second = ObjectWrapper.wrap("second");
        IBinder callback = new Binder();

        fragment.a(first, new GoogleMapOptions().liteMode(true), bundle("options"));
        fragment.a(bundle("create"));
        assertSame(view, fragment.a(first, second, bundle("view")).asBinder());
        // The lambda is a k because asBinder, inherited from IInterface, is its one abstract
        // method; the remote must receive exactly this callback binder.
        fragment.a(() -> callback);
        Bundle state = bundle("before");
        fragment.b(state);
        fragment.a();
        fragment.b();
        fragment.c();
        fragment.d();
        fragment.e();
        fragment.f();
        fragment.g();

        // The expected codes follow the call order above: the save-state call is 10, and the last
        // two calls are 15 and 16, so the numbering is not a plain count.
        assertEquals(Arrays.asList(2, 3, 4, 12, 10, 5, 6, 7, 8, 9, 15, 16), remote.codes);
        assertEquals(Arrays.asList(first.asBinder(), true, "options", "create", first.asBinder(), second.asBinder(), "view",
                callback, "before"), sent);
        // The reply bundle from code 10 has replaced the contents of the caller's state Bundle.
        assertEquals("saved", state.getString("key"));
    }

    @Test
    public void theMapViewProxySendsEachCallInOrder() throws Exception {
        IBinder view = new Binder();
        List<Object> sent = new ArrayList<>();
        Remote remote = new Remote("com.google.android.gms.maps.internal.IMapViewDelegate", (code, data, reply) -> {
            if (code == 2) {
                sent.add(readBundle(data).getString("key"));
            } else if (code == 7) {
                sent.add(readBundle(data).getString("key"));
                // A 0 flag means no saved state, so the caller's Bundle keeps its value, as the
                // final assert checks.
                reply.writeInt(0);
            } else if (code == 8) {
                reply.writeStrongBinder(view);
            } else if (code == 9) {
                sent.add(data.readStrongBinder());
            }
        });
        y mapView = new y(remote);
        IBinder callback = new Binder();

        mapView.a(bundle("create"));
        mapView.a(() -> callback);
        Bundle state = bundle("kept");
        mapView.b(state);
        assertSame(view, mapView.e().asBinder());
        mapView.a();
        mapView.b();
        mapView.c();
        mapView.d();
        mapView.f();
        mapView.g();

        // Here the save-state call is code 7 and the view call code 8, unlike the fragment's
        // numbering.
        assertEquals(Arrays.asList(2, 9, 7, 8, 3, 4, 5, 6, 12, 13), remote.codes);
        assertEquals(Arrays.asList("create", callback, "kept"), sent);
        assertEquals("kept", state.getString("key"));
    }
}
