/*
 * Plain data holder for six string fields, with a getter and setter for each. Nothing is
 * validated, and every field stays null until a constructor or setter assigns it. Each constructor
 * fills a different subset of fields, so a caller gets only the fields that match the constructor
 * it chose.
 */
package com.welnoro.nekadarkaldi.Firebase;

public class KategoriFirebase {
    String ad;
    String kategori;
    String email;
    String link;
    String tarih;
    String denkgun;

    public KategoriFirebase() {
    }  //this is default constructor

    public KategoriFirebase(String link) { this.link = link; }

    /**
     * Fills ad, tarih and denkgun only; kategori, email and link remain null.
     */
    public KategoriFirebase(String ad, String tarih, String denkgun) {
        this.ad = ad;
        this.tarih = tarih;
        this.denkgun = denkgun;
    }

    /**
     * Sets ad, kategori and email; link, tarih and denkgun remain null.
     */
    public KategoriFirebase(String ad, String kategori, String email, String token) {
        this.ad = ad;
        this.kategori = kategori;
        this.email = email;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDenkgun() {
        return denkgun;
    }

    public void setDenkgun(String denkgun) {
        this.denkgun = denkgun;
    }

    public String getKategori() {
        return kategori;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAd() {
        return ad;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getTarih() {
        return tarih;
    }

}
