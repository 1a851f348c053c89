/*
 * Feeds JSON payloads to BizPluginUtil and TemplatePluginUtil and reads the private fields of the
 * resulting NotifyPlugin by reflection, to check where each key lands. It then applies styled-text
 * JSON to a TextView and checks the colour and strike-through spans it gets, as well as the
 * plain-text fallback.
 */
package notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotifyPluginTest {

    /** A plugin's field as the SDK core reads it. */
    private static Object field(NotifyPlugin plugin, String name) {
        return ReflectionHelpers.getField(plugin, name);
    }

    @Test
    public void bizAndTemplatePayloadsBecomePlugins() throws Exception {
        // The biz value is itself a JSON string inside the outer object; its numeric flag ends up
        // as the string "1" in syncFlag.
        NotifyPlugin biz = BizPluginUtil.parseBizPlugin(new JSONObject().put("biz",
                "{\"summary\":\"hi\",\"type\":3,\"data\":\"d\",\"fromappid\":5,\"toappid\":7,\"flag\":1}").toString());
        assertEquals("hi", field(biz, "msgbody"));
        assertEquals(3, field(biz, "extraFlag"));
        assertEquals(5, field(biz, "appId"));
        assertEquals(7, field(biz, "bindPid"));
        assertEquals("1", field(biz, "syncFlag"));
        // A non-numeric type makes parseBizPlugin return null instead of a partly filled plugin.
        assertNull(BizPluginUtil.parseBizPlugin("{\"biz\":\"{\\\"type\\\":\\\"x\\\"}\"}"));

        NotifyPlugin tmp = TemplatePluginUtil.parseTemplatePlugin("{\"BIZ\":{\"tmpId\":20003,\"title\":\"T\","
                + "\"bizType\":\"b\",\"action\":[1],\"itemId\":\"9\"},\"TMP\":{\"text\":\"x\"}}");
        assertEquals(20003, field(tmp, "notifyType"));
        assertEquals("T", field(tmp, "title"));
        assertEquals("9", field(tmp, "itemid"));
        // Only the action key is copied into clickParam, while bizType goes into the JSON held in
        // detailurl.
        assertEquals("{\"action\":[1]}", field(tmp, "clickParam"));
        assertEquals("b", new JSONObject((String) field(tmp, "detailurl")).getString("bizType"));
        assertEquals(0x10, field(tmp, "clickType"));
        // Without tmpId the template payload gives null.
        assertNull(TemplatePluginUtil.parseTemplatePlugin("{\"BIZ\":{\"title\":\"no id\"},\"TMP\":{}}"));
    }

    @Test
    public void styledTextGetsColourAndStrikeThrough() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // L holds the text, C the colour, and A "S" adds a strike-through span over the text.
        TemplatePluginUtil.applyStyledText(view, "{\"L\":\"sale\",\"C\":\"#FF0000\",\"A\":\"S\"}");
        Spanned text = (Spanned) view.getText();
        assertEquals("sale", text.toString());
        assertEquals(Color.RED, text.getSpans(0, 4, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(1, text.getSpans(0, 4, StrikethroughSpan.class).length);

        // An eight-digit colour keeps its alpha, so #800000FF stays 0x800000FF.
        TemplatePluginUtil.applyStyledText(view, "{\"L\":\"x\",\"C\":\"#800000FF\"}");
        assertEquals(0x800000FF, ((Spanned) view.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        // A colour that doesn't parse, or an empty one, leaves the text without a colour span
        // instead of throwing.
        for (String colour : new String[] {"red!", ""}) {
            TemplatePluginUtil.applyStyledText(view, "{\"L\":\"y\",\"C\":\"" + colour + "\"}");
            assertEquals(0, ((Spanned) view.getText()).getSpans(0, 1, ForegroundColorSpan.class).length);
        }
        // Input that isn't JSON is shown as given.
        TemplatePluginUtil.applyStyledText(view, "plain");
        assertEquals("plain", view.getText().toString());
    }
}
