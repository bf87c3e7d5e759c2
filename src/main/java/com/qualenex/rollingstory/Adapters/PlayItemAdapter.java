/*
 * Shows the players of a story as list rows, each tinted by its position: position modulo
 * numOfPlayers picks a text color from the colors resource and one of eight border drawables.
 * Players who have the app get a layout with a response field; the others get a layout with their
 * name. Both layouts show a small profile picture fetched by user id. Pictures pass through
 * AnimateFirstDisplayListener, which fades each address in only on its first completed load.
 */
package com.qualenex.rollingstory.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.qualenex.rollingstory.MyFacebookUser;
import com.qualenex.rollingstory.R;
import com.qualenex.rollingstory.Utils.General;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PlayItemAdapter extends ArrayAdapter<MyFacebookUser>{

	private ArrayList<MyFacebookUser> items;
	private Context context;
	private int numOfPlayers;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private ImageLoader loader;
	/**
	 * Parsed once from the colors string array and indexed the same way as arrayOfBorders.
	 */
	private int[] colorsArray;
	
	/**
	 * Eight borders, one per player slot, so the slot index position % numOfPlayers must stay
	 * below 8.
	 */
	private int[] arrayOfBorders = { R.drawable.image_border_player1,
			R.drawable.image_border_player2, R.drawable.image_border_player3,
			R.drawable.image_border_player4, R.drawable.image_border_player5,
			R.drawable.image_border_player6, R.drawable.image_border_player7,
			R.drawable.image_border_player8 };

	static class PlayerViewHolderMyTurn {
		EditText etRoll;
		ImageView ivMyPhoto;
	}

	static class PlayerViewHolder {
		TextView txStatus;
		ImageView ivPhoto;
	}

	/**
	 * numOfPlayers must be nonzero, since every row takes its position modulo it.
	 */
	public PlayItemAdapter(Context context, int textViewResourceId,
			ArrayList<MyFacebookUser> items, int numOfPlayers) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		this.numOfPlayers = numOfPlayers;
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().build();

		animateFirstListener = new AnimateFirstDisplayListener();
		loader = ImageLoader.getInstance();
		
	    String[] tempColorsArray = context.getResources().getStringArray(R.array.colors);
		colorsArray = General.GetParsedColorsArray(tempColorsArray);
		
		
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 selects the response layout and type 0 the name layout; getViewTypeCount keeps
		// recycled views matched to these two.
		if (items.get(position).getHasTheApp() == true) {
			return 1;
		} else
			return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		View v = convertView;

		switch (type) {
		case 0:
			if (v == null) {

				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.play_item, parent, false);

				PlayerViewHolder viewHolder = new PlayerViewHolder();
				viewHolder.txStatus = (TextView) v
						.findViewById(R.id.playerToptext);
				viewHolder.ivPhoto = (ImageView) v
						.findViewById(R.id.ivPlayerInList);

				v.setTag(viewHolder);
			}

			PlayerViewHolder viewHolder = (PlayerViewHolder) v.getTag();

			MyFacebookUser fu = items.get(position);
			if (fu != null) {

				// Example: with 3 players, position 4 gives slot 1, hence the second color and
				// image_border_player2. colorsArray needs an entry for each slot the list reaches.
				int color = colorsArray[position % numOfPlayers];
				
				// Name, color and text size are all reset on each bind because recycled rows keep
				// the previous values.
				viewHolder.txStatus.setText(fu.getName());
				viewHolder.txStatus.setTextColor(color);
				viewHolder.ivPhoto.setBackgroundResource(arrayOfBorders[position
						% numOfPlayers]);
				
				// Long names get a smaller font
				if (fu.getName().length() > 30)
				{
					// A 31-character name drops to 14sp, while a 30-character one stays at 18sp.
					viewHolder.txStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				}
				else
					viewHolder.txStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				
				imageLoaderExecute(fu.getUserID(), viewHolder.ivPhoto);

			}
			break;

		case 1:
			if (v == null) {

				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.play_item_my_turn, parent, false);

				PlayerViewHolderMyTurn viewHolderMyTurn = new PlayerViewHolderMyTurn();
				viewHolderMyTurn.etRoll = (EditText) v
						.findViewById(R.id.etResponseMyTurn);
				viewHolderMyTurn.ivMyPhoto = (ImageView) v
						.findViewById(R.id.ivPlayerInListMyTurn);

				v.setTag(viewHolderMyTurn);
			}

			PlayerViewHolderMyTurn viewHolderMyTurn = (PlayerViewHolderMyTurn) v
					.getTag();

			final MyFacebookUser myFU = items.get(position);
			if (myFU != null) {

				// Only the border and the picture are bound here; the slot comes from the same
				// modulo as in the name layout.
				viewHolderMyTurn.ivMyPhoto
						.setBackgroundResource(arrayOfBorders[position
								% numOfPlayers]);
				
				imageLoaderExecute(myFU.getUserID(), viewHolderMyTurn.ivMyPhoto);

			}
			break;

		default:
			v = null;
			break;
		}

		return v;

	}

	/**
	 * Builds the Graph API picture address at type=small and passes the fade listener along with
	 * the options. A malformed address or a failed URI conversion prints the error and starts no
	 * load.
	 */
	private void imageLoaderExecute(String facebookID, ImageView iv) {
		URL MyURL = null;
		String MyURI = null;

		try {

			MyURL = new URL("http://graph.facebook.com/" + facebookID
					+ "/picture?type=small");

			MyURI = MyURL.toURI().toString();

		} catch (MalformedURLException e1) {

			e1.printStackTrace();
		} catch (URISyntaxException e) {

			e.printStackTrace();
		}

		if (MyURI != null) {

			loader.displayImage(MyURI, iv, options,
					animateFirstListener);

		}
	}
	
	/**
	 * Fades an image in the first time its address is shown.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so first-display tracking is shared by every adapter instance for as long as the
		 * class stays loaded; wrapped so that each add is synchronized.
		 */
		static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// add returns true only for an address not seen before, so a picture fades in over 500
			// ms once and later loads of it display directly.
			if (loadedImage != null && displayedImages.add(imageUri)) {
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
			}
		}
	}

}
