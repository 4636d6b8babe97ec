package com.dalrator.stubs;

import com.dalrator.stubs.StandInServer.Refusal;
import com.dalrator.stubs.StandInServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's shopping guides (Yuemei): a user's recommend code, made when first asked
 * for ("YM" and the user id); tying a user to the owner of a code (one guide a user, not oneself);
 * and a guide's clients, newest first. Starts from the codes and ties of stubs/data/yuemei.json.
 */
public class YuemeiApi {
    static final int PAGE_SIZE = 20;

    private final StandInServer server;
    /** The codes made, by code: their owners' ids. */
    private final Map<String, String> owners = new HashMap<String, String>();
    /** The ties {"client", "guide", "time"}, newest first. */
    private final List<JSONObject> ties = new ArrayList<JSONObject>();

    private YuemeiApi(StandInServer server) {
        this.server = server;
        JSONObject seed = StandInServer.load("yuemei");
        for (String code : StandInServer.iterable(seed.optJSONObject("codes").keys()))
            owners.put(code, seed.optJSONObject("codes").optString(code));
        for (int i = 0; i < seed.optJSONArray("ties").length(); i++)
            ties.add(0, seed.optJSONArray("ties").optJSONObject(i));
    }

    static void register(StandInServer s) {
        YuemeiApi yuemei = new YuemeiApi(s);
        s.route("sponsorship/new", yuemei::newCode);
        s.route("sponsorship/tie", yuemei::tie);
        s.route("sponsorship/who", yuemei::clients);
    }

    /** The logged-in user's code {"code"}. */
    private synchronized Object newCode(Request r) throws Exception {
        String code = "YM" + r.needUser().toUpperCase();
        owners.put(code, r.userId);
        return new JSONObject().put("code", code);
    }

    /** TaskJsonBody.makeYuemeiRecommend {"code"}: ties the logged-in user to the code's owner. */
    private synchronized Object tie(Request r) throws Exception {
        String me = r.needUser();
        String guide = owners.get(r.body.optString("code"));
        if (guide == null)
            throw new Refusal(1, "推荐码不存在");
        if (guide.equals(me))
            throw new Refusal(2, "不能绑定自己的推荐码");
        for (JSONObject tie : ties)
            if (tie.getString("client").equals(me))
                throw new Refusal(3, "已绑定导购");
        JSONObject tie = new JSONObject().put("client", me).put("guide", guide)
                .put("time", System.currentTimeMillis() / 1000);
        ties.add(0, tie);
        return tie;
    }

    /** TaskJsonBody.makeYuemeiGetMyClients {"page", "userId"}: a guide's clients (the logged-in user's without userId). */
    private synchronized Object clients(Request r) throws Exception {
        String guide = r.body.optString("userId", r.needUser());
        List<JSONObject> clients = new ArrayList<JSONObject>();
        for (JSONObject tie : ties)
            if (tie.getString("guide").equals(guide))
                clients.add(new JSONObject().put("tiedUser", server.users.getJSONObject(tie.getString("client")))
                        .put("time", tie.get("time")));
        return new JSONObject().put("clients", StandInServer.page(clients, r.body.optInt("page", 1), PAGE_SIZE));
    }
}
