/*
 * Shows one square per user in the list, each holding that user's Facebook profile picture inside
 * a border drawable picked by the cell's position. The constructor builds one set of display
 * options and takes the shared image loader. Both are reused for every cell. getView reuses a
 * recycled ImageView when the grid passes one, and the loader then fills it asynchronously.
 */
package com.qualenex.rollingstory.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualenex.rollingstory.MyFacebookUser;
import com.qualenex.rollingstory.R;

import java.util.ArrayList;

/**
 * One photo per player of a finished story, each in its player's border.
 */
public class GridImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyFacebookUser> items;
	private DisplayImageOptions options;
	private ImageLoader loader;

	/**
	 * There are eight borders, so positions wrap around: position 9 gets the second border because
	 * 9 % 8 = 1.
	 */
	private int[] arrayOfBorders = { R.drawable.image_border_player1,
			R.drawable.image_border_player2, R.drawable.image_border_player3,
			R.drawable.image_border_player4, R.drawable.image_border_player5,
			R.drawable.image_border_player6, R.drawable.image_border_player7,
			R.drawable.image_border_player8 };

	public GridImageAdapter(Context context, ArrayList<MyFacebookUser> items) {
		this.context = context;
		this.items = items;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().build();
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is always a view this method returned earlier, so the cast holds. Padding is
		// set only when a view is first created, because a recycled view keeps its padding.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setPadding(4, 4, 4, 4);
		}
		iv.setBackgroundResource(arrayOfBorders[position % arrayOfBorders.length]);
		loader.displayImage("http://graph.facebook.com/" + items.get(position).getUserID()
				+ "/picture?type=normal", iv, options);
		return iv;
	}
}
