package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.CellContext;
import com.dravomex.dynamicpdf.pageelements.Circle;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Line;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.pageelements.Note;
import com.dravomex.dynamicpdf.pageelements.PageElementLayout;
import com.dravomex.dynamicpdf.pageelements.Path;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import com.dravomex.dynamicpdf.pageelements.barcoding.BarCode;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;

import java.util.Arrays;

/**
 * Class used to define the bounding box coordinates that specify the element's dimensions used for tagged output.
 */
public class BoundingBox {
	private static byte[] bboxName=new byte[] {};	
	private float[] bounds;

	BoundingBox(){
	}

	/**
	 * Initializes a new instance of this class with the specified values for
	 * the x-coordinate of the lower left hand corner, the y-coordinate of the 
	 * lower left hand corner, the x-coordinate of the upper right hand corner,
	 * and the y-coordinate of the upper right hand corner
	 * @param xLowerLeft x-coordinate of the lower left hand corner
	 * @param yLowerLeft y-coordinate of the lower left hand corner
	 * @param xUpperRight x-coordinate of the upper right hand corner
	 * @param yUpperRight y-coordinate of the upper right hand corner
	 */
	public BoundingBox(float xLowerLeft, float yLowerLeft, float xUpperRight, float yUpperRight){
		bounds = new float[] {xLowerLeft, yLowerLeft, xUpperRight, yUpperRight};
	}


	/**
	 * Initializes a new instance of this class with the specified values for
	 * a dimension of a pagelement and the angle of rotation
	 * @param page The value for the page as <see cref="Page"/>
	 * @param x The value for the X-coordinate of the pageelement
	 * @param y The value for the Y-coordinate of the pageelement
	 * @param width The value for the Width of the pageelement
	 * @param height The value for the Height of the pageelement
	 * @param angle The value for the rotation of the pageelement
	 */
	public BoundingBox(Page page, float x, float y, float width, float height, float angle) {
		this.bounds = computeRotatedBox(page.getDimensions(), x, y, width, height, angle);
	}

	/**
	 *This method would return the coordinates for the rotated pageelements.
	 * @param dimensions The value for dimension of the page where the pageelement needs to be placed
	 * @param x The value for the X-coordinate of the pageelement
	 * @param y The value for the Y-coordinate of the pageelement
	 * @param width The value for the Width of the pageelement
	 * @param height The value for the Height of the pageelement
	 * @param angle The value for the rotation of the pageelement
	 * @return An array of float value containing the calculated bounding box coordinates
	 */
	private float[] computeRotatedBox(PageDimensions dimensions, float x, float y, float width, float height, float angle) {
		float rotateValue = angle / 180.0F * 3.1415927F;
		float[] xpoint = new float[4];
		float[] ypoint = new float[4];
		// corner at the element's origin
		xpoint[0] = x;
		ypoint[0] = y;
		// corner along the width
		xpoint[1] = x + (width * (float)Math.cos(rotateValue));
		ypoint[1] = y + (width * (float)Math.sin(rotateValue));
		// corner opposite the origin
		xpoint[2] = x + (width * (float)Math.cos(rotateValue)) - (height * (float)Math.sin(rotateValue));
		ypoint[2] = y + (width * (float)Math.sin(rotateValue)) + (height * (float)Math.cos(rotateValue));
		// corner along the height
		xpoint[3] = x - (height * (float)Math.sin(rotateValue));
		ypoint[3] = y + (height * (float)Math.cos(rotateValue));
		Arrays.sort(xpoint);
		Arrays.sort(ypoint);
		float bboxLowerLeftX = dimensions.getLeftMargin()+xpoint[0];
		float bboxLowerLeftY = dimensions.getHeight() - dimensions.getTopMargin() - ypoint[3] ;
		float bboxUpperRightX = dimensions.getLeftMargin() + xpoint[3];
		float bboxUpperRightY = dimensions.getHeight() - dimensions.getTopMargin() - ypoint[0];
		return new float[] {bboxLowerLeftX, bboxLowerLeftY, bboxUpperRightX, bboxUpperRightY};
	}

	/**
	 * Method used to set the values of the bounding box coordinates.
	 * @param xLowerLeft x-coordinate of the lower left hand corner
	 * @param yLowerLeft y-coordinate of the lower left hand corner
	 * @param xUpperRight x-coordinate of the upper right hand corner
	 * @param yUpperRight y-coordinate of the upper right hand corner
	 */
	public void setBBox(float xLowerLeft, float yLowerLeft, float xUpperRight, float yUpperRight){
		bounds = new float[] {xLowerLeft, yLowerLeft, xUpperRight, yUpperRight};
	}	
	/**
	 * Get the floating point values defining the bounding box coordinates,
	 * starting with the x-coordinate of the lower left hand corner,
	 * followed by the y-coordinate of the lower left hand corner,
	 * followed by the x-coordinate of the upper right hand corner,
	 * and finally the y-coordinate of the upper right hand corner.
	 * @return bounds
	 */
	public float[] getBounds(){
		return bounds;
	}
	/**
	 * Method used to set the values of the float array defining 
	 * the bounding box coordinates.
	 * @param bounds floating point values defining the bounding box coordinates
	 */
	public void setBounds(float[] bounds){
		this.bounds=bounds;
	}
	/**
	 * Method used to write the bounding box coordinates specifying the element's dimensions for tagged rows.
	 * @param output the output stream writer
	 * @param pageElement The pageelement which is supposed to be present inside the cell contained in particular row.
	 * @param row Row for which bounding box coordinates needs to be annotated.
	 * @param cell Cell for which bounding box coordinates needs to be annotated.
	 */
	public void writeBoxForRow(PageWriter output,TaggablePageElement pageElement, Row row, Cell cell,CellContext cellCtx){
		String[] resourceNames = Resource.getNames();
		float[] cSize = this.bounds;
		if (this.bounds == null) {
			if (pageElement != null) {
				cSize = elementBox(output, pageElement);
			}
			if (pageElement == null || resourceNames == null) {
				if (row != null) {
					cSize = rowBox(output, row, cellCtx);
					if (resourceNames == null) {
						cSize = cellBox(output, cell, cellCtx);
					}
				} else {
					cSize = cellBox(output, cell, cellCtx);
				}
			}
		}
		output.writeName(bboxName);
		output.writeBeginArray();
		output.writeNumber(cSize[0]);
		output.writeSpace();
		output.writeNumber(cSize[1]);
		output.writeSpace();
		output.writeNumber(cSize[2]);
		output.writeSpace();
		output.writeNumber(cSize[3]);
		output.writeEndArray();
	}
	/**
	 * Method used to write the bounding box coordinates specifying the element's dimensions for tagged rows.
	 * @param output the output stream writer
	 * @param pageElement The pageelement which is supposed to be present inside the cell contained in particular row.
	 * @param row Row for which bounding box coordinates needs to be annotated.
	 * @param cell Cell for which bounding box coordinates needs to be annotated.
	 */
	public void writeBoxForRow2(PageWriter output,TaggablePageElement pageElement, Row2 row, Cell2 cell,PageElementLayout layout){
		String[] resourceNames = Resource.getNames();
		float[] cSize = this.bounds;
		if (this.bounds == null) {
			if (pageElement != null) {
				cSize = elementBox(output, pageElement);
			}
			if (pageElement == null || resourceNames == null) {
				if (row != null) {
					cSize = rowBox2(output, row, layout);
					if (resourceNames == null) {
						cSize = cellBox2(output, cell, layout);
					}
				} else {
					cSize = cellBox2(output, cell, layout);
				}
			}
		}
		output.writeName(bboxName);
		output.writeBeginArray();
		output.writeNumber(cSize[0]);
		output.writeSpace();
		output.writeNumber(cSize[1]);
		output.writeSpace();
		output.writeNumber(cSize[2]);
		output.writeSpace();
		output.writeNumber(cSize[3]);
		output.writeEndArray();
	}

	private float[] elementBox(PageWriter output, TaggablePageElement pageElement) {
		float[] boundVal = null;
		switch (pageElement.getLicenseKind()) {
		case 48:
			Table table = (Table) pageElement;
			boundVal = computeRotatedBox(output.getPage().getDimensions(), table.getX(), table.getY(), table
				.getVisibleWidth(), table.getVisibleHeight(), table.getAngle());
			break;
		case 65:
			TextArea textarea = (TextArea) pageElement;
			boundVal = computeRotatedBox(output.getPage().getDimensions(), textarea.getX(), textarea.getY(), textarea
				.getWidth(), textarea.getTextLines3().getCount() * textarea.getLeading(), textarea.getAngle());
			break;
		case 67:
			FormattedTextArea fTextArea = (FormattedTextArea) pageElement;
			boundVal = computeRotatedBox(output.getPage().getDimensions(), fTextArea.getX(), fTextArea.getY(),
					fTextArea.getWidth(), fTextArea.getHeight(), fTextArea.getAngle());
			break;
		case 55:
			Image img = (Image) pageElement;
			boundVal = computeRotatedBox(output.getPage().getDimensions(), img.getX(), img.getY(), img.getWidth(), img
				.getHeight(), img.getAngle());
			break;
		case 54:
			Line line = (Line) pageElement;
			boundVal = new float[] {(output.getDimensions().getLeftMargin() + line.getX1()),
					(output.getDimensions().getHeight() - output.getDimensions().getTopMargin() - line.getY2()),
					(output.getDimensions().getLeftMargin() + line.getX2()),
					(output.getDimensions().getHeight() - output.getDimensions().getTopMargin() - line.getY1())};
			break;
		case 56:
			Circle cir = (Circle) pageElement;
			boundVal = new float[] {(output.getDimensions().getLeftMargin() + cir.getX() - cir.getRadiusX()),
					(output.getDimensions().getHeight() - output.getDimensions().getTopMargin() - cir.getY() - cir
						.getRadiusY()),
					(output.getDimensions().getLeftMargin() + cir.getX() + cir.getRadiusX()),
					(output.getDimensions().getHeight() - output.getDimensions().getTopMargin() - cir.getY() + cir
						.getRadiusY())};
			break;
		case 66:
			Label label = (Label) pageElement;
			boundVal = computeRotatedBox(output.getPage().getDimensions(), label.getX(), label.getY(), label.getWidth(), (label
				.getTextLines().getCount() * label.getTextLines().getLeading()), label.getAngle());
			break;
		case 52:
			Note n = (Note) pageElement;
			boundVal = computeRotatedBox(output.getPage().getDimensions(), n.getX(), n.getY(), n.getWidth(), n.getHeight(), 0);
			break;
		case 50:
			Path path = (Path) pageElement;
			boundVal = path.getBounds(output,path.getX(), path.getY());
			break;
		case 53:
			Link link = (Link) pageElement;
			boundVal = computeRotatedBox(output.getPage().getDimensions(), link.getX(), link.getY(), link.getWidth(), link.getHeight(), 0);
			break;
		case 49:
			Rectangle rect = (Rectangle) pageElement;
			boundVal = computeRotatedBox(output.getPage().getDimensions(), rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(),rect.getAngle());
			break;
		case 64:
			FormElement fe = (FormElement) pageElement;
			boundVal = computeRotatedBox(output.getPage().getDimensions(), fe.getX(), fe.getY(), fe.getWidth(), fe.getHeight(), 0);
			break;
		case 68:
			Chart c = (Chart) pageElement;
			boundVal = computeRotatedBox(output.getPage().getDimensions(), c.getX(), c.getY(), c.getWidth(), c.getHeight(),c.getAngle()) ;
			break;
		case 32:
			BarCode bc = (BarCode) pageElement;
			boundVal = computeRotatedBox(output.getPage().getDimensions(), bc.getX(),bc.getY(),
					bc.getSymbolWidth(), bc.getHeight(), bc.getAngle()) ;
			break;
		}
		return boundVal;
	}

	private float[] rowBox(PageWriter output, Row row, CellContext cellCtx) {
		return computeRotatedBox(output.getPage().getDimensions(),cellCtx.getX(),cellCtx.getY(),cellCtx.getTable().getWidth() ,row.getActualRowHeight(), cellCtx.getTable().getAngle());
	}
	
	private float[] cellBox(PageWriter output, Cell cell, CellContext cellCtx) {
		return new float[] {output.getDimensions().getEdge().getLeft(), output.getDimensions().getEdge().getBottom(),output.getDimensions().getEdge().getRight(),output.getDimensions().getEdge().getTop()};
	}
	
	private float[] rowBox2(PageWriter output, Row2 row,PageElementLayout layout) {
		return computeRotatedBox(output.getPage().getDimensions(), layout.getX(),layout.getY() , layout.getTable().getWidth() ,row.getActualRowHeight(), layout.getTable().getAngle());
	}
	private float[] cellBox2(PageWriter output, Cell2 cell, PageElementLayout layout) {
		return new float[] {output.getDimensions().getEdge().getLeft(), output.getDimensions().getEdge().getBottom(),output.getDimensions().getEdge().getRight(),output.getDimensions().getEdge().getTop()};
	}
	
}
