package com.gardania.mail2world.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Comma-separated completion field that shows each entry as a token: the view returned by
 * getViewForObject, drawn as an image over the entry's text. A chosen suggestion becomes a token
 * for the suggested object; typed text becomes one through defaultObject when a "," or ";" is
 * typed or the field loses focus. Deleting any part of a token removes the whole token.
 */
public abstract class TokenCompleteTextView extends MultiAutoCompleteTextView {

	/**
	 * The separator written after every token.
	 */
	private static final String SEPARATOR = ", ";

	/**
	 * The object of the suggestion being chosen, set in convertSelectionToString.
	 */
	private Object mSelectedObject;
	private boolean mTokenizing = false;
	private Tokenizer mTokenizer;

	public TokenCompleteTextView(Context context) {
		super(context);
		init();
	}

	public TokenCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The view that shows the object as a token.
	 */
	protected abstract View getViewForObject(Object object);

	/**
	 * The object for text the user typed, or null when the text makes no token.
	 */
	protected abstract Object defaultObject(String completionText);

	private void init() {
		setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		addTextChangedListener(new TokenTextWatcher());
	}

	/**
	 * Kept here as well, because replaceText needs it to find where the completed text starts.
	 */
	@Override
	public void setTokenizer(Tokenizer tokenizer) {
		super.setTokenizer(tokenizer);
		mTokenizer = tokenizer;
	}

	/**
	 * The objects of all tokens in text order, followed by the objects for any typed text that is
	 * not a token yet (split at "," and ";"). The text itself is not changed.
	 */
	public List<Object> getObjects() {
		List<Object> objects = new ArrayList<Object>();
		Editable text = getText();
		int position = 0;
		for (TokenSpan span : getTokenSpans(text)) {
			addTypedObjects(objects, text.subSequence(position, text.getSpanStart(span)).toString());
			objects.add(span.token);
			position = text.getSpanEnd(span);
		}
		addTypedObjects(objects, text.subSequence(position, text.length()).toString());
		return objects;
	}

	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		mSelectedObject = selectedItem;
		return super.convertSelectionToString(selectedItem);
	}

	/**
	 * Replaces the text being completed with a token for the chosen suggestion.
	 */
	@Override
	protected void replaceText(CharSequence text) {
		clearComposingText();
		Object object = mSelectedObject != null ? mSelectedObject : defaultObject(text.toString());
		mSelectedObject = null;
		Editable editable = getText();
		int end = getSelectionEnd();
		int start = mTokenizer.findTokenStart(editable, end);
		if (object == null) {
			return;
		}
		mTokenizing = true;
		editable.replace(start, end, buildToken(object, text.toString()));
		mTokenizing = false;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (!focused) {
			tokenizeTypedText();
		}
	}

	/**
	 * Turns every piece of typed text outside the tokens into a token (or drops it when
	 * defaultObject gives null).
	 */
	private void tokenizeTypedText() {
		Editable text = getText();
		mTokenizing = true;
		TokenSpan[] spans = getTokenSpans(text);
		int end = text.length();
		// From the end backwards, so earlier positions stay valid.
		for (int i = spans.length; i >= 0; i--) {
			int start = i > 0 ? text.getSpanEnd(spans[i - 1]) : 0;
			String typed = text.subSequence(start, end).toString();
			if (typed.trim().length() > 0) {
				SpannableStringBuilder tokens = new SpannableStringBuilder();
				for (String part : typed.split("[,;]")) {
					Object object = part.trim().length() > 0 ? defaultObject(part.trim()) : null;
					if (object != null) {
						tokens.append(buildToken(object, part.trim()));
					}
				}
				text.replace(start, end, tokens);
			}
			if (i > 0) {
				end = text.getSpanStart(spans[i - 1]);
			}
		}
		mTokenizing = false;
	}

	private void addTypedObjects(List<Object> objects, String typed) {
		for (String part : typed.split("[,;]")) {
			if (part.trim().length() > 0) {
				Object object = defaultObject(part.trim());
				if (object != null) {
					objects.add(object);
				}
			}
		}
	}

	/**
	 * The token text ("text, ") covered by a TokenSpan that draws the object's view.
	 */
	private CharSequence buildToken(Object object, String text) {
		String tokenText = (text.trim().length() > 0 ? text.trim() : String.valueOf(object))
				.replace(",", " ").replace(";", " ") + SEPARATOR;
		SpannableStringBuilder token = new SpannableStringBuilder(tokenText);
		token.setSpan(new TokenSpan(createDrawable(getViewForObject(object)), object), 0,
				tokenText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return token;
	}

	/**
	 * Draws the view into a bitmap no wider than the field.
	 */
	private BitmapDrawable createDrawable(View view) {
		int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int widthSpec = maxWidth > 0 ? View.MeasureSpec.makeMeasureSpec(maxWidth,
				View.MeasureSpec.AT_MOST) : View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}

	private static TokenSpan[] getTokenSpans(Spanned text) {
		final Spanned spanned = text;
		TokenSpan[] spans = text.getSpans(0, text.length(), TokenSpan.class);
		Arrays.sort(spans, new Comparator<TokenSpan>() {
			@Override
			public int compare(TokenSpan a, TokenSpan b) {
				return spanned.getSpanStart(a) - spanned.getSpanStart(b);
			}
		});
		return spans;
	}

	/**
	 * The image of one token, holding its object.
	 */
	private static class TokenSpan extends ImageSpan {
		final Object token;

		TokenSpan(BitmapDrawable drawable, Object token) {
			super(drawable, ImageSpan.ALIGN_BOTTOM);
			this.token = token;
		}
	}

	/**
	 * Removes a whole token when part of it is deleted, and turns typed text into tokens when a
	 * separator is typed.
	 */
	private class TokenTextWatcher implements TextWatcher {
		private final List<TokenSpan> mRemoved = new ArrayList<TokenSpan>();
		private boolean mSeparatorTyped = false;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (mTokenizing || count == 0 || !(s instanceof Spanned)) {
				return;
			}
			Spanned text = (Spanned) s;
			int end = start + count;
			for (TokenSpan span : text.getSpans(start, end, TokenSpan.class)) {
				if (text.getSpanStart(span) < end && text.getSpanEnd(span) > start) {
					mRemoved.add(span);
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!mTokenizing && count == 1 && before == 0) {
				char c = s.charAt(start);
				mSeparatorTyped = c == ',' || c == ';';
			}
		}

		@Override
		public void afterTextChanged(Editable text) {
			if (mTokenizing) {
				return;
			}
			if (!mRemoved.isEmpty()) {
				List<TokenSpan> removed = new ArrayList<TokenSpan>(mRemoved);
				mRemoved.clear();
				mTokenizing = true;
				for (TokenSpan span : removed) {
					int spanStart = text.getSpanStart(span);
					int spanEnd = text.getSpanEnd(span);
					text.removeSpan(span);
					if (spanStart >= 0 && spanEnd > spanStart) {
						text.delete(spanStart, spanEnd);
					}
				}
				mTokenizing = false;
			}
			if (mSeparatorTyped) {
				mSeparatorTyped = false;
				tokenizeTypedText();
			}
		}
	}
}
