/*
 * Shows the ringtone list for category "5". It inflates the shared fragment_one layout, plays a
 * loading image through Glide, and sends an asynchronous Retrofit request for the category. The
 * callback then either hides the loading image and fills the RecyclerView using the category-5 row
 * layout, or hides it and shows a toast. The views reach the callback as final locals, so the
 * fragment has no fields.
 */
package com.lorratra.godringtone.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lorratra.godringtone.R;
import com.lorratra.godringtone.adapter.RingtoneAdapter;
import com.lorratra.godringtone.api.RetrofitClient;
import com.lorratra.godringtone.api.RingtoneItem;
import com.lorratra.godringtone.api.RingtoneResponse;
import com.lorratra.godringtone.api.RingtoneService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fifthFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds this view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvRingtone);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final ImageView loadingImage= (ImageView) view.findViewById(R.id.loading);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loadingImage);
        // The loading image remains until a callback hides it.
        Glide.with(getActivity())
                .load(R.mipmap.loading)
                .into(imageViewTarget);
        Call<RingtoneResponse> ringtoneResponseCall = RetrofitClient.getClient().create(RingtoneService.class).fetchRingtones("5");

        // The request runs off the main thread. Retrofit on Android delivers these callbacks on
        // the main thread, so they may touch views.
        ringtoneResponseCall.enqueue(new Callback<RingtoneResponse>() {
            @Override
            public void onResponse(Call<RingtoneResponse> call, Response<RingtoneResponse> response) {
                // An error status brings no body, and is shown as a failure.
                if (response.body() == null) {
                    // An empty body is handled as a failure; onFailure does not read its
                    // Throwable, so passing null is fine.
                    onFailure(call, null);
                    return;
                }
                List<RingtoneItem> ringtones = response.body().getAllDetails();
                loadingImage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // If the list is empty, the loader is hidden and the RecyclerView is shown with no
                // adapter, so nothing appears.
                if (ringtones.size() > 0) {
                    RingtoneAdapter adapter = new RingtoneAdapter(ringtones, R.layout.ringtone_list_item_5,getActivity(), "5");
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<RingtoneResponse> call, Throwable t) {
                loadingImage.setVisibility(View.GONE);
                // The view supplies the context here, as getActivity() returns null after the
                // fragment is detached.
                Toast.makeText(loadingImage.getContext(), "Could not load ringtones", Toast.LENGTH_SHORT).show();
            }
        });




        // The view returns before the request finishes, and the list fills in afterwards.
        return view;
    }

}
