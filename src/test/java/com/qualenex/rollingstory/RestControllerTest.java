/*
 * Calls RestController's static methods against the in-memory GameServer and reads its devices,
 * games, flags and logs maps directly to check what each call left there. GameServer keys devices
 * by Facebook user id and numbers games from 1 in the order they are added. That is why tests can
 * fetch game 1 or 2 by number and expect a stable user order. Statistics and friend lists are
 * computed by the server from those maps, so each expected count follows from the calls the test
 * makes.
 */
package com.qualenex.rollingstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.qualenex.rollingstory.Controllers.FacebookUser;
import com.qualenex.rollingstory.Controllers.GameType;
import com.qualenex.rollingstory.Controllers.Platform;
import com.qualenex.rollingstory.Controllers.PlayingStatistic;
import com.qualenex.rollingstory.Controllers.RestController;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestControllerTest extends AppTestBase {

	@Test
	public void devicesAreRegisteredAndListed() {
		assertFalse(RestController.IsUserExists("100"));
		RestController.UpdateDevice("100", "reg-a", Platform.ANDROID, "Me Myself");
		RestController.UpdateDevice("200", "reg-b", Platform.IPHONE, "Ann Archer");
		// A second UpdateDevice for "100" replaces its record in place: the list keeps two users,
		// with "100" still first and holding the newest id "reg-c".
		RestController.UpdateDevice("100", "reg-c", Platform.ANDROID, "Me Myself");

		assertTrue(RestController.IsUserExists("100"));
		ArrayList<FacebookUser> users = RestController.GetAllUsers();
		assertEquals(2, users.size());
		assertEquals("100", users.get(0).getFacebookUserID());
		assertEquals(Platform.ANDROID, users.get(0).getPlatform());
		assertEquals("reg-c", users.get(0).getRegistrationID());
		assertEquals(Platform.IPHONE, users.get(1).getPlatform());
	}

	@Test
	public void gamesAreStoredAndPlayedOnlyWhenKnown() {
		RestController.AddNewGame("100", "200,100", "3", "2", "one two three", "two three", "Title");
		// The first game added gets id 1, taken from the server's count of games plus one.
		JsonObject game = GameServer.games.get(1);
		assertEquals("200,100", game.get("facebookIdsOrder").getAsString());
		assertEquals("two three", game.get("lastWord").getAsString());
		assertEquals("Title", game.get("storyTitle").getAsString());

		// UpdateGameplay returns 0 when the game exists and overwrites its order, text and last
		// word. For an unknown id such as 77 it returns 9 and creates no game.
		assertEquals(0, RestController.UpdateGameplay(1, "100,200", "one two three four five six", "five six"));
		assertEquals("one two three four five six", game.get("gameAllText").getAsString());
		assertEquals("100,200", game.get("facebookIdsOrder").getAsString());
		assertEquals(9, RestController.UpdateGameplay(77, "100,200", "text", "text"));
		assertEquals(null, GameServer.games.get(77));
	}

	@Test
	public void registeredFriendsComeFirstBetweenSeparators() {
		// Only "300" is registered, so the expected list of five is: the has-app separator, C, the
		// no-app separator, then A and B. Each friend's hasTheApp flag is set from the server's
		// Registered answer.
		RestController.UpdateDevice("300", "reg", Platform.ANDROID, "C");
		ArrayList<MyFacebookUser> friends = new ArrayList<MyFacebookUser>(Arrays.asList(
				new MyFacebookUser("A", "100"), new MyFacebookUser("B", "200"), new MyFacebookUser("C", "300")));

		List<MyFacebookUser> list = RestController.GetAllRegisteredFriends(friends);
		assertEquals(5, list.size());
		assertEquals("*hasAppSeparator", list.get(0).getName());
		assertEquals("C", list.get(1).getName());
		assertTrue(list.get(1).getHasTheApp());
		assertEquals("*noAppSeparator", list.get(2).getName());
		assertEquals("A", list.get(3).getName());
		assertFalse(list.get(4).getHasTheApp());
	}

	@Test
	public void interruptedWaitForRegisteredFriendsGivesNoList() {
		ArrayList<MyFacebookUser> friends = new ArrayList<MyFacebookUser>(Arrays.asList(new MyFacebookUser("A", "100")));
		// GameServer's handler takes this same class lock before it answers, so holding it keeps
		// any reply back. The interrupt flag set here then breaks the client's wait, which yields
		// null.
		synchronized (GameServer.class) { // the server answers only after the wait is interrupted
			Thread.currentThread().interrupt();
			assertNull(RestController.GetAllRegisteredFriends(friends));
		}
	}

	@Test
	public void gameTypesAndStatisticsAreCountedFromWhatIsHeld() {
		ArrayList<GameType> types = RestController.GetGameTypes("EN");
		// The three types come from the server table in order, with 3, 5 and 7 words a turn, so
		// the first has fewer than five and the third more.
		assertEquals(3, types.size());
		assertEquals(1, types.get(0).getTypeID());
		assertTrue(types.get(0).getNumOfWords() < 5 && types.get(2).getNumOfWords() > 5);

		RestController.UpdateDevice("100", "r", Platform.ANDROID, "A");
		RestController.UpdateDevice("200", "r", Platform.IPHONE, "B");
		// Game 1 has players 200,100, and game 2 gets players 100,300 after its turn. The server
		// marks a game finished once its word count reaches the number of players times the two
		// numbers given to AddNewGame. Game 2 has 20 words against 2 × 5 × 2 = 20 and closes; game
		// 1 has 3 words against 2 × 3 × 2 = 12 and stays open.
		RestController.AddNewGame("100", "200,100", "3", "2", "a b c", "b c", "open");
		RestController.AddNewGame("100", "300,100", "5", "2", "a b c d e", "c d e", "closed");
		RestController.UpdateGameplay(2, "100,300", "a b c d e f g h i j k l m n o p q r s t", "s t");

		// Type counts match each game's "3" or "5" against 3, 5 and 7 words a turn, giving one
		// game of type 1, one of type 2 and none of type 3. Players are the distinct ids over both
		// orders (100, 200 and 300), while the platform counts come from the two devices only.
		PlayingStatistic statistic = RestController.GetPlayingStatistics().get(0);
		assertEquals(1, statistic.getNumOfAndroidPlayers());
		assertEquals(1, statistic.getNumOfIphonePlayers());
		assertEquals(1, statistic.getNumOfGamesStatusOpen());
		assertEquals(1, statistic.getNumOfGamesStatusClosed());
		assertEquals(1, statistic.getNumOfGamesWithGameType1());
		assertEquals(1, statistic.getNumOfGamesWithGameType2());
		assertEquals(0, statistic.getNumOfGamesWithGameType3());
		assertEquals(3, statistic.getNumOfPlayers());
	}

	@Test
	public void flagsAndClientLogs() {
		// A flag the server has never been given reads as false.
		assertFalse(RestController.GetFlagValue("Advertisements"));
		GameServer.flags.put("Advertisements", true);
		assertTrue(RestController.GetFlagValue("Advertisements"));

		RestController.AuditClientLogs("something failed", "Test::action");
		assertEquals("something failed", GameServer.logs.get(0)[0]);
		assertEquals("Test::action", GameServer.logs.get(0)[1]);
	}

	@Test
	public void authorizationStringIsEncryptedBase64() {
		String authorization = RestController.GetAuthorizationString();
		byte[] cipherText = Base64.decode(authorization, Base64.NO_WRAP);
		assertEquals(16, cipherText.length);
		assertFalse(new String(cipherText).contains("Admin"));
	}
}
