package com.google.android.gms.maps.model.a;

import android.os.IInterface;

/** The bitmap descriptor factory delegate. */
public interface a_2 extends IInterface {
}
