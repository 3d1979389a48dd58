// Part of the stand-in for the app's own server (see AppServer): the news tab, the square, topics and comments.
package appserver;

public class SnsContentHandlers {

	SnsContentHandlers(AppServer server) {
	}
}
