/*
 * Image getter for HtmlRenderer that returns the same placeholder drawable resource for every
 * image request. It also defines DelegateDrawable, which draws whatever drawable is later assigned
 * to it, and an AsyncTask that fills one. The task downloads an image over HTTP, sets its bounds
 * from the given size and stores it as the target's delegate on the UI thread. It then invalidates
 * the anchor view so the new image is drawn.
 */
package com.evvenix.corelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.evvenix.corelib.ResourceIds;
import com.evvenix.support.component.html.HtmlRenderer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SkillVideoDrawableProvider implements HtmlRenderer.ImageGetter {
    /**
     * Invalidated once a download completes, so the hosting view repaints with the delegate.
     */
    View anchorView;
    Context context;


    public SkillVideoDrawableProvider(View anchorView, Context context) {
        this.context = context;
        this.anchorView = anchorView;
    }


    @Override
    public Drawable getDrawable(String url, int width, int height) {
        new DelegateDrawable();
        // The url, width and height are not used; the skill-video placeholder resource is
        // returned.
        return (BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableRes.bg_init_skill_video);
    }


    /**
     * Draws nothing until a delegate is set, then forwards each draw call to it.
     */
    public class DelegateDrawable extends BitmapDrawable {
        protected Drawable delegate;

        public DelegateDrawable() {
            super();
        }


        @Override
        public void draw(Canvas canvas) {
            if (delegate != null) {
                delegate.draw(canvas);
            }
        }
    }


    public class DrawableDownloadTask extends AsyncTask<String, Void, Drawable> {
        DelegateDrawable target;


        public DrawableDownloadTask(DelegateDrawable imageDrawable) {
            target = imageDrawable;
        }


        @Override
        protected Drawable doInBackground(String... params) {
            return loadDrawable(params);
        }


        protected Drawable loadDrawable(String... params) {
            // params needs at least three strings: url, width and height. With fewer, the
            // background step throws an array index error.
            return createDrawable(params[0], params[1], params[2]);
        }


        @Override
        protected void onPostExecute(Drawable val) {
            applyDrawable(val);
        }


        /**
         * Runs on the UI thread. A null result, meaning any failure, leaves the target unchanged.
         */
        protected void applyDrawable(Drawable val) {
            if (val != null) {
                target.delegate = val;
                anchorView.invalidate();
            }
        }


        public Drawable createDrawable(String path, String w, String h) {
            Drawable d = null;
            InputStream is = null;
            try {
                // Non-numeric sizes, network errors and undecodable data are all caught and yield
                // null. Sizes "120" and "90" give bounds (0,0,120,90).
                int wi = Integer.parseInt(w);
                int hi = Integer.parseInt(h);

                is = openStream(path);
                d = Drawable.createFromStream(is, "src");
                d.setBounds(0, 0, (0 + wi), (0 + hi));
            } catch (Exception ee) {
                d = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return d;
        }


        /**
         * Wraps the response stream so closing it also shuts down the client's connection manager.
         * If the request fails, the client is shut down before the exception is rethrown.
         */
        private InputStream openStream(String path) throws MalformedURLException, IOException {
            final DefaultHttpClient client = new DefaultHttpClient();
            try {
                return new FilterInputStream(client.execute(new HttpGet(path)).getEntity().getContent()) {
                    @Override
                    public void close() throws IOException {
                        try {
                            super.close();
                        } finally {
                            // In finally, so the connection manager shuts down even when closing
                            // the stream throws.
                            client.getConnectionManager().shutdown();
                        }
                    }
                };
            } catch (IOException e) {
                client.getConnectionManager().shutdown();
                throw e;
            } catch (RuntimeException e) {
                client.getConnectionManager().shutdown();
                throw e;
            }
        }
    }
}
