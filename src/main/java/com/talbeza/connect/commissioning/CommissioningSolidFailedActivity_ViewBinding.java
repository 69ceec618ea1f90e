/*
 * Connects the text view and the relaunch button of CommissioningSolidFailedActivity to their
 * layout ids, and releases both on unbind.
 */
package com.talbeza.connect.commissioning;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningSolidFailedActivity_ViewBinding
		implements Unbinder {

	private CommissioningSolidFailedActivity target;

	@UiThread
	public CommissioningSolidFailedActivity_ViewBinding(CommissioningSolidFailedActivity target) {
		// Searches the activity's decor view when no root view is passed.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public CommissioningSolidFailedActivity_ViewBinding(CommissioningSolidFailedActivity target, View source) {
		this.target = target;

		target.contentTextView = Utils.findRequiredViewAsType(source, R.id.commissioningfailedSolidContents, "field 'contentTextView'", TextView.class);
		target.relaunchApp = Utils.findRequiredViewAsType(source, R.id.comissioningSolidButton, "field 'relaunchApp'", Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CommissioningSolidFailedActivity target = this.target;
		// Unbinding twice fails, because target is cleared on the first call.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.contentTextView = null;
		target.relaunchApp = null;
	}
}
