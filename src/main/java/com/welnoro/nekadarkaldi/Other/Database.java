/*
 * Stores countdown entries (a name, a target date and a text value) in fifteen SQLite tables that
 * share one schema, and picks the table by name at each call. Plan_Ekle_Veritabani is the main
 * write path: it calls hesapla to fill the public kalan_* fields with the time left, then either
 * inserts a row or hands off to Plan_Duzenle when Plan_Ara finds the name already there.
 * Plan_Getir-style reads return rows as column-name maps, and Plan_Bul returns a single
 * NeKadarKaldi. Because the plan name is used as the lookup key everywhere, the code treats one
 * name per table as the rule.
 */
package com.welnoro.nekadarkaldi.Other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Database extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * every table and loses all stored plans.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "nekadarkaldi2";
    private static final String TABLE_NAME_DEGER = "deger";
    private static final String TABLE_NAME_FILMLER = "filmler";
    private static final String TABLE_NAME_PLANLARIM = "planlarim";
    private static final String TABLE_NAME_TURNUVALAR = "turnuvalar";
    private static final String TABLE_NAME_DIGER = "diger";
    private static final String TABLE_NAME_EGITIMBASVURU = "egitimbasvuru";
    private static final String TABLE_NAME_EGITIMSINAV = "egitimsinav";
    private static final String TABLE_NAME_DINIGUNLER = "dinigunler";
    private static final String TABLE_NAME_OZELGUNLER = "ozelgunler";
    private static final String TABLE_NAME_YAKLASANETKINLIKLER = "yaklasanetkinlikler";
    private static final String TABLE_NAME_TABLO_1 = "tablo1";
    private static final String TABLE_NAME_TABLO_2 = "tablo2";
    private static final String TABLE_NAME_TABLO_3 = "tablo3";
    private static final String TABLE_NAME_TABLO_4 = "tablo4";
    private static final String TABLE_NAME_TABLO_5 = "tablo5";
    private static String PLAN_ID = "plan_id";
    private static String PLAN_AD = "plan_ad";
    private static String PLAN_TARIH = "plan_tarih";
    private static String PLAN_DENKGUN = "plan_denkgun";
    /**
     * Written by hesapla and read right after it in Plan_Ekle_Veritabani, so these hold the result
     * of the most recent hesapla call on this instance.
     */
    public String kalan_gun;
    public String kalan_saat;
    public String kalan_dk;
    public String kalan_saniye;
    Date date1 = null;
    Date date2 = null;


    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table built below has the same four columns: an autoincrement id, the name, the
        // target date and the denkgun text. Any method can therefore target any table, as long as
        // the caller passes a valid table name.
        String CREATE_TABLE_DEGER = "CREATE TABLE "
                + TABLE_NAME_DEGER + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_FILMLER = "CREATE TABLE "
                + TABLE_NAME_FILMLER + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_PLANLARIM = "CREATE TABLE "
                + TABLE_NAME_PLANLARIM + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_TURNUVALAR = "CREATE TABLE "
                + TABLE_NAME_TURNUVALAR + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_YAKLASANETKINLIKLER = "CREATE TABLE "
                + TABLE_NAME_YAKLASANETKINLIKLER + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_EGITIMBASVURULARI = "CREATE TABLE "
                + TABLE_NAME_EGITIMBASVURU + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_EGITIMSINAVLARI = "CREATE TABLE "
                + TABLE_NAME_EGITIMSINAV + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_DINIGUNLER = "CREATE TABLE "
                + TABLE_NAME_DINIGUNLER + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_OZELGUNLER = "CREATE TABLE "
                + TABLE_NAME_OZELGUNLER + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_DIGER = "CREATE TABLE "
                + TABLE_NAME_DIGER + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";


        String CREATE_TABLE_TABLO_1 = "CREATE TABLE "
                + TABLE_NAME_TABLO_1 + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_TABLO_2 = "CREATE TABLE "
                + TABLE_NAME_TABLO_2 + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_TABLO_3 = "CREATE TABLE "
                + TABLE_NAME_TABLO_3 + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_TABLO_4 = "CREATE TABLE "
                + TABLE_NAME_TABLO_4 + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        String CREATE_TABLE_TABLO_5 = "CREATE TABLE "
                + TABLE_NAME_TABLO_5 + "(" +
                PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PLAN_AD + " TEXT,"
                + PLAN_TARIH + " DATE," + PLAN_DENKGUN + " TEXT )";

        // All fifteen tables are created in one pass; onUpgrade relies on this method to rebuild
        // the same set after dropping them.
        db.execSQL(CREATE_TABLE_DEGER);
        db.execSQL(CREATE_TABLE_FILMLER);
        db.execSQL(CREATE_TABLE_PLANLARIM);
        db.execSQL(CREATE_TABLE_TURNUVALAR);
        db.execSQL(CREATE_TABLE_YAKLASANETKINLIKLER);
        db.execSQL(CREATE_TABLE_EGITIMBASVURULARI);
        db.execSQL(CREATE_TABLE_EGITIMSINAVLARI);
        db.execSQL(CREATE_TABLE_DINIGUNLER);
        db.execSQL(CREATE_TABLE_OZELGUNLER);
        db.execSQL(CREATE_TABLE_DIGER);
        db.execSQL(CREATE_TABLE_TABLO_1);
        db.execSQL(CREATE_TABLE_TABLO_2);
        db.execSQL(CREATE_TABLE_TABLO_3);
        db.execSQL(CREATE_TABLE_TABLO_4);
        db.execSQL(CREATE_TABLE_TABLO_5);
    }




    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops the same fifteen tables that onCreate builds, so no user data survives a version
        // change; IF EXISTS keeps this from failing when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DEGER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PLANLARIM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_TURNUVALAR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DIGER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_EGITIMBASVURU);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FILMLER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_OZELGUNLER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_EGITIMSINAV);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DINIGUNLER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_YAKLASANETKINLIKLER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_TABLO_1);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_TABLO_2);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_TABLO_3);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_TABLO_4);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_TABLO_5);

        // Tablonun update edilmiş halini tekrar oluştur
        onCreate(db);
    }

    /**
     * Adds an _id column to planlarim only. On a second call the ALTER fails because the column
     * exists, and the catch below swallows that, so callers may run it each time without checking.
     * After onUpgrade rebuilds the tables the column is absent again until this runs.
     */
    public void sutunEkle() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String ALTER_TBL = "ALTER TABLE " + TABLE_NAME_PLANLARIM +
                    " ADD COLUMN _id INTEGER DEFAULT 0";
            db.execSQL(ALTER_TBL);
        } catch (Exception e) {
            //column name exits skip err
        }
    }

    public void Plan_Ekle_Veritabani(String tablo, String plan_ad, String plan_tarih, String plan_denkgun) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Must run before the check below, because the check reads the kalan_* fields that hesapla
        // fills. Utils.hesapla has to return all four keys as integer strings, or parseInt throws.
        hesapla(plan_tarih);
        // A row is written only if at least one remaining unit is positive. When all four are zero
        // or negative, for example an already past target, nothing is inserted or updated.
        if (Integer.parseInt(kalan_gun) > 0 || Integer.parseInt(kalan_dk) > 0 ||
                Integer.parseInt(kalan_saat) > 0 || Integer.parseInt(kalan_saniye) > 0) {
            // The name works as the key. A new name is inserted, while an existing one has its
            // date and denkgun overwritten through Plan_Duzenle, so repeated saves do not create
            // duplicates.
            if (Plan_Ara(tablo, plan_ad) == 0) {
                values.put(PLAN_AD, plan_ad);
                values.put(PLAN_TARIH, plan_tarih);
                values.put(PLAN_DENKGUN, plan_denkgun);
                db.insert(tablo, null, values);
            } else {
                Plan_Duzenle(tablo, plan_ad, plan_tarih, plan_denkgun);
            }

        }
        db.close();

    }

    public void Tablo_Sil(String tablo_adi) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table and its schema. The table name is concatenated
        // directly into the SQL, so it must be one of the names defined above.
        db.execSQL("DELETE  FROM " + tablo_adi);

    }

    public ArrayList<HashMap<String, String>> Planlari_Getir(String tablo) {

        SQLiteDatabase db = this.getReadableDatabase();
        // Sorting is on the stored plan_tarih value. Strings in the gununTarihi form (zero-padded,
        // largest unit first) sort in chronological order, so earlier targets come first.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tablo + " ORDER BY plan_tarih ASC", null);

        ArrayList<HashMap<String, String>> planlar = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> hashMap = new HashMap<>();
                // Each row becomes a map keyed by column name, such as plan_id, plan_ad,
                // plan_tarih and plan_denkgun, plus _id for planlarim once sutunEkle has run.
                // getString also turns the integer id into text.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    hashMap.put(cursor.getColumnName(i), cursor.getString(i));

                }
                planlar.add(hashMap);

            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();
        return planlar;

    }


    /**
     * Returns how many rows in the table carry this exact name. Plan_Ekle_Veritabani treats 0 as
     * new and anything else as existing.
     */
    public int Plan_Ara(String tablo, String plan_ad_) {

        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + tablo + " WHERE plan_ad= ?  ", new String[]{plan_ad_});
        count = cursor.getCount();
        cursor.close();

        return count;

    }

    /**
     * Returns null when no row matches. If several rows share the name, only the first one the
     * query returns is used.
     */
    public NeKadarKaldi Plan_Bul(String tablo, String plan_ad_) {
        NeKadarKaldi neKadarKaldi = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + tablo + " WHERE plan_ad= ?  ", new String[]{plan_ad_});

        if (cursor.moveToFirst()) {
            neKadarKaldi = new NeKadarKaldi();
            neKadarKaldi.setAd(cursor.getString(cursor.getColumnIndex(PLAN_AD)));
            neKadarKaldi.setTarih(cursor.getString(cursor.getColumnIndex(PLAN_TARIH)));
            neKadarKaldi.setDenkgun(cursor.getString(cursor.getColumnIndex(PLAN_DENKGUN)));
        }
        cursor.close();

        return neKadarKaldi;

    }

    //Amele Yardımcı Fonksiyonlar
    public void Plan_Sil(String table, String plan_ad_) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE  FROM " + table + " WHERE plan_ad=? ", new String[]{plan_ad_});

    }

    //Düzenleme Fonksiyonu
    public void Plan_Duzenle(String table, String plan_ad_, String plan_tarih, String plan_denkgun) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PLAN_AD, plan_ad_);
        values.put(PLAN_TARIH, plan_tarih);
        values.put(PLAN_DENKGUN, plan_denkgun);
        // Matches on the name and writes the same name back, so only the date and denkgun actually
        // change. Every row with that name in the table is updated.
        db.update(table, values, PLAN_AD + " = ?", new String[]{String.valueOf(plan_ad_)});
    }

    //Plan Tarihini Karşılaştırma Fonksiyonu
    public void hesapla(String plan_tarihi) {

        // Copies the four values out of the map that Utils.hesapla returns into the shared fields.
        // Any key missing from that map leaves its field null.
        Utils utils = new Utils();
        HashMap<String, String> degerler = utils.hesapla(plan_tarihi);
        kalan_gun = degerler.get("kalan_gun");
        kalan_dk = degerler.get("kalan_dk");
        kalan_saat = degerler.get("kalan_saat");
        kalan_saniye = degerler.get("kalan_saniye");
    }

    /**
     * Returns the current local time in 24-hour form, for example "yyyy-MM-dd HH:mm:ss" filled in
     * as four-digit year, two-digit month, day, hour, minute and second. This form sorts correctly
     * as text in Planlari_Getir.
     */
    public static String gununTarihi() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

}
