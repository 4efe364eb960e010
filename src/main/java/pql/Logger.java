package pql;

/**
 * Prints the messages of a session.
 */
public class Logger {
	public static void log(String message) {
		System.out.println(message);
	}
}
