package com.welnoro.nekadarkaldi.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnoro.nekadarkaldi.Adapter.MyRecyclerAdapterPlanlarim;
import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Other.NeKadarKaldi;
import com.welnoro.nekadarkaldi.Other.Utils;
import com.welnoro.nekadarkaldi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the user's own plans. When there are none, an empty-state view is shown in place of the
 * list.
 */
public class Planlarim extends Fragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<NeKadarKaldi> planlar = new ArrayList<>();
    private ArrayList<HashMap<String, String>> plan_liste;
    private Database db;
    private Utils utils;

    private View view;
    private View emptyStateView;
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.planlarim, container, false);
        emptyStateView = view.findViewById(R.id.emptyState);
        db = new Database(getContext());
        plan_liste = db.Planlari_Getir("planlarim");
        mRecyclerView = view.findViewById(R.id.recycler_view_planlarim);
        utils = new Utils();
        planlar = utils.planCek(plan_liste);


        // Visibility is decided once, from the first load. Later timer refreshes do not switch it.
        if(planlar.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);
        }

        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        mAdapter = new MyRecyclerAdapterPlanlarim(planlar);
        mRecyclerView.setAdapter(mAdapter);

        // refresh the remaining times every second on the main thread
        final Handler handler = new Handler();
        // The Handler above binds to the main looper because onCreateView runs there. The Timer
        // fires on its own thread, so posting keeps adapter updates on the UI thread. It is
        // cancelled with the view, and the next onCreateView starts a new one.
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // This recomputes from the plan_liste fetched at creation, so plans added
                        // to the database later only show after the view is recreated.
                        planlar = utils.planCek(plan_liste);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        // The first tick comes after 100 ms, then one every 1000 ms, so remaining times update
        // once a second.
        timer.schedule(doAsynchronousTask, 100, 1000);



        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
    }
}
