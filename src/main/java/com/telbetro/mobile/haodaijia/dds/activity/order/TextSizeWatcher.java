/*
 * Sizes the supplement field's text by its content after each edit: 11 when empty and 18 once it
 * holds text.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

final class TextSizeWatcher implements TextWatcher {
	TextSizeWatcher(OrderNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// Reads the field itself rather than the editable argument; setTextSize(float) takes
		// scaled pixel units.
		if(DataUtils.isEmpty(this.activity.supplementEdit.getText().toString())) {
			this.activity.supplementEdit.setTextSize(11.0F);
		} else {
			this.activity.supplementEdit.setTextSize(18.0F);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	final OrderNewActivity activity;
}
