/*
 * Provides a growing number of identical flip pages built from item_flip_home. The count starts at
 * two, and each addItems call raises it and asks the view to refresh. Each page only has its
 * ImageView cached in a holder; no data is bound to it.
 */
package com.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.main.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdapterIndexViewItem extends BaseAdapter implements View.OnClickListener {

    /**
     * The number of pages reported by getCount. addItems is the only method that changes it.
     */
    private int count = 2;
    
    private LayoutInflater inflater;
    
	
    public void setCallback(Callback callback){
    	
    }

    public AdapterIndexViewItem( Context context) {
        inflater = LayoutInflater.from(context);
       
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView imageView;
        ViewHolder() {}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	 ViewHolder holder;
        try {
            // Any exception from resuming the shared loader is swallowed, so the page is built
            // anyway.
            ImageLoader.getInstance().resume();
        } catch (Exception e) {
        }
        if (convertView == null) {
       	 holder = new ViewHolder();
       	// Passing the parent with false gives the row the parent's layout params without attaching
       	// it; the list attaches it itself.
       	convertView = inflater.inflate(R.layout.item_flip_home, parent, false);
       	holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_flip_home);
       
        
        convertView.setTag(holder);
        } else {
             holder = (ViewHolder)convertView.getTag();
        }
      


        return convertView;
    }

    @Override
    public void onClick(View v) {

    	
    }

    /**
     * Adds to the page count and notifies observers, so addItems(3) raises the count from 2 to 5.
     * A negative amount lowers it.
     */
    public void addItems(int amount) {
        count += amount;
        notifyDataSetChanged();
    }
    
    public interface Callback{
    	
    	void onPageRequested(int page);
    }
    
}
