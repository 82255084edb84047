/*
 * Runs the intro slides once and then hands off to MainActivity. If the first-launch flag is
 * already cleared, it forwards at once without inflating any slide. Otherwise a ViewPager shows
 * one layout from the layouts array per page. Skip, or next on the last page, goes through
 * anaEkranaGec, which clears the flag before it starts MainActivity and finishes this activity.
 */
package com.welnoro.nekadarkaldi.Slider;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnoro.nekadarkaldi.Other.MainActivity;
import com.welnoro.nekadarkaldi.R;

/**
 * Intro slides shown on the first launch and from the main menu. Skip, or next on the last slide,
 * marks the intro as seen and opens MainActivity.
 */
public class SliderActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private Button btnNext;
    private SliderPrefManager prefManager;
    /**
     * Array order is slide order, and the array's length drives the page count and every
     * last-slide check.
     */
    private int[] layouts = new int[]{R.layout.welcome_slide1, R.layout.welcome_slide2,
            R.layout.welcome_slide3, R.layout.welcome_slide4, R.layout.welcome_slide5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefManager = new SliderPrefManager(this);
        // Slaytlar daha önce görüldüyse doğrudan ana ekrana geçiyoruz.
        if (!prefManager.isFirstTimeLaunch()) {
            // The return skips setContentView, so viewPager and btnNext stay null on this path;
            // nothing below may run.
            anaEkranaGec();
            return;
        }

        setContentView(R.layout.activity_slider);
        viewPager = findViewById(R.id.view_pager);
        btnNext = findViewById(R.id.btn_next);
        Button btnSkip = findViewById(R.id.btn_skip);

        viewPager.setAdapter(new SliderPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The last slide reads "start" instead of "next".
                btnNext.setText(position == layouts.length - 1 ? R.string.start : R.string.next);
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anaEkranaGec();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on index 3, sonraki is 4, which is below 5, so the pager moves to the
                // last slide. On index 4, sonraki is 5, which is not below 5, so the activity
                // leaves.
                int sonraki = viewPager.getCurrentItem() + 1;
                if (sonraki < layouts.length) {
                    viewPager.setCurrentItem(sonraki);
                } else {
                    anaEkranaGec();
                }
            }
        });
    }

    /**
     * The flag is cleared before leaving, so the next launch skips the slides. finish removes this
     * activity, so back does not return to it.
     */
    private void anaEkranaGec() {
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(SliderActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Inflates one welcome_slide layout per page.
     */
    private class SliderPagerAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The view is inflated unattached and added by hand. The returned view is the key that
            // isViewFromObject and destroyItem later receive.
            View view = LayoutInflater.from(SliderActivity.this).inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key is its own view, so identity is enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
