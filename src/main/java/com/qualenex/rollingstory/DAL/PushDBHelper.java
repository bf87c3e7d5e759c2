/*
 * Saves incoming push messages as story rows: it inserts a row for an unseen game ID and replaces
 * the row otherwise. insertPushMessage is the entry point. It stores the context, copies the
 * bundled database asset into place if the file is absent, and then checks existence. That check
 * also creates the DBAdapter on first use, so addRecord and updateRecord depend on running after
 * it. Each step opens and closes the adapter around its own work.
 */
package com.qualenex.rollingstory.DAL;

import android.content.Context;

import com.qualenex.rollingstory.Controllers.PushMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PushDBHelper {

	private Context pushContext;
	/**
	 * Messages added through this instance, newest first, because addRecord inserts at index 0.
	 */
	private ArrayList<PushMessage> values = new ArrayList<PushMessage>();
	private DBAdapter db = null;

	public void addRecord(PushMessage msg) {

		db.open();
		db.insertRecord(msg);
		values.add(0, msg);
		db.close();
	}

	/**
	 * Copies the asset only when the target file is missing, creating the databases folder first;
	 * I/O errors are printed and insertion continues.
	 */
	public void createDatabasePush() {
		try {
			String destPath = "/data/data/" + pushContext.getPackageName()
					+ "/databases/WBDB";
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

	private void CopyDB(InputStream inputStream, OutputStream outputStream)
			throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			// read returns -1 at the end of the stream; the loop also stops on 0, and only the
			// bytes actually read are written.
			int lenght = inputStream.read(buffer);
			if (lenght <= 0)
				break;
			outputStream.write(buffer, 0, lenght);
		}
		inputStream.close();
		outputStream.close();
	}

	public void insertPushMessage(Context ctx, PushMessage theMessage) {

		this.pushContext = ctx;
		createDatabasePush();

		if (!isMessageExist(theMessage))
			addRecord(theMessage);
		else 
			updateRecord(theMessage);
		
	}
	
	private void updateRecord(PushMessage theMessage) {
		db.open();
		
		//if the old record was deleted, insert the message as a new record
		//otherwise update the existing one
		if (db.deleteRecord(Integer.toString(theMessage.getGameID())))
			db.insertRecord(theMessage);
		else
			db.updateRecord(theMessage);
		
		db.close();
		
	}

	private boolean isMessageExist(PushMessage theMessage) {
		
		// Created lazily with the context stored by insertPushMessage.
		if (db == null)
			db = new DBAdapter(pushContext);
		
		db.open();
		boolean res = db.isRecordExists(Integer.toString(theMessage.getGameID()));
		db.close();
		
		return res;
	}
	

}
