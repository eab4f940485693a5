/*
 * Checks a tile request that crosses a binder in process, a transaction with an unrecognised code,
 * and the lookup methods that turn a binder into an interface object.
 */
package com.google.android.gms.maps.model.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import com.google.android.gms.maps.model.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tile request through the proxy reaches a local provider, and the lookups pick local or proxy. */
@RunWith(RobolectricTestRunner.class)
public class TileProviderTest {
    private final List<Integer> asked = new ArrayList<>();
    /**
     * Local implementation that records its arguments and returns a 256 by 128 tile whose one data
     * byte is the zoom, so a round trip can be traced.
     */
    private final b_2 provider = new b_2() {
        @Override
        public Tile a(int x, int y, int zoom) {
            asked.addAll(Arrays.asList(x, y, zoom));
            return new Tile(256, 128, new byte[] {(byte) zoom});
        }
    };

    @Test
    public void aTileRequestThroughTheProxyReachesTheProviderAndComesBack() throws Exception {
        // The binder is local, so the transaction runs on this thread, and the provider's record
        // is filled before the asserts.
        Tile tile = new c_2(provider).a(3, 4, 5);
        assertEquals(Arrays.asList(3, 4, 5), asked);
        assertEquals(256, tile.width);
        assertEquals(128, tile.height);
        assertArrayEquals(new byte[] {5}, tile.data);
    }

    @Test
    public void anUnknownCodeReachesNoTile() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
        data.writeInt(1);
        // The test expects code 7 to be refused: transact returns false and the provider is never
        // reached.
        assertFalse(provider.transact(7, data, reply, 0));
        assertTrue(asked.isEmpty());
        data.recycle();
        reply.recycle();
    }

    @Test
    public void theLookupsGiveTheLocalObjectAProxyOrNull() {
        // Expected results: the same object back for a local instance, a new wrapper for a plain
        // Binder, and null for null.
        assertSame(provider, b_2.a(provider));
        assertTrue(b_2.a(new Binder()) instanceof c_2);
        assertNull(b_2.a(null));

        d factory = new d() {
        };
        assertSame(factory, d.a(factory));
        assertTrue(d.a(new Binder()) instanceof e);
        assertNull(d.a(null));
    }
}
