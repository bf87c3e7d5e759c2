/*
 * Lists the user's stories as two-line rows: the title on top, and below it either a completed
 * note or whose turn it is. The turn comes from the first id in each message's comma-separated id
 * order; when that id matches the user passed in as Me, the row reads "Your turn!" in myTurnColor,
 * and otherwise it names the player in black.
 */
package com.qualenex.rollingstory.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualenex.rollingstory.Controllers.PushMessage;
import com.qualenex.rollingstory.MyFacebookUser;
import com.qualenex.rollingstory.R;

import java.util.ArrayList;

public class MessageItemAdapter extends ArrayAdapter<PushMessage> {

	private ArrayList<PushMessage> items;
	private Context context;
	private MyFacebookUser Me;

	static class MessageViewHolder {
		TextView txTop;
		TextView tvBottom;
	}

	private int completeColor = 0;
	private int myTurnColor = 0;

	public MessageItemAdapter(Context context, int textViewResourceId,
			ArrayList<PushMessage> items, MyFacebookUser Me) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		// Both colors are parsed once here and reused for every row.
		this.completeColor = Color.parseColor("#0481B1");
		this.myTurnColor = Color.parseColor("#06B019");
		this.Me = Me;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {

			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.story_item, null);

			MessageViewHolder messageViewHolder = new MessageViewHolder();
			messageViewHolder.txTop = (TextView) v.findViewById(R.id.toptext1);
			messageViewHolder.tvBottom = (TextView) v
					.findViewById(R.id.bottomtext1);
			v.setTag(messageViewHolder);
		}

		MessageViewHolder viewHolder = (MessageViewHolder) v.getTag();

		PushMessage msg = items.get(position);
		if (msg != null) {

			// The first id in the order is the player whose turn it is
			String currentPlayer = msg.getFacebookIdsOrder().split(",")[0];

			viewHolder.txTop.setText("Story: " + msg.getStoryTitle());
			if (msg.isGameFinished() == false) {

				// Color, text and bold face are set in every branch because a recycled row keeps
				// the previous row's values.
				int textColor = Color.BLACK;
				if (currentPlayer.equals(Me.getUserID())) {
					textColor = myTurnColor;

				} else {
					textColor = Color.BLACK;
				}

				String bottomText = "";
				if (currentPlayer.equals(Me.getUserID())) {
					bottomText = "Your turn!";
				} else {
					bottomText = "Turn: " + msg.getFacebookFullName();
				}
				viewHolder.tvBottom.setText(bottomText);
				viewHolder.tvBottom.setTextColor(textColor);
				viewHolder.tvBottom.setTypeface(null, Typeface.BOLD);

			} else {
				viewHolder.tvBottom.setText("Completed");
				// The Color.BLUE fallback applies only when completeColor is 0.
				viewHolder.tvBottom
						.setTextColor((completeColor != 0) ? completeColor
								: Color.BLUE);
				
				viewHolder.tvBottom.setTypeface(null, Typeface.BOLD);
			}

		}
		return v;

	}

}
