package pql.remote;

/**
 * Told when a task's results are stored.
 */
public interface IPrismTaskListener {
	void finished();
}
