/* Stand-in for the AndEngine engine (stubs/): written from the game's calls; it draws nothing. */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

/** A text of at most pMaxLength characters that can be changed; font and alignment are held only. */
public class ChangeableText extends Shape {
	private final int mMaxLength;
	private String mText;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText,
			final HorizontalAlign pHorizontalAlign, final int pMaxLength) {
		// Zero size; AndEngine sizes it by the font.
		super(pX, pY, 0, 0);
		mMaxLength = pMaxLength;
		setText(pText);
	}

	public String getText() {
		return mText;
	}

	public void setText(final String pText) {
		mText = pText.length() > mMaxLength ? pText.substring(0, mMaxLength) : pText;
	}
}
