/*
 * A token-completing text field for mail recipients, built on TokenCompleteTextView. It overrides
 * two hooks: one draws a PersonDO token as an inflated contact_token layout, and one turns free
 * typed text into a PersonDO with empty first and last names.
 */
package com.gardania.mail2world.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.dao.PersonDO;

public class ContactsCompletionView extends TokenCompleteTextView {

	public ContactsCompletionView(Context context) {
		super(context);
	}

	public ContactsCompletionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactsCompletionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View getViewForObject(Object object) {

		// The cast assumes every token object is a PersonDO, which is what defaultObject creates.
		PersonDO p = (PersonDO) object;

		LayoutInflater l = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Passing the parent with attachToRoot false gives the token layout params without adding
		// it to the parent.
		LinearLayout view = (LinearLayout) l.inflate(R.layout.contact_token,
				(ViewGroup) getParent(), false);
		((TextView) view.findViewById(R.id.name)).setText(p.getFirstName()
				+ " " + p.getLastName() + "<" + p.getEmail() + ">");

		return view;
	}

	@Override
	protected Object defaultObject(String completionText) {

		int index = completionText.indexOf('@');
		// Empty text makes no token.
		if (completionText.equalsIgnoreCase("")) {
			return null;
		} else if (index == -1) {
			// No domain given: assume the default mail domain
			return new PersonDO("", "",
					completionText.replace(" ", "") + "@mail2world.net");
		} else {
			// Text that already contains '@' is used as the address unchanged.
			return new PersonDO("", "", completionText);
		}

	}
}
