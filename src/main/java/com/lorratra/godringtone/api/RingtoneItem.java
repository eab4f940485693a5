/*
 * Carries one ringtone record that Gson fills from the ring.php reply; the class has no setters,
 * so fields keep their parsed values, and any key absent from the JSON leaves its field null.
 */
package com.lorratra.godringtone.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RingtoneItem implements Serializable {
    @SerializedName("ringtone_id")
    @Expose
    private String ringtoneId;

    @SerializedName("ringtone_name")
    @Expose
    private String ringtoneName;

    @SerializedName("ringtone_url")
    @Expose
    private String ringtoneUrl;

    @SerializedName("god_id")
    @Expose
    private String godId;

    public String getRingtoneId() {
        return ringtoneId;
    }

    public String getRingtoneName() {
        return ringtoneName;
    }

    public String getRingtoneUrl() {
        return ringtoneUrl;
    }

    public String getGodId() {
        return godId;
    }

}
