package com.hello.octopus.controller.applyenter;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

	/**
	 * Returns the max length
	 * 
	 * @return the max length
	 */
	public int getMaximumLength();

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text
	 */
	public String getItem(int index);
}
