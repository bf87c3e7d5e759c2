/*
 * Shows a list of friends split into sections, each opened by a separator entry whose name is a
 * marker string. Separator entries get a header row; every other entry gets a friend row with a
 * name, a profile picture fetched by user id, and either an invite checkbox or an image, depending
 * on whether the friend has the app. Checkbox states live in userInvited, indexed by list
 * position, so they outlive row recycling: each bind installs a click listener for that position
 * and then restores the stored state.
 */
package com.qualenex.rollingstory.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualenex.rollingstory.MyFacebookUser;
import com.qualenex.rollingstory.R;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

public class FrinedItemAdapter extends ArrayAdapter<MyFacebookUser> {

	/**
	 * The same list handed to the superclass; positions in it are also the indexes into
	 * userInvited.
	 */
	private ArrayList<MyFacebookUser> items;
	private Context context;
	/**
	 * Loader settings: a stub image while loading, fixed images for an empty address or a failed
	 * load, and caching in memory and on disk.
	 */
	private DisplayImageOptions options;
	private ImageLoader loader;
	
	/**
	 * One invite flag per list position, false at start, set by checkbox clicks and read back
	 * whenever a row is bound.
	 */
	public ArrayList<Boolean> userInvited;

	static class FriendViewHolder {
		TextView txName;
		ImageView ivPhoto;
		CheckBox cbInvite;
		ImageView ivLetter;
	}
	
	static class HeaderViewHolder {
		TextView txHeader;
		RelativeLayout relLayoutHeader;
	}

	public FrinedItemAdapter(Context context, int textViewResourceId,
			ArrayList<MyFacebookUser> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().build();
		loader = ImageLoader.getInstance();
		
		userInvited = new ArrayList<Boolean>();
		// Filled to the list's size at construction, so flags exist only for the entries present
		// at that moment.
		for (int i = 0; i < items.size(); i++) {
			userInvited.add(i, false);
		}
		
		
	}

	// Separator entries are shown with the header layout
	@Override
	public int getItemViewType(int position) {
		// Type 1 selects the header layout and 0 the friend layout; with getViewTypeCount
		// returning 2, a recycled convertView always comes from the layout its type expects.
		if (items.get(position).getName().equals("*noAppSeparator") || items.get(position).getName().equals("*hasAppSeparator")) {
			return 1;
		} else
			return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		View v = convertView;

		switch (type) {
		case 0:
			// Holders are built only when a row is first inflated; recycled rows already carry
			// theirs in the tag.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item, null);

				FriendViewHolder frinedViewHolder = new FriendViewHolder();
				frinedViewHolder.txName = (TextView) v
						.findViewById(R.id.toptext);
				frinedViewHolder.ivPhoto = (ImageView) v
						.findViewById(R.id.icon);
				frinedViewHolder.cbInvite = (CheckBox) v
						.findViewById(R.id.cbInvite);
				frinedViewHolder.ivLetter = (ImageView) v
						.findViewById(R.id.ivInvite);
				v.setTag(frinedViewHolder);
			}

			FriendViewHolder friendViewHolder = (FriendViewHolder) v.getTag();

			final MyFacebookUser fu = items.get(position);
			if (fu != null) {
				friendViewHolder.txName.setText(fu.getName());
				imageLoaderExecute(fu.getUserID(), friendViewHolder.ivPhoto);

				// Both branches set the border and both visibilities, because a recycled row may
				// still show the other friend's state.
				if (fu.getHasTheApp() == true) {
					friendViewHolder.ivPhoto
							.setBackgroundResource(R.drawable.image_border_generic);
					friendViewHolder.cbInvite.setVisibility(View.VISIBLE);
					friendViewHolder.ivLetter.setVisibility(View.GONE);
				} else {
					friendViewHolder.ivPhoto
							.setBackgroundResource(R.drawable.image_border_generic);
					friendViewHolder.cbInvite.setVisibility(View.GONE);
					friendViewHolder.ivLetter.setVisibility(View.VISIBLE);
				}
				
				// The listener is replaced on every bind, so a click writes to the position this
				// row shows now, not the one it was first inflated for.
				friendViewHolder.cbInvite.setOnClickListener(new View.OnClickListener() {
				     public void onClick(View v) {
				    	   CheckBox cb = (CheckBox) v ;
				    	   userInvited.set(position, cb.isChecked());
				    	   
				     }
				  });
				
				// Restored after the listener is set; setChecked does not fire an OnClickListener,
				// so restoring never writes back into userInvited.
				friendViewHolder.cbInvite.setChecked(userInvited.get(position));
				
			}
			break;
			
		case 1:
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.header, parent, false);
				HeaderViewHolder headerHolder = new HeaderViewHolder();
				headerHolder.txHeader = (TextView) v.findViewById(R.id.tvHeader);
				headerHolder.relLayoutHeader = (RelativeLayout) v.findViewById(R.id.headerLayout);
				v.setTag(headerHolder);
			}
			
			HeaderViewHolder viewHolder = (HeaderViewHolder) v.getTag();
			
			MyFacebookUser nonUser = items.get(position);
			if (nonUser != null) {
				
				// Only a header at position 0 is chosen by its marker: "*hasAppSeparator" gives
				// the green heading, anything else the orange one. Any later header is always
				// orange, e.g. for [*hasAppSeparator, A, *noAppSeparator, B] position 0 is green
				// and position 2 orange.
				if (position == 0) {
					
					if (nonUser.getName().equals("*hasAppSeparator"))
					{
						viewHolder.txHeader.setText("Friends with Rolling Story");
						viewHolder.relLayoutHeader.setBackgroundResource(R.drawable.gradient_header_green_new);
					}
					else
					{
						viewHolder.txHeader.setText("Friends without Rolling Story");
						viewHolder.relLayoutHeader.setBackgroundResource(R.drawable.gradient_header_orange_new);
					}
					
				}
				else
				{
					viewHolder.txHeader.setText("Friends without Rolling Story");
					viewHolder.relLayoutHeader.setBackgroundResource(R.drawable.gradient_header_orange_new);
				}
			}
			break;

		default:
			v = null;
			break;
		}

		return v;

	}
	
	/**
	 * Builds the Graph API profile picture address for the id at type=normal and hands it to the
	 * shared loader. If the address cannot be built or converted to a URI, the error is printed
	 * and no load starts.
	 */
	private void imageLoaderExecute(String facebookID, ImageView iv) {
		URL MyURL = null;
		String MyURI = null;

		try {

			MyURL = new URL("http://graph.facebook.com/" + facebookID
					+ "/picture?type=normal");

			MyURI = MyURL.toURI().toString();

		} catch (MalformedURLException e1) {

			e1.printStackTrace();
		} catch (URISyntaxException e) {

			e.printStackTrace();
		}

		if (MyURI != null) {

			loader.displayImage(MyURI, iv, options);

		}
	}
}
