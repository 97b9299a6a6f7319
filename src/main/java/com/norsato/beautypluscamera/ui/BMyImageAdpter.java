/*
 * Adapter that shows image files by path, loading each thumbnail with Glide. The path list is the
 * caller's own list, held by reference, so removeItem changes it for the caller too and then
 * refreshes the view.
 */
package com.norsato.beautypluscamera.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsato.beautypluscamera.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class BMyImageAdpter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	final int imageSize = 128;
	ArrayList<String> paths = new ArrayList<String>();
	
	public BMyImageAdpter(Context context, ArrayList<String> paths) {
       			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				this.context = context;
				this.paths = paths;
			}
	
	public String getPath(int pos) {
		
		return this.paths.get(pos);
	}
	/**
	 * pos must lie between 0 and getCount() - 1, or ArrayList.remove throws.
	 */
	public void removeItem(int pos){
		
		this.paths.remove(pos);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int i) {
		return getPath(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override

	public View getView(int i, View child, ViewGroup parent) {
		
			// Rows are recycled. A new row is inflated and given a ViewHolder only when no old
			// view is passed in, and a recycled row reuses the holder stored in its tag.
			if (child == null)
			{
				ViewHolder holder = new ViewHolder();
				child = inflater.inflate(R.layout.picture_select_cell, null);
			
				holder.title=(TextView)child.findViewById(android.support.compat.R.id.title);
			
				holder.image=(ImageView)child.findViewById(R.id.pictureselectcell_ImageViewID);
			
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			
				child.setTag(holder);
			}
			
			ViewHolder holder1 = (ViewHolder) child.getTag();
			
				 try{
					 // Glide shows the placeholder until the file loads, and cancels any pending
					 // load on the same image view when the row is reused.
					 Glide.with(context).load(new File(paths.get(i))).centerCrop().placeholder(R.drawable.image_placeholder).into(holder1.image);
				 }
				 catch(Exception ex){
					 ex.printStackTrace();
				 }
				 
		   return child;
	}
	
	
	class ViewHolder {
		TextView title;
		ImageView image;

	}



}
