package com.qualenex.rollingstory;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qualenex.rollingstory.Adapters.GridImageAdapter;
import com.qualenex.rollingstory.Adapters.PlayItemAdapter;
import com.qualenex.rollingstory.Controllers.PushMessage;
import com.qualenex.rollingstory.Controllers.RestController;
import com.qualenex.rollingstory.DAL.DBAdapter;
import com.qualenex.rollingstory.FacebookAPI.Facebook;
import com.qualenex.rollingstory.Utils.FieldsParser;
import com.qualenex.rollingstory.Utils.General;
import com.qualenex.rollingstory.Utils.SoundManager;
import com.qualenex.rollingstory.Utils.StringUtils;
import com.qualenex.rollingstory.Utils.Validators;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONObject;

public class PlayActivity extends SherlockActivity {
	
	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private PushMessage msg;
	private MyFacebookUser me;
	private ArrayList<MyFacebookUser> friendsOrder;
	private EditText etResponse;
	private boolean firstRun = true;
	private ListView listView;
	private ArrayList<MyFacebookUser> values = new ArrayList<MyFacebookUser>();
	private ArrayAdapter<MyFacebookUser> adapter = null;
	private AdView adView;
	private GridView gridView;

	/**
	 * The order matters, because showShareOptions dispatches on the selected index: 0 shares text
	 * on Facebook and 5 increases the text size.
	 */
	final CharSequence[] items = {"Share text on Facebook", "Share screen on Facebook", "Share screen + tags", "Share in other apps", "Decrease text size", "Increase text size"};
	private boolean soundOn = true;

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String KEY = "facebook-credentials";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_new_with_stats);
		createSoundManager();
		createActionBarSherlock(); 
		initUniversalLoader();

		findElements();
		
		msg = new Gson().fromJson(getIntent().getStringExtra("msg"), PushMessage.class); 
		me = getMeFromSharedPref();
		// Parsed before the branch because both the finished view and setPlayContent index into
		// friendsOrder.
		friendsOrder = FieldsParser.parseOrder(msg.getOriginalOrder(),msg.getNumberOfParticipants());	
		
		if(msg.isGameFinished())
		{	
			setGameFinished();
			createPlayersView();
			defineShareButton();
			defineBackButton();
		}else{ // continue to play
			setPlayContent(msg);
			
			listView = (ListView) findViewById(R.id.playersList);
			
			setAdapter();
			
			// Focus that lands on the list is handed to the response field so typing goes there.
			listView.setOnFocusChangeListener(new OnFocusChangeListener() {
			        public void onFocusChange(View v, boolean hasFocus) {
				    		EditText etRoll = (EditText) findViewById(R.id.etResponseMyTurn);
				    		if(etRoll != null)
				    			etRoll.requestFocus();
			        }
			    });

			scrollMyListViewToBottom();
			
			loadAds();
		}
	}

	private void createSoundManager() {
		// Sounds are loaded here so onClickSend can play them.
		SoundManager.getInstance();
		SoundManager.initSounds(this);		
		SoundManager.loadSounds();
	}


	private void createActionBarSherlock() {
		
		final ActionBar mSupportActionBar =  getSupportActionBar();
		mSupportActionBar.setDisplayShowCustomEnabled(true);
		View view = getLayoutInflater().inflate(R.layout.abs_custom_view_playing, null);
		mSupportActionBar.setTitle("");

		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(view);	
	}

	private void setNewActionBarSherlock() {
		
		final ActionBar mSupportActionBar =  getSupportActionBar();
		mSupportActionBar.setDisplayShowCustomEnabled(true);
		View view = getLayoutInflater().inflate(R.layout.abs_custom_view, null);
		mSupportActionBar.setTitle("");

		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(view);		
	}

	private void setGameFinished() {
		// Replaces the playing layout with the completed one and switches the action bar to match.
		setContentView(R.layout.play_completed);
		
		setNewActionBarSherlock();
		
		TextView myGameAllText = (TextView) findViewById(R.id.myGameAllText);

		myGameAllText.setText(msg.getGameAllText());		
		
		dividToColors(msg.getGameAllText(),msg.getGameType(),msg.getNumberOfParticipants(), myGameAllText);
		myGameAllText.setMovementMethod(new ScrollingMovementMethod());

		myGameAllText.setTypeface(null, Typeface.BOLD);	
		
		GridView gridViewPlayers = (GridView)findViewById(R.id.gridViewPlayers);
		// One column per player.
		gridViewPlayers.setNumColumns(msg.getNumberOfParticipants());
	}	

	@SuppressLint("NewApi")
	private float getScreenWidthNewAPI(Display display) {
	    float width = 0;
		try{
		    // Returns 0 below API 14 or when the lookup fails.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		        Point size = new Point();
		        display.getSize(size);
		        width = size.x;
		    }
		}catch(Exception ex){
			RestController.AuditClientLogs(ex.toString(),"GETSCREENSIZE");		
		}
	    return width;
	}


	private void findElements() {
		etResponse = (EditText) findViewById(R.id.etResponseMyTurn);
	}

	private void initUniversalLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
	}

	private MyFacebookUser getMeFromSharedPref() {
		SharedPreferences settings = getSharedPreferences("WBVALS", Context.MODE_PRIVATE);    
		String meString = settings.getString("FBME", "");
		// Returns null when nothing has been stored, since Gson yields null for empty input.
		return new Gson().fromJson(meString, MyFacebookUser.class); 
	}



	private void setAdapter() {
		adapter = new PlayItemAdapter(this, R.layout.play_item, values, msg.getNumberOfParticipants());
		listView.setAdapter(adapter);

	}

	private void setPlayContent(PushMessage inMsg) {
		// The head of the comma-separated order is the player whose turn it is now.
		// reorderFacebookIds moves that id to the end after each send.
		String currentPlayer = inMsg.getFacebookIdsOrder().split(",")[0];
		
		int totalTurnsPlayed = showStatistics(inMsg);
		
		values.clear();
		int i;
		for(i=0;i<totalTurnsPlayed;i++)//filling all the Players with "played..."
		{
			// One row per turn already played, walking the original order round by round. With 3
			// players the fourth row belongs to the first player again.
			MyFacebookUser tmp = new MyFacebookUser(friendsOrder.get(i%friendsOrder.size()));
			values.add(tmp);
			values.get(values.size()-1).setName("Played...");
		}
		// When it is someone else's turn, their row is appended as waiting and the roll button is
		// disabled.
		if(!currentPlayer.equals(me.getUserID()))
		{
			for(i=0;i<friendsOrder.size();i++)//filling the Player thats next to play...
			{
				if(friendsOrder.get(i).getUserID().equals(currentPlayer))
				{
					MyFacebookUser tmp = new MyFacebookUser(friendsOrder.get(i));
					values.add(tmp);
					values.get(values.size()-1).setName("Waiting for "+General.ParseFacebookFirstName(inMsg.getFacebookFullName()));
					break;
				}
			}
			enableRollButton(false);
		}else{
			MyFacebookUser tmp = new MyFacebookUser(me);
			values.add(tmp);	
			if(totalTurnsPlayed > 0)
				values.get(values.size()-2).setName(inMsg.getLastWord());
			values.get(values.size()-1).setHasTheApp(true);
			enableRollButton(true);
		}
		
		// With 3 players and 2 rounds the game has 6 turns, so the banner appears once 5 have been
		// played, which means the current turn is the final one.
		int total = inMsg.getNumberOfParticipants() * inMsg.getCycles();
		if(totalTurnsPlayed == total-1)
		{
			TextView tvPlayed = (TextView) findViewById(R.id.tvPlayed);
			tvPlayed.setText("LAST TURN!");
			tvPlayed.setTextColor(Color.RED);
			Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.tween);
			tvPlayed.startAnimation(myFadeInAnimation);
		}
		
	}

	private int showStatistics(PushMessage inMsg) {
		
		String gameAllText = inMsg.getGameAllText();
	
		int numOfWordsInText = StringUtils.GetTotalWords(gameAllText);
		int numOfWords = inMsg.getGameType();
		int numOfParticipent = inMsg.getNumberOfParticipants();
		int cycles = inMsg.getCycles();
		int totalTurns = numOfParticipent*cycles;
		
		// Integer division. With 12 words in the text and 3 words per turn this gives 4 turns, and
		// a partial turn is not counted. The game type must be nonzero.
		int turnsPlayed = (numOfWordsInText/numOfWords);
		
		TextView tvNumOfWords = (TextView)findViewById(R.id.tvNumOfWords);
		TextView tvNumOfParticipent = (TextView)findViewById(R.id.tvNumOfParticipent);
		TextView tvCycles = (TextView)findViewById(R.id.tvCycles);
		TextView tvPlayed = (TextView)findViewById(R.id.tvPlayed);
		
		tvNumOfWords.setText("WORDS: "+numOfWords);
		tvNumOfParticipent.setText("PLAYERS: "+numOfParticipent);
		tvCycles.setText("ROUNDS: "+cycles);
		tvPlayed.setText("PLAYED: "+turnsPlayed+"/"+totalTurns);

		return turnsPlayed;
	}

	public void onClickSend(View v)
	{

		if(soundOn) 
			SoundManager.playSound(3,1);
		
		etResponse = (EditText) findViewById(R.id.etResponseMyTurn);
		String newText = etResponse.getText().toString().trim();
		
		newText = StringUtils.SanitizeSentence(newText);
		
		// Checks run in this order: empty text, then the exact word count for the game type, then
		// at most 15 characters per word. Only the first failure is reported.
		if(newText.length()==0)
		{
			Drawable errorIcon = getResources().getDrawable(R.drawable.error_icon);
			errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
			etResponse.setError("Please insert text first",errorIcon);			
		}
		else if(!Validators.NumOfWordsValidator(newText,msg.getGameType()))
		{
			Drawable errorIcon = getResources().getDrawable(R.drawable.error_icon);
			errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
			etResponse.setError("Please fill in exactly "+ msg.getGameType() + " words",errorIcon);			
		}
		else if(!Validators.MaxLengthValidator(newText, 15))
		{
			Drawable errorIcon = getResources().getDrawable(R.drawable.error_icon);
			errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
			etResponse.setError("Word max length is 15 chars",errorIcon);			
		}
		else
		{															
			//update server response, text
			enableRollButton(false);
			String newGameAllText = msg.getGameAllText()+" "+newText;
			String newLastWord=newText;//Last word
			if(msg.getNumberOfParticipants() == 2)//2 PLAYERS ONLY!
			{
				int theNumOfWords = msg.getGameType();
				// In a 2-player game only the last half of the new text, rounded up, is passed on
				// as the last word. With 5 words per turn the other player sees the last 3.
				int wordsToShow = (int)Math.ceil(theNumOfWords/(double)2);// NumOfWordsShow = WORDS/2 ROUND UP
				newLastWord = StringUtils.GetLastXWords(newText, wordsToShow);
			}
			
			String newOrder = reorderFacebookIds(msg.getFacebookIdsOrder());
			// The rotated order is sent together with the text, so the stored order already names
			// the next player. A return code of 0 means success.
			int rc = RestController.UpdateGameplay(msg.getGameID(),newOrder,newGameAllText,newLastWord);
				
			if(rc==0)
			{//success
				enableRollButton(false);
				etResponse.setText("");
				etResponse.setError(null);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(etResponse.getWindowToken(), 0);
				showToast("Sending your part...");				
			}else//fail
			{
				enableRollButton(true);
				showToast("Sending Failed...");
			}
			}								
	}

	private void savePlayerSatusToSharedPref(String status) { 
    	String PREFS_NAME = "WBVALS"; 
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();    
    	editor.putString("MYTURN", status);
    	editor.commit(); 
	}
	
	private boolean loadPlayerSatusFromSharedPref() { 
		 SharedPreferences settings = getSharedPreferences("WBVALS", Context.MODE_PRIVATE);    
		 String playerStatus = settings.getString("MYTURN", "0");
		 	boolean localIsMyTurn;
			if(playerStatus.equals("1")) 
				localIsMyTurn = true;
			else
				localIsMyTurn = false;
			if(!localIsMyTurn)
				enableRollButton(true);
			else
				enableRollButton(false);
		 return false;	 
	}

	/**
	 * Rotates the turn order by one, so "a,b,c" becomes "b,c,a". A single id comes back unchanged.
	 */
	private String reorderFacebookIds(String facebookIdsOrder) {
		String[] arr = facebookIdsOrder.split(",");
		
		String ids="";
		String divider=",";
		for(int i=0;i<arr.length;i++)
			if(i>0)
				ids+=arr[i]+divider;

		return ids+arr[0];//the playd will go back to the end of the qeue
	}
	
	private void showToast(String message)
	{
    	Context context = getApplicationContext();
    	int duration = Toast.LENGTH_SHORT;
    	Toast toast = Toast.makeText(context, message, duration);
    	toast.show(); 
	}

	@Override
	public void onResume(){
		super.onResume();
    	getPreferences();
    	((MyApplication)getApplicationContext()).setMainActivety(this);
		// onCreate already built the screen from the intent, so the local database is re-read only
		// on later resumes, when the intent data may be stale.
		if(!firstRun)//check if this is the first run
		{
			reloadLastRowFromDB();
		}
		firstRun = false;			
	}
	
	private void reloadLastRowFromDB() {//reloading the game row from the local DB
		
		PushMessage msgResume = null; 
		  DBAdapter db = new DBAdapter(this); 
		  db.open(); 
		  Cursor c = db.getRecord(msg.getGameID());
  		if (c.moveToFirst()) 
  		{ 
  			// If several rows match, the last one read wins. Columns 1 to 12 are read by position,
  			// so their order must match the table layout.
  			do { 
  				int         gameId = Integer.parseInt( c.getString(1) );
  				String 		facebookIdOrders  = c.getString(2);
  				String 		ownerFacebookId  = c.getString(3);
  				boolean 	gameFinished = Boolean.parseBoolean(c.getString(4));
  				int 		gameType = Integer.parseInt( c.getString(5) );
  				String 		gameAllText = c.getString(6);
  				String 		lastWord = c.getString(7);
  				String 		numOfParticipents = c.getString(8);
  				String 		FacebookFullName = c.getString(9);
  				String 		OriginalOrder = c.getString(10);
  				int			cycles = Integer.parseInt( c.getString(11) );
  				String		title = c.getString(12);
  				
  				msgResume = new PushMessage(gameId,ownerFacebookId,facebookIdOrders,gameType,cycles,gameFinished,gameAllText,lastWord,numOfParticipents,FacebookFullName,OriginalOrder,title); 
   			} while (c.moveToNext()); 
   		}
  		c.close();
  		db.close();
  		// Refreshes only when the stored story text differs, so the list is not rebuilt on every
  		// resume.
  		if(msgResume!=null && !msgResume.getGameAllText().equals(msg.getGameAllText()))//refresh only if the stored text changed
		{
			refreshView(msgResume);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		((MyApplication)getApplicationContext()).setMainActivety(null);
	}

	public void refreshView(PushMessage inMsg)
	{
		// Ignores messages for other games, because this activity only shows the game it was
		// opened with.
		if(msg.getGameID() != inMsg.getGameID())//not this game to update
		{
			return;
		}	
		this.msg = inMsg;
		// A finished game switches to the completed layout. An ongoing one rebuilds the rows in
		// place and notifies the adapter.
		if(!inMsg.isGameFinished())
		{
			setPlayContent(inMsg);
			if(adapter != null)
				adapter.notifyDataSetChanged();//updates view
			
			scrollMyListViewToBottom();
		}else{
			setGameFinished();
			createPlayersView();
			defineShareButton();
			defineBackButton();		
		}

	}
	

	/**
	 * Colors the finished story turn by turn. Every numOfWords consecutive words form one turn and
	 * get the next color, cycling through the palette by player count. Words are assumed to be
	 * separated by single spaces, because span offsets are rebuilt from word lengths plus one.
	 */
	private void dividToColors(String gameAlltext, int numOfWords, int numOfPlayers, TextView tv)
	{
		int[] colorsArray = General.GetParsedColorsArray(this.getResources().getStringArray(R.array.colors));//one color per player
	    String[] wordsArr = StringUtils.GetArrayOfWords(gameAlltext);
	    SpannableString text = new SpannableString(gameAlltext);
	    int length = 0;
	    int colorIndex = 0;
	    int pos = 0;
		for(int i=0;i<wordsArr.length;i++)
		{
			// The +1 counts the separating space. With 2 words per turn and "the cat sat", "the"
			// and "cat" give length 8, the span covers offsets 0 to 7 ("the cat"), and pos moves
			// to 8.
			length += wordsArr[i].length()+1;
			// Trailing words that do not complete a turn are left uncolored. numOfWords must be
			// nonzero.
			if((i+1)%numOfWords==0)
			{
				// The colors resource needs at least numOfPlayers entries, because the index wraps
				// at the player count and not at the array length.
				text.setSpan(new ForegroundColorSpan(colorsArray[(colorIndex%numOfPlayers)]), pos, pos+length-1, 0);
				pos += length;//cursor positin moving next
				colorIndex++;//color index moving next
				length = 0;
			}
		}
		tv.setText(text, TextView.BufferType.SPANNABLE); 
	}
	
	
	private void scrollMyListViewToBottom() {
	    // Posted so the selection runs after the list has laid out the new rows.
	    listView.post(new Runnable() {
	        @Override
	        public void run() {
	            // Select the last row so it will scroll into view...
	        	listView.setSelection(adapter.getCount() - 1);
	        }
	    });
	}
	
	public void loadAds() {
		try
		{
			// Ads are added only for ongoing games with the server flag set. Any failure here is
			// swallowed so the game screen still opens.
			boolean showAds = RestController.GetFlagValue("Advertisements");
			if(!msg.isGameFinished() && showAds==true)//if user not finished and flag up
			{
				adView = new AdView(this, AdSize.SMART_BANNER, MY_AD_UNIT_ID);
				LinearLayout layout = (LinearLayout)findViewById(R.id.LinearLayout1);
			    layout.addView(adView);
			    adView.loadAd(new AdRequest()); // Initiate a generic request to load it with an ad
			}
		}catch(Exception ex)
		{
		}
	}	
		
	@Override
	  protected void onDestroy() {
	    super.onDestroy();
	    // The ad view exists only if loadAds created one.
	    if (adView != null) {
	      adView.destroy();
	    }
	}	
	
	protected void showShareOptions() {
			new AlertDialog.Builder(this) 
			.setSingleChoiceItems(items, 0, null)
			.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					dialog.dismiss();
			
				    int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
				    if(selectedPosition==0)
				    	shareTextOnFacebook();
				    if(selectedPosition==1)
				    	shareScreenOnFacebook();
				    if(selectedPosition==2)
				    	shareScreenAndTag();
				    if(selectedPosition==3)
				    	shareOnOtherApps();
				    if(selectedPosition==4)
				    	decreaseTextSize();
				    if(selectedPosition==5)
				    	increaseTextSize();	    		
				}
			})
			.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					dialog.dismiss();
					
				}
			})
				
			.show();				
	}	
	
	protected void shareScreenAndTag() {
		
		showToast("Please wait..");
		
		final Facebook fb = getFacebookInstance();
		
    	new AsyncTask<Void, Void, Void>() {
    		
    		@Override
    		protected Void doInBackground(Void... params) {
    			try{
    				// The upload is a network call, so it runs off the main thread, where Android
    				// does not allow network access. The one-second pause gives the share dialog
    				// time to close before the screen is captured.
    				Thread.sleep(1000);
    				makePrintScreenAndTags(fb);    			
    			}catch(InterruptedException err)
    			{
    			}
    			return null;
    		}

    		@Override
    		protected void onPostExecute(Void result) {
    		}
    	}.execute();	
	}
	

	protected void decreaseTextSize() {
	    DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
	    TextView myGameAllText = (TextView) findViewById(R.id.myGameAllText);
	    // getTextSize returns pixels, and dividing by density gives an approximate sp value. For
	    // example, 32 px at density 2 is 16, which is then set to 15 sp. The size never goes below
	    // 10.
	    float size = myGameAllText.getTextSize()/metrics.density;
	    
	    if(size>10)
	    	myGameAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size-1);

	}

	protected void increaseTextSize() {
	    DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
	    TextView myGameAllText = (TextView) findViewById(R.id.myGameAllText);
	    // Same conversion as decreaseTextSize. Growth stops at 45.
	    float size = myGameAllText.getTextSize()/metrics.density;
	    
	    if(size<45)
	    	myGameAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size+1);
	}

	protected void shareOnOtherApps() {
		shareVia();
	}

	protected void shareScreenOnFacebook() {

		showToast("Please wait..");
		
		final Facebook fb = getFacebookInstance();
		
    	new AsyncTask<Void, Void, Void>() {
    		
    		@Override
    		protected Void doInBackground(Void... params) {
    			try{
    				Thread.sleep(1000);
    				makePrintScreen(fb);    			
    			}catch(InterruptedException err)
    			{
    			}
    			return null;
    		}

    		@Override
    		protected void onPostExecute(Void result) {
    		}
    	}.execute();	
	}
	
	
	private void makePrintScreen(Facebook fb) 
	{
		try
		{
		   View v1 = this.getWindow().getDecorView().getRootView();
		   v1.setDrawingCacheEnabled(true);
		   Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		   v1.setDrawingCacheEnabled(false);
		   
		   ByteArrayOutputStream stream = new ByteArrayOutputStream();
		   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		   byte[] byteArray = stream.toByteArray();
		   
		    Bundle param = new Bundle();
		    param.putString("message", "My Rolling Story game");
		    param.putString("filename", "Rolling Story");
		    param.putByteArray("image", byteArray);
		    param.putString("caption", "Rolling Story in Goolge Play Now");
		   try {
		        fb.request("me/photos",param,"POST");
		   } catch (FileNotFoundException e) {
		        e.printStackTrace();
		   } catch (MalformedURLException e) {
		        e.printStackTrace();
		   } catch (IOException e) {
		        e.printStackTrace();
		   }
		}catch(Exception ex){
			RestController.AuditClientLogs(ex.toString(),"makePrintScreen");		
		}
	}
	

	private void makePrintScreenAndTags(Facebook fb) 
	{
		try
		{
		   View v1 = this.getWindow().getDecorView().getRootView();
		   v1.setDrawingCacheEnabled(true);
		   Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		   v1.setDrawingCacheEnabled(false);
		   
		   ByteArrayOutputStream stream = new ByteArrayOutputStream();
		   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		   byte[] byteArray = stream.toByteArray();
		   
		    Bundle param = new Bundle();
		    param.putString("message", "My Rolling Story game");
		    param.putString("filename", "Rolling Story");
		    param.putByteArray("image", byteArray);
		    param.putString("caption", "Rolling Story in Goolge Play Now");
		   try {
		        String response = fb.request("me/photos",param,"POST");
		        // The upload response carries the new photo id, and the tag requests are addressed
		        // to that id.
		        JSONObject jsonObj = new JSONObject(response);
		        String photoId = jsonObj.getString("id");
		        // Every player in the original order is tagged at position (1,1) on the photo.
		        for(int i=0;i<friendsOrder.size();i++)
		        {
			  	    Bundle paramTag = new Bundle();
			  	    paramTag.putString("x", "1"); //x position of the tag
			  	    paramTag.putString("y", "1"); //y position of the tag
					fb.request(photoId+"/tags/"+friendsOrder.get(i).getUserID(),paramTag,"POST");
		        }
		   } catch (FileNotFoundException e) {
		        e.printStackTrace();
		   } catch (MalformedURLException e) {
		        e.printStackTrace();
		   } catch (IOException e) {
		        e.printStackTrace();
		   }
		}catch(Exception ex){
			RestController.AuditClientLogs(ex.toString(),"makePrintScreenAndTags");		
		}
	}
	
	protected void shareTextOnFacebook() {

		showToast("Please wait..");
		
		final Facebook fb = getFacebookInstance();
		
    	new AsyncTask<Void, Void, Void>() {
    		
    		@Override
    		protected Void doInBackground(Void... params) {
    			try{
    				Thread.sleep(1000);
    				postTextToWall(fb, msg.getGameAllText());    			
    			}catch(InterruptedException err)
    			{
    			}
    			return null;
    		}

    		@Override
    		protected void onPostExecute(Void result) {
    		}
    	}.execute();

	}	
	
	
	public void postTextToWall(Facebook fb, String message) {
		String Title = "Created by Rolling Story for Android\n";
		String Link = "https://play.google.com/store/apps/details?id=com.qualenex.rollingstory\n";
		String newMessage = message + "\n\n"+Title+Link;
	    Bundle parameters = new Bundle();
	    parameters.putString("message", newMessage);
	    parameters.putString("description", "integrating stuff");
	    try {
	    	fb.request("me");
	        String response = fb.request("me/feed", parameters, "POST");
	        Log.d("Tests", "got response: " + response);
	        if (response == null || response.equals("") ||
	                response.equals("false")) {
	        } 
	    }  catch (Exception e) {
	        e.printStackTrace();
			RestController.AuditClientLogs(e.toString(),"postTextToWall");		
	    }
	}	
	
	public void shareVia()
	{
		String shareBody = "";
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Rolling Story");	
		// Only a finished story is shared. For an ongoing game the body stays empty.
		if(msg.isGameFinished())
			shareBody = msg.getGameAllText();	
			
		// Replaces the subject set above.
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Rolling Story!!");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via") );		
	}
	
    public void onClickBack(View v)
    {
    	finish();
    }  
    
    private void createPlayersView() {
	    // creating the GridView and configuring
    	if(gridView == null)
    	{
	        gridView = (GridView) findViewById(R.id.gridViewPlayers);
	        gridView.setAdapter(new GridImageAdapter(this, friendsOrder));
	        
	        gridView.setOnItemClickListener(new OnItemClickListener() {
	                @Override
	                public void onItemClick(AdapterView < ? > parent, View v, int position, long id){
	
	                    Toast.makeText(getApplicationContext(),friendsOrder.get(position).getName(), Toast.LENGTH_SHORT).show();
	                }
	        });
        }        
    }	
    
	private void defineBackButton() {
		ImageView btnBack = (ImageView) findViewById(R.id.ivBack);
		btnBack.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				PlayActivity.this.finish();
			}
		});		
	}

	private void defineShareButton() {
		ImageView btnShare = (ImageView) findViewById(R.id.ivShare);
		btnShare.setVisibility(View.VISIBLE);
		btnShare.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showShareOptions();
			}
		});		
	}	
		
    private void getPreferences(){
    	boolean chkSound;
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	chkSound  = prefs.getBoolean("chkSound", true);
    	
    	// Sound stays on when the setting has never been saved.
    	if(chkSound==false)
    		this.soundOn = false;
    	else
    		this.soundOn = true;
    }  
    
    public void enableRollButton(boolean isEnabled)
    {
    	ImageView btnRoll = (ImageView) findViewById(R.id.btnRollIt);
    	// The image is swapped as well, since disabling alone does not change how an ImageView
    	// looks.
    	if (isEnabled) {
			btnRoll.setEnabled(true);
			btnRoll.setImageResource(R.drawable.roll_game);
		} else {
			btnRoll.setEnabled(false);
			btnRoll.setImageResource(R.drawable.roll_game_disabled);
		}
    	
    }

	/**
	 * The Facebook object is kept in the application, so it is built and its credentials restored
	 * only once.
	 */
	private Facebook getFacebookInstance() {
		Facebook fb = ((MyApplication)getApplicationContext()).getFacebook();
		if(fb==null){
			fb = new Facebook(APP_ID);
			restoreCredentials(fb);
			((MyApplication)getApplicationContext()).setFacebook(fb);
		}
    	return fb;
	}    
	
	/**
	 * Restore the facebook credentials from shared preferences and report
	 * whether the access token session is still valid.
	 */
	public boolean restoreCredentials(Facebook facebook) {
	    // Missing credentials leave the token null and the expiry at 0.
	    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
	    facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
	    facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
	    return facebook.isSessionValid();
	}		
}
