package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.support.lib.album.AlbumHelper;
import com.evvenix.support.lib.album.ImageBucket;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's image folders for PhotoChooseActivity. A pick returns result
 * PhotoChooseActivity.REQUEST_CODE_PIC_LIST with the folder's index as "pos"; leaving returns
 * that result with no data.
 */
public class AlbumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutIds.activity_album);
        setActionBar();
        setTitle(getString(SnsResources.StringRes.album));
        AlbumHelper helper = AlbumHelper.getInstance();
        helper.init(getApplicationContext());
        List<ImageBucket> buckets = helper.getBuckets(false);
        List<String> names = new ArrayList<String>();
        for (ImageBucket bucket : buckets) {
            names.add(bucket.bucketName + " (" + bucket.images.size() + ")");
        }
        ListView list = (ListView) findViewById(SnsResources.IdRes.album_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("pos", position);
                setResult(PhotoChooseActivity.REQUEST_CODE_PIC_LIST, data);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(PhotoChooseActivity.REQUEST_CODE_PIC_LIST);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
