/*
 * Full-screen popup that draws guide images over anchor views of the current screen. Builder
 * gathers the items, a background color resource, an animation style and a dismiss flag. build()
 * wraps a private GuideView in the popup and, when the flag is set, adds tap and menu-key handlers
 * that dismiss it. Each GuideItem reads its anchor's on-screen rectangle once, in its constructor,
 * so the anchor should already be laid out by then. GuideItem.layout loads a secondary hint image
 * and places it using RelativeLayout rules; GuideView reads every item's bitmaps and matrix on
 * each draw.
 */
package com.evvenix.corelib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.List;

public class CustomGuideWindow extends PopupWindow {

    public CustomGuideWindow(Context context) {
        super(context);
    }


    /**
     * No gravity at offset 0,0 over the decor view, together with MATCH_PARENT size, makes the
     * popup cover the whole window. A null activity does nothing.
     */
    public void show(Activity activity) {
        if (activity != null) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }


    public static class Builder {
        private Context context;
        private List<GuideItem> items;
        /**
         * A color resource id. Zero or a negative value means fully transparent.
         */
        private int backgroundColor;
        private int animationStyle;
        private boolean dismissOnTouch = true;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }


        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }


        public Builder setDismissOnTouch(boolean flag) {
            dismissOnTouch = flag;
            return this;
        }


        public Builder setItems(List<GuideItem> items) {
            this.items = items;
            return this;
        }


        public CustomGuideWindow build() {
            final CustomGuideWindow popup = new CustomGuideWindow(context);
            GuideView guideView = new GuideView(context);
            guideView.setItems(items);
            popup.setContentView(guideView);
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            int backgroundColorTemp;
            // A positive value is resolved as a color resource through getColor. Anything else
            // falls back to transparent black (#00000000).
            if (backgroundColor > 0) {
                backgroundColorTemp = context.getResources().getColor(backgroundColor);
            } else {
                backgroundColorTemp = Color.parseColor("#00000000");
            }
            popup.setBackgroundDrawable(new ColorDrawable(backgroundColorTemp));
            // A focusable popup, combined with setFocusableInTouchMode on the view, lets the
            // view's key listener receive the menu key.
            popup.setFocusable(true);
            if (animationStyle > 0) {
                popup.setAnimationStyle(animationStyle);
            }

            guideView.setFocusableInTouchMode(dismissOnTouch);
            if (dismissOnTouch) {
                guideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Dismisses only when the finger lifts. Returning true for every event
                        // consumes the initial down event, which is what lets the later ACTION_UP
                        // reach this listener. It also stops touches from passing through to the
                        // screen below.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (popup != null && popup.isShowing()) {
                                popup.dismiss();
                            }
                        }
                        return true;
                    }
                });
                guideView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean result = false;
                        // While showing, the menu key is consumed on both down and up, but the
                        // popup is dismissed only on up. Other keys return false, so they are
                        // handled normally.
                        if (keyCode == KeyEvent.KEYCODE_MENU && popup.isShowing()) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                popup.dismiss();
                            }
                            result = true;
                        }
                        return result;
                    }
                });
            }
            return popup;
        }
    }


    private static class GuideView extends View {
        private Paint paint;
        private List<GuideItem> guideItems;

        public GuideView(Context context) {
            super(context);
            initPaint(context, null, -1);
        }


        public GuideView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            initPaint(context, attributeSet, -1);
        }


        public GuideView(Context context, AttributeSet attributeSet, int defStyle) {
            super(context, attributeSet, defStyle);
            initPaint(context, attributeSet, defStyle);
        }


        /**
         * Every constructor calls this. Only an anti-aliased paint is set up.
         */
        private void initPaint(Context context, AttributeSet attrs, int defStyle) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }


        public void setItems(List<GuideItem> items) {
            guideItems = items;
        }


        /**
         * setItems does not redraw by itself. Call this after changing the items to lay out and
         * repaint the view.
         */
        public void refresh() {
            requestLayout();
            invalidate();
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // With no items nothing is drawn, and the popup shows only its background.
            if (guideItems != null) {
                canvas.save();
                canvas.drawColor(android.graphics.Color.TRANSPARENT);
                for (GuideItem item : guideItems) {
                    Bitmap bitmap = item.getBitmap();
                    if (bitmap != null) {
                        Matrix matrix = new Matrix();
                        // Scales first, then translates, so a box the anchor's size times scale is
                        // centered on the anchor's center. For an anchor 100x40 centered at
                        // (200,300) with scale 1.5, the offset is (200-75, 300-30) = (125,270).
                        // The offset uses the anchor's size, not the bitmap's.
                        matrix.postScale(item.getScale(), item.getScale());
                        matrix.postTranslate(
                                item.getAnchorRect().centerX() - (item.getAnchorRect().width() * item.getScale()) / 2.0f,
                                item.getAnchorRect().centerY() - (item.getAnchorRect().height() * item.getScale()) / 2.0f);
                        canvas.drawBitmap(bitmap, matrix, paint);
                    }
                    bitmap = item.getSecondaryBitmap();
                    if (bitmap != null) {
                        // The secondary image is drawn with the translation computed in
                        // GuideItem.layout.
                        canvas.drawBitmap(bitmap, item.getMatrix(), paint);
                    }
                }
                canvas.restore();
            }
        }
    }


    /**
     * 引导层中的一项：锚点区域上的图片及其旁边的提示图
     */
    public static class GuideItem {
        private Context context;
        /**
         * Stays empty when no anchor view is supplied, so the main image is positioned around
         * (0,0).
         */
        private RectF anchorRect = new RectF();
        private Bitmap bitmap = null;
        private Bitmap secondaryBitmap = null;
        private Matrix matrix = null;
        /**
         * Defaults to 1.0. It applies only to the main image in onDraw.
         */
        private float scale = 1.0f;


        public GuideItem(Context context) {
            this.context = context;
        }


        public GuideItem(Context context, int bitmapRes, View anchorView) {
            this.context = context;
            // Only positive resource ids are decoded. After an OutOfMemoryError the code runs gc
            // and retries once. If the retry also fails, bitmap stays null and the item draws no
            // main image.
            if (bitmapRes > 0) {
                try {
                    bitmap = BitmapFactory.decodeResource(this.context.getResources(), bitmapRes);
                } catch (OutOfMemoryError e) {
                    Runtime.getRuntime().gc();
                    try {
                        bitmap = BitmapFactory.decodeResource(this.context.getResources(), bitmapRes);
                    } catch (OutOfMemoryError e1) {
                    }
                }
            }
            if (anchorView != null) {
                Rect rect = new Rect();
                // Screen coordinates are captured once. Later movement of the anchor is not
                // followed.
                anchorView.getGlobalVisibleRect(rect);
                anchorRect = new RectF(rect);
            }
        }


        /**
         * secondaryMargins must have four entries, used as [0] left gap, [1] right gap, [2] top
         * gap and [3] bottom gap. Only the rules of containerParams are read. A failed or absent
         * decode leaves secondaryBitmap null, and the matrix stays identity.
         */
        public void layout(int secondaryBitmapRes, RelativeLayout.LayoutParams containerParams, int[] secondaryMargins) {
            if (secondaryBitmapRes > 0) {
                try {
                    secondaryBitmap = BitmapFactory.decodeResource(context.getResources(), secondaryBitmapRes);
                } catch (OutOfMemoryError e) {
                    Runtime.getRuntime().gc();
                    try {
                        secondaryBitmap = BitmapFactory.decodeResource(context.getResources(), secondaryBitmapRes);
                    } catch (OutOfMemoryError e1) {
                    }
                }
            }
            // A fresh matrix on every call keeps earlier translations from adding up.
            matrix = new Matrix();
            if (anchorRect != null && secondaryBitmap != null) {
                float width = secondaryBitmap.getWidth();
                float height = secondaryBitmap.getHeight();
                int[] rules = containerParams.getRules();
                float x = 0f;
                float y = 0f;
                // Horizontal rules are checked in the order LEFT_OF, RIGHT_OF, ALIGN_RIGHT,
                // ALIGN_LEFT, and the first one set wins; with none set, x is 0. Example: LEFT_OF
                // with anchor left 300, margin[1] 10 and width 80 gives x = 210.
                if (rules[RelativeLayout.LEFT_OF] != 0) {
                    x = anchorRect.left - secondaryMargins[1] - width;
                } else if (rules[RelativeLayout.RIGHT_OF] != 0) {
                    x = anchorRect.right + secondaryMargins[0];
                } else if (rules[RelativeLayout.ALIGN_RIGHT] != 0) {
                    x = anchorRect.right - secondaryMargins[1] - width;
                } else if (rules[RelativeLayout.ALIGN_LEFT] != 0) {
                    x = anchorRect.left + secondaryMargins[0];
                }
                // ABOVE is checked before BELOW; with neither set, y is 0. Example: ABOVE with
                // anchor top 500, margin[3] 20 and height 60 gives y = 420.
                if (rules[RelativeLayout.ABOVE] != 0) {
                    y = anchorRect.top - secondaryMargins[3] - height;
                } else if (rules[RelativeLayout.BELOW] != 0) {
                    y = anchorRect.bottom + secondaryMargins[2];
                }
                matrix.setTranslate(x, y);
            }
        }


        public RectF getAnchorRect() {
            return anchorRect;
        }


        public Bitmap getBitmap() {
            return bitmap;
        }


        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }


        public Bitmap getSecondaryBitmap() {
            return secondaryBitmap;
        }


        public Matrix getMatrix() {
            return matrix;
        }
    }

}
