/*
 * Holds two hand-filled rows of eight floats, picks one by track (row) and level (column), and
 * exposes it as value.
 */
package com.gw.studioz.bike.mania.physics;

import com.gw.studioz.bike.mania.GameState;

public final class LookupTable {
	private final float minScale = 1.2f;
	private final float maxScale = 1.5f;
	private final int rowCount, columnCount;
	private final float threshold;
	private final float[][] table;
	private final int tableRows;
	public final float value;

	public LookupTable(int track, int level) {
		// the row count mirrors a game state constant
		rowCount = GameState.getInstance().mapCount;
		columnCount = 8;
		table = new float[rowCount][columnCount];
		tableRows = 2;
		threshold = 5;

		table[0][0] = 25.5f;
		table[0][1] = 26.1f;
		table[0][2] = 38.6f;
		table[0][3] = 37.5f;
		table[0][4] = 36.9f;
		table[0][5] = 34.2f;
		table[0][6] = 38.8f;
		table[0][7] = 60.8f;

		table[1][0] = 37.8f;
		table[1][1] = 37.1f;
		table[1][2] = 35.1f;
		table[1][3] = 52.9f;
		table[1][4] = 56.1f;
		table[1][5] = 47.5f;
		table[1][6] = 53.1f;
		table[1][7] = 49.0f;
		// Filled entries need track 0 or 1 and level 0 to 7; any further rows stay zero.
		value = table[track][level];
	}
}
