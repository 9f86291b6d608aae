/*
 * Feeds a list view from a list of maps: getCount and getItem read the list directly, and getView
 * shows the "name", "keyword" and "time" values of each map as text.
 */
package com.aldaDex.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldaDex.R;

import java.util.List;
import java.util.Map;

public  class listAdapter extends BaseAdapter {
    	private List<Map<String, Object>> mData;    
    	public Context context;
    	
        public listAdapter(Context context, List<Map<String, Object>> data){    
            this.context = context; 
            mData=data;  
        } 

        @Override    
        public int getCount() {  
            return mData.size();
        }    
    
        @Override    
        public Object getItem(int position) {    
            return mData.get(position);
        }    
    
        @Override    
        public long getItemId(int position) {    
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;    
        }    
  
        @Override    
        public View getView(int postion, View convertView, ViewGroup parent) {    
        	// A new row is inflated on every call because convertView is never reused.
        	LayoutInflater inflater = LayoutInflater.from(this.context);
            RelativeLayout layout = (RelativeLayout) inflater.inflate( R.layout.listadapter, null);
            TextView name  = (TextView) layout.findViewById(R.id.image_name);    
            // Each value is cast to String, so a non-String value throws ClassCastException.
            name.setText((String) mData.get(postion).get("name"));
            TextView keyword = (TextView) layout.findViewById(R.id.image_keyword);    
            keyword.setText((String) mData.get(postion).get("keyword"));
            TextView  time  = (TextView) layout.findViewById(R.id.image_time);    
            time.setText((String) mData.get(postion).get("time"));    
            
            return layout;
        } 
    }
