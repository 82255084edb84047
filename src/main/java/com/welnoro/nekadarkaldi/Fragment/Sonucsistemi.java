package com.welnoro.nekadarkaldi.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welnoro.nekadarkaldi.Firebase.KategoriFirebase;
import com.welnoro.nekadarkaldi.R;

/**
 * Shows the results page whose link is stored in the "Sonuc" reference of Firebase. With no link
 * the page stays empty.
 */
public class Sonucsistemi extends Fragment {
    private View view;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sonucsistemi, container, false);
        webView = view.findViewById(R.id.web_view);
        // Links open inside this view instead of the browser.
        webView.setWebViewClient(new WebViewClient());

        FirebaseDatabase.getInstance().getReference("Sonuc").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                KategoriFirebase sonuc = dataSnapshot.getValue(KategoriFirebase.class);
                String link = sonuc != null ? sonuc.getLink() : null;
                // Link yoksa boş sayfa gösterilir.
                webView.loadUrl(link != null ? link : "about:blank");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return view;
    }
}
