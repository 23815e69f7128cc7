/*
 * Inclusive integer version bounds, kept as plain int fields beside the pair values.
 */
package de.rentevia.fia.connect;

import android.util.Pair;

class VersionsRange extends Pair<Integer, Integer> {

	public final int min;
	public final int max;

	public VersionsRange(int min, int max) {
		super(min,max);
		this.min = first;
		this.max = second;
	}

}
