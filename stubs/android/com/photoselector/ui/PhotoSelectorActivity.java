// Stand-in for the photoselector library (not served): lists the pictures folder; tapping picks, up to key_max, then "OK" returns them as "photos".
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends Activity {
    private final ArrayList<PhotoModel> mSelected = new ArrayList<PhotoModel>();
    private final List<File> mFiles = new ArrayList<File>();
    private int mMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMax = getIntent().getIntExtra("key_max", 9);
        // Only files directly inside the public Pictures directory are listed, with no subfolders;
        // the photoselector library reads its pictures from the device's media store instead.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        List<String> names = new ArrayList<String>();
        for (int i = 0; files != null && i < files.length; i++) {
            String n = files[i].getName().toLowerCase();
            if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".webp")) {
                mFiles.add(files[i]);
                names.add(files[i].getName());
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        root.addView(ok);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mFiles.get(position).getAbsolutePath();
                if (!((ListView) parent).isItemChecked(position)) {
                    for (int i = mSelected.size() - 1; i >= 0; i--) {
                        if (mSelected.get(i).getOriginalPath().equals(path)) mSelected.remove(i);
                    }
                    return;
                }
                mSelected.add(new PhotoModel(path));
                if (mSelected.size() >= mMax) {
                    done();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    private void done() {
        if (mSelected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("photos", mSelected);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
