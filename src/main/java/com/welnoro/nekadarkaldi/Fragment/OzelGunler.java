/*
 * Lists the plans stored under the "ozelgunler" key. In onCreateView, the rows come from
 * Database.Planlari_Getir and are converted by Utils.planCek into NeKadarKaldi objects. They are
 * then shown through MyRecyclerAdapterListe in a vertical RecyclerView. The list is built once per
 * view creation and is not refreshed while the view is visible.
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

public class OzelGunler extends Fragment {
    private View view;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<NeKadarKaldi> planlar = new ArrayList<>();
    private Database db;
    private ArrayList<HashMap<String, String>> plan_liste;
    private Utils utils;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ozelgunler, container, false);
        db = new Database(getContext());
        // Same flow as the other category fragments; only this key and the layout ids differ.
        plan_liste = db.Planlari_Getir("ozelgunler");
        mRecyclerView = view.findViewById(R.id.recycler_view_ozelgunler);
        utils = new Utils();
        planlar = utils.planCek(plan_liste);
        // use a linear layout manager
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // A layout manager is needed before the RecyclerView can place any item; this one stacks
        // the items vertically.
        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        mAdapter = new MyRecyclerAdapterListe(getActivity(), planlar);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }
}
