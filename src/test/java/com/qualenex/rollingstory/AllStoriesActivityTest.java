/*
 * Robolectric tests of the stories list. Each test begins with three stories stored for signed-in
 * user 100 and the screen already set up. The tests check ordering and turn labels, opening a
 * story, reloading on resume, deleting by long press (including when a push arrives while the
 * dialog is open), inserting from the screen, and the back icon.
 */
package com.qualenex.rollingstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualenex.rollingstory.Controllers.PushMessage;
import com.qualenex.rollingstory.DAL.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllStoriesActivityTest extends AppTestBase {

	private ActivityController<AllStoriesActivity> controller;
	private ListView list;

	@Before
	public void threeStoredStories() {
		// Stories 1 and 3 have an order that starts with 100, so it is my turn in them. Story 2
		// starts with 200, so it is Ann's turn. Story 3 is finished.
		signedIn("100", "Me Myself");
		DBAdapter db = new DBAdapter(app).open();
		db.insertRecord(story(1, "100,200", "my turn now", false, "Mine"));
		db.insertRecord(story(2, "200,100", "her turn now", false, "Hers"));
		db.insertRecord(story(3, "100,200", "one two three four five six", true, "Done"));
		db.close();
		// setup() runs create, start and resume, so the list already holds the stored rows.
		controller = Robolectric.buildActivity(AllStoriesActivity.class).setup();
		list = (ListView) controller.get().findViewById(R.id.storyList);
	}

	private TextView line(int position, int id) {
		// The row is built without a recycled view, so each call reflects the adapter's current
		// data.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private int storedCount() {
		DBAdapter db = new DBAdapter(app).open();
		int count = db.getAllRecords().getCount();
		db.close();
		return count;
	}

	@Test
	public void listsNewestFirstWithWhoseTurnItIs() {
		assertEquals(3, list.getAdapter().getCount());
		// The newest story comes first: games 3, 2 and 1 sit at positions 0, 1 and 2.
		assertEquals("Story: Done", line(0, R.id.toptext1).getText().toString());
		assertEquals("Completed", line(0, R.id.bottomtext1).getText().toString());
		assertEquals("Turn: Ann Archer", line(1, R.id.bottomtext1).getText().toString());
		assertEquals(Color.BLACK, line(1, R.id.bottomtext1).getCurrentTextColor());
		assertEquals("Story: Mine", line(2, R.id.toptext1).getText().toString());
		assertEquals("Your turn!", line(2, R.id.bottomtext1).getText().toString());
		assertEquals(Color.parseColor("#06B019"), line(2, R.id.bottomtext1).getCurrentTextColor());
	}

	@Test
	public void tappingAStoryOpensItAndComingBackReloads() {
		// Position 1 is story 2. The started intent carries that story as JSON under msg.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent play = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(2, new Gson().fromJson(play.getStringExtra("msg"), PushMessage.class).getGameID());

		// Inserting between pause and resume proves the list is re-read from the database on
		// resume, with the new game 4 on top.
		controller.pause();
		DBAdapter db = new DBAdapter(app).open();
		db.insertRecord(story(4, "200,100", "new one here", false, "New"));
		db.close();
		controller.resume();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Story: New", line(0, R.id.toptext1).getText().toString());
	}

	@Test
	public void longPressDeletesTheStoryForGood() {
		// Position 1 is story 2 ("Hers"). After confirming, two rows and two stored records
		// remain, and "Mine" moves up to position 1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Delete?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks posted to the main thread before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals("Record 1 Deleted!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, storedCount());
		// Reloading after the delete shows that the record was removed from storage, not only from
		// the adapter.
		controller.pause().resume();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Story: Mine", line(1, R.id.toptext1).getText().toString());
	}

	@Test
	public void longPressDeletesThePressedStoryWhenAPushArrivesMeanwhile() throws Exception {
		// The dialog is opened for "Hers". A push then inserts game 4 at the top. Confirming must
		// still delete "Hers" and not whichever row now sits at position 1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		deliver(push(story(4, "200,100", "new one here", false, "New")));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Story: New", line(0, R.id.toptext1).getText().toString());
		assertEquals("Story: Done", line(1, R.id.toptext1).getText().toString());
		assertEquals("Story: Mine", line(2, R.id.toptext1).getText().toString());
	}

	@Test
	public void messageInsertedOnTheOpenScreenIsListedOnce() {
		// One more row and one more stored record show that the story is listed once, neither
		// missed nor doubled.
		controller.get().insertPushMessage(app, story(4, "200,100", "new one here", false, "New"));
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(4, storedCount());
		assertEquals("Story: New", line(0, R.id.toptext1).getText().toString());
	}

	@Test
	public void backIconClosesTheScreen() {
		View back = controller.get().findViewById(R.id.ivBack);
		back.performClick();
		assertTrue(controller.get().isFinishing());
		// The list keeps its rows while the screen finishes.
		assertFalse(list.getAdapter().isEmpty());
	}
}
