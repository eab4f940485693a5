package com.google.android.gms.maps.a;

import android.os.IInterface;

/** The remote map delegate. */
public interface b_2 extends IInterface {
}
