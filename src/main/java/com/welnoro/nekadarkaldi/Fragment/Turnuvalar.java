/*
 * Shows the locally stored "turnuvalar" rows as a vertical list. onCreateView reads the table
 * once, turns the rows into NeKadarKaldi items with Utils.planCek and hands them to
 * MyRecyclerAdapterListe, so later changes to the table appear only when the view is created
 * again.
 */
package com.welnoro.nekadarkaldi.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnoro.nekadarkaldi.Adapter.MyRecyclerAdapterListe;
import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Other.NeKadarKaldi;
import com.welnoro.nekadarkaldi.Other.Utils;
import com.welnoro.nekadarkaldi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Turnuvalar extends Fragment {
    private ArrayList<HashMap<String, String>> plan_liste;
    private List<NeKadarKaldi> planlar = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Database db;
    private Utils utils;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.turnuvalar, container, false);

        db = new Database(getContext());

        // Reads the local copy that SplashScreen fills from Firebase; no network request is made
        // here.
        plan_liste = db.Planlari_Getir("turnuvalar");

        mRecyclerView = view.findViewById(R.id.recycler_view_turnuvalar);

        utils = new Utils();

        planlar = utils.planCek(plan_liste);

        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayouts.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyRecyclerAdapterListe(getActivity(), planlar);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

}
