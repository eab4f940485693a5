/*
 * Wraps the ring.php reply, whose AllDetails array Gson turns into a list of RingtoneItem objects.
 */
package com.lorratra.godringtone.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RingtoneResponse implements Serializable {
    @SerializedName("AllDetails")
    @Expose
    private List<RingtoneItem> allDetails = null;

    /**
     * Returns null when the reply has no AllDetails key.
     */
    public List<RingtoneItem> getAllDetails() {
        return allDetails;
    }
}
