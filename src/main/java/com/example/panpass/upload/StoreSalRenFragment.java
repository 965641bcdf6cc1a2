package com.example.panpass.upload;

import com.example.panpass.base.GVariables;
import com.example.panpass.db.model.Order;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线消费者退货单: the codes that the consumer-return screen saved (workstate 5), uploaded like the
 * sale page but in the consumer-return screen's shape, where each List entry carries the session,
 * store and out class itself.
 */
public class StoreSalRenFragment extends StoreSalFragment {

	@Override
	protected String gurid() {
		return "5";
	}

	@Override
	protected JSONObject entry(Order entity, String createtime, List<String> codes) throws JSONException {
		JSONObject js = consumer(entity, codes);
		js.put("SessionId", GVariables.getInstance().getSessionId());
		js.put("StoreId", GVariables.getInstance().mStoreId);
		js.put("OutClass", "1");
		js.put("Gender", "");
		return js;
	}

	@Override
	protected JSONObject parameters(JSONArray entries) throws JSONException {
		return new JSONObject().put("List", entries);
	}
}
