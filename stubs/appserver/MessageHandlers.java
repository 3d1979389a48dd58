// Part of the stand-in for the app's own server (see AppServer): message groups, notifications, IM, the user centre, follows and face packages.
package appserver;

public class MessageHandlers {

	MessageHandlers(AppServer server) {
	}
}
