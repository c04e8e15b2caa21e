/*
 * Dialog that shows a grid of two images and sets the SDK theme from the one the user taps.
 * ThemesAdapter supplies the image values as grid items, and the click listener reads the tapped
 * item back and maps it to DarkTheme or OriginalTheme through MonetizationManager.setTheme.
 */
package com.test;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.theme.DarkTheme;
import com.nativex.monetization.theme.OriginalTheme;
import com.playhaven.android.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeDialog extends Dialog {

	public ThemeDialog(Context context, int theme) {
		super(context, theme);
		this.init();
	}

	public ThemeDialog(Context context) {
		super(context);
		this.init();
	}
	
	private void init(){
		setContentView(R.layout.playhaven_exit);
		setTitle("Select SDK Theme");
		
		GridView gridView = (GridView) findViewById(R.string.common_open_on_phone);
		gridView.setAdapter(new ThemesAdapter());
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the Integer stored by ThemesAdapter.getItem, so the
				// value is unboxed here.
				int drawableId = (Integer) parent.getItemAtPosition(position);
				switch(drawableId){
				case R.drawable.cast_ic_notification_1:
					MonetizationManager.setTheme(new DarkTheme());
					break;
				case R.drawable.cast_ic_notification_2:
					MonetizationManager.setTheme(new OriginalTheme());
					break;
				// An unknown value leaves the theme unchanged and keeps the dialog open.
				default:
					return;
				}
				dismiss();
			}
		});
		
	}

	private class ThemesAdapter extends BaseAdapter{

		private List<Integer> drawables = new ArrayList<Integer>();
		
		public ThemesAdapter(){
			// Grid order is OriginalTheme's image first, then DarkTheme's; the click handler
			// matches on the value, not on the position.
			drawables.add(R.drawable.cast_ic_notification_2);
			drawables.add(R.drawable.cast_ic_notification_1);
		}
		
		@Override
		public int getCount() {
			return drawables.size();
		}

		@Override
		public Object getItem(int position) {
			return drawables.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = null;
			int resourceID = drawables.get(position);
			// Reuses a recycled ImageView when one is offered; otherwise a new one is created and
			// sized.
			if(convertView != null && convertView instanceof ImageView){
				image = (ImageView) convertView;
			}else{
				image = new ImageView(getContext());
				// Every new cell gets the same fixed size, built from 120 and 200 passed through
				// DensityManager.getDIP.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(DensityManager.getDIP(getContext(), 120.0f), DensityManager.getDIP(getContext(), 200.0f));
				image.setLayoutParams(params);
			}
			image.setImageResource(resourceID);
			image.setTag(resourceID);
			return image;
		}
		
	}
	
}
