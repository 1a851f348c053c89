/*
 * Exercises the tribe at-message callbacks against a real content provider. setUp registers
 * WXProvider and builds the account for LID and the j_2 passed to each callback. The helpers store
 * a message's at-row under LID and read one int column back. Each test completes a callback with
 * success or error, runs the common handler where work is posted there, and checks what the
 * Recorder received and what the stored row now holds.
 */
package app.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.CommonHandler;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.conversation.j_2;
import com.alibaba.wxlib.util.SysUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AtMessageCallbacksTest {

	/**
	 * Rows are saved and queried under this account id, and read ids in the first test come back
	 * carrying its prefix.
	 */
	private static final String LID = "cnhhupanme";
	private Context context;
	private AccountPresenter account;
	private j_2 tribe;

	/**
	 * Keeps every success result array in call order but only the latest error code; progress is
	 * ignored.
	 */
	static class Recorder implements IWxCallback {
		final List<Object[]> successes = new ArrayList<Object[]>();
		int errorCode;

		@Override
		public void onSuccess(Object... result) {
			successes.add(result);
		}

		@Override
		public void onError(int code, String info) {
			errorCode = code;
		}

		@Override
		public void onProgress(int progress) {
		}
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		SysUtil.setApplication(context);
		// Registers the provider under this authority so the saves and queries below have a
		// provider to reach.
		Robolectric.setupContentProvider(WXProvider.class, "com.alibaba.mobileim.gingko.model.provider");
		account = new AccountPresenter(LID);
		tribe = new j_2(account, 12);
	}

	private static void runHandler() {
		// Advances the common handler's looper by 300 ms of virtual time, running the work the
		// callbacks posted there before the assertions look at it.
		shadowOf(CommonHandler.getHandler().getLooper()).idleFor(Duration.ofMillis(300));
	}

	private Message stored(long msgId, int direction) {
		Message msg = new Message(msgId);
		ReflectionHelpers.setField(msg, "direction", direction); // as the SDK core marks a sent or received message
		ContactDataStore.saveRow(context, Constract.a_2.b, LID, msg.getAtMsgContentValues());
		return msg;
	}

	private int storedInt(long msgId, String column) {
		Cursor cursor = ContactDataStore.query(context, Constract.a_2.b, LID, new String[] { column }, "msgId=?",
				new String[] { String.valueOf(msgId) }, null);
		cursor.moveToFirst();
		int value = cursor.getInt(0);
		cursor.close();
		return value;
	}

	@Test
	public void readAndUnreadMembersStoredAndReadBack() {
		Message msg = new Message(500);
		Recorder cb = new Recorder();
		// Two readers and one unread member: the first reader's id, given with a different prefix,
		// is returned as cnhhupanann, and unReadCount stores 1, one per unread member.
		new AtMsgReadStatusCallback(context, tribe, msg, cb).onSuccess(Arrays.asList("cntaobaoann", "cnhhupanbob"),
				Arrays.asList("cnhhupancat"));
		runHandler();
		assertEquals(Arrays.asList("cnhhupanann", "cnhhupanbob"), cb.successes.get(0)[0]);
		assertEquals(Collections.singletonList("cnhhupancat"), cb.successes.get(0)[1]);
		assertEquals(1, storedInt(500, "unReadCount"));

		// cat has read it since: the stored row is replaced, not added
		new AtMsgReadStatusCallback(context, tribe, msg, cb).onSuccess(Collections.singletonList("cnhhupancat"),
				Collections.<String> emptyList());
		Recorder offline = new Recorder();
		// No handler run sits between the second success and this error, so the one run below
		// processes both. The error still delivers lists, 3 read and 0 unread, since ann, bob and
		// cat are all readers by now, and then forwards code 7.
		new AtMsgReadStatusCallback(context, tribe, msg, offline).onError(7, "offline");
		runHandler();
		assertEquals(3, ((List<?>) offline.successes.get(0)[0]).size());
		assertEquals(0, ((List<?>) offline.successes.get(0)[1]).size());
		assertEquals(7, offline.errorCode);

		ContentValues member = new ContentValues();
		member.put("tribe_id", 12);
		member.put("user_id", "cnhhupanbob");
		member.put("user_tribe_nick", "Bob");
		ContactDataStore.saveRow(context, TribesConstract.a_2.b, LID, member);
		Recorder members = new Recorder();
		// With bob's member row saved, the tribe variant returns all three stored readers rather
		// than the single one passed, and gives unread entries as WXTribeMember objects.
		new TribeAtReadStatusCallback(context, tribe, msg, members).onSuccess(Collections.singletonList("cnhhupanbob"),
				Collections.singletonList("cnhhupandan"));
		runHandler();
		assertEquals(3, ((List<?>) members.successes.get(0)[0]).size());
		assertTrue(((List<?>) members.successes.get(0)[1]).get(0) instanceof WXTribeMember);
	}

	@Test
	public void readStateAppliedFromServerReply() {
		Message mine = stored(1, 0);
		Message received = stored(2, 1);
		Recorder cb = new Recorder();
		// uuid in the reply matches msgId. The sent message (direction 0) takes read 3 and stored
		// unReadCount 2, the received one (direction 1) is marked read with readState 1, and the
		// callback gets one success.
		new AtReadStateCallback(context, tribe, Arrays.<YWMessage> asList(mine, received), cb)
				.onSuccess("{\"result\":{\"msgs\":[{\"uuid\":1,\"read\":3,\"unread\":2},{\"uuid\":2,\"read\":1,\"unread\":0}]}}");
		assertEquals(3, mine.getReadCount());
		assertEquals(2, storedInt(1, "unReadCount"));
		assertTrue(received.isAtMsgHasRead());
		assertEquals(1, storedInt(2, "readState"));
		assertEquals(1, cb.successes.size());

		Recorder bad = new Recorder();
		// A truncated reply is reported as error -1.
		new AtReadStateCallback(context, tribe, Arrays.<YWMessage> asList(mine), bad).onSuccess("{\"result\":");
		assertEquals(-1, bad.errorCode);
	}

	@Test
	public void readAckUpdatesReadState() {
		Message received = stored(3, 1);
		Recorder cb = new Recorder();
		// The ack succeeds with no arguments; after the handler runs, the received message is read
		// both in memory and in its row.
		new MsgReadAckCallback(account, tribe, cb, Arrays.<IMsg> asList(received)).onSuccess();
		runHandler();
		assertTrue(received.isAtMsgHasRead());
		assertEquals(1, storedInt(3, "readState"));
		assertEquals(1, cb.successes.size());

		new MsgReadAckCallback(account, tribe, cb, null).onError(5, "refused");
		assertEquals(5, cb.errorCode);
	}

	@Test
	public void unreadAtCheckedAfterRequest() {
		stored(4, 1);
		stored(5, 0);
		YWConversationManager manager = new YWConversationManager();
		Recorder cb = new Recorder();
		new CheckUnreadAtCallback(context, tribe, manager, cb).onSuccess("ok");
		// Message 4 is received and not yet read, so the check reports true; message 5 is the
		// account's own.
		assertEquals(true, cb.successes.get(0)[0]);

		// a read-ack of the whole conversation leaves nothing unread
		new MsgReadAckCallback(account, tribe, (List<IMsg>) null).onSuccess();
		new CheckUnreadAtCallback(context, tribe, manager, cb).onSuccess("ok");
		assertEquals(false, cb.successes.get(1)[0]);

		new CheckUnreadAtCallback(context, tribe, manager, cb).onError(6, "timeout");
		assertEquals(6, cb.errorCode);
	}

	@Test
	public void messageContextFilledWithReadCounts() {
		Message sent = stored(8, 0);
		sent.setReadCount(2);
		sent.setUnreadCount(5);
		ContactDataStore.saveRow(context, Constract.a_2.b, LID, sent.getAtMsgContentValues());
		Message mine = new Message(8);
		mine.a(LID);
		mine.a(1);
		Message other = new Message(9);
		other.a("cnhhupanann");
		other.a(1);
		List<Message> msgs = Arrays.asList(mine, other);
		Recorder cb = new Recorder();
		// Only mine, id 8, matches a stored row and takes its counts 2 and 5; other, id 9, keeps
		// unread 0, and the same list object is passed on unchanged.
		new AtMsgContextCallback(tribe, cb).onSuccess(msgs);
		assertEquals(2, mine.getReadCount());
		assertEquals(5, mine.getUnreadCount());
		assertEquals(0, other.getUnreadCount());
		assertSame(msgs, cb.successes.get(0)[0]);

		Recorder plain = new Recorder();
		// With an empty anonymous a_2 in place of the j_2, the list still reaches the callback as
		// is.
		new AtMsgContextCallback(new a_2() {
		}, plain).onSuccess(msgs);
		assertSame(msgs, plain.successes.get(0)[0]);
	}
}
