-- Player data script, version 2: the update of the shipped "luaupdate" that the app server serves.
-- Each player method (params.api) is answered by the app's Lua server.
VERSION = "2"

function request(api, param, params)
  params["params[data]"] = param
  return http_post(SERVER_URL, params)
end
