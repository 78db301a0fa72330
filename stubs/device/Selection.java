// Helper of the device stand-ins: the row filter that a content URI's path adds (an id, a box,
// a message), joined with the caller's selection, and the parameters of both.
package device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Selection {

	/** Both filters joined by AND; either may be null. */
	static String and(String path, String selection) {
		return path == null ? selection : selection == null ? path : "(" + path + ") AND (" + selection + ")";
	}

	/** The path filter's parameters, then the caller's. */
	static String[] args(List<String> pathArgs, String[] selectionArgs) {
		List<String> args = new ArrayList<String>(pathArgs);
		args.addAll(Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
		return args.toArray(new String[0]);
	}
}
