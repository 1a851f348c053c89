/*
 * Writes a conversation model into an in-memory SQLite table through toContentValues, reads it
 * back through the Cursor constructor and checks that each field survives. It then checks the
 * unread listeners and the tribe id derived from the conversation id.
 */
package conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConversationModelTest {

	private int changes;

	@Test
	public void rowRoundTripAndUnreadListeners() {
		// create(null) opens a database that lives only in memory; the columns listed here are the
		// ones toContentValues may fill for the insert to store a row.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE conversation (_id INTEGER PRIMARY KEY AUTOINCREMENT, conversationId TEXT, content TEXT,"
				+ " userIds TEXT, messageTime INTEGER, unReadCount INTEGER, readTimestamp INTEGER, extendData TEXT,"
				+ " extendInt1 INTEGER, top INTEGER, type INTEGER, latestAuthorId TEXT)");
		AccountPresenter account = new AccountPresenter("cnhhupanme");
		ConversationModel model = new ConversationModel("tribe123", account);
		model.setType(YWConversationType.Tribe);
		model.setUserIds(new String[] { "cnhhupana", "cnhhupanb" });
		model.setContent("hi");
		model.setUnreadCount(4);
		// A non-zero top time is what the read-back model reports as isTop.
		model.setTopTime(9);
		model.setLatestAuthorId("cnhhupana");
		db.insert("conversation", null, model.toContentValues());

		Cursor cursor = db.query("conversation", null, null, null, null, null, null);
		cursor.moveToFirst();
		ConversationModel read = new ConversationModel(cursor, account);
		cursor.close();
		assertEquals(1, read.getCount());
		assertEquals("tribe123", read.getConversationId());
		assertArrayEquals(new String[] { "cnhhupana", "cnhhupanb" }, read.getUserIds());
		assertEquals(4, read.getUnreadCount());
		assertEquals(YWConversationType.Tribe, read.getType());
		// For a Tribe conversation the digits after the prefix become the tribe id, so "tribe123"
		// gives 123; once the type is cleared below, it drops to 0.
		assertEquals(123, read.getTribeId());
		assertEquals(true, read.isTop());
		assertEquals("cnhhupana", read.getLatestAuthorId());

		IYWConversationUnreadChangeListener listener = new IYWConversationUnreadChangeListener() {
			@Override
			public void onUnreadChange() {
				changes++;
			}
		};
		// The same listener sits on the conversation and on the account's total-unread list, so
		// one change counts 2. Going from 4 to 0 fires both, and setting 0 again fires neither.
		read.getUnreadListeners().add(listener);
		account.getConversationManager().getTotalConversationUnreadChangeListeners().add(listener);
		read.setUnreadCount(0);
		assertEquals(2, changes);
		read.setUnreadCount(0);
		assertEquals(2, changes);

		read.setType(null);
		assertEquals(0, read.getTribeId());
		db.close();
	}
}
