/*
 * Shows a full-screen ViewPager whose pages are zoomable PhotoViews decoded from the local file
 * paths in the datas extra. It opens on the entry equal to currentData. Each page is built when
 * the pager asks for it and removed when the pager drops it.
 */
package com.valdavio.littleant.base;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pages through the pictures in "datas", starting at "currentData"; a tap on a picture closes it.
 */
public class ExImageSlideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> datas = getIntent().getStringArrayListExtra("datas");
        String current = getIntent().getStringExtra("currentData");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing datas extra gives zero pages instead of failing.
                return datas == null ? 0 : datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView image = new PhotoView(container.getContext());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 2 halves each side, so a 4000x3000 photo decodes as 2000x1500
                // and uses a quarter of the memory.
                options.inSampleSize = 2;
                // decodeFile returns null for an unreadable path, which leaves that page blank.
                image.setImageBitmap(BitmapFactory.decodeFile(datas.get(position), options));
                image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Index 0 is already the default page, and a currentData that is not in the list gives -1,
        // so in both cases the pager stays on the first picture.
        if (datas != null && datas.indexOf(current) > 0) {
            pager.setCurrentItem(datas.indexOf(current));
        }
    }
}
