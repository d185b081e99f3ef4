/*
 * Mutable holder for two public int values set by the constructor.
 */
package com.prinelio.biddingmobile.adapter;

public class IntPair {

	public int x;
	public int y;

	public IntPair(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
