package com.google.android.gms.maps.a;

import android.os.IInterface;

/** The callback told when the map is ready. */
public interface k extends IInterface {
}
