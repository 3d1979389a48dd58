package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvenix.anzoplayer.R;

/**
 * Error report popup: the viewer picks what is wrong with the video; the listener gets its code
 * (1 for the first reason on) and its text.
 */
public class ErrorReportController extends APopupController {

    public interface IErrorSelectedListener {
        void onErrorSelected(Integer code, String errorInfo);
    }

    private IErrorSelectedListener mListener;

    public ErrorReportController(Context context) {
        super(context);
    }

    @Override
    public void initController() {
        mLayoutName = "mediacontroller_error_report";
    }

    @Override
    public void initControllerView(View v) {
        final String[] reasons = mContext.getResources().getStringArray(R.array.error_report_reasons);
        ListView list = (ListView) v.findViewById(R.id.error_report_list);
        list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, reasons));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onErrorSelected(position + 1, reasons[position]);
                }
                hide();
            }
        });
    }

    public void setErrorSelectedListener(IErrorSelectedListener listener) {
        mListener = listener;
    }
}
