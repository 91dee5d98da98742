/*
 * Supplies rows for a list or spinner, where each row shows a title and an icon taken either from
 * a drawable resource ID or from a decoded Bitmap. The static getIconList factories pair a label
 * array with a same-length resource array or list of image bytes and build IconListItem objects
 * from them. The adapter then inflates or reuses the market_icon_list_item layout for each row,
 * and the drop-down rows also mark the position set by setSelectedIndex.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoto.common.market.service.GlobalUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class IconAdapter extends ArrayAdapter<IconAdapter.IconListItem> {
	private LayoutInflater mInflater;
	/**
	 * The same list handed to ArrayAdapter, read directly by position in getView and
	 * getDropDownView.
	 */
	private List<IconListItem> items;
	private Resources res;
	/**
	 * Defaults to 0, so the first drop-down row is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex;
	
	public IconAdapter(Context context, List<IconListItem> parse) {
		super(context, GlobalUtil.getResourcesID(context.getResources(), "market_icon_list_item", "layout"), parse);
		items = parse;
		res = context.getResources();
		mInflater = (LayoutInflater) context.getSystemService(
		Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public static List<IconListItem> getIconList(CharSequence[] labels, int[] resources){ 
        List<IconListItem> items = null; 
        // Null or mismatched inputs give a null list rather than an empty one; e.g. 3 labels with
        // 2 resource IDs returns null, while two empty arrays give an empty list.
        if (labels != null && resources != null && labels.length == resources.length) { 
            items = new ArrayList<IconListItem>(); 
            for (int idx = 0; idx < labels.length; idx++) { 
            	IconListItem item = new IconListItem(labels[idx], resources[idx]); 
                items.add(item); 
            } 
        } 
        return items; 
    } 
	
	public static List<IconListItem> getIconList(CharSequence[] labels, List<byte[]>resources){
		List<IconListItem> items = null; 
        if (labels != null && resources != null && labels.length == resources.size()) { 
            items = new ArrayList<IconListItem>(); 
            for (int idx = 0; idx < labels.length; idx++) { 
            	// Each byte array is decoded in order. When BitmapFactory cannot decode it,
            	// decodeStream returns null, and the item is built with a null bitmap and resource
            	// 0.
            	byte[] imageBtyes = resources.get(idx);
            	InputStream is = new ByteArrayInputStream(imageBtyes); 
            	Bitmap bitmap = BitmapFactory.decodeStream(is);
            	IconListItem item = new IconListItem(labels[idx], bitmap); 
                items.add(item); 
            } 
        }
        return items;
	}
	
	public void setSelectedIndex(int currentIndex){
		selectedIndex = currentIndex;
	}
	
	@Override 
    public View getView(int position, View convertView, ViewGroup parent) {
		View view;
        // Reuses the recycled row when one is passed and inflates a new one only when none exists.
        if (convertView == null) { 
            view = mInflater.inflate(GlobalUtil.getResourcesID(res, "market_icon_list_item", "layout"), parent, false); 
        } else { 
            view = convertView; 
        } 
        TextView textView = (TextView) view.findViewById(GlobalUtil.getResourcesID(res, "Adapter_Label", "id")); 
        textView.setText(items.get(position).getTitle());
        ImageView imageView = (ImageView) view.findViewById(GlobalUtil.getResourcesID(res, "Adapter_Icon", "id"));
        IconListItem item = items.get(position);
        // A bitmap takes precedence; only items built with the resource constructor have a null
        // bitmap and a resource ID set.
        if(item.getBitmap() == null){
        	imageView.setImageResource(item.getResource());
        }else{
            imageView.setImageBitmap(item.getBitmap());
        }
        return view; 
	}
	
	@Override 
    public View getDropDownView(int position, View convertView, ViewGroup parent) { 
        View view; 
        if (convertView == null) { 
            view = mInflater.inflate(GlobalUtil.getResourcesID(res, "market_icon_list_item", "layout"), parent, false); 
        } else { 
            view = convertView; 
        }
        // Both branches set a background because a recycled drop-down row may still carry the
        // highlight from a previous position.
        if(position == selectedIndex){
        	view.setBackgroundResource(GlobalUtil.getResourcesID(res, "selectedbackground", "drawable"));
        }else{
            view.setBackgroundColor(Color.WHITE);
        } 
        TextView textView = (TextView) view.findViewById(GlobalUtil.getResourcesID(res, "Adapter_Label", "id")); 
        textView.setText(items.get(position).getTitle()); 
        ImageView imageView = (ImageView) view.findViewById(GlobalUtil.getResourcesID(res, "Adapter_Icon", "id")); 
        IconListItem item = items.get(position);
        if(item.getBitmap() == null){
        	imageView.setImageResource(item.getResource());
        }else{
            imageView.setImageBitmap(item.getBitmap());
        }
        return view; 
    } 
	
	/**
	 * Holds a title plus either a resource ID or a bitmap, depending on which constructor was
	 * used; the other stays 0 or null.
	 */
	public static class IconListItem{
		private final CharSequence mTitle; 
        private int mResource; 
        private Bitmap mBitmap; 
        
        public IconListItem(CharSequence title, int resource) { 
        	mResource = resource; 
            mTitle = title; 
        }
        
        public IconListItem(CharSequence title, Bitmap bitmap){
        	mBitmap = bitmap;
        	mTitle = title;
        }

        public Bitmap getBitmap() {
			return mBitmap;
		}

		public CharSequence getTitle() { 
            return mTitle; 
        } 
        
        public int getResource() { 
            return mResource; 
        }
	}
}
