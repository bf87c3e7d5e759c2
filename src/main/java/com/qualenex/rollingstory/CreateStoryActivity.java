/*
 * Lets the user start a new story with the friends chosen earlier, whose count and user list
 * arrive in the launching intent. Game types from RestController are filtered by game size into
 * one spinner, and a second spinner offers 2 to 5 rounds. onClickSendStory validates the opening
 * text and title. It then takes the first listed user as the current player, builds a
 * comma-separated id list ending with that player, and sends the new game through RestController.
 * Afterwards it switches to AllStoriesActivity. Sounds play only while the "chkSound" preference,
 * re-read on each resume, is on.
 */
package com.qualenex.rollingstory;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.qualenex.rollingstory.Controllers.GameType;
import com.qualenex.rollingstory.Controllers.RestController;
import com.qualenex.rollingstory.Utils.General;
import com.qualenex.rollingstory.Utils.SoundManager;
import com.qualenex.rollingstory.Utils.StringUtils;
import com.qualenex.rollingstory.Utils.Validators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateStoryActivity extends SherlockActivity {

	/**
	 * Read from the "players" extra, defaulting to 0. The screen and the game-type rules use
	 * numOfPlayers + 1 as the game size.
	 */
	private int numOfPlayers;
	private TextView tvNumOfPlayers;
	private Spinner spinnerCycles;
	private Spinner spinnerGameType;
	/**
	 * Replaced by the filtered list in FillDataGameTypes, so its indices line up with the
	 * game-type spinner positions.
	 */
	private ArrayList<GameType> gameTypes;
	private ArrayAdapter<CharSequence> gameTypesAdapter;
	private ArrayAdapter<CharSequence> cyclesAdapter;
	/**
	 * Entry 0 is taken as the current user; onClickSendStory removes it before building the id
	 * list.
	 */
	private ArrayList<MyFacebookUser> selectedUsersList;
	private boolean soundOn = true;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.story);

		createActionBarSherlock();
		createSoundManager();

		tvNumOfPlayers = (TextView) findViewById(R.id.tvNumOfPlayers);
		Intent intent = getIntent();
		numOfPlayers = intent.getIntExtra("players", 0);
		selectedUsersList = intent.getParcelableArrayListExtra("selectedFriendsArr");

		// Appends the game size to the label's existing text; for example, 2 for numOfPlayers
		// gives "3".
		tvNumOfPlayers.setText(tvNumOfPlayers.getText()+ Integer.toString(numOfPlayers + 1));

		spinnerCycles = (Spinner) findViewById(R.id.spinnerCycles);
		spinnerGameType= (Spinner) findViewById(R.id.spinnerGameType);

		// Must be fetched before FillDataGameTypes, which filters it.
		gameTypes = RestController.GetGameTypes("EN");

		FillDataGameTypes();
		FillDataGameCycles();
	}
	private void createActionBarSherlock() {
		//customize actionbar
		ActionBar mSupportActionBar = getSupportActionBar(); 							
		mSupportActionBar.setDisplayShowCustomEnabled(true); 
		//Manage the text and icon views into this layout
		View view = getLayoutInflater().inflate(R.layout.abs_custom_view, null);

		mSupportActionBar.setTitle("");
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(view);

		// The action bar's share icon is reused here as an info button.
		ImageView btnInfo = (ImageView) findViewById(R.id.ivShare);
		btnInfo.setImageResource(R.drawable.info);
		btnInfo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(CreateStoryActivity.this)
				.setTitle("Game types Info")
				.setMessage("In 2 Players mode - your friend will see only the last part of your sentence each round.\n\n" +
						"In more than 2 players mode - one of your friends will see only your last sentence each round.")
						.setPositiveButton("Close!", null)
						.show();
			}
		});

		defineBackButton();
	}
	private void defineBackButton() {
		ImageView btnBack = (ImageView) findViewById(R.id.ivBack);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
	}
	private void createSoundManager() {
		// create sound manager
		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();
	}
	private void FillDataGameTypes() {

		// Two-player games keep types with at least 5 words, and larger games keep types with at
		// most 5. A 5-word type therefore appears in both. For example, types of 3, 5 and 7 words
		// give 5 and 7 for two players, and 3 and 5 for three.
		if(numOfPlayers + 1 ==2)
		{
			ArrayList<GameType> newGameTypes = new ArrayList<GameType>();

			for(int i=0;i<gameTypes.size();i++)
			{
				if(gameTypes.get(i).getNumOfWords()>=5)
				{
					newGameTypes.add(gameTypes.get(i));
				}
			}
			gameTypes = newGameTypes;

		}
		else {

			ArrayList<GameType> newGameTypes = new ArrayList<GameType>();

			for(int i=0;i<gameTypes.size();i++)
			{
				if(gameTypes.get(i).getNumOfWords()<=5)
				{
					newGameTypes.add(gameTypes.get(i));
				}
			}
			gameTypes = newGameTypes;
		}

		// Descriptions are added in the filtered order, keeping spinner positions equal to
		// gameTypes indices.
		List<CharSequence> types = new ArrayList<CharSequence>();

		for (int i = 0; i < gameTypes.size(); i++) 
		{  
			types.add(gameTypes.get(i).getDescription());
		}

		gameTypesAdapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item,types);
		gameTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGameType.setAdapter(gameTypesAdapter);

		// Both listeners are empty; the selection is read only when sending, through
		// getSelectedItemPosition.
		spinnerGameType.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {


					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) 
					{
					}

				});  
	}
	private void FillDataGameCycles()
	{	//add cycles (1st time load)
		ArrayList<CharSequence> cyclesArr = new ArrayList<CharSequence>();
		// Builds "2 Rounds" to "5 Rounds", so position p means p + 2 rounds, as read back in
		// onClickSendStory.
		for (int i = 0; i < 4; i++) {  
			cyclesArr.add(Integer.toString((i + 2)) + " Rounds");
		}
		cyclesAdapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item,cyclesArr);
		cyclesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCycles.setAdapter(cyclesAdapter);
		//spinner change listner
		spinnerCycles.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) 
					{
					}

				});
	}

	public void onClickSendStory (View v) 
	{		
		// Plays before any validation, so it sounds even when the input is then rejected.
		if(soundOn)
			SoundManager.playSound(3, 1.0F);

		EditText etBullshit = (EditText) findViewById(R.id.editText1);
		String userText = etBullshit.getText().toString().trim();
		// Sanitizing happens before the checks, so the empty test applies to the sanitized text.
		userText = StringUtils.SanitizeSentence(userText);

		EditText etStoryTitle = (EditText) findViewById(R.id.etStoryTitle);
		String storyTitle = etStoryTitle.getText().toString().trim();

		// The checks run in order: empty text, exact word count for the chosen type, the 15 limit
		// given to MaxLengthValidator, then a title over 20 characters. The first failure sets an
		// error on its field and nothing is sent.
		if(userText.length()==0)
		{
			Drawable errorIcon = this.getResources().getDrawable(R.drawable.error_icon);
			// setError with an icon needs the drawable's bounds already set, so they are set to
			// its intrinsic size.
			errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
			etBullshit.setError("Please insert text first",errorIcon);
		}
		else
		{
			// The spinner position indexes the filtered gameTypes, which were added to
			// gameTypesAdapter in the same order.
			int gameTypeInt = gameTypes.get(spinnerGameType.getSelectedItemPosition()).getNumOfWords();
			if(!Validators.NumOfWordsValidator(userText,gameTypeInt))
			{
				Drawable errorIcon = this.getResources().getDrawable(R.drawable.error_icon);
				errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
				etBullshit.setError("Please fill in exactly "+gameTypeInt +" words",errorIcon);
			}
			else if(!Validators.MaxLengthValidator(userText, 15))
			{
				Drawable errorIcon = this.getResources().getDrawable(R.drawable.error_icon);
				errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
				etBullshit.setError("Word max length is 15 chars",errorIcon);
			}
			else if(storyTitle.length()>20)
			{
				Drawable errorIcon = this.getResources().getDrawable(R.drawable.error_icon);
				errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
				etStoryTitle.setError("Max length is 20 chars",errorIcon);
			}
			else 
			{
				//We know user fill some text
				boolean isOk = true;
				Button btnStartGame = (Button) findViewById(R.id.btnStartGame);
				// Disabled before sending so another tap cannot start a second game.
				btnStartGame.setEnabled(false);

				String Me = "";
				String MeName = "";
				// The current user is read from entry 0 and then removed, so GetRandomFacebookIds
				// sees only the friends.
				MyFacebookUser meFb = selectedUsersList.get(0);
				Me = meFb.getUserID();
				MeName = meFb.getName(); 
				selectedUsersList.remove(0);

				//validate userId not null
				isOk = General.CheckRequirdFields(Me,MeName);
				// When the id or name fails the check, the activity shows a toast, logs the values
				// remotely and closes without sending.
				if(!isOk) {
					Toast.makeText(getApplicationContext(), "Error occur..", Toast.LENGTH_LONG).show();
					
					String params = "UserID: "+Me+" Name: "+MeName;
					RestController.AuditClientLogs("Can't start game.. fields: " +params,"AddNewGame");
					finish();
					return;
				}

				String randomIds = GetRandomFacebookIds(Me);
				String numOfCycles = Integer.toString((spinnerCycles.getSelectedItemPosition() + 2));

				//Start new game
				if(numOfPlayers+1>2) {
					RestController.AddNewGame(Me,randomIds,
							Integer.toString(gameTypes.get(spinnerGameType.getSelectedItemPosition()).getNumOfWords()),numOfCycles
							,userText,userText,storyTitle);
				}
				else {
					// two players: the next player sees only the last half of the words
					int theNumOfWords = gameTypes.get(spinnerGameType.getSelectedItemPosition()).getNumOfWords();
					// Rounds half the word count up: 5 words show 3, 6 show 3 and 7 show 4.
					int wordsToShow = (int) Math.ceil(theNumOfWords  / 2.0);
					
					RestController.AddNewGame(Me,randomIds,
							Integer.toString(theNumOfWords),
							numOfCycles,
							userText,StringUtils.GetLastXWords(userText,wordsToShow),storyTitle);
				}

				Toast.makeText(this, "Sending Story..", Toast.LENGTH_SHORT).show();
				// Finishing before starting AllStoriesActivity removes this screen from the back
				// stack.
				this.finish();
				Intent i = new Intent(this, AllStoriesActivity.class);
				startActivity(i);			
			}
		}
	}
	/**
	 * Shuffles only when more than one friend is left and adds a comma after each id. For example,
	 * friends A and B give "A,B,me" or "B,A,me", and a single friend A gives "A,me".
	 */
	private String GetRandomFacebookIds(String Me) 
	{
		String ids = "";
		String divider = ",";


		if (selectedUsersList.size() > 1) {

			Collections.shuffle(selectedUsersList);

			for (int i = 0; i < selectedUsersList.size(); i++) {
				ids = ids.concat(selectedUsersList.get(i).getUserID() + divider);
			}
		}
		else {
			ids = selectedUsersList.get(0).getUserID() + divider;
		}

		// The current user's id is always last.
		return ids.concat(Me);
	}
	public void onClickBack(View v)
	{
		this.finish();
	}
	public void onResume() {

		super.onResume();
		getPreferences();
	}
	private void getPreferences(){ 
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		// Sound stays on when the preference has never been saved.
		boolean chkSound = prefs.getBoolean("chkSound", true);
		if(!chkSound) { soundOn=false; }
		else{soundOn=true;};
	}
}
