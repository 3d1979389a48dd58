/*
 * An AsyncTask whose background step does nothing and returns null.
 */
package com.valretix.core.helper;

import android.os.AsyncTask;

/**
 * 模板辅助类
 *
 */
public class TemplateHelper extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... arg0) {
        return null;
    }

}
