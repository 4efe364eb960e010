// PrismEngine: runs tasks over the classes they select.
package prism.framework;

import prism.Prism;
import prism.framework.footprint.FootprintSet;
import prism.framework.index.DU;

/**
 * Executes a task on each class it selects (as the current class) and stores the union of the
 * results on it.
 */
public class PrismEngine {
	public static void runTask(PrismTask task) {
		if (task.getState() == 4)
			return;
		FootprintSet all = new FootprintSet();
		DU[] dus = task.getSelected();
		for (int i = 0; i < dus.length; i++) {
			Prism.getInstance().setCurrentDU(dus[i]);
			FootprintSet s = task.execute(dus[i]);
			if (s != null) {
				all.collect(s);
				if (s.getType() != -1)
					all.setType(s.getType());
			}
		}
		task.setFootprints(all);
		task.setState(4);
	}

	public void runBatch(PrismTask[] tasks) {
		for (int i = 0; i < tasks.length; i++) {
			tasks[i].reset();
			runTask(tasks[i]);
		}
	}
}
