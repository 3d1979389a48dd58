/*
 * Averages the colour channels of a bitmap on whatever thread runs it and hands the results to a
 * callback. run() times doCalculate() and then reports onSuccess with red, green, blue and alpha
 * in that order, or onFailure with the exception message. The bitmap is recycled after every
 * attempt, whether it succeeded or failed, so the caller must not draw or reuse it afterwards.
 */
package com.valretix.core.tasks;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.valretix.common.utils.LogUtil;

public class RGBAverageTask implements Runnable{

    private Bitmap mTargetBmp;
    /**
     * Averages in the order red, green, blue, alpha; doCalculate() fills it and run() reads it.
     */
    private int mResult[] = new int[4];
    private Callback callback;

    public RGBAverageTask(Bitmap bmp, Callback callback) {
        this.mTargetBmp = bmp;
        this.callback = callback;
    }

    private void doCalculate(){
        //计算开销大也耗时，可新建线程操作
        // 将bitmap转换成rgb矩阵
        int bitmapWidth = mTargetBmp.getWidth();
        int bitmapHeight = mTargetBmp.getHeight();
        int[] pixels = new int[bitmapWidth * bitmapHeight];
        mTargetBmp.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        // 全图平均算法
        int pixColor;
        int pixR, pixG, pixB, pixA;
        long newR = 0;
        long newG = 0;
        long newB = 0;
        long newA = 0;
        int pixCount = 0;
        for (int i = 0; i < bitmapWidth * bitmapHeight; i++) {
            pixColor = pixels[i];
            pixR = Color.red(pixColor);
            pixG = Color.green(pixColor);
            pixB = Color.blue(pixColor);
            pixA = Color.alpha(pixColor);
            // A pixel counts only if red, green and blue are all nonzero, so (255, 0, 10) is
            // skipped. For (100,50,20,255), (200,150,40,255) and (0,0,0,255) the result is
            // (150,100,30,255).
            if (pixR != 0 && pixG != 0 && pixB != 0) {
                newR = newR + pixR;
                newG = newG + pixG;
                newB = newB + pixB;
                newA = newA + pixA;
                pixCount++;
            }
        }
        // If no pixel passed the filter, pixCount is 0 and this long division throws
        // ArithmeticException, which run() turns into onFailure.
        mResult[0] = (int) (newR / pixCount);
        mResult[1] = (int) (newG / pixCount);
        mResult[2] = (int) (newB / pixCount);
        mResult[3] = (int) (newA / pixCount);
    }

    @Override
    public void run() {
        // With a null bitmap, run() returns without calling either callback.
        if (mTargetBmp != null) {
            try {
                long start = System.currentTimeMillis();
                doCalculate();
                LogUtil.v("ValretixAds", "[RGBA] time -> " + (System.currentTimeMillis() - start));
                if (callback != null) {
                    callback.onSuccess(mResult[0], mResult[1], mResult[2], mResult[3]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            } finally {
                mTargetBmp.recycle();
            }
        }
    }

    public interface Callback {

        void onSuccess(int r, int g, int b, int a);

        void onFailure(String error);

    }
}
