// Stand-in for the tween engine's registry (motion.core.MotionManager): the loader that reads and
// writes the animated values of each target class, and the engine's global settings.
package motion.core;

import java.util.HashMap;
import java.util.Map;

public final class MotionManager {

	/** Reads and writes the animated values of a target (two per target here). */
	public interface Loader<T> {

		/** Writes the target's current values into values and returns how many there are. */
		int getValues(T target, int type, float[] values);

		/** Sets the target's values from values. */
		void setValues(T target, int type, float[] values);
	}

	/** The default waypoint limit of a tween (a.a.c.i_4). */
	public static final int WAYPOINTS_LIMIT = 4;

	private static final Map<Class<?>, Loader<?>> loaders = new HashMap<Class<?>, Loader<?>>();

	private MotionManager() {
	}

	/** Restores the engine's global settings. */
	public static void reset() {
		a.a.c.i_4 = WAYPOINTS_LIMIT;
	}

	/** Drops every registered loader. */
	public static void clear() {
		loaders.clear();
	}

	public static <T> void register(Class<T> type, Loader<? super T> loader) {
		loaders.put(type, loader);
	}

	/** The loader registered for type or its nearest superclass. */
	@SuppressWarnings("unchecked")
	public static Loader<Object> loaderFor(Class<?> type) {
		for (Class<?> k = type; k != null; k = k.getSuperclass()) {
			Loader<?> loader = loaders.get(k);
			if (loader != null) return (Loader<Object>) loader;
		}
		throw new IllegalArgumentException("No loader registered for " + type.getName());
	}
}
