/*
 * Single boolean query, isActive, that lets callers ask an implementer whether it is still active.
 */
package com.meltavel.ptopphone.update;

public interface ActiveCheck {
	public boolean isActive();
}
