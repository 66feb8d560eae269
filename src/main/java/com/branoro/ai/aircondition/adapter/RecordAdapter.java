/*
 * Lists electricity readings in one of two modes chosen at construction: a daily record for
 * currentMonth, or a monthly summary for the current year. getCount fixes the row count for each
 * mode. getView fills two text columns from the QueryElecCell at the same position. Month names
 * come from the month_array resource.
 */
package com.branoro.ai.aircondition.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inventor.R;
import com.branoro.air.ui.tools.Utils;
import com.branoro.api.model.QueryElecCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *@description 电量查询listview adapter
 */
public class RecordAdapter extends BaseAdapter {
     private Activity activity;
     /**
      * True for the daily record and false for the monthly summary; it never changes after
      * construction, so styling applied at inflation stays right for recycled rows.
      */
     private boolean isRecord;
     private int currentMonth;
     Utils utils=null;

     private String[] monthArray;
     private List<QueryElecCell> currQueryElecCelllist=new ArrayList<QueryElecCell>();
    /**
     * Read once when the adapter is created, so every monthly row shows the same year.
     */
    int year=0;
    public  RecordAdapter(Activity activity, boolean isRecord, List<QueryElecCell> currQueryElecCelllist, int currentMonth){
        this.activity=activity;
        this.isRecord=isRecord;
        this.currentMonth=currentMonth;
        // The caller's list is kept by reference, so the removals in getCount change that list
        // too.
        this.currQueryElecCelllist=currQueryElecCelllist;
        utils=new Utils(activity);
        //当前年份
        year= Calendar.getInstance().get(Calendar.YEAR);
        monthArray=activity.getResources().getStringArray(R.array.month_array);
    }
    @Override
    public int getCount() {
        if(isRecord){
            // In record mode the count comes from Utils.getLastDay for currentMonth, not from the
            // list size.
            return Utils.getLastDay(currentMonth);
        }else {
            // Monthly mode drops each cell whose value is 0 before counting. i is stepped back
            // after a removal, so the element that slides into that index is checked too. For
            // values 5, 0, 0, 3 the count becomes 2.
            for (int i = 0; i < currQueryElecCelllist.size() ; i++) {
                QueryElecCell queryElecCell = currQueryElecCelllist.get(i);
                if (queryElecCell.getElecValue()==0.0f){
                    currQueryElecCelllist.remove(queryElecCell);
                    i--;
                    notifyDataSetChanged();
                }
            }
        }
        return currQueryElecCelllist.size();
    }

    @Override
    public Object getItem(int position) {
        return currQueryElecCelllist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        if (convertView == null ) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_record_power, parent, false);
            vHolder.tv_text01 = (TextView) convertView.findViewById(R.id.tv_text01);
            vHolder.tv_text02 = (TextView) convertView.findViewById(R.id.tv_text02);
            if (isRecord){
                // Done only at inflation, which is enough because isRecord is fixed for the
                // adapter.
                vHolder.tv_text02.setTextColor(Color.parseColor("#dddddd"));
                vHolder.tv_text02.setCompoundDrawables(null, null, null, null);
            }
            convertView.setTag(vHolder);
        }else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        if (currQueryElecCelllist.size()>0) {
            QueryElecCell elecCell=currQueryElecCelllist.get(position);
            if (isRecord) {
                vHolder.tv_text01.setText(""+elecCell.getElecValue());
                // Shows month and day, such as "4.15" for currentMonth 4 and a dateKey of 15.
                vHolder.tv_text02.setText(currentMonth + "." + elecCell.getDateKey());
            }else{
                if (elecCell.getElecValue()!=0){
                   // dateKey is 1-based here: a dateKey of 4 reads monthArray[3] and appends the
                   // year. A dateKey past the array length leaves the label empty instead of
                   // throwing.
                   int monthtIndex=elecCell.getDateKey()-1;
                    String month="";
                    if (monthtIndex<monthArray.length){
                        month=monthArray[monthtIndex]+" "+year;
                    }
                    vHolder.tv_text01.setText(month);//如Apr 2018
                    vHolder.tv_text02.setText(elecCell.getElecValue()+"");
                }
            }
        }
        return convertView;
    }

    class ViewHolder{
        TextView tv_text01;
        TextView tv_text02;
    }
}
