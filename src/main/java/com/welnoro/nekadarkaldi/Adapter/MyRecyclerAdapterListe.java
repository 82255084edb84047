/*
 * Fills a RecyclerView with a list of plans. Each row shows the plan's name and its weekday
 * string, the days and hours left as worked out by Utils.hesapla from the stored date, and that
 * date re-parsed and shown in display form. The adapter keeps the caller's list object rather than
 * a copy, so the row count and contents follow that list.
 */
package com.welnoro.nekadarkaldi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnoro.nekadarkaldi.Other.NeKadarKaldi;
import com.welnoro.nekadarkaldi.Other.Utils;
import com.welnoro.nekadarkaldi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Binds each plan of a category list to a row with its name, date, weekday and the days and
 * hours left.
 */
public class MyRecyclerAdapterListe extends RecyclerView.Adapter<MyRecyclerAdapterListe.ViewHolder> {
    private Context c;
    /**
     * The stored date must match this pattern exactly, or parse throws and the row's date is not
     * set.
     */
    private String inputFormat = "yyyy-MM-dd HH:mm:ss"; //tarih bu şekilde kaydediliyor.
    private String outputFormat = "dd/MM/yyyy HH:mm:ss"; //bu formatta gösteriyoruz.
    private List<NeKadarKaldi> planlar;

    public MyRecyclerAdapterListe(Context c, List<NeKadarKaldi> planlar) {
        this.c = c;
        this.planlar = planlar;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(c).inflate(R.layout.recycler_view_liste_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NeKadarKaldi plan = planlar.get(position);
        holder.tv_ad.setText(plan.getAd());
        holder.tv_denkgun.setText(plan.getDenkgun());

        //planın kalan süresini hesaplatıyoruz.
        HashMap<String, String> map = new Utils().hesapla(plan.getTarih());
        // These keys must match the ones Utils.hesapla puts in its map; a missing key yields null
        // here.
        holder.tv_gun.setText(map.get("kalan_gun"));
        holder.tv_saat.setText(map.get("kalan_saat"));

        try {
            // The date is parsed with inputFormat and written back with outputFormat. On a
            // ParseException the stack trace is printed and tv_tarih is left as it was.
            String formattedTime = new SimpleDateFormat(outputFormat, Locale.getDefault())
                    .format(new SimpleDateFormat(inputFormat, Locale.getDefault()).parse(plan.getTarih()));
            holder.tv_tarih.setText(formattedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the live list, so it changes whenever the list changes.
        return planlar.size();
    }

    /**
     * Looks each of the five text views up once when the row is created, so binding only sets
     * their text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_ad;
        public TextView tv_tarih;
        public TextView tv_denkgun;
        public TextView tv_gun;
        public TextView tv_saat;

        public ViewHolder(View v) {
            super(v);
            tv_ad = v.findViewById(R.id.tv_ad);
            tv_tarih = v.findViewById(R.id.tv_tarih);
            tv_denkgun = v.findViewById(R.id.tv_denk_gun);
            tv_gun = v.findViewById(R.id.tv_gun);
            tv_saat = v.findViewById(R.id.tv_saat);
        }
    }
}
