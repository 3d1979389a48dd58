/*
 * Builds one page of an emoticon picker grid. The constructor loads a face package from the app's
 * face repository and keeps only the faces for the page index that SmileyPagerAdapter passes in.
 * The grid shows those faces plus one trailing delete cell. Tapping a face inserts its image span
 * into the shared EditText at the cursor, subject to an eight-emoticon cap and the app's input
 * length limit. Tapping the delete cell sends a delete key press to the same EditText.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvenix.common.AppServices;
import com.evvenix.bean.FaceBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.bean.FacesPackageBean;
import com.evvenix.AppConstants;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;

import java.util.List;

public class SmileyAdapter extends BaseAdapter {

    private EditText editText;
    private Context context;
    private LayoutInflater mInflater;
    private FacesPackageBean facesPackageBean;
    private int emotionPosition;
    /**
     * Starts as the package size, then after slicing holds the number of faces on this page, which
     * is also the position of the delete cell.
     */
    private int count;
    private List<FaceBean> faceBeanList;

    public SmileyAdapter(Context context, FacePackageListBean.FacePackageItemBean itemBean, int emotionPosition,
            EditText editText) {
        this.editText = editText;
        this.context = context;
        this.emotionPosition = emotionPosition;
        mInflater = LayoutInflater.from(context);
        facesPackageBean = AppServices.getInstance().getFaceRepository()
                .getFacesPackage(itemBean.getPkg_md5(), itemBean.isDefault());

        count = facesPackageBean.getFaces().size();
        // Page slice example: with 45 faces and 20 per page, page 2 gives start 40 and end 60,
        // clamped to 45, so this page holds 5 faces and the grid has 6 cells.
        int start = emotionPosition * SmileyPagerAdapter.PAGECOUNT;
        int end = start + SmileyPagerAdapter.PAGECOUNT;
        if (end > count)
            end = count;
        faceBeanList = facesPackageBean.getFaces().subList(start, end);
        count = faceBeanList.size();
    }

    private void bindView(final int position, View view) {
        ImageView smileyImg = (ImageView) view.findViewById(SnsResources.IdRes.smiley_item);
        // The position equal to count is the extra cell added by getCount, so it shows the delete
        // icon instead of a face.
        if (position == count) {
            smileyImg.setImageResource(SnsResources.DrawableRes.emoji_delete);
        } else {
            smileyImg.setImageBitmap(faceBeanList.get(position).getBitmap());
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position == count) {
                    doDeleteAction();
                } else {
                    // The cap counts the emoticons already in the whole text, not only those from
                    // this page; at eight or more nothing is inserted and a toast is shown
                    // instead.
                    int emojiNum = FaceConversionUtil.getEmotionCount(editText
                            .getText().toString());
                    try {
                        if (emojiNum < 8) {
                            int index = editText.getSelectionStart();
                            SpannableString ss = FaceConversionUtil.getInstace().buildSpannable(
                                    context, faceBeanList.get(position).getBitmap(), faceBeanList.get(position).getSend_code()
                            );
                            // Insertion is skipped silently when the span would push the text past
                            // the maximum input length; after an insert the cursor moves forward
                            // by the length of the face's send code.
                            if (ss.length() + editText.getText().length() <= AppConstants.MAX_INPUT_LENGTH) {
                                editText.getText().insert(index, ss);
                                editText.setSelection(index +
                                        faceBeanList.get(position).getSend_code().length());
                            }
                        } else {
                            ToastUtils.show(context, "最多能输入8个表情");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Simulates a delete key press so the EditText removes the character or span before the cursor
     * the same way typing would.
     */
    private void doDeleteAction() {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
    }

    @Override
    public int getCount() {
        // one extra cell for the delete button
        return faceBeanList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return faceBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the recycled cell when one is given and rebinds both the image and the click listener
     * each time, so a recycled cell never keeps the listener of a previous position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            view = mInflater.inflate(SnsResources.LayoutIds.smileypicker_item, null);
        } else {
            view = convertView;
        }
        bindView(position, view);
        return view;
    }

}
