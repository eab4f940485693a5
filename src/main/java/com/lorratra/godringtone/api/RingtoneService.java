/*
 * Declares the single call Retrofit builds for ring.php: a form-encoded POST carrying god_id,
 * parsed into RingtoneResponse.
 */
package com.lorratra.godringtone.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RingtoneService {

    @FormUrlEncoded
    @POST("ring.php")
    Call<RingtoneResponse> fetchRingtones(@Field("god_id") String godId);
}
