package pql.io;

/**
 * A source of queries that runs until its input ends.
 */
public interface IConsole {
	void run();
}
