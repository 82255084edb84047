/*
 * Shows each saved countdown plan as a row with its name, an equivalent-day text, its target date,
 * and four circular bars for the remaining days, hours, minutes and seconds. Binding recomputes
 * the remaining time from the current clock through hesapla, which writes shared fields that the
 * bind code and setZeroToProgress read right after. When the time has run out, the row's name is
 * deleted from every category table and its bars are painted red. Each row also has share, edit
 * and delete buttons. Sharing captures the row as an image, and deleting also clears the plan's
 * alarms, stored colours and status-bar settings.
 */
package com.welnoro.nekadarkaldi.Adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.welnoro.nekadarkaldi.Alarm.AlarmUtils;
import com.welnoro.nekadarkaldi.Alarm.CountdownService;
import com.welnoro.nekadarkaldi.Other.Database;
import com.welnoro.nekadarkaldi.Other.EtkinlikOlusturma;
import com.welnoro.nekadarkaldi.Other.MainActivity;
import com.welnoro.nekadarkaldi.Other.NeKadarKaldi;
import com.welnoro.nekadarkaldi.Other.ProgressPrefManager;
import com.welnoro.nekadarkaldi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

/**
 * Holds only the plan list and the context taken from the parent; the kalan_* fields are scratch
 * values valid only for the row currently being bound, so every row calls hesapla before reading
 * them.
 */
public class MyRecyclerAdapterPlanlarim extends RecyclerView.Adapter<MyRecyclerAdapterPlanlarim.ViewHolder>{
    private HashMap<String, String> map;
    private Date startDate = null;
    private Date endDate = null;
    private View view;
    private Context c;
    /**
     * Stored plan dates must match this pattern, or parsing in onBindViewHolder and hesapla fails.
     */
    private String inputFormat = "yyyy-MM-dd HH:mm:ss"; //tarihin bu şekilde kaydeliceğini belirttik.
    private String outputFormat = "dd/MM/yyyy HH:mm:ss"; //bu formatta da göstericez..
    /**
     * These four remaining-time parts are kept as strings and parsed back with Integer.parseInt
     * wherever they are compared or used as progress.
     */
    private String kalan_gun;
    private String kalan_dk;
    private String kalan_saat;
    private String kalan_saniye;
    private ProgressPrefManager prefManager;


    /**
     * Kept by reference, so changes to the caller's list show up only after the adapter is told to
     * refresh.
     */
    private List<NeKadarKaldi> planlar;

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_planlarim_item,parent,false);
        // Every method that uses c depends on this assignment, so none of them can run before the
        // first view holder has been created.
        c = parent.getContext();
        return new ViewHolder(view);
    }



    public MyRecyclerAdapterPlanlarim(List<NeKadarKaldi> planlar){
        this.planlar = planlar;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
       // The listeners below capture plan, plan_ad and plan_tarih as finals, so each button acts
       // on the plan bound at this moment, even after the holder is recycled.
       final NeKadarKaldi plan = planlar.get(position);
        final String plan_ad = plan.getAd();
        final String plan_tarih = plan.getTarih();
        final Database db = new Database(c);

        holder.paylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isStoragePermissionGranted()){
                // Posting to the layout delays the capture until the pending layout pass is done,
                // so the measured size used by takeScreenShot is set.
                holder.layout.post(new Runnable() {
                    public void run() {
                        Bitmap b = takeScreenShot(holder.layout);
                        if (b != null) {
                            try {
                                // Writes a copy to a fixed external file. The shared image comes
                                // from a second capture inserted into the media store, and
                                // insertImage returns the content URI string that becomes the
                                // stream extra.
                                saveScreenShot(b);
                                Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(c.getContentResolver(), takeScreenShot(holder.layout), "title", null));
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/png");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                // The share text combines the plan name with a store link built
                                // from this app's package name.
                                shareIntent.putExtra(Intent.EXTRA_TEXT,plan_ad+" etkinliğimin süresi yaklaşıyor :) \n" +
                                        "Sende etkinliklerini takip etmek için "
                                        +Uri.parse("https://play.google.com/store/apps/details?id=" + c.getPackageName())+
                                        " geri sayım uygulamasını hemen indir...");

                                c.startActivity(Intent.createChooser(shareIntent, "Share"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });}
                }
        });


        // Editing opens the creation screen with the current name and date as extras, so that
        // screen can prefill them.
        holder.button_duzenle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                           Intent intent = new Intent(holder.v.getContext(), EtkinlikOlusturma.class);
                           intent.putExtra("plan_ad",plan_ad);
                           intent.putExtra("plan_tarih",plan_tarih);
                          holder.v.getContext().startActivity(intent);

            }
        });

        // Deleting asks for confirmation first; only the positive button changes any data.
        holder.sil_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(plan.ad);
                builder.setMessage(R.string.etkinliksilme);
                builder.setPositiveButton(R.string.evet,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // NEW_TASK is required because this intent is later started from
                                // the application context, which is not an activity.
                                Intent intent = new Intent(v.getContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                //etkinlik silinirken alarm var ise gerekli olmadığı için onu da iptal ediyoruz..
                                AlarmUtils.deleteAlarm(c,plan.ad);
                                // Both alarm kinds are cancelled by plan name: the single alarm
                                // and the one tied to a date interval.
                                AlarmUtils.deleteAlarmByDateInterval(c,plan.ad);
                                ((Activity) v.getContext()).finish();
                                // Only the planlarim table is touched here; expired plans are
                                // purged from all tables by KontrolEtSil during binding instead.
                                db.Plan_Sil("planlarim", plan.getAd());

                                prefManager = new ProgressPrefManager(holder.v.getContext());
                                //etkinlik silinirken prefmanager da bulunan rengide o etkinliğe ait olan colorları silmemiz gerekiyor
                                prefManager.removeItem(plan.ad);
                                // Clears the four per-plan status keys, each named with a prefix
                                // plus the plan name, so a new plan with the same name starts
                                // without the old settings.
                                SharedPreferences pref_durum_gosterme=PreferenceManager.getDefaultSharedPreferences(v.getContext());
                                SharedPreferences.Editor edt_durum_gosterme = pref_durum_gosterme.edit();
                                edt_durum_gosterme.remove("StatusGosterme_"+plan_ad);
                                edt_durum_gosterme.remove("StatusTipi_"+plan_ad);
                                edt_durum_gosterme.remove("StatusBgColor_"+plan_ad);
                                edt_durum_gosterme.remove("StatusTextColor_"+plan_ad);
                                edt_durum_gosterme.commit();

                                //Etkinlik silinirken shared prefencede tutulan durumunu da siliyoruz.

                                AlarmUtils.deleteAlarm(v.getContext(),plan_ad);
                                AlarmUtils.deleteAlarmByDateInterval(v.getContext(),plan_ad);
                                // The countdown service is stopped and then started again, so it
                                // runs anew after the row is gone.
                                Intent intentservice = new Intent(v.getContext(),CountdownService.class);
                                v.getContext().stopService(intentservice);
                                v.getContext().startService(intentservice);

                                // Reopens the main screen after the hosting activity was finished
                                // above, so the list is rebuilt without the deleted plan.
                                v.getContext().getApplicationContext().startActivity(intent);


                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.hayir,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();




            }
        });






        holder.tv_ad.setText(plan_ad);
        // Must run before the parseInt checks below, because they read the fields it fills.
        hesapla(plan_tarih); //planın kalan süresini hesaplatıyoruz.
        holder.tv_denkgun.setText( plan.getDenkgun());

        Date vZamaniDate =null;


        try {
            // A date that does not match inputFormat throws ParseException, which is only printed,
            // so tv_tarih is not updated.
            vZamaniDate = new SimpleDateFormat(inputFormat, Locale.getDefault()).parse(plan_tarih);


            String formattedTime = new SimpleDateFormat(outputFormat, Locale.getDefault()).format(vZamaniDate);
            // Set for every row, so a recycled row never keeps another plan's date.
            holder.tv_tarih.setText(formattedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Java's % keeps the sign, so once the target is past, every part is zero or negative. For
        // example, 90 seconds past gives days 0, hours 0, minutes -1 and seconds -30, which takes
        // this branch.
        if(Integer.parseInt(kalan_gun) <=0 && Integer.parseInt(kalan_dk) <= 0 && Integer.parseInt(kalan_saat) <= 0 && Integer.parseInt(kalan_saniye) <= 0){
            //Burada işlem yapılır eğimtseve  gün sınav bittine göre rengini değiştir..

            KontrolEtSil("egitimsinav", plan_ad);
            KontrolEtSil("diger", plan_ad);
            KontrolEtSil("dinigunler", plan_ad);
            KontrolEtSil("egitimbasvuru", plan_ad);
            KontrolEtSil("egitimsinav", plan_ad);
            KontrolEtSil("ozelgunler", plan_ad);
            KontrolEtSil("planlarim", plan_ad);
            KontrolEtSil("filmler", plan_ad);
            KontrolEtSil("turnuvalar", plan_ad);
            KontrolEtSil("yaklasanetkinlikler", plan_ad);

            // Paints all four bars red with zero titles, since every part here is at most 0.
            setZeroToProgress(holder);

        }

        else {

            holder.cp_gun.setProgress(Integer.parseInt(kalan_gun));
            holder.cp_dakika.setProgress(Integer.parseInt(kalan_dk));
            holder.cp_saat.setProgress(Integer.parseInt(kalan_saat));
            holder.cp_saniye.setProgress(Integer.parseInt(kalan_saniye));

            holder.cp_saniye.setTitle(kalan_saniye);
            holder.cp_gun.setTitle(kalan_gun);
            holder.cp_dakika.setTitle(kalan_dk);
            holder.cp_saat.setTitle(kalan_saat);


            // Colours are stored per plan name. A stored 0 means no colour was chosen, and if
            // either one is 0, both fall back to gray and blue.
            ProgressPrefManager progressPrefManager = new ProgressPrefManager(holder.v.getContext());
            int PROGRESS_COLOR = progressPrefManager.getPROGRESS_COLOR(plan_ad);
            int BACKGROUND_COLOR = progressPrefManager.getBACKGROUND_COLOR(plan_ad);
            if(PROGRESS_COLOR == 0 || BACKGROUND_COLOR == 0 ){
                BACKGROUND_COLOR = Color.GRAY;
                PROGRESS_COLOR = Color.BLUE;
            }


            holder.cp_gun.setBackground_color(BACKGROUND_COLOR);
            holder.cp_gun.setProgress_color(PROGRESS_COLOR);

            holder.cp_dakika.setBackground_color(BACKGROUND_COLOR);
            holder.cp_dakika.setProgress_color(PROGRESS_COLOR);

            holder.cp_saniye.setBackground_color(BACKGROUND_COLOR);
            holder.cp_saniye.setProgress_color(PROGRESS_COLOR);


            holder.cp_saat.setBackground_color(BACKGROUND_COLOR);
            holder.cp_saat.setProgress_color(PROGRESS_COLOR);


            // Catches the last second: with days, hours and minutes at 0 and seconds at 1, this
            // branch was taken, but the row is still painted red.
            setZeroToProgress(holder);


        }





    }


//etkinlik bittiğinde veya silindiğinde planlarımda faaliyeti durdurmak için oluşturduğumuz methottur..

    private void setZeroToProgress(@NonNull ViewHolder holder) {
        // Goes red only when days, hours and minutes are all at most 0 and seconds is at most 1;
        // in every other case it leaves the bars unchanged.
        if(Integer.parseInt(kalan_gun) <=0 && Integer.parseInt(kalan_saat) <= 0){
            if( Integer.parseInt(kalan_dk) <= 0){
                if(Integer.parseInt(kalan_saniye) <= 1){
                    //diğer yandan kırmızı yazıyoruz.
                    holder.cp_gun.setBackground_color(Color.RED);
                    holder.cp_gun.setProgress_color(Color.RED);
                    holder.cp_gun.setTitle("0");
                    holder.cp_gun.setProgress(0);

                    //yukarı ve aşağıdan bu şekilde yapıyoruz.
                    holder.cp_dakika.setBackground_color(Color.RED);
                    holder.cp_dakika.setProgress_color(Color.RED);
                    holder.cp_dakika.setTitle("0");
                    holder.cp_dakika.setProgress(0);

                    holder.cp_saniye.setBackground_color(Color.RED);
                    holder.cp_saniye.setProgress_color(Color.RED);
                    holder.cp_saniye.setTitle("0");
                    holder.cp_saniye.setProgress(0);

                    //yukarı ve aşağıdan bu şekilde yapıyoruz.


                    holder.cp_saat.setBackground_color(Color.RED);
                    holder.cp_saat.setProgress_color(Color.RED);
                    holder.cp_saat.setTitle("0");
                    holder.cp_saat.setProgress(0);


                }
            }



        }
    }

    @Override
    public int getItemCount() {
        return planlar.size();
    }

    /**
     * Looks up every child view once per inflated row, so binding never searches the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public View v;
        public CircularProgressBar cp_gun;
        public CircularProgressBar cp_saat;
        public CircularProgressBar cp_dakika;
        public CircularProgressBar cp_saniye;
        public TextView tv_denkgun;
        public TextView tv_tarih;
        public  Button paylas;
        public   TextView tv_ad;
        public  Button sil_button;
        public Button button_duzenle;
        public RelativeLayout layout;
        public ViewHolder(View v){
            super(v);
            this.v = v;
            cp_gun = v.findViewById(R.id.cp_gun);
            cp_saat = v.findViewById(R.id.cp_saat);
            cp_dakika = v.findViewById(R.id.cp_dakika);
            cp_saniye = v.findViewById(R.id.cp_saniye);
            tv_denkgun = v.findViewById(R.id.tv_denk_gun);
            tv_tarih = v.findViewById(R.id.tv_tarih);
            paylas = v.findViewById(R.id.paylas);
            tv_ad = v.findViewById(R.id.tv_ad);
            sil_button = v.findViewById(R.id.sil_button);
            button_duzenle = v.findViewById(R.id.button_duzenle);
            layout = v.findViewById(R.id.relativelayout_planlarim);


            // The maxima set the scale of each ring: 60 for minutes and seconds, 24 for hours and
            // 200 for days. A day count above 200 fills the day ring beyond its scale.
            cp_dakika.setMax(60); // dk için maksimum değeri ayarlarız.
            cp_gun.setMax(200);
            cp_saniye.setMax(60);
            cp_saat.setMax(24);
        }
    }
//Etkinliklerin silinmesi bu kısımda gerçekleşir.. Etkinlik kalan zamanına göre
    public void KontrolEtSil(String tablo, String ad) {

        // Deletes a row only when the search returns a nonzero result, so calling this for a table
        // that lacks the name changes nothing.
        Database dbkontrol = new Database(c);//Veritabanından etkinlikleri arıyoruz..
       int bul = dbkontrol.Plan_Ara(tablo,ad);
        if (bul != 0){
            dbkontrol.Plan_Sil(tablo,ad);

        }
    }


    /**
     * Fills the four kalan_* fields with the time between now and bitisTarihi, which must be in
     * the yyyy-MM-dd HH:mm:ss pattern. If parsing fails, the fields keep the values from the
     * previous call.
     */
    public void hesapla(String bitisTarihi){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String gununTarihi = gununTarihi();
        //Bu işlemle adapterdeki telefonun gunlerini bulabilmiş olduk.

        try {
            // The current time is formatted and parsed back, so it is cut to whole seconds like
            // the stored date.
            startDate = simpleDateFormat.parse(gununTarihi);
            endDate = simpleDateFormat.parse(bitisTarihi);

            DateTime start = new DateTime(startDate); // gsnlerini bulabilmek için joda kütüphanesini
            DateTime end = new DateTime(endDate);
            // Days is the whole-day count, and the other parts are totals reduced modulo their
            // unit. For a target 1 day 2 hours 3 minutes 4 seconds away, the totals are 26 hours,
            // 1563 minutes and 93784 seconds, which give 1, 2, 3 and 4.
            String days = String.valueOf(Days.daysBetween(start, end).getDays());
            String hours = String.valueOf(Hours.hoursBetween(start, end).getHours() % 24);
            String minutes = String.valueOf(Minutes.minutesBetween(start, end).getMinutes()%60);
            String seconds = String.valueOf(Seconds.secondsBetween(start, end).getSeconds()%60);

            kalan_gun = days;
            kalan_dk = minutes;
            kalan_saat = hours;
            kalan_saniye = seconds;


        } catch (
                ParseException e) {
            e.printStackTrace();
        }

    }

    //Gunumuzun tarihini buluruz.
    public static String gununTarihi(){
        // Uses the device's default time zone, the same one that SimpleDateFormat uses when
        // parsing the stored date.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;

    }

    /**
     * Maps an English weekday name to the matching localized string resource; the name must match
     * exactly, including case.
     */
    public String gunCevir(String gun) {
        switch (gun) {
            case "Monday":
                return c.getString(R.string.pazartesi);
            //belli başlı gunlere cevirdik
            case "Saturday":
                return c.getString(R.string.cumartesi);
            case "Tuesday":
                return c.getString(R.string.sali);
            case "Sunday":
                return c.getString(R.string.pazar);
            case "Wednesday":
                return c.getString(R.string.carsamba);
            case "Friday":
                return c.getString(R.string.cuma);
            case "Thursday":
                return c.getString(R.string.persembe);

        }
        // Any other input, such as a lowercase or non-English day name, returns an empty string. A
        // null argument throws NullPointerException at the switch.
        return "";

    }


    /**
     Draws the given view into a new bitmap; returns null if that fails.
     */

    private Bitmap takeScreenShot(View view) {
        Bitmap bitmap = null;

        try {
            // A view that has not been measured has width or height 0, which makes createBitmap
            // throw; the catch then leaves bitmap null.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }



    private void saveScreenShot(Bitmap bmScreenshot) {
        try {

            // For PNG the quality argument is ignored because the format is lossless.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmScreenshot.compress(Bitmap.CompressFormat.PNG,40, bytes);

            // the path where the screenshot Bitmap is stored
            File f = new File(Environment.getExternalStorageDirectory()+ File.separator +"deneme.png" );
            // Each share reuses the same file name. createNewFile does nothing if the file exists,
            // and the stream then overwrites its contents.
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public  boolean isStoragePermissionGranted() {
        // c must be an Activity for the request below. On first use this returns false and the
        // share is skipped. The user has to tap again after granting. From Android 13 on this
        // permission is never granted, and the media store insert the share uses needs none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || c.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Request code 1 is passed with the request; the result callback is delivered to the
        // activity in c.
        ActivityCompat.requestPermissions((Activity)c, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

}
