// Part of the stand-in for the app's own server (see AppServer): hero and item ranks, and the Lua server (script update, video parsing, player data).
package appserver;

public class GameDataHandlers {

	GameDataHandlers(AppServer server) {
	}
}
