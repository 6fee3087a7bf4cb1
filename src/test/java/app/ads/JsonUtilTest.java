package app.ads;

import static org.junit.Assert.*;

import com.draretro.fun.utility.json.JSONArray;
import com.draretro.fun.utility.json.JSONObject;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class JsonUtilTest {
	@Test
	public void nestedValuesPrintAsValidJsonWithEscapesAndNulls() throws Exception {
		JSONObject object = new JSONObject();
		object.put("text", "say \"hi\"\n\\ \u0001");
		object.put("number", 2.5);
		object.put("none", null);
		JSONArray array = new JSONArray();
		array.add(1);
		array.add(null);
		array.add(true);
		JSONObject inner = new JSONObject();
		inner.put("k", "v");
		array.add(inner);
		object.put("list", array);
		org.json.JSONObject parsed = new org.json.JSONObject(object.toString());
		assertEquals("say \"hi\"\n\\ \u0001", parsed.getString("text"));
		assertEquals(2.5, parsed.getDouble("number"), 0);
		assertTrue(parsed.isNull("none"));
		assertEquals("[1,null,true,{\"k\":\"v\"}]", parsed.getJSONArray("list").toString());
		assertEquals("{\"m\":[\"a\",{}]}", JsonUtil.toJson(Map.of("m", List.of("a", Map.of()))));
		assertEquals("null", JSONArray.toJsonString(null));
	}
}
