/*
 * Supplies wheel labels either from a fixed string array or as consecutive integers formatted on
 * request.
 */
package com.telbetro.mobile.haodaijia.dds.widget.wheel;

/**
 * 滚轮的数据：给定的文字，或从最小值到最大值的数字（可按格式显示）
 */
public class NumericWheelAdapter {

	private String[] items;
	private int minValue;
	private int maxValue;
	private String format;

	/**
	 * @param items 各项的文字
	 */
	public NumericWheelAdapter(String[] items) {
		this.items = items;
	}

	/**
	 * 数字 minValue 至 9
	 */
	public NumericWheelAdapter(byte minValue) {
		this.minValue = minValue;
		this.maxValue = 9;
	}

	/**
	 * 数字 0 至 maxValue，按 format（如 "%02d时"）显示
	 */
	public NumericWheelAdapter(int maxValue, String format) {
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		// Numeric ranges include both ends. For example, the byte constructor with 3 gives 3..9,
		// which is 7 items. The constructor taking 23 and "%02d" gives 24 items, where index 5
		// reads "05".
		return items != null ? items.length : maxValue - minValue + 1;
	}

	public String getItem(int index) {
		if (items != null) {
			return items[index];
		}
		int value = minValue + index;
		// Without a format the number is shown plainly. With one, String.format receives the
		// integer value.
		return format != null ? String.format(format, value) : String.valueOf(value);
	}
}
