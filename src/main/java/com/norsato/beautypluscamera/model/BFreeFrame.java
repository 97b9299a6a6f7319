/*
 * A frame with all edges zero, disabled and without an image, carrying a freeLevel number.
 */
package com.norsato.beautypluscamera.model;

public class BFreeFrame extends BFrame {
	public int freeLevel;

	protected BFreeFrame() {
		super(0, 0, 0, 0, false, null);
	}
}
