package app.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.CommonHandler;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.j_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback for a read-acknowledgement request; on success it updates the conversation presenter's
 * read state and then forwards success to the wrapped callback, if any.
 */
public class MsgReadAckCallback implements IWxCallback {

	private List<IMsg> msgs;
	private IWxCallback callback;
	private com.alibaba.mobileim.conversation.a_2 conversation;
	private com.alibaba.mobileim.lib.presenter.account.AccountPresenter account;
	public static final String TAG = MsgReadAckCallback.class.getSimpleName() + "@tribe";

	public MsgReadAckCallback(com.alibaba.mobileim.lib.presenter.account.AccountPresenter account, com.alibaba.mobileim.conversation.a_2 conversation, IWxCallback callback, List<IMsg> msgs) {
		this.conversation = conversation;
		this.account = account;
		this.callback = callback;
		this.msgs = msgs;
	}

	/**
	 * This constructor and the list-only one leave callback null, so onSuccess only updates local
	 * state and notifies nobody.
	 */
	public MsgReadAckCallback(com.alibaba.mobileim.lib.presenter.account.AccountPresenter account, com.alibaba.mobileim.conversation.a_2 conversation, Message msg) {
		this.conversation = conversation;
		this.account = account;
		this.msgs = new ArrayList<IMsg>();
		this.msgs.add(msg);
	}

	public MsgReadAckCallback(com.alibaba.mobileim.lib.presenter.account.AccountPresenter account, com.alibaba.mobileim.conversation.a_2 conversation, List<IMsg> msgs) {
		this.conversation = conversation;
		this.account = account;
		this.msgs = msgs;
	}
	
	@Override
	public void onSuccess(Object... result) {
		ChannelLogger.d(TAG, "发送已读确认成功");
		if (conversation instanceof j_2) {
			j_2 presenter = (j_2) conversation;
			// A null list takes the whole-conversation path via b; an empty list does nothing at
			// all.
			if(msgs == null){
				presenter.b(account.getLid());
			}else if(msgs.size() > 0){
				List<YWMessage> ywMsgs = new ArrayList<YWMessage>(msgs.size());
				for(IMsg msg : msgs){
					// Only entries that are YWMessage are kept; other IMsg types are dropped
					// silently, so ywMsgs can be shorter than msgs.
					if(msg instanceof YWMessage){
						ywMsgs.add((YWMessage)msg);
					}
				}
				presenter.a(ywMsgs, account.getLid());
			}
		}
		if(this.callback != null){
			// Success is reported 200 ms later on CommonHandler's handler, with no arguments, after the
			// presenter update has been issued.
			CommonHandler.getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					callback.onSuccess();
				}
			}, 200);
		}

	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onError(int code, String info) {
		ChannelLogger.d(TAG, "发送已读确认失败! code:"+code+" info:"+info);
		if (callback != null) {
			callback.onError(code, info);
		}
	}

}
