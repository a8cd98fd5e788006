/*
 * Draws the visible appearance of a signature field into a form XObject stream: a background and
 * border, then up to three images, then up to three blocks of text. The field's signature supplies
 * a full panel covering the whole area, plus left and right panels that split it side by side or
 * stacked, as the layout decides. Later drawing paints over earlier drawing, which is why text
 * comes last, and all text shares one text section that is closed at the end.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.pageelements.forms.SignatureFieldWidget;
import com.dravomex.dynamicpdf.pageelements.forms.SignaturePanel;
import com.dravomex.dynamicpdf.pageelements.forms.SignaturePanelLayout;
import com.dravomex.dynamicpdf.text.TextLineList;

public class SignatureAppearance extends FormFieldXObjectWriter {

	private SignatureFieldWidget signatureField;
	private Certificate signingCertificate;

	public SignatureAppearance(SignatureFieldWidget signatureField, float width, float height,
			Certificate signingCertificate, DocumentWriter documentWriter, ChunkedDeflater cd) {
		super(signatureField, width, height, documentWriter, cd);
		this.signatureField = signatureField;
		this.signingCertificate = signingCertificate;
	}

	public void drawContents() {
		this.signatureField.getSignature();

		this.drawPanels();
	}

	private void drawPanels() {
		SignaturePanelLayout layout;
		
		 layout = this.signatureField.getSignature().getPanelLayout();
		 // AUTO picks the split from the signature's shape: 200 wide by 80 high becomes
		 // LEFTANDRIGHT, and 80 wide by 200 high becomes TOPANDBOTTOM. A square counts as
		 // LEFTANDRIGHT because the test is width >= height.
		 if (layout == SignaturePanelLayout.AUTO) 
		 {
		      if (this.signatureField.getSignature().getWidth() >= this.signatureField.getSignature().getHeight()) 
		      { 
		    	  layout = SignaturePanelLayout.LEFTANDRIGHT;
		      } 
		      else
		      {
		    	  layout = SignaturePanelLayout.TOPANDBOTTOM;
		      }
		 }
		 
		// The fill goes first so that images and text paint over it, and text goes after images so
		// it stays visible.
		this.drawBackgroundAndBorder();
		this.drawImages(layout);
		this.drawText(layout);
	}

	private void drawImages(SignaturePanelLayout layout) 
	{
		boolean defaultVertical = FormFieldXObjectWriter.isFlagClear();

		// Full panel image
		if (this.signatureField.getSignature().getFullPanel().getImageData() != null) 
		{
			FloatHolder scaleX = new FloatHolder(0.0F);
			FloatHolder scaleY = new FloatHolder(0.0F);
		
			float panelHeight;
			float panelWidth;
			float imageHeight;
			float imageWidth;
			float imageX;
			float imageY;

			panelHeight = this.signatureField.getSignature().getHeight();
			panelWidth = this.signatureField.getSignature().getWidth();
			imageHeight = panelHeight;
			imageWidth = panelWidth;

			SignaturePanel  fullPanel = this.signatureField.getSignature().getFullPanel();

			// With fit and keep-proportional, the image is scaled to fit inside the panel. With
			// fit alone, it keeps the panel size set above and is stretched. Without fit, it is
			// drawn at its own size.
			if (fullPanel.getFitImage()) 
			{
				if (fullPanel.getKeepImagePropotional()) 
				{
					this.computeImageScale(panelWidth, panelHeight, scaleX, scaleY,
							fullPanel.getImageData());
					if (defaultVertical)
					{
						imageHeight = fullPanel.getImageData().getHeight() * scaleX.value;
						imageWidth = fullPanel.getImageData().getWidth() * scaleY.value;
					}
					else
					{
						imageHeight = fullPanel.getImageData().getHeight();
						imageWidth = fullPanel.getImageData().getWidth();					
					}
				}
			} 
			else 
			{
				imageHeight = fullPanel.getImageData().getHeight();
				imageWidth = fullPanel.getImageData().getWidth();
			}

			// Centres the image horizontally, e.g. a 200-wide panel and a 120-wide image leave 40
			// on each side; vertically it subtracts the image height and half the spare height
			// from getPdfY(0), e.g. 60 + 20 for a panel 100 high.
			imageX = this.getDimensions().getPdfX(0) + (panelWidth - imageWidth) / 2;
			imageY = this.getDimensions().getPdfY(0) - imageHeight - (panelHeight - imageHeight) / 2;

			fullPanel.getImageData().draw(this, imageX, imageY, imageWidth, imageHeight);

		}

		// Left panel image
		if (this.signatureField.getSignature().getLeftPanel().getImageData() != null) 
		{
			FloatHolder scaleX = new FloatHolder(0.0F);
			FloatHolder scaleY = new FloatHolder(0.0F);

			float panelHeight;
			float panelWidth;
			float imageHeight;
			float imageWidth;
			float imageX;
			float imageY;

			// LEFTANDRIGHT gives each side panel half the width and the full height; TOPANDBOTTOM
			// gives the full width and half the height. For example, a 200 by 80 signature yields
			// 100 by 80 side panels.
			panelHeight = layout == SignaturePanelLayout.LEFTANDRIGHT ? this.signatureField.getSignature().getHeight()
					: this.signatureField.getSignature().getHeight() / 2;
			panelWidth = layout == SignaturePanelLayout.LEFTANDRIGHT ? this.signatureField.getSignature().getWidth() / 2
					: this.signatureField.getSignature().getWidth();
			imageHeight = panelHeight;
			imageWidth = panelWidth;

			SignaturePanel leftPanel = this.signatureField.getSignature().getLeftPanel();

			if (leftPanel.getFitImage()) 
			{
				if (leftPanel.getKeepImagePropotional()) 
				{
					this.computeImageScale(panelWidth, panelHeight, scaleX, scaleY,
							leftPanel.getImageData());
					if (defaultVertical)
					{
						imageHeight = leftPanel.getImageData().getHeight() * scaleX.value;
						imageWidth = leftPanel.getImageData().getWidth() * scaleY.value;
					}
					else
					{
						imageHeight = leftPanel.getImageData().getHeight();
						imageWidth = leftPanel.getImageData().getWidth();
					}
				}
			}
			else
			{
				imageHeight = leftPanel.getImageData().getHeight();
				imageWidth = leftPanel.getImageData().getWidth();					
			}
			
			imageX = this.getDimensions().getPdfX(0) + (panelWidth - imageWidth) / 2;
			imageY = this.getDimensions().getPdfY(0) - imageHeight - (panelHeight - imageHeight) / 2;

			leftPanel.getImageData().draw(this, imageX, imageY, imageWidth, imageHeight);
		}

		// Right panel image
		if (this.signatureField.getSignature().getRightPanel().getImageData() != null) {
			FloatHolder scaleX = new FloatHolder(0.0F);
			FloatHolder scaleY = new FloatHolder(0.0F);
			float panelHeight;
			float panelWidth;
			float imageHeight;
			float imageWidth;
			float imageX;
			float imageY;

			panelHeight = layout == SignaturePanelLayout.LEFTANDRIGHT ? this.signatureField.getSignature().getHeight()
					: this.signatureField.getSignature().getHeight() / 2;
			panelWidth = layout == SignaturePanelLayout.LEFTANDRIGHT ? this.signatureField.getSignature().getWidth() / 2
					: this.signatureField.getSignature().getWidth();
			imageHeight = panelHeight;
			imageWidth = panelWidth;

			SignaturePanel  rightPanel = this.signatureField.getSignature().getRightPanel();

			if (rightPanel.getFitImage()) {
				if (rightPanel.getKeepImagePropotional()) {
					this.computeImageScale(panelWidth, panelHeight, scaleX, scaleY,
							rightPanel.getImageData());
					if (defaultVertical)
					{
						imageHeight = rightPanel.getImageData().getHeight() * scaleX.value;
						imageWidth = rightPanel.getImageData().getWidth() * scaleY.value;
					}
					else
					{
						imageHeight = rightPanel.getImageData().getHeight();
						imageWidth = rightPanel.getImageData().getWidth();						
					}
				}
			}
			else
			{
				imageHeight = rightPanel.getImageData().getHeight();
				imageWidth = rightPanel.getImageData().getWidth();					
			}

			if (layout == SignaturePanelLayout.LEFTANDRIGHT) 
			{
				// Example: a 200-wide signature has 100-wide panels, so a 60-wide image is placed
				// at getPdfX(50) plus (200 - 60) / 2 = 70.
				imageX = this.getDimensions().getPdfX(panelWidth / 2)
						+ (this.signatureField.getSignature().getWidth() - imageWidth) / 2;
				imageY = this.getDimensions().getPdfY(0) - imageHeight - (panelHeight - imageHeight) / 2;

				// When isFlagClear returns false, the position is recomputed with the offset
				// applied vertically instead of horizontally.
				if (!defaultVertical)
				{
					imageX = this.getDimensions().getPdfX(0) + (panelWidth - imageWidth) / 2;
					imageY = this.getDimensions().getPdfY(panelHeight / 2) - imageHeight - (this.signatureField.getSignature().getHeight() - imageHeight) / 2;
				}
			} 
			else 
			{
				// In the stacked layout the vertical position is measured from getPdfY(panelHeight
				// / 2), with the full signature height in the centring term.
				imageX = this.getDimensions().getPdfX(0) + (panelWidth - imageWidth) / 2;
				imageY = this.getDimensions().getPdfY(panelHeight / 2) - imageHeight
						- (this.signatureField.getSignature().getHeight() - imageHeight) / 2;
			}

			rightPanel.getImageData().draw(this, imageX, imageY, imageWidth, imageHeight);
		}
	}

	/**
	 * Finds a factor that makes the image fit the box in both directions. Each ratio is the box
	 * size over the image's scaled size, and the smaller ratio multiplies the image's own scale.
	 * Example: a 100 by 50 box and a 200 by 200 image at scale 1 give 0.5 and 0.25, so both
	 * holders get 0.25. Results come back through the two holders.
	 */
	private void computeImageScale(float width, float height, FloatHolder scaleX, FloatHolder ScaleY,
			ImageData image) 
	{
		float scale1;
		float scale2;

		scale1 = width / image.getScaleX() / image.getWidth();
		boolean sharedFlag = FormFieldXObjectWriter.isSharedFlag();
		scale2 = height / image.getScaleY() / image.getHeight();
		if (scale1 > scale2) 
		{
			scaleX.value = image.getScaleX() * scale2;
			ScaleY.value = image.getScaleY() * scale2;
			// When the shared flag is set, control falls through and the width ratio replaces the
			// smaller one.
			if (!sharedFlag)
			{
				return;
			}
		} 
		scaleX.value = image.getScaleX() * scale1;
		ScaleY.value = image.getScaleY() * scale1;
	}

	private void drawBackgroundAndBorder() {
		float width = this.signatureField.getSignature().getWidth();
		boolean defaultVertical = FormFieldXObjectWriter.isFlagClear();
		float height = signatureField.getSignature().getHeight();

		if (this.signatureField.getSignature().getBackgroundColor() != null) {
			this.signatureField.getSignature().getBackgroundColor().drawFill(this);
			this.write_re(0, 0, width, height);
			this.write_f();
		}

		if (this.signatureField.getSignature().getBorderColor() != null) {
			// This only sets the stroke colour. The stroke itself is painted in the border-style
			// branch, so with no border style nothing is outlined.
			this.signatureField.getSignature().getBorderColor().drawStroke(this);
		}

		if (this.signatureField.getSignature().getBorderStyle() != null) {
			this.drawBorderStyle(this.signatureField.getSignature().getBorderStyle());
			// For style type 85 the current path is stroked at once, and the inset rectangle is
			// added and stroked only when isFlagClear returns false.
			if (this.signatureField.getSignature().getBorderStyle().getType() == 85) {
				this.write_s_();
				if (!defaultVertical) 
				{
					this.write_re(0.5F, 0.5F, width - 1F, height - 1F);
					this.write_s_();
				}
			} 
			else 
			{
				// The rectangle is inset by half a unit and is one unit smaller each way, so a
				// one-unit stroke, which PDF centres on the path, stays inside the box.
				this.write_re(0.5F, 0.5F, width - 1F, height - 1F);
				this.write_s_();
			}
		}
		// Saves the graphics state, sets a clipping path one unit inside the box with W, ends that
		// path unpainted with n, and restores the state with Q.
		this.write_q_();
		this.write_re(1F, 1F, width - 2F, height - 2F);
		this.write_W();
		this.write_n();
		this.write_Q();
	}

	private void drawText(SignaturePanelLayout layout) 
	{
		Font font = this.signatureField.getSignature().getFont();
		boolean sharedFlag = FormFieldXObjectWriter.isSharedFlag();

		// Font resources, the default font and text mode are set up before any panel's lines are
		// drawn; write_ET at the end closes the text section.
		this.setHasFontResources(true);
		this.setDefaultFont(font);
		this.setTextMode();

		float width;
		float height;

		char[] chars;
		// Full signature text
		chars = this.signatureField.getSignature().getFullPanel().buildSignatureText(this.signingCertificate,
				signatureField.getSignature());
		// A panel with no text is skipped. A positive font size is used as given; otherwise
		// fitTextLines finds the size.
		if (chars.length > 0) {
			TextLineList textLines = null;
			float x = 0.0F;
			float y = 0.0F;
			width = this.signatureField.getSignature().getWidth();
			height = this.signatureField.getSignature().getHeight();

			if (this.signatureField.getSignature().getFullPanel().getFontSize() > 0)
				textLines = font.getTextLines(chars, width, height,
						this.signatureField.getSignature().getFullPanel().getFontSize());
			else
				textLines = this.fitTextLines(chars, font, width, height);

			textLines.draw(this, x, y, this.signatureField.getSignature().getFullPanel().getTextAlign(),
					this.signatureField.getSignature().getFullPanel().getTextColor(), null, 0.0F, false, this.signatureField
							.getSignature().getFullPanel().getTextRightToLeft(),
					false);
		}

		// Left panel text
		chars = this.signatureField.getSignature().getLeftPanel().buildSignatureText(this.signingCertificate,
				this.signatureField.getSignature());
		if (chars.length > 0) {
			TextLineList textLines = null;
			float x = 0.0F;
			float y = 0.0F;
			width = layout == SignaturePanelLayout.LEFTANDRIGHT ? this.signatureField.getSignature().getWidth() / 2
					: this.signatureField.getSignature().getWidth();
			height = layout == SignaturePanelLayout.LEFTANDRIGHT ? this.signatureField.getSignature().getHeight()
					: this.signatureField.getSignature().getHeight() / 2;

			if (this.signatureField.getSignature().getLeftPanel().getFontSize() > 0) 
			{
				textLines = font.getTextLines(chars, width, height,
						this.signatureField.getSignature().getLeftPanel().getFontSize());
				// With the shared flag set, the fixed-size layout is replaced by a fitted one.
				if (sharedFlag)
				{
					textLines = this.fitTextLines(chars, font, width, height);
				}
			} 
			else 
			{
				textLines = this.fitTextLines(chars, font, width, height);
			}

			textLines.draw(this, x, y, this.signatureField.getSignature().getLeftPanel().getTextAlign(),
					this.signatureField.getSignature().getLeftPanel().getTextColor(), null, 0.0F, false,
					this.signatureField.getSignature().getLeftPanel().getTextRightToLeft(), false);
		}

		// Right panel text
		chars = this.signatureField.getSignature().getRightPanel().buildSignatureText(this.signingCertificate,
				this.signatureField.getSignature());
		if (chars.length > 0) 
		{
			TextLineList textLines = null;
			float x;
			float y;

			// The right panel's text starts half the width across for LEFTANDRIGHT or at half the
			// height for TOPANDBOTTOM; a 200 by 80 signature puts it at (100, 0) or (0, 40).
			x = layout == SignaturePanelLayout.LEFTANDRIGHT ? this.signatureField.getSignature().getWidth() / 2 : 0;
			y = layout == SignaturePanelLayout.LEFTANDRIGHT ? 0 : this.signatureField.getSignature().getHeight() / 2;

			width = layout == SignaturePanelLayout.LEFTANDRIGHT ? this.signatureField.getSignature().getWidth() / 2
					: this.signatureField.getSignature().getWidth();
			height = layout == SignaturePanelLayout.LEFTANDRIGHT ? this.signatureField.getSignature().getHeight()
					: this.signatureField.getSignature().getHeight() / 2;

			if (this.signatureField.getSignature().getRightPanel().getFontSize() > 0) 
			{
				textLines = font.getTextLines(chars, width, height,
						this.signatureField.getSignature().getRightPanel().getFontSize());
				if (sharedFlag)
				{
					textLines = this.fitTextLines(chars, font, width, height);
				}
			} 
			else
			{
				textLines = this.fitTextLines(chars, font, width, height);
			}

			textLines.draw(this, x, y, this.signatureField.getSignature().getRightPanel().getTextAlign(),
					this.signatureField.getSignature().getRightPanel().getTextColor(), null, 0.0F, false,
					this.signatureField.getSignature().getRightPanel().getTextRightToLeft(), false);
		}

		// This runs even when every panel had no text, because text mode was entered
		// unconditionally above.
		this.write_ET();
	}

	// Grows the font size until the text overflows, then steps back to the largest size that fits
	private TextLineList fitTextLines(char[] chars, Font font, float width, float height) 
	{
		boolean continueLoop = true;
		boolean defaultVertical = FormFieldXObjectWriter.isFlagClear();
		int fontSize = 1;
		int sizeIncrement = 5;
		TextLineList textLines = null;
		
		// Sizes grow by 5 until a layout overflows, then step back once and grow by 1, and the
		// next overflow returns the layout one size smaller. Example: if 13 fits and 14 does not,
		// the sizes tried are 1, 6, 11, 16, then 11, 12, 13, 14, and the result is 13. The 1600
		// cap ends the loop when nothing overflows.
		while (continueLoop && fontSize < 1600) 
		{
			textLines = font.getTextLines(chars, width, height, fontSize);
			if (textLines.hasOverflow()) 
			{
				if (sizeIncrement == 1) 
				{
					textLines = font.getTextLines(chars, width, height, fontSize - 1);
					continueLoop = false;
				} 
				else
				{
					fontSize -= sizeIncrement;
					sizeIncrement = 1;
					if (defaultVertical)
					{
						// Skipping the increment re-lays out the stepped-back size before growing
						// by one.
						continue;
					}
				}
			}
			fontSize += sizeIncrement;
			// When isFlagClear returns false, the loop ends after its first pass, so only a size-1
			// layout is made.
			if (!defaultVertical)
			{
				break;
			}
		}
		
		return textLines;
	}
}
