package com.fensaro.backtalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Chat screen: send, ask, pictures, help, correction, long-press, menu. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * The first row always shows this text, whatever the first stored message is, as the history
	 * test shows with "old help".
	 */
	private static final String HELP = "Touch Me to Learn Amazing Things!";
	private static final String MOON = "The Moon is the Earth's only natural satellite. It orbits the Earth at an average distance of 384,400 kilometres.";
	private static final String UNKNOWN = "Who painted the kitchen?";
	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	public void freshHistory() {
		// BackTalk's fields are static and outlive an activity, so each test starts from one help
		// line and zero counters.
		BackTalk.chatMessages = new String[] { HELP };
		BackTalk.questionCount = 0;
		BackTalk.shakeCount = 0;
		BackTalk.timeout = AppPrefs.getCharacterTimeout(context);
	}

	@Test
	public void sendAddsTypedLineAndChatbotReply() throws Exception {
		ChatHistory chat = open();
		enter(chat, "My name is Zorg", R.id.txtSend);
		assertEquals("My name is Zorg", item(chat, 1).getText());
		// The typed line shows at once and the field is emptied; the reply arrives only after
		// settle().
		assertEquals("", input(chat));
		settle();
		assertEquals("Nice to meet you, Zorg.", item(chat, 2).getText());
		assertArrayEquals(new String[] { HELP, "My name is Zorg", "Nice to meet you, Zorg." }, BackTalk.chatMessages);
	}

	@Test
	public void askAddsQuestionAndEachServiceAnswerWithItsPicture() throws Exception {
		ChatHistory chat = open();
		enter(chat, "What is the moon?", R.id.txtAsk);
		assertEquals("What is the moon?", item(chat, 1).getText());
		// The dialog stays up while the lookup tasks are still queued, and goes once they have all
		// posted.
		assertTrue(chat.progressDialog.isShowing());
		settle();
		assertFalse(chat.progressDialog.isShowing());
		// True Knowledge and Ask show the served picture, Wikipedia and DuckDuckGo a 150 px copy of
		// it, Yahoo, WikiAnswers and ChaCha (no picture) the character (0 here)
		int[] widths = { 48, 48, 0, 0, 150, 0, 150 };
		// There are 9 rows: help, the question and seven answers. There are 15 messages, because
		// each answer is stored after its own copy of the question.
		assertEquals(2 + widths.length, chat.getListAdapter().getCount());
		assertEquals(1 + 2 * widths.length, BackTalk.chatMessages.length);
		for (int i = 0; i < widths.length; i++) {
			assertEquals(MOON, item(chat, 2 + i).getText());
			Drawable icon = item(chat, 2 + i).getIcon();
			// A drawable built from a bitmap reports -1 as its resource, so only answers without a
			// picture show the character resource.
			assertEquals(widths[i] == 0 ? R.drawable.smallcharacter : -1, shadowOf(icon).getCreatedFromResId());
			assertTrue(widths[i] == 0 || widths[i] == icon.getIntrinsicWidth());
			assertEquals("What is the moon?", BackTalk.chatMessages[1 + 2 * i]);
			assertEquals(MOON, BackTalk.chatMessages[2 + 2 * i]);
		}
		// an answer without a picture keeps none of the last one's
		enter(chat, "What is the wind?", R.id.txtAsk);
		settle();
		// Rows 0 to 8 hold the first ask, then the question is at 9 and the answers at 10 to 16.
		// Row 16 is the last service, which has no picture, so it must not reuse the previous one.
		assertEquals(R.drawable.smallcharacter, shadowOf(item(chat, 16).getIcon()).getCreatedFromResId());
	}

	@Test
	public void pictureRequestAddsPicturesByResultIndex() throws Exception {
		ChatHistory chat = open();
		String question = "Show me a picture of the moon and mars";
		enter(chat, question, R.id.txtAsk);
		// The words after the phrase are upper-cased as the search term. "More..." is left in the
		// field so that tapping ask again fetches the next result.
		assertEquals("MOON AND MARS", chat.upperQuery);
		assertEquals("More...", input(chat));
		settle();
		assertPicture(chat, 2, "moon");
		assertArrayEquals(new String[] { HELP, question, "Picture of: MOON AND MARS" }, BackTalk.chatMessages);
		// "More..." repeats the question for the next result; past the last one nothing comes and
		// the index starts again
		tap(chat, R.id.txtAsk);
		// Row count 6 is help plus three questions and two pictures: the third tap found no
		// result, added no picture, reset askCount to 1 and stored nothing.
		assertEquals(2, chat.askCount);
		settle();
		assertEquals(question, item(chat, 3).getText());
		assertPicture(chat, 4, "mars");
		tap(chat, R.id.txtAsk);
		settle();
		assertEquals(6, chat.getListAdapter().getCount());
		assertEquals(1, chat.askCount);
		assertEquals("", input(chat));
		assertEquals(5, BackTalk.chatMessages.length);
	}

	@Test
	public void historyLinesGiveHelpCorrectionAndAskAgainAndMenuClears() throws Exception {
		// A stored history is replayed into rows when the screen opens.
		BackTalk.chatMessages = new String[] { "old help", "What is the moon?", MOON };
		ChatHistory chat = open();
		int[] icons = { R.drawable.question, R.drawable.smallhuman2, R.drawable.smallcharacter };
		for (int i = 0; i < icons.length; i++) {
			assertEquals(i == 0 ? HELP : BackTalk.chatMessages[i], item(chat, i).getText());
			assertEquals(icons[i], shadowOf(item(chat, i).getIcon()).getCreatedFromResId());
		}
		ListView list = chat.getListView();
		// Tapping the help row opens the help dialog, which its OK button closes.
		Finger.tap(list.getChildAt(0));
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.chat_help_text), ((TextView) help.findViewById(R.id.ChatHelpTextView)).getText().toString());
		Finger.tap(help.findViewById(R.id.ChatOkButton));
		assertFalse(help.isShowing());

		// Tapping a question row and confirming starts a send intent to the support address whose
		// text ends with that question and the reply after it.
		Finger.tap(list.getChildAt(1));
		Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(context.getString(R.string.email_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("You said: What is the moon?\n\nThen I said: " + MOON));

		// A long press on row 1 asks its question again. It goes in row 3, and seven answers take
		// the messages to 3 + 14, the last at index 16.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertEquals("What is the moon?", item(chat, 3).getText());
		settle();
		assertEquals(3 + 14, BackTalk.chatMessages.length);
		assertEquals(MOON, BackTalk.chatMessages[16]);

		// Clear leaves only the help line, and the list redraws with a single row after the looper
		// idles.
		shadowOf(chat).clickMenuItem(R.id.clear);
		assertArrayEquals(new String[] { HELP }, BackTalk.chatMessages);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getChildCount());
		assertEquals(HELP, ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getText().toString());
		shadowOf(chat).clickMenuItem(R.id.close);
		assertTrue(chat.isFinishing());
	}

	@Test
	public void failedLookupsAddNothingOrTheTimeoutText() throws Exception {
		ChatHistory chat = open();
		// No service knows the answer: nothing is added and the dialog goes
		enter(chat, UNKNOWN, R.id.txtAsk);
		settle();
		assertFalse(chat.progressDialog.isShowing());
		assertEquals(2, chat.getListAdapter().getCount());
		assertArrayEquals(new String[] { HELP }, BackTalk.chatMessages);

		// The network is down (the host's part: a proxy nobody answers on)
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try {
			enter(chat, "What is the moon?", R.id.txtAsk);
			settle();
			// The offline question adds only its row. The offline send adds "Hello" and the
			// timeout text as row 4, puts "Hello" back in the field and stores both lines, while
			// the offline question is not stored.
			assertEquals(3, chat.getListAdapter().getCount());
			enter(chat, "Hello", R.id.txtSend);
			settle();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		String timeout = context.getString(R.string.char_communication_timeout);
		assertEquals(timeout, item(chat, 4).getText());
		assertEquals("Hello", input(chat));
		assertArrayEquals(new String[] { HELP, "Hello", timeout }, BackTalk.chatMessages);

		// A picture that takes over 20 s is given up and its dialog closed
		CountDownLatch slowService = hold();
		enter(chat, "Show me a picture of the moon and mars", R.id.txtAsk);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertTrue(chat.progressDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(chat.imageTask.isCancelled());
		assertFalse(chat.progressDialog.isShowing());
		slowService.countDown();
		settle();
		// After release only the picture question's row was added: 5 rows before plus 1.
		assertEquals(6, chat.getListAdapter().getCount());
	}

	@Test
	public void repeatWordsAskTheLastQuestionAgainAndNeedOne() throws Exception {
		ChatHistory chat = open();
		enter(chat, "", R.id.txtSend);
		enter(chat, "more please", R.id.txtAsk);
		enter(chat, "", R.id.txtAsk);
		// An empty send, a repeat word with no earlier question, and an empty ask each give a
		// toast; the last is the no-message text. Nothing is added and questionCount stays 0.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(context.getString(R.string.no_message), ShadowToast.getTextOfLatestToast());
		assertEquals(1, chat.getListAdapter().getCount());
		assertEquals(0, BackTalk.questionCount);

		enter(chat, UNKNOWN, R.id.txtAsk);
		enter(chat, "Another one", R.id.txtAsk);
		enter(chat, "NEXT", R.id.txtAsk);
		enter(chat, "More!", R.id.txtAsk);
		// Upper case "NEXT" and "More!" with its "!" still count as repeat words. Each re-asks
		// UNKNOWN, so rows 1 to 4 all show it.
		assertEquals(4, chat.askCount);
		for (int i = 1; i <= 4; i++) {
			assertEquals(UNKNOWN, item(chat, i).getText());
		}
		settle();
	}

	@Test
	public void picturePhraseFormsGiveTheSearchTerm() throws Exception {
		ChatHistory chat = open();
		// Leading "Can you", "will you" and "Please" and the articles a, an and the are dropped
		// from the term.
		String[][] forms = { { "Can you show me a picture of the Moon", "MOON" }, { "will you show me a picture of an owl", "OWL" },
				{ "Please show me a picture of apples", "APPLES" }, { "show me a picture of a red planet", "RED PLANET" } };
		for (String[] form : forms) {
			enter(chat, form[0], R.id.txtAsk);
			assertEquals(form[1], chat.upperQuery);
			assertEquals("More...", input(chat));
			settle();
		}
		// Without the phrase the answer services take the question; the moon and the red planet
		// had a picture
		enter(chat, "Can you picture the sun?", R.id.txtAsk);
		// "picture" without "show me a picture of" goes to the answer services, so the field is
		// cleared instead of showing "More...".
		assertEquals("", input(chat));
		settle();
		// 19 messages: help, two picture requests stored as question and "Picture of" line, and
		// the sun question stored with each of seven answers.
		assertEquals(1 + 2 * 2 + 2 * 7, BackTalk.chatMessages.length);
	}

	@Test
	public void upgradePromptsComeWithUse() throws Exception {
		// A stored question at row 1 gives the long-press part something to ask again.
		BackTalk.chatMessages = new String[] { HELP, UNKNOWN, "Tell me more about kitchen." };
		ChatHistory chat = open();
		// Past 30 questions 8 in 10 asks give a prompt in place of the answers
		BackTalk.questionCount = 30;
		// The loop ends once an ask stores its question and the prompt text, which shows as the
		// last row; tries < 30 stops a run that never prompts.
		for (int tries = 0; BackTalk.chatMessages.length == 3; tries++) {
			assertTrue(tries < 30);
			enter(chat, UNKNOWN, R.id.txtAsk);
			settle();
		}
		assertEquals(UNKNOWN, BackTalk.chatMessages[3]);
		assertEquals(BackTalk.chatMessages[4], item(chat, chat.getListAdapter().getCount() - 1).getText());
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.full_version_text), ((TextView) upgrade.findViewById(R.id.FullVersionTextView)).getText().toString());
		Finger.tap(upgrade.findViewById(R.id.FullOkButton));
		// OK on the prompt opens the store page for the full app and closes the dialog.
		assertEquals("market://details?id=com.fensaro.backtalk2", shadowOf(chat).getNextStartedActivity().getDataString());
		assertFalse(upgrade.isShowing());

		// Past 30 long-presses likewise
		BackTalk.shakeCount = 30;
		ListView list = chat.getListView();
		for (int tries = 0; BackTalk.chatMessages.length == 5; tries++) {
			assertTrue(tries < 30);
			// Zeroing questionCount each try means any prompt here comes from the long-press count
			// alone.
			BackTalk.questionCount = 0;
			list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
			settle();
		}
		assertEquals(UNKNOWN, BackTalk.chatMessages[5]);
		assertEquals(BackTalk.chatMessages[6], item(chat, chat.getListAdapter().getCount() - 1).getText());
		upgrade = ShadowDialog.getLatestDialog();
		Finger.tap(upgrade.findViewById(R.id.FullCloseButton));
		assertFalse(upgrade.isShowing());
	}

	/** Opens the chat screen with the intent the main screen's chat button sends. */
	private ChatHistory open() {
		// setup() runs the activity through create, start and resume so its views can be touched.
		return Robolectric.buildActivity(ChatHistory.class, new Intent(context, ChatHistory.class)).setup().get();
	}

	private static void enter(ChatHistory chat, String text, int button) {
		((EditText) chat.findViewById(R.id.txtValue)).setText(text);
		tap(chat, button);
	}

	/** Taps the button; the tasks it starts wait until the tap is over. */
	private static void tap(ChatHistory chat, int button) {
		// The latch is queued before the tap, so tasks the tap starts wait behind it and cannot
		// finish while the tap is still running.
		CountDownLatch tapping = hold();
		Finger.tap(chat.findViewById(button));
		tapping.countDown();
	}

	/** Keeps the background tasks queued after this call waiting until the latch is counted down. */
	private static CountDownLatch hold() {
		CountDownLatch latch = new CountDownLatch(1);
		// The executor runs one task at a time, so this blocking task holds back everything queued
		// after it. An interrupt is re-flagged instead of being swallowed.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				latch.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return latch;
	}

	private static String input(ChatHistory chat) {
		return ((EditText) chat.findViewById(R.id.txtValue)).getText().toString();
	}

	private static ChatItem item(ChatHistory chat, int position) {
		return (ChatItem) chat.getListAdapter().getItem(position);
	}

	private static void assertPicture(ChatHistory chat, int position, String name) {
		// The fetched picture's URL must end with the result's name, the row has no text, and its
		// picture is wider than the 48 px answer pictures.
		assertTrue(AnswerSearch.googleUrl, AnswerSearch.googleUrl.endsWith("/" + name + ".jpg"));
		assertNull(item(chat, position).getText());
		assertTrue(item(chat, position).getIcon().getIntrinsicWidth() > 48);
	}

	/** Waits for the background tasks queued so far, then runs what they posted. */
	private static void settle() throws InterruptedException {
		awaitTasks();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the background tasks queued so far. */
	private static void awaitTasks() throws InterruptedException {
		// The serial executor runs this marker only after every earlier task, and 60 s bounds the
		// wait.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(60, TimeUnit.SECONDS));
	}

	@Test
	public void picturesAreFetchedBeforeTheAnswerIsShown() throws Exception {
		ChatHistory chat = open();
		enter(chat, "What is the moon?", R.id.txtAsk);
		// Tasks finish online and their results are shown offline, so pictures still present must
		// have been fetched in the background.
		showOffline();
		// True Knowledge's and Ask's answers keep their 48 px pictures, Wikipedia's and DuckDuckGo's their 150 px ones
		assertEquals(MOON, item(chat, 2).getText());
		assertEquals(48, item(chat, 2).getIcon().getIntrinsicWidth());
		assertEquals(MOON, item(chat, 3).getText());
		assertEquals(48, item(chat, 3).getIcon().getIntrinsicWidth());
		assertEquals(150, item(chat, 6).getIcon().getIntrinsicWidth());
		assertEquals(150, item(chat, 8).getIcon().getIntrinsicWidth());
		enter(chat, "Show me a picture of the moon", R.id.txtAsk);
		showOffline();
		// Rows 0 to 8 hold the first ask, so the picture question is row 9 and its picture row 10.
		assertPicture(chat, 10, "moon");
	}

	/** Waits for the background tasks queued so far, then runs what they posted with the network down. */
	private static void showOffline() throws InterruptedException {
		awaitTasks();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
