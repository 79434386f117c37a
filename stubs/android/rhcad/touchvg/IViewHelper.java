// Stand-in for TouchVG's IViewHelper (rhcad.touchvg, a JNI library that is not served): the members this app calls.
package rhcad.touchvg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public interface IViewHelper {
    View createSurfaceView(Context context, ViewGroup layout, Bundle savedInstanceState);

    View createGraphView(Context context, ViewGroup layout, Bundle savedInstanceState);

    void close();

    void onDestroy();

    View getView();

    View getGraphView();

    Context getContext();

    void setCommand(String name);

    void setZoomEnabled(boolean enabled);

    int getLineColor();

    void setLineColor(int argb);

    int getStrokeWidth();

    void setStrokeWidth(int width);

    void setBackgroundColor(int color);

    void setBackgroundDrawable(Drawable d);

    void startUndoRecord(String path);

    void undo();

    void redo();

    void eraseView();

    void setContent(String content);

    boolean saveToFile(String path);

    boolean loadFromFile(String path);

    Bitmap snapshot();

    Bitmap snapshot(boolean transparent);
}
