/*
 * Shows the locally stored stories as a newest-first list backed by `values`, which is kept in
 * step with a SQLite table reached through DBAdapter. On create it reads the signed-in user from
 * shared preferences and copies the bundled "mydb" asset into place if no database file exists
 * yet. It then reads every row into `values` and binds that list to the list view. A tap sends the
 * chosen message as JSON to PlayActivity, and a long press asks before deleting the row and the
 * list entry. While resumed the activity is registered with the application object through
 * setMainActivety, and that is cleared on pause; insertPushMessage and refreshView accept messages
 * from outside the screen.
 */
package com.qualenex.rollingstory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.gson.Gson;
import com.qualenex.rollingstory.Adapters.MessageItemAdapter;
import com.qualenex.rollingstory.Controllers.PushMessage;
import com.qualenex.rollingstory.DAL.DBAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AllStoriesActivity extends SherlockActivity {

	/**
	 * Newest entry sits at index 0. The adapter renders this same list, so every change here shows
	 * once notifyDataSetChanged is called.
	 */
	private ArrayList<PushMessage> values = new ArrayList<PushMessage>();
	private DBAdapter db = null;
	private ArrayAdapter<PushMessage> adapter=null;
	/**
	 * Set only by insertPushMessage. It is used to find the package path and assets, and to build
	 * DBAdapter when `db` is null.
	 */
	private Context pushContext;
	/**
	 * Lets onResume skip the reload right after onCreate, which has just loaded the rows itself.
	 */
	private boolean firstRun = true;
	private ListView listView;
	private MyFacebookUser me;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.all_stories);
		createActionBarSherlock();
		defineBackButton();

		listView = (ListView)this.findViewById(R.id.storyList);

		db = new DBAdapter(this);

		// Order matters: `me` is needed by the adapter, and the database file must exist before
		// allRecordsToArray reads it.
		me = getMeFromSharedPref();
		createDatabase();
		allRecordsToArray();
		setAdapter();
	}
	private MyFacebookUser getMeFromSharedPref() {
		
		// Reads the JSON stored under "FBME" in the private "WBVALS" preferences and deserializes
		// it with Gson.
		SharedPreferences prefs = getSharedPreferences("WBVALS", Context.MODE_PRIVATE);
		String meString = prefs.getString("FBME", "");
		
		Gson gson = new Gson();
		MyFacebookUser m = gson.fromJson(meString, MyFacebookUser.class); 
		
		return m;
	}
	private void createActionBarSherlock() {
		ActionBar mSupportActionBar = getSupportActionBar();
		mSupportActionBar.setDisplayShowCustomEnabled(true);

		//Manage the text and icon views into this layout
		View view = getLayoutInflater().inflate(R.layout.abs_custom_view, null);

		mSupportActionBar.setTitle("");
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(view);

		// The share icon lives in the custom action bar view, so it can only be found after
		// setCustomView has attached that view.
		ImageView btnShare = (ImageView) findViewById(R.id.ivShare);
		btnShare.setVisibility(View.INVISIBLE);
	}
	private void defineBackButton() {
		ImageView btnBack = (ImageView) findViewById(R.id.ivBack);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
	}
	private void setAdapter() {
		adapter = new MessageItemAdapter(this,R.layout.story_item,values,me);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes `values` directly because the adapter was built on that
				// same list.
				PushMessage selectedMessage = values.get(position);
				startToPlay(selectedMessage);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
					long id) {
				// Returning true marks the long press as consumed, so it does not also count as a
				// normal item click.
				return onLongListItemClick(v,pos,id);
			}


		});
	}
	///import records from DB
	public void allRecordsToArray() { 

		try {
			
			if(db==null) {
				db = new DBAdapter(pushContext);
			}
			
			db.open();
			Cursor c = db.getAllRecords();
			if (c.moveToFirst())
			{
				do {   
					// Column 0 is skipped and columns 1 to 12 are read in this fixed order.
					// Numeric and boolean fields are stored as text and parsed here. A parse
					// failure jumps to the empty catch, so loading stops with only the rows read
					// so far.
					int gameId = Integer.parseInt(c.getString(1));
					String facebookIdOrders = c.getString(2);
					String ownerFacebookId = c.getString(3);
					boolean gameFinished =  Boolean.parseBoolean(c.getString(4));
					int gameType =	Integer.parseInt(c.getString(5));
					String gameAllText = c.getString(6);
					String lastWord = c.getString(7);
					String numOfParticipents =c.getString(8);
					String FacebookFullName =c.getString(9);
					String OriginalOrder =c.getString(10);
					int cycles =  Integer.parseInt(c.getString(11));
					String title =c.getString(12);

					PushMessage tempMessage = new PushMessage(gameId,ownerFacebookId,
							facebookIdOrders,gameType,cycles,gameFinished,gameAllText,
							lastWord,numOfParticipents,FacebookFullName,OriginalOrder,title);
					// Prepending reverses cursor order: rows A, B, C end up as C, B, A.
					values.add(0,tempMessage);
				} while (c.moveToNext());
			}
			c.close();

			db.close();
		}
		catch(Exception ex) { }
	}

	//add new record
	public void addRecord(PushMessage msg) {         
		//open db and insert the record
		db.open();
		db.insertRecord(msg);
		//save the new record
		values.add(0,msg);
		//update view
		if(this.adapter!=null)
			this.adapter.notifyDataSetChanged();
		db.close();
	}

	///create the DB
	public void createDatabasePush() {  
		try {
			// The asset is copied only when WBDB is missing, so an existing database is never
			// overwritten. mkdirs runs first because the databases directory may not exist yet.
			String destPath = "/data/data/" +pushContext.getPackageName()+ "/databases/WBDB";
			File f = new File(destPath);

			if (!f.exists()) { 
				InputStream asset = pushContext.getAssets().open("mydb");
				f.getParentFile().mkdirs();
				CopyDB(asset, new FileOutputStream(destPath));
			}

		} catch (FileNotFoundException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace();

		}

	}
	public void createDatabase() {  
		try {
			// Same as createDatabasePush but uses the activity's own context; onCreate calls it
			// before the first read.
			String destPath = "/data/data/" +getPackageName()+ "/databases/WBDB";
			File f = new File(destPath);

			if (!f.exists()) { 
				InputStream asset = getBaseContext().getAssets().open("mydb");
				f.getParentFile().mkdirs();
				CopyDB(asset, new FileOutputStream(destPath));
			}

		} catch (FileNotFoundException e) {  
			e.printStackTrace();
		} catch (IOException e) {  
			e.printStackTrace();

		}

	}

	protected boolean onLongListItemClick(View v, int pos, long id) {
		android.app.AlertDialog.Builder adb=new AlertDialog.Builder(this);  
		adb.setTitle("Delete?");  
		adb.setMessage("Are you sure you want to delete ?");  
		final int positionToRemove=pos;  
		// The message is captured now and later removed by identity, not by position. This way the
		// confirm button acts on the item that was pressed.
		final PushMessage messageToRemove=values.get(pos);
		adb.setNegativeButton("Cancel", null);  
		adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				db.open(); 
				String gameId=""+messageToRemove.getGameID();
				if (db.deleteRecord(gameId)) {
					values.remove(messageToRemove);
					adapter.notifyDataSetChanged();
					// The toast reports the list position, not the game id.
					Toast.makeText(getApplicationContext(), "Record "+ positionToRemove +" Deleted!",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "Delete Faild!",
							Toast.LENGTH_SHORT).show();
				}
				db.close();            			

			}});  
		adb.show();  

		return true;
	}

	private void CopyDB(InputStream inputStream, OutputStream outputStream)
			throws IOException {

		// Copies in 1024-byte chunks until read returns no bytes. For example, a 2500-byte asset
		// is written as 1024, 1024 and 452 bytes. Both streams are closed afterwards.
		byte[] buffer = new byte[1024];
		int lenght;
		while ((lenght = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, lenght);
		}
		inputStream.close();
		outputStream.close();

	}
	public void onClickShare (PushMessage msg) {
		// An unfinished game only shows a toast; nothing is shared.
		if(msg.isGameFinished()==false) {
			Toast.makeText(getApplicationContext(), "Game isn't finished", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Insert Subject Here");
			String shareBody="";
			if(msg.isGameFinished()==true)
				shareBody = msg.getGameAllText();
			// Extras are keyed by name, so this replaces the subject set a few lines above.
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Write bullshit story!!");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		}

	}

	/**
	 * Chooses between insert and update by game id. isMessageExist reloads `values` from the
	 * database first, so the check reflects the stored rows.
	 */
	public void insertPushMessage(Context ctx,PushMessage theMessage){

		pushContext = ctx;
		createDatabasePush();

		if(isMessageExist(theMessage)==false)
		{
			addRecord(theMessage);
		}
		else
		{
			updateRecord(theMessage);
		}
	}
	private void updateRecord(PushMessage theMessage) {

		db.open(); 

		// Updates by deleting and reinserting. If the delete reports failure, it falls back to
		// updateRecord. `values` itself is not changed here.
		if(db.deleteRecord(Integer.toString(theMessage.getGameID())))
			db.insertRecord(theMessage);
		else
			db.updateRecord(theMessage);

		if(this.adapter!=null)
			this.adapter.notifyDataSetChanged();

		db.close();   		

	}
	/**
	 * Moves the first entry with a matching game id to the front and does nothing when none
	 * matches. For example, ids [5, 8, 3] with message 3 become [3, 5, 8].
	 */
	private void putMessageFirst(PushMessage theMessage) {

		if(values!=null)
		{
			int pos=-1;
			for (int i = 0; i < values.size(); i++) {  
				if(theMessage.getGameID()==values.get(i).getGameID())
				{
					pos = i;
					break;
				}
			}
			if(pos >=0)
			{
				PushMessage tmp = values.get(pos);
				values.remove(pos);
				values.add(0,tmp);
			}
		}        
	}

	private boolean isMessageExist(PushMessage theMessage) {

		reloadDataFromDB();
		
		boolean isExist = false;
		
		for (PushMessage m : values) 
		{
			if(theMessage.getGameID() == m.getGameID())
			{
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	private void startToPlay(PushMessage message)
	{
		Intent playIntent = new Intent(this, PlayActivity.class);
		
		Gson gson = new Gson();
		String msgString = gson.toJson(message); 
		
		playIntent.putExtra("msg", msgString);
		
		startActivity(playIntent);
	}
	public static String[] convertStringToArray(String str){
		// String.split drops trailing empty strings: "a,b,c" gives three elements and "a,b," gives
		// two.
		String[] arr = str.split(",");
		return arr;
	}
	/**
	 * Memory-only update; the database is untouched. The entry with the same game id is replaced
	 * by `msg` and moved to the front. If none exists, `msg` is prepended. For example, ids [5, 8]
	 * with message 8 become [8, 5], and message 9 gives [9, 5, 8].
	 */
	public void refreshView(PushMessage msg) {


		boolean updated = false;

		for(int i=0;i<values.size();i++){
			if(msg.getGameID()==values.get(i).getGameID()){
				values.remove(i);
				values.add(0,msg);
				updated=true;
				break;
			}

		}       	

		if(updated==false){
			values.add(0,msg);
		}

		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	private void reloadDataFromDB() {
		// Clearing is required because allRecordsToArray only prepends and would otherwise
		// duplicate every row.
		values.clear();
		allRecordsToArray();
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	public void onClickBack(View v)
	{
		finish();
	}
	public void onResume() {

		super.onResume();
		MyApplication app = ((MyApplication)getApplicationContext());
		app.setMainActivety(AllStoriesActivity.this);

		// The first resume comes straight after onCreate's load, so only later resumes reload.
		if(firstRun == false) 
			reloadDataFromDB();

		firstRun = false;
	}
	@Override
	public void onPause() {
		super.onPause();
		MyApplication app = ((MyApplication)getApplicationContext());
		app.setMainActivety(null);

	}


}
