/*
 * Holds one plan as a name, a date string and a denkgun string, with plain accessors.
 * hesaplaKalanSure turns the date into the seconds left until it.
 */
package com.welnoro.nekadarkaldi.Other;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NeKadarKaldi {
    public String ad;
    public String tarih;
    public String denkgun;

    public NeKadarKaldi(String ad, String tarih, String denkgun) {
        this.ad = ad;
        this.tarih = tarih;
        this.denkgun = denkgun;
    }

    public NeKadarKaldi() {
    }

    public void setDenkgun(String denkgun) {
        this.denkgun = denkgun;
    }

    public String getDenkgun() {
        return denkgun;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    /**
     * Parses tarih as "yyyy-MM-dd HH:mm:ss" in the default time zone. It returns -1 both for a
     * time that has passed or is now and for text that does not parse, so callers cannot tell them
     * apart. Example: 90,700 ms ahead gives 90, since toSeconds truncates.
     */
    public long hesaplaKalanSure() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date hedefTarih = dateFormat.parse(this.tarih);
            Date simdikiZaman = new Date();

            long farkMilisaniye = hedefTarih.getTime() - simdikiZaman.getTime();

            if (farkMilisaniye <= 0) {
                // Etkinlik zamanı geçmiş, kalan süre yok.
                return -1;
            } else {
                return TimeUnit.MILLISECONDS.toSeconds(farkMilisaniye);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
