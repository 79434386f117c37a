// Stand-in for TouchVG's view helper (not served): one drawing view with pen, eraser, shapes, select, undo/redo and a JSON file form.
package rhcad.touchvg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

class DrawHelper implements IViewHelper {
    private static final float TOUCH_SLOP = 12;
    private final Object lock = new Object();
    private List<Shape> shapes = new ArrayList<Shape>();
    private final List<List<Shape>> undos = new ArrayList<List<Shape>>();
    private final List<List<Shape>> redos = new ArrayList<List<Shape>>();
    private DrawView view;
    private String command = "splines";
    private int lineColor = Color.BLACK;
    private int strokeWidth = 4;
    private int backgroundColor = Color.TRANSPARENT;
    private Drawable background;
    private int lastWidth = 800, lastHeight = 600;

    static class Shape {
        String type;
        int color;
        float width;
        List<Float> points = new ArrayList<Float>();

        Shape copy() {
            Shape s = new Shape();
            s.type = type;
            s.color = color;
            s.width = width;
            s.points.addAll(points);
            return s;
        }

        RectF bounds() {
            RectF r = new RectF(points.get(0), points.get(1), points.get(0), points.get(1));
            for (int i = 2; i + 1 < points.size(); i += 2) {
                r.union(points.get(i), points.get(i + 1));
            }
            return r;
        }

        boolean hit(float x, float y) {
            RectF r = bounds();
            r.inset(-TOUCH_SLOP - width, -TOUCH_SLOP - width);
            return r.contains(x, y);
        }

        void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            paint.setStrokeWidth(width);
            paint.setStyle(Paint.Style.STROKE);
            if (points.size() < 4) {
                return;
            }
            float x0 = points.get(0), y0 = points.get(1);
            float x1 = points.get(points.size() - 2), y1 = points.get(points.size() - 1);
            RectF box = new RectF(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1));
            Path path = new Path();
            if ("splines".equals(type)) {
                path.moveTo(x0, y0);
                for (int i = 2; i + 1 < points.size(); i += 2) {
                    path.lineTo(points.get(i), points.get(i + 1));
                }
            } else if ("line".equals(type)) {
                path.moveTo(x0, y0);
                path.lineTo(x1, y1);
            } else if ("rect".equals(type)) {
                path.addRect(box, Path.Direction.CW);
            } else if ("ellipse".equals(type)) {
                path.addOval(box, Path.Direction.CW);
            } else if ("triangle".equals(type)) {
                path.moveTo(box.centerX(), box.top);
                path.lineTo(box.right, box.bottom);
                path.lineTo(box.left, box.bottom);
                path.close();
            }
            canvas.drawPath(path, paint);
        }
    }

    private class DrawView extends View {
        private Shape current, selected;
        private float lastX, lastY;
        private boolean changed;

        DrawView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w > 0 && h > 0) {
                lastWidth = w;
                lastHeight = h;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            render(canvas, getWidth(), getHeight(), false);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            synchronized (lock) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changed = false;
                        current = null;
                        selected = null;
                        if ("erase".equals(command)) {
                            erase(x, y);
                        } else if ("select".equals(command)) {
                            for (int i = shapes.size() - 1; i >= 0 && selected == null; i--) {
                                if (shapes.get(i).hit(x, y)) {
                                    record();
                                    selected = shapes.get(i);
                                }
                            }
                        } else {
                            record();
                            current = new Shape();
                            current.type = command;
                            current.color = lineColor;
                            current.width = strokeWidth;
                            current.points.add(x);
                            current.points.add(y);
                            current.points.add(x);
                            current.points.add(y);
                            shapes.add(current);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if ("erase".equals(command)) {
                            erase(x, y);
                        } else if (selected != null) {
                            for (int i = 0; i < selected.points.size(); i++) {
                                selected.points.set(i, selected.points.get(i) + (i % 2 == 0 ? x - lastX : y - lastY));
                            }
                        } else if (current != null) {
                            if ("splines".equals(current.type)) {
                                current.points.add(x);
                                current.points.add(y);
                            } else {
                                current.points.set(2, x);
                                current.points.set(3, y);
                            }
                        }
                        break;
                    default:
                        current = null;
                        selected = null;
                        break;
                }
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }

        private void erase(float x, float y) {
            for (int i = shapes.size() - 1; i >= 0; i--) {
                if (shapes.get(i).hit(x, y)) {
                    if (!changed) {
                        record();
                        changed = true;
                    }
                    shapes.remove(i);
                }
            }
        }
    }

    /** Keeps the current drawing for undo, before a change. */
    private void record() {
        undos.add(copy(shapes));
        redos.clear();
    }

    private static List<Shape> copy(List<Shape> list) {
        List<Shape> c = new ArrayList<Shape>();
        for (Shape s : list) {
            c.add(s.copy());
        }
        return c;
    }

    private void render(Canvas canvas, int w, int h, boolean transparent) {
        if (!transparent) {
            if (background != null) {
                background.setBounds(0, 0, w, h);
                background.draw(canvas);
            } else if (backgroundColor != Color.TRANSPARENT) {
                canvas.drawColor(backgroundColor);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        synchronized (lock) {
            for (Shape s : shapes) {
                s.draw(canvas, paint);
            }
        }
    }

    private void refresh() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    private View create(Context context, ViewGroup layout) {
        close();
        view = new DrawView(context);
        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Builds the same plain View as createGraphView in this stub, and ignores savedInstanceState;
     * TouchVG's createSurfaceView builds a SurfaceView-based drawing view.
     */
    @Override
    public View createSurfaceView(Context context, ViewGroup layout, Bundle savedInstanceState) {
        return create(context, layout);
    }

    @Override
    public View createGraphView(Context context, ViewGroup layout, Bundle savedInstanceState) {
        return create(context, layout);
    }

    /** Takes the view out of its container; its drawing goes with it. */
    @Override
    public void close() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        synchronized (lock) {
            shapes = new ArrayList<Shape>();
            undos.clear();
            redos.clear();
        }
    }

    @Override
    public void onDestroy() {
        close();
        background = null;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public View getGraphView() {
        return view;
    }

    @Override
    public Context getContext() {
        return view == null ? null : view.getContext();
    }

    @Override
    public void setCommand(String name) {
        command = name;
    }

    /**
     * Empty in this stub, so the view never pans or zooms; in TouchVG this switches zoom and pan
     * gestures on or off.
     */
    @Override
    public void setZoomEnabled(boolean enabled) {
    }

    @Override
    public int getLineColor() {
        return lineColor;
    }

    @Override
    public void setLineColor(int argb) {
        lineColor = argb;
    }

    @Override
    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        background = null;
        refresh();
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        background = d;
        refresh();
    }

    /**
     * The path is ignored in this stub, and the call only clears the in-memory undo and redo
     * history; TouchVG records undo steps to files under that path.
     */
    @Override
    public void startUndoRecord(String path) {
        synchronized (lock) {
            undos.clear();
            redos.clear();
        }
    }

    @Override
    public void undo() {
        synchronized (lock) {
            if (!undos.isEmpty()) {
                redos.add(shapes);
                shapes = undos.remove(undos.size() - 1);
            }
        }
        refresh();
    }

    @Override
    public void redo() {
        synchronized (lock) {
            if (!redos.isEmpty()) {
                undos.add(shapes);
                shapes = redos.remove(redos.size() - 1);
            }
        }
        refresh();
    }

    @Override
    public void eraseView() {
        setContent(null);
    }

    /** Replaces the drawing with the given JSON content (as saveToFile writes); null or empty clears it. */
    @Override
    public void setContent(String content) {
        List<Shape> list = new ArrayList<Shape>();
        if (content != null && content.length() > 0) {
            JSONArray array = JSON.parseObject(content).getJSONArray("shapes");
            for (int i = 0; array != null && i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                Shape s = new Shape();
                s.type = o.getString("type");
                s.color = o.getIntValue("color");
                s.width = o.getFloatValue("width");
                s.points.addAll(o.getJSONArray("points").toJavaList(Float.class));
                list.add(s);
            }
        }
        synchronized (lock) {
            shapes = list;
            undos.clear();
            redos.clear();
        }
        refresh();
    }

    private String content() {
        JSONArray array = new JSONArray();
        synchronized (lock) {
            for (Shape s : shapes) {
                JSONObject o = new JSONObject();
                o.put("type", s.type);
                o.put("color", s.color);
                o.put("width", s.width);
                o.put("points", new ArrayList<Float>(s.points));
                array.add(o);
            }
        }
        JSONObject doc = new JSONObject();
        doc.put("shapes", array);
        return doc.toJSONString();
    }

    @Override
    public boolean saveToFile(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content().getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean loadFromFile(String path) {
        File file = new File(path);
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int n = 0, r;
            while (n < data.length && (r = in.read(data, n, data.length - n)) > 0) {
                n += r;
            }
            setContent(new String(data, "UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public Bitmap snapshot() {
        return snapshot(false);
    }

    @Override
    public Bitmap snapshot(boolean transparent) {
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : lastWidth;
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : lastHeight;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent && background == null && backgroundColor == Color.TRANSPARENT) {
            canvas.drawColor(Color.WHITE);
        }
        render(canvas, w, h, transparent);
        return bitmap;
    }
}
