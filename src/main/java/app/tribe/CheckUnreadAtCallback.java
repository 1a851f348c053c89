package app.tribe;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.conversation.YWConversationManager;

/**
 * Once the prior request succeeds, runs the unread-@ check for the conversation and hands its
 * result to the given callback.
 */
public class CheckUnreadAtCallback implements IWxCallback {

	private static final String TAG = CheckUnreadAtCallback.class.getSimpleName() + "@tribe";
	private Context context;
	private com.alibaba.mobileim.conversation.a_2 conversation;
	private YWConversationManager conversationManager;
	private IWxCallback callback;

	public CheckUnreadAtCallback(Context context, com.alibaba.mobileim.conversation.a_2 conversation,
			YWConversationManager conversationManager, IWxCallback callback) {
		this.context = context;
		this.conversation = conversation;
		this.conversationManager = conversationManager;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		// Reads result[0], so a success with no arguments throws ArrayIndexOutOfBoundsException
		// before the check runs.
		ChannelLogger.d(TAG, "result:"+result[0] + "  result.length:"+result.length);
		conversationManager.checkHasUnreadAtMsgs(context, conversation, callback);
	}

	@Override
	public void onProgress(int progress) {

	}

	/**
	 * On error the check is skipped and the error is passed on.
	 */
	@Override
	public void onError(int code, String info) {
		if (callback != null) {
			callback.onError(code, info);
		}
	}

}
