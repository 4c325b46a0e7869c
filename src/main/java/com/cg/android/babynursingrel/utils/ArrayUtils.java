package com.cg.android.babynursingrel.utils;

public class ArrayUtils {

	/**
	 * Boxes each value of the array, in order.
	 */
	public static Integer[] toObject(int[] array) {
		Integer[] result = new Integer[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = array[i];
		}
		return result;
	}
}
