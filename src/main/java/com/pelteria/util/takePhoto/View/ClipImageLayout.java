/*
 * Builds a square crop screen from two stacked children that fill the layout: a pannable, zoomable
 * image view underneath and a border view on top that darkens everything outside the square frame.
 * Both children compute the same frame from the shared horizontal padding, so the image's bounds
 * and the drawn square always line up. The image view keeps its matrix so that the picture covers
 * the frame, and clip renders the view and cuts that square out. Call clip only after layout.
 */
package com.pelteria.util.takePhoto.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 剪切图片的控件：中间一个正方形的剪切框，图片可拖动、双指缩放，总是盖满剪切框；clip() 得到框内的图。
 */
public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;
    /**
     * 剪切框左右两边的留白（dp）。
     */
    private int mHorizontalPadding = 20;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mZoomImageView, lp);
        // Added second so the border draws on top. It has no touch handling, so touches fall
        // through to the image view below.
        this.addView(mClipImageView, lp);

        // The dp default is turned into pixels here, before either child receives it.
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mHorizontalPadding, getResources().getDisplayMetrics());
        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mZoomImageView.setImageBitmap(bitmap);
    }

    /**
     * 剪切框内的图，大小与框在屏幕上的一样。
     */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }

    /**
     * 剪切框：框外半透明遮罩，框边白线。
     */
    private static class ClipImageBorderView extends View {
        private int mHorizontalPadding;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mBorderWidth;

        ClipImageBorderView(Context context) {
            super(context);
            mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics());
        }

        void setHorizontalPadding(int padding) {
            mHorizontalPadding = padding;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The frame side is the width minus both paddings, centred vertically; e.g. width
            // 1080, padding 60 px and height 1920 give side 960 and top 480, a frame from (60,480)
            // to (1020,1440).
            int side = getWidth() - 2 * mHorizontalPadding;
            int top = (getHeight() - side) / 2;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#AA000000"));
            // Four fills cover the bands above and below the frame and the strips to its left and
            // right, leaving the square itself clear.
            canvas.drawRect(0, 0, getWidth(), top, mPaint);
            canvas.drawRect(0, top + side, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, top, mHorizontalPadding, top + side, mPaint);
            canvas.drawRect(getWidth() - mHorizontalPadding, top, getWidth(), top + side, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(mBorderWidth);
            canvas.drawRect(mHorizontalPadding, top, getWidth() - mHorizontalPadding, top + side, mPaint);
        }
    }

    /**
     * 可拖动、缩放的图：打开时图的短边盖满剪切框并居中；缩放在盖满框与其 4 倍之间，拖动不露出框外的空白。
     */
    private static class ClipZoomImageView extends ImageView implements
            ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

        private static final float SCALE_MAX = 4.0f;
        private float minScale = 1.0f;
        private final Matrix mScaleMatrix = new Matrix();
        private final float[] matrixValues = new float[9];
        private final ScaleGestureDetector mScaleGestureDetector;
        private int mHorizontalPadding;
        /**
         * True until the current bitmap has been fitted; it guards fitToFrame so that later
         * layouts keep the user's pan and zoom.
         */
        private boolean once = true;
        private float mLastX, mLastY;
        private int lastPointerCount;

        ClipZoomImageView(Context context) {
            super(context);
            // The MATRIX scale type is what makes setImageMatrix control where the drawable lands.
            setScaleType(ScaleType.MATRIX);
            mScaleGestureDetector = new ScaleGestureDetector(context, this);
            setOnTouchListener(this);
        }

        void setHorizontalPadding(int padding) {
            mHorizontalPadding = padding;
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            once = true;
            // Fitting is tried now and again from onLayout, since the view may not have a size
            // yet; once ensures it runs at most once per bitmap.
            requestLayout();
            fitToFrame();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            fitToFrame();
        }

        private RectF frame() {
            float side = getWidth() - 2 * mHorizontalPadding;
            float top = (getHeight() - side) / 2;
            return new RectF(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
        }

        /**
         * 第一次有了大小和图之后，让图盖满剪切框并居中。
         */
        private void fitToFrame() {
            if (!once || getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            once = false;
            int dw = getDrawable().getIntrinsicWidth();
            int dh = getDrawable().getIntrinsicHeight();
            if (dw <= 0 || dh <= 0) {
                return;
            }
            RectF frame = frame();
            // The larger ratio makes the short side fill the square; e.g. a 4000x3000 picture and
            // a 960 px frame give max(0.24, 0.32) = 0.32, so it shows as 1280x960 with 160 px
            // spilling past each side.
            minScale = Math.max(frame.width() / dw, frame.height() / dh);
            mScaleMatrix.reset();
            // Centring in the view before scaling about the view centre keeps the picture centred
            // on the frame, which is itself centred in the view.
            mScaleMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
            mScaleMatrix.postScale(minScale, minScale, getWidth() / 2f, getHeight() / 2f);
            setImageMatrix(mScaleMatrix);
        }

        private float getScale() {
            mScaleMatrix.getValues(matrixValues);
            // The X scale alone is enough, because the matrix only ever gets uniform scales and
            // translations.
            return matrixValues[Matrix.MSCALE_X];
        }

        private RectF getMatrixRectF() {
            RectF rect = new RectF();
            if (getDrawable() != null) {
                rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
                mScaleMatrix.mapRect(rect);
            }
            return rect;
        }

        /**
         * 把图移回来，使剪切框里没有空白。
         */
        private void checkBorder() {
            RectF rect = getMatrixRectF();
            RectF frame = frame();
            float dx = 0, dy = 0;
            // The scale never drops below minScale, so the picture is at least frame-sized, and
            // pulling one edge back cannot open a gap on the opposite side; e.g. left at 100 with
            // frame left 60 gives dx = -40.
            if (rect.left > frame.left) {
                dx = frame.left - rect.left;
            } else if (rect.right < frame.right) {
                dx = frame.right - rect.right;
            }
            if (rect.top > frame.top) {
                dy = frame.top - rect.top;
            } else if (rect.bottom < frame.bottom) {
                dy = frame.bottom - rect.bottom;
            }
            // Only mScaleMatrix changes here; callers must follow with setImageMatrix.
            mScaleMatrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (getDrawable() == null) {
                return true;
            }
            float scale = getScale();
            float factor = detector.getScaleFactor();
            // Clamps the step so the result stays within [minScale, 4 x minScale]; e.g. scale 0.32
            // and factor 0.9 would give 0.288, so the factor becomes 1.
            if (scale * factor < minScale) {
                factor = minScale / scale;
            } else if (scale * factor > minScale * SCALE_MAX) {
                factor = minScale * SCALE_MAX / scale;
            }
            mScaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            checkBorder();
            setImageMatrix(mScaleMatrix);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector sees every event first. Panning below still runs during a pinch, using
            // the centroid of all fingers.
            mScaleGestureDetector.onTouchEvent(event);
            // 多指时以各指的中点拖动
            float x = 0, y = 0;
            int pointerCount = event.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x = x / pointerCount;
            y = y / pointerCount;
            // A finger added or lifted moves the centroid, so the reference point is reset to
            // avoid a jump.
            if (pointerCount != lastPointerCount) {
                mLastX = x;
                mLastY = y;
            }
            lastPointerCount = pointerCount;
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getDrawable() != null) {
                        mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
                        checkBorder();
                        setImageMatrix(mScaleMatrix);
                    }
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Zero forces a fresh reference point at the next touch.
                    lastPointerCount = 0;
                    break;
            }
            return true;
        }

        /**
         * 把当前显示的图画到一张与控件同大的图上，再截出剪切框那块。
         */
        Bitmap clip() {
            // Needs a laid-out view: a zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);
            RectF frame = frame();
            Bitmap clipped = Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top,
                    (int) frame.width(), (int) frame.height());
            // The crop size equals the on-screen frame in pixels, e.g. 960x960. The full-view
            // bitmap is freed unless createBitmap returned it unchanged.
            if (clipped != bitmap) {
                bitmap.recycle();
            }
            return clipped;
        }
    }
}
