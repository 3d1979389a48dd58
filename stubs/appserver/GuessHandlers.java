// Part of the stand-in for the app's own server (see AppServer): guess (bets, records, rewards, ranks) and competitions.
package appserver;

public class GuessHandlers {

	GuessHandlers(AppServer server) {
	}
}
