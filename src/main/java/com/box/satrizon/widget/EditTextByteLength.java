package com.box.satrizon.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;

/**
 * EditText whose length limit counts UTF-8 bytes (the encoding the names are sent and read back
 * in), not characters.
 */
public class EditTextByteLength extends EditText
{
	public EditTextByteLength(Context context)
	{
		super(context);
	}

	public EditTextByteLength(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Limits the text to max bytes. Input that does not fit is cut at the last whole character
	 * that still fits.
	 */
	public void setMaxByteLength(final int max)
	{
		setFilters(new InputFilter[] { new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				int keep = max - bytes(dest.subSequence(0, dstart)) - bytes(dest.subSequence(dend, dest.length()));
				if (bytes(source.subSequence(start, end)) <= keep) return null;
				int i = start;
				while (i < end)
				{
					int next = Character.isHighSurrogate(source.charAt(i)) && i + 1 < end ? i + 2 : i + 1;
					int n = bytes(source.subSequence(i, next));
					if (n > keep) break;
					keep -= n;
					i = next;
				}
				return source.subSequence(start, i);
			}
		} });
	}

	private static int bytes(CharSequence s)
	{
		return s.toString().getBytes(StandardCharsets.UTF_8).length;
	}

	/** Shows the text as typed when visible is true, masked otherwise; the cursor stays put. */
	public void setPasswordVisibility(boolean visible)
	{
		int selection = getSelectionEnd();
		setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
		if (selection >= 0) setSelection(selection);
	}
}
