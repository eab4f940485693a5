/*
 * Fetches the ringtones for god id "9" from the ringtone service and shows them in a RecyclerView.
 * onCreateView inflates the shared list layout, animates the loading image and enqueues the
 * request. The callback then hides the loading image and either fills the list or shows a short
 * error toast. The same "9" picks the query, the row layout ringtone_list_item_9 and the source
 * tag given to RingtoneAdapter, so the three values must change together.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lorratra.godringtone.R;
import com.lorratra.godringtone.adapter.RingtoneAdapter;
import com.lorratra.godringtone.api.RetrofitClient;
import com.lorratra.godringtone.api.RingtoneItem;
import com.lorratra.godringtone.api.RingtoneResponse;
import com.lorratra.godringtone.api.RingtoneService;

import java.util.List;

public class nineFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is built afresh on every call and each call sends a new request, so a recreated
        // view fetches the list again.
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvRingtone);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final ImageView loadingView = (ImageView) view.findViewById(R.id.loading);

        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loadingView);
        // Glide draws the loading resource into loadingView through a drawable target. It stays on
        // screen until one of the callbacks hides it.
        Glide.with(getActivity()).load(R.mipmap.loading).into(imageViewTarget);

        RingtoneService service = RetrofitClient.getClient().create(RingtoneService.class);
        Call<RingtoneResponse> ringtoneResponseCall = service.fetchRingtones("9");
        // enqueue returns at once and the callback runs later, so the view is returned below while
        // the loading image still shows.
        ringtoneResponseCall.enqueue(new Callback<RingtoneResponse>() {
            @Override
            public void onResponse(Call<RingtoneResponse> call, Response<RingtoneResponse> response) {

                // An error status brings no body, and is shown as a failure.
                if (response.body() == null) {
                    // Passing null as the throwable works because onFailure never reads t.
                    onFailure(call, null);
                    return;
                }
                List<RingtoneItem> ringtones = response.body().getAllDetails();

                // The spinner is swapped for the list whenever a body arrives, even one with
                // no items.
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // An empty list sets no adapter, so the now visible list is blank and no message
                // is shown.
                if(ringtones.size() > 0)
                    recyclerView.setAdapter(new RingtoneAdapter(ringtones, R.layout.ringtone_list_item_9, getActivity(),"9"));
            }

            @Override
            public void onFailure(Call<RingtoneResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                // The list's visibility is left untouched here, and the toast's context comes from
                // loadingView.
                Toast.makeText(loadingView.getContext(), "Could not load ringtones", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }
}
