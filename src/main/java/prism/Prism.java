/*
 * One instance, created when the class loads, holds the session's current world and the unit being
 * processed. PQL.init sets the world, and PrismEngine.runTask sets the unit before each task runs.
 */
package prism;

import prism.framework.index.DU;
import prism.framework.index.PrismWorld;

/**
 * Holds the current world and the unit being processed.
 */
public class Prism {
	private static Prism mInstance = new Prism();
	private PrismWorld mWorld;
	private DU mCurrentDU;

	public static Prism getInstance() {
		return mInstance;
	}

	public PrismWorld getCurrentWorld() {
		return mWorld;
	}

	public void setCurrentWorld(PrismWorld world) {
		mWorld = world;
	}

	public DU getCurrentDU() {
		return mCurrentDU;
	}

	/**
	 * Code running inside a task reads the unit under evaluation here.
	 */
	public void setCurrentDU(DU du) {
		mCurrentDU = du;
	}
}
