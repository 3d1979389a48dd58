// Part of the stand-in for the app's own server (see AppServer): the game tab's templets, video, live rooms, in-app adverts and feedback.
package appserver;

public class MediaHandlers {

	MediaHandlers(AppServer server) {
	}
}
