/*
 * Part of the stand-in server (see StubServer): the game shell's config, which names the game's
 * address for the app that asks.
 */
package server;

import org.json.JSONObject;

class GameConfig {

    static void register() {
        StubServer.add("config.example", "/v1/appConfig", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String appid = request.param("appid");
                if (appid.isEmpty()) {
                    return new JSONObject().put("code", 1).put("msg", "appid missing").toString();
                }
                JSONObject data = new JSONObject()
                        .put("game_url", "http://game.example/" + appid + "/" + request.param("zt") + "/index.html");
                return new JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString();
            }
        });
    }
}
