/*
 * Rebuilds the upcoming-events table from the local category tables and lists its rows. Each
 * onCreateView first runs yaklasanEtkinlikTablosuOlustur, which appends the first two rows of each
 * of seven categories to "yaklasanetkinlikler" and removes application deadlines whose time is up.
 * It then reads that table back, converts it with Utils.planCek and shows it through
 * MyRecyclerAdapterListe. db and utils are set at the start of onCreateView and must be ready
 * before the build runs.
 */
package com.welnoro.nekadarkaldi.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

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

public class YaklasanEtkinlikler extends Fragment {
    private ArrayList<HashMap<String, String>> plan_liste;
    private List<NeKadarKaldi> planlar = new ArrayList<>();
    private BaseAdapter adapter;
    private List<NeKadarKaldi> list;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Database db;
    private Utils utils;

    public YaklasanEtkinlikler() {
    }

    private View view;
    private ListView lv_listele;
    private HashMap<String, String> map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.yaklasanetkinlikler, container, false);

        db = new Database(getContext());
        utils = new Utils();
        mRecyclerView = view.findViewById(R.id.recycler_view_yaklasanetkinlikler);

        // Runs before the read below so the list shows the rows this build has just written.
        yaklasanEtkinlikTablosuOlustur();

        plan_liste = db.Planlari_Getir("yaklasanetkinlikler");
        planlar = utils.planCek(plan_liste);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyRecyclerAdapterListe(getActivity(), planlar);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Walks the categories in a fixed order and copies rows 0 and 1 of each into
     * "yaklasanetkinlikler"; a category with one row or none adds nothing. It works on the db and
     * utils fields, so it depends on onCreateView having set them.
     */
    private void yaklasanEtkinlikTablosuOlustur() {
        plan_liste = db.Planlari_Getir("diger");
        planlar = utils.planCek(plan_liste);

        // take the first two entries of every category
        for (int kategori = 0; kategori < 7; kategori++) {
            if (kategori == 0)
                plan_liste = db.Planlari_Getir("diger");
            if (kategori == 1)
                plan_liste = db.Planlari_Getir("dinigunler");
            if (kategori == 2)
                plan_liste = db.Planlari_Getir("egitimbasvuru");
            if (kategori == 3)
                plan_liste = db.Planlari_Getir("egitimsinav");
            if (kategori == 4)
                plan_liste = db.Planlari_Getir("ozelgunler");
            if (kategori == 5)
                plan_liste = db.Planlari_Getir("filmler");
            if (kategori == 6)
                plan_liste = db.Planlari_Getir("turnuvalar");

            planlar = utils.planCek(plan_liste);

            if (plan_liste.size() >= 2) {
                for (int i = 0; i < 2; i++)
                    db.Plan_Ekle_Veritabani("yaklasanetkinlikler", planlar.get(i).getAd(), planlar.get(i).getTarih(), planlar.get(i).getDenkgun());
            }
            plan_liste = null;

        }

        // Replaced by hesapla's result on each pass of the loop below.
        map = new HashMap<>();

        plan_liste = db.Planlari_Getir("egitimbasvuru");
        planlar = utils.planCek(plan_liste);

        // remove application deadlines that have already passed
        for (int i = 0; i < planlar.size(); i++) {
            map = utils.hesapla(planlar.get(i).getTarih());

            // Removes the entry only when days, minutes, hours and seconds are all zero or
            // negative; kalan_gun 0 with kalan_dk 5 keeps it. A missing or non-numeric value makes
            // parseInt throw.
            if (Integer.parseInt(map.get("kalan_gun")) <= 0 && Integer.parseInt(map.get("kalan_dk")) <= 0 && Integer.parseInt(map.get("kalan_saat")) <= 0 && Integer.parseInt(map.get("kalan_saniye")) <= 0) {
                KontrolEtSil("yaklasanetkinlikler", planlar.get(i).getAd());
            }

        }
    }

    /**
     * Uses the fragment's db field and deletes only when Plan_Ara returns a non-zero result for
     * the name.
     */
    public void KontrolEtSil(String secilenTabloAdi, String secilenPlanAd) {
        if (db.Plan_Ara(secilenTabloAdi, secilenPlanAd) != 0) {
            db.Plan_Sil(secilenTabloAdi, secilenPlanAd);
        }
    }

}
