// Stand-in for the face-emotion camera screen: there is no camera module here, so it says so and detects nothing.
package com.example.shuangke.emotiondetection;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FaceEmojiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("面部识别不可用");
        setContentView(text);
    }
}
