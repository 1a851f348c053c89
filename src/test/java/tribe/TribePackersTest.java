package tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.profilecard.ProfileMessageItem;
import com.alibaba.mobileim.channel.message.share.ShareMsg;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TribePackersTest {

	private static String enc(String id) {
		return Base64Util.fetchEcodeLongUserId(id);
	}

	@Test
	public void requestsCarryEncodedIds() throws Exception {
		CreateTribePacker create = new CreateTribePacker();
		create.setTribeType(1);
		create.setName("book club");
		create.setBulletin("hi");
		create.setMembers(Arrays.asList("cnhhupanAnn", "cnhhupanbob"));
		JSONObject jo = new JSONObject(create.packData());
		assertEquals(1, jo.getInt("tribeType"));
		assertEquals("book club", jo.getString("name"));
		assertEquals(enc("cnhhupanAnn"), jo.getJSONArray("members").getJSONObject(0).getString("uid"));
		assertEquals(2, jo.getJSONArray("members").length());

		TribeJoinPacker join = new TribeJoinPacker();
		join.setTid(9L);
		join.setManager("cnhhupanboss");
		join.setValidateCode("1234");
		jo = new JSONObject(join.packData());
		assertEquals(enc("cnhhupanboss"), jo.getString("manager"));
		assertFalse(jo.has("recommender"));
		assertEquals("1234", jo.getString("validatecode"));

		TribeTransferPacker transfer = new TribeTransferPacker();
		transfer.setTid(9);
		transfer.setTransportee("cnhhupanNew");
		assertEquals(enc("cnhhupanNew"), new JSONObject(transfer.packData()).getString("transportee"));

		ContactInfoPacker info = new ContactInfoPacker();
		info.setTid(9);
		info.setUid("cnhhupanAnn");
		info.setType(2);
		info.setInfo("nick");
		jo = new JSONObject(info.packData());
		assertEquals(enc("cnhhupanann"), jo.getString("uid"));
		assertEquals("nick", jo.getString("info"));

		MessageItem msg = new MessageItem(77);
		msg.a("cnhhupanAnn");
		AckListPacker ack = new AckListPacker();
		ack.setTribeId(9);
		ack.setMsgs(Arrays.<IMsg>asList(msg, null));
		JSONArray list = new JSONObject(ack.packData()).getJSONArray("acklist");
		assertEquals(1, list.length());
		assertEquals(enc("cnhhupanann"), list.getJSONObject(0).getString("sendId"));
		assertEquals(77, list.getJSONObject(0).getLong("uuid"));
		ack.setMsgs(new ArrayList<IMsg>());
		assertFalse(new JSONObject(ack.packData()).has("acklist"));
	}

	@Test
	public void requestsLeaveOutUnsetValues() throws Exception {
		TribeUpdatePacker update = new TribeUpdatePacker();
		update.setTid(9);
		update.setName("");
		update.setBulletin("new rules");
		JSONObject jo = new JSONObject(update.packData());
		assertEquals(0, jo.getInt("atall"));
		assertFalse(jo.has("name"));
		assertFalse(jo.has("checkMode"));
		update.setCheckMode(0);
		// the info reply reads the check mode under the key the update writes
		assertEquals(0, new JSONObject(update.packData()).getInt("checkMode"));

		TribeIdPacker id = new TribeIdPacker();
		id.setTid(9);
		TribeIdPacker2 id2 = new TribeIdPacker2();
		id2.setTribeId(9);
		assertEquals(id.packData(), id2.packData());
		assertEquals(9, new JSONObject(id.packData()).getLong("tid"));

		AckOperationPacker op = new AckOperationPacker();
		op.setOperation("read");
		jo = new JSONObject(op.packData());
		assertEquals("read", jo.getString("operation"));
		assertFalse(jo.has("ackId"));

		TribeListPacker list = new TribeListPacker();
		list.setLastModified(5);
		assertEquals("{\"lastModified\":5}", list.packData());
		list.setTribeTypes(new int[] { 1, 2 });
		assertEquals(2, new JSONObject(list.packData()).getJSONArray("tribeTypes").length());

		TribeMembersPacker members = new TribeMembersPacker();
		members.setTid(9);
		members.setLastModified(3);
		assertEquals(3, new JSONObject(members.packData()).getInt("lastModified"));
	}

	@Test
	public void tribeMessageMapsTypeAndAtMembers() throws Exception {
		TribeMsgPacker packer = new TribeMsgPacker();
		packer.setTribeId(9);
		packer.setMsgUuid(42);
		packer.setMsgType(4);
		packer.setMsgContent("hello");
		packer.setAtFlag(1);
		packer.setAtUids(Collections.singletonList("cnhhupanBob"));
		JSONObject jo = new JSONObject(packer.packData());
		assertEquals(WXType.WXTribeMsgType.image.getValue(), jo.getInt("msgType"));
		assertEquals(1, jo.getInt("atFlag"));
		assertEquals(enc("cntaobaobob"), jo.getJSONArray("atmembers").getJSONObject(0).getString("uid"));

		packer.setMsgType(55);
		packer.setAtUids(null);
		HashMap<String, String> member = new HashMap<String, String>();
		member.put("uid", "cntaobaoAnn");
		member.put("displayName", "Ann");
		packer.setAtMembers(Collections.singletonList(member));
		jo = new JSONObject(packer.packData());
		assertEquals(9, jo.getInt("msgType"));
		assertEquals("Ann", jo.getJSONArray("atmembers").getJSONObject(0).getString("displayName"));

		packer.setAtMembers(new ArrayList<HashMap<String, String>>());
		assertFalse(new JSONObject(packer.packData()).has("atmembers"));
	}

	@Test
	public void repliesUnpacked() throws Exception {
		CreateTribePacker create = new CreateTribePacker();
		create.setBulletin("sent");
		assertEquals(0, create.unpackData("{\"tid\":12,\"tribeName\":\"club\"}"));
		assertEquals(12, create.getTid());
		assertEquals("sent", create.getBulletin());
		assertEquals(-1, create.unpackData("{\"tribeName\":\"club\"}"));
		assertEquals(-1, create.unpackData("not json"));

		TribeInfoPacker info = new TribeInfoPacker();
		assertEquals(0, info.unpackData("{\"tid\":12,\"icon\":\"i.png\",\"name\":\"club\",\"bulletin\":\"b\","
				+ "\"memberCount\":3,\"lastModified\":8,\"checkMode\":2}"));
		assertEquals(12, info.getInfo().getMessageId());
		assertEquals(3, info.getInfo().getCount());
		assertEquals(2, info.getInfo().getPosition());
		assertEquals(8, new JSONObject(info.packData()).getInt("lastModified"));

		TribeListPacker list = new TribeListPacker();
		assertEquals(0, list.unpackData("{\"lastModified\":6,\"tribes\":[{\"icon\":\"i\",\"name\":\"club\",\"recvFlag\":2,"
				+ "\"atFlag\":1,\"tid\":12,\"sign\":\"s\",\"role\":\"host\"}]}"));
		TribeMessageInfo tribe = list.getTribes().get(0);
		assertEquals("club", tribe.getAuthorId());
		assertEquals(1, tribe.getLevel());
		assertEquals(0, tribe.getVersion());
		assertEquals(6, list.getLastModified());
		assertEquals(-1, list.unpackData("{\"tribes\":[]}"));
		assertEquals(1, list.getTribes().size());

		TribeMembersPacker members = new TribeMembersPacker();
		assertEquals(0, members.unpackData("{\"lastModified\":4,\"members\":[{\"nick\":\"a\",\"uid\":\"u1\",\"role\":\"1\"},"
				+ "{\"nick\":\"b\",\"uid\":\"u2\",\"role\":\"3\"}]}"));
		assertEquals(2, members.getMembers().size());
		assertEquals(-1, members.unpackData("{\"lastModified\":5,\"members\":[{\"nick\":\"a\"}]}"));

		ResultCodeParser code = new ResultCodeParser();
		assertEquals(3, code.unpackData("{\"code\":3}"));
		assertEquals(-1, code.unpackData("not json"));
	}

	private static JSONObject incoming(JSONObject content, long uuid) throws Exception {
		return new JSONObject().put("fromId", enc("cnhhupanann")).put("msgSendTime", 1000).put("uuid", uuid)
				.put("atFlag", 1).put("msgContent", content);
	}

	@Test
	public void incomingMessageRead() throws Exception {
		MessageItemPacker packer = new MessageItemPacker(0);
		String json = incoming(new JSONObject(), 0).toString();
		assertEquals(0, packer.unpackData(json));
		MessageItem item = packer.getMessageItem();
		assertEquals("cnhhupanann", item.getAuthorId());
		assertEquals("ann", item.getAuthorName());
		assertEquals(1, item.getAtFlag());
		assertTrue(item.getMsgId() != 0);

		packer = new MessageItemPacker(0);
		packer.unpackData(incoming(new JSONObject().put("userName", "Annie"), 5).toString());
		assertEquals("Annie", packer.getMessageItem().getAuthorName());
		assertEquals(5, packer.getMessageItem().getMsgId());

		JSONObject noContent = incoming(new JSONObject(), 6);
		noContent.remove("msgContent");
		assertEquals(-1, new MessageItemPacker(0).unpackData(noContent.toString()));
	}

	@Test
	public void shareMessageRead() throws Exception {
		ShareMessageListPacker packer = new ShareMessageListPacker();
		String card = new JSONObject().put("type", 52).put("content", "{\"uid\":\"x\"}").toString();
		packer.unpackData(incoming(new JSONObject().put("content", card), 5).toString());
		List<MessageItem> items = packer.getItems();
		assertEquals(1, items.size());
		assertTrue(items.get(0) instanceof ProfileMessageItem);
		assertEquals(1, items.get(0).getAtFlag());
		assertEquals("cnhhupanann", items.get(0).getAuthorId());

		String share = new JSONObject().put("type", 0).put("content", "{\"url\":\"u\"}").toString();
		packer.unpackData(incoming(new JSONObject().put("content", share), 6).toString());
		assertTrue(packer.getItems().get(0) instanceof ShareMsg);
		assertEquals(6, packer.getItems().get(0).getMsgId());

		packer.unpackData("{}");
		assertTrue(packer.getItems().isEmpty());
	}
}
