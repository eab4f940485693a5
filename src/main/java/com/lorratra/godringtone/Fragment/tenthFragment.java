package com.lorratra.godringtone.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.d;
import c.l;

import com.bumptech.glide.e_2;
import com.lorratra.godringtone.R;
import com.lorratra.godringtone.adapter.RingtoneAdapter;
import com.lorratra.godringtone.api.RetrofitClient;
import com.lorratra.godringtone.api.RingtoneItem;
import com.lorratra.godringtone.api.RingtoneResponse;
import com.lorratra.godringtone.api.RingtoneService;

import java.util.List;

/**
 * Lists the ringtones of category "10". The same id is used for the fetch and passed to the
 * adapter, so the player knows which category the list came from.
 */
public class tenthFragment extends Fragment {
    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvRingtone);
        recyclerView.setLayoutManager(new LinearLayoutManager(q()));

        final ImageView loadingView = (ImageView) view.findViewById(R.id.loading);

        com.bumptech.glide.g.b.b_2 imageViewTarget = new com.bumptech.glide.g.b.b_2(loadingView);
        // The loading image is started before the request, so it shows while the call is in
        // progress.
        e_2.a(q()).a(R.mipmap.loading).a(imageViewTarget);

        RingtoneService service = RetrofitClient.getClient().a(RingtoneService.class);
        // The "10" here must match the tag and the ringtone_list_item_10 layout given to the
        // adapter below.
        c.b_2<RingtoneResponse> ringtoneResponseCall = service.fetchRingtones("10");
        ringtoneResponseCall.a(new d<RingtoneResponse>() {
            @Override
            public void a(c.b_2<RingtoneResponse> call, l<RingtoneResponse> response) {

                List<RingtoneItem> ringtones = response.a().getAllDetails();

                // The spinner is swapped for the list whenever a response arrives, even one with
                // no items.
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // An empty list sets no adapter, so the list stays blank.
                if(ringtones.size() > 0)
                    recyclerView.setAdapter(new RingtoneAdapter(ringtones, R.layout.ringtone_list_item_10, q(),"10"));
            }

            @Override
            public void a(c.b_2<RingtoneResponse> call, Throwable t) {

            }
        });

        return view;
    }
}
