/*
 * Merges the borders that neighbouring table cells share, and the borders between edge cells and
 * the owning table element. For each shared edge it picks one border and records it in the cells'
 * box spacing as a margin of half the winning width, plus an inner style and a colour. resolveAll
 * runs the passes in a fixed order: borders from the owner's row entries are pushed into the grid
 * first, then single-span neighbours are compared across rows and columns, then pairs involving
 * row or column spans, and the table's outer edges last. The comparisons follow one order: a
 * Hidden side clears the edge, the wider border wins, then the higher style value wins, and
 * spacing breaks ties between equal styles. Most methods read a mode value from StyleBase that
 * decides whether a loop visits every pair and whether a rule chain stops at the first rule that
 * matches. All state lives in the shared cell grid and the owner, which the passes change in
 * place.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;

import java.util.ArrayList;

/**
 * Holds the cell grid, its column count and the owning table element. alignTopPair and
 * alignBottomPair overwrite a stored width with its half, so running the passes a second time on
 * the same cells halves those widths again.
 */
public class TableBorderResolver
{
	/**
	 * Grid indexed [row][column], and a slot may be null. The vertical and outer passes read
	 * columnCount columns from each row, so every row needs at least that many entries.
	 */
	private HtmlElement[][] cells = null;
	private CssTableElement owner = null;
	/**
	 * Column count used by the vertical, conflict and outer passes. resolveRightBorders,
	 * resolveTopBorders and resolveBottomBorders read column columnCount-1, so the count must be
	 * at least 1 there.
	 */
	private int columnCount = 0;
	
	/**
	 * Stores the arguments as given. The grid is kept by reference, so the resolver edits the same
	 * cell objects the caller holds.
	 */
	public TableBorderResolver(HtmlElement[][] cells, int columnCount, CssTableElement owner)
	{
		this.cells = cells;
		this.owner = owner;
		this.columnCount = columnCount;
	}
	
	/**
	 * Settles each edge between a cell and its right neighbour in the same row. The winning side's
	 * half width becomes both cells' facing margin, and its style and colour become their inner
	 * style and colour.
	 */
	private void resolveHorizontalBorders()
	{
		HtmlElement elem1, elem2;
		// With a nonzero mode every pair in the grid is visited, and each rule ends the pair with
		// break pair, so the rules act as a first-match chain. With mode 0 only the j=0 step of
		// row 0 runs, and every rule whose condition holds runs in turn.
		int iterate=StyleBase.getGlobalMode();
		
		for (int i=0; i<cells.length; i++)
		{
			for (int j=0; j<cells[i].length-1; j++)
			{
				pair:
				{
					if (cells[i][j]!=null)
					{
						// A cell spanning columns moves j forward by its span minus one before the
						// pair is read. Example: colspan 3 at j=0 makes j 2, so cells[i][2] and
						// cells[i][3] are compared, and the loop's j++ then continues from 3.
						if (((HtmlBlockStyle)cells[i][j].getStyleData()).getColumns()>1)
							j+=((HtmlBlockStyle)cells[i][j].getStyleData()).getColumns()-1;
						
						// After the jump there may be no right neighbour left in the row; that
						// pair is skipped.
						if (j>=cells[i].length-1)
							break pair;
						
						elem1=cells[i][j];
						elem2=cells[i][j+1];
						
						if (elem1!=null && elem2!=null)
						{
							// Pairs where either cell spans rows are left for
							// resolveHorizontalConflicts, which decides them from the span sizes
							// and resolved flags.
							if (((HtmlBlockStyle)elem1.getStyleData()).getRows()!=1
								|| ((HtmlBlockStyle)elem2.getStyleData()).getRows()!=1)
								break pair;
							
							// A Hidden side on either cell removes the edge from both. Widths and
							// margins go to 0 and both facing sides are marked Hidden, so the
							// later passes read Hidden as well.
							if (elem1.getBorders().getBoxSpacing().getRightStyle()==BorderStyle2.Hidden
								|| elem2.getBorders().getBoxSpacing().getLeftStyle()==BorderStyle2.Hidden)
							{
								elem1.getBorders().getBoxSpacing().setRightWidth(0f);
								elem1.getBorders().getBoxSpacing().setMarginRight(0f);
								elem2.getBorders().getBoxSpacing().setLeftWidth(0f);
								elem2.getBorders().getBoxSpacing().setMarginLeft(0f);
								elem2.getBorders().getBoxSpacing().setLeftStyle(BorderStyle2.Hidden);
								elem1.getBorders().getBoxSpacing().setRightStyle(BorderStyle2.Hidden);
								if(iterate!=0)
									break pair;
							}
							
							// elem1 has a right border. The wider side wins outright; on equal
							// widths, equal styles go to the spacing tie-break and unequal styles
							// to the larger getValue(). Example: a right width of 2 against a left
							// width of 4 calls alignHorizontalPair, giving both margins 2 with
							// elem2's style and colour.
							if (elem1.getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None)
							{
								if (elem1.getBorders().getBoxSpacing().getRightWidth()
										>elem2.getBorders().getBoxSpacing().getLeftWidth())
								{
									alignVerticalPair(elem1, elem2);
									if(iterate!=0)
										break pair;
								}
								
								if(elem1.getBorders().getBoxSpacing().getRightWidth()
									<elem2.getBorders().getBoxSpacing().getLeftWidth())
								{
									alignHorizontalPair(elem1, elem2);
									if(iterate!=0)
										break pair;
								}
								
								if(elem1.getBorders().getBoxSpacing().getRightStyle()
									==elem2.getBorders().getBoxSpacing().getLeftStyle())
								{
									// Smaller or equal spacing on elem1's side keeps elem1's
									// border. The copy helpers store the source spacing plus 1, so
									// a copied border loses this tie against an uncopied border
									// that has the source's spacing.
									if (elem1.getBorders().getBoxSpacing().getSpacingRight()
										<=elem2.getBorders().getBoxSpacing().getSpacingLeft())
									{
										alignVerticalPair(elem1, elem2);
										if(iterate!=0)
											break pair;
									}
									
									alignHorizontalPair(elem1, elem2);
									if(iterate!=0)
										break pair;
								}
								
								// Same width, different styles: elem1 wins only when its style
								// value is strictly higher; otherwise the next step gives the edge
								// to elem2.
								if (elem1.getBorders().getBoxSpacing().getRightStyle().getValue() 
											> elem2.getBorders().getBoxSpacing().getLeftStyle().getValue())
								{
									alignVerticalPair(elem1, elem2);
									if(iterate!=0)
										break pair;
								}
								
								alignHorizontalPair(elem1, elem2);
								if(iterate!=0)
									break pair;
							}
							
							// right of cell 1 is none
							if (elem2.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None)
							{
								alignHorizontalPair(elem1, elem2);
								if(iterate!=0)
									break pair;
							}
							
							// both sides are none;
							elem1.getBorders().getBoxSpacing().setRightWidth(0f);
							elem2.getBorders().getBoxSpacing().setLeftWidth(0f);
							elem2.getBorders().getBoxSpacing().setMarginLeft(0f);
							elem1.getBorders().getBoxSpacing().setMarginRight(0f);
							if(iterate!=0)
								break pair;
						}
						
						// With a nonzero mode every path above ends with break pair, so this is
						// reached only when one side of the pair is null. The cell that is present
						// keeps its own border at half width on that edge. Example: a right width
						// of 3 gives a right margin of 1.5.
						if (elem1!=null)
						{
							elem1.getBorders().getBoxSpacing().setMarginRight(elem1.getBorders().getBoxSpacing().getRightWidth()/2f);
							elem1.getBorders().getBoxSpacing().setInnerRightStyle(elem1.getBorders().getBoxSpacing().getRightStyle());
							elem1.getBorders().getBoxSpacing().setRightColor(elem1.getBorders().getBoxSpacing().getRightColor());
							
							if(iterate!=0)
								break pair;
						}
						
						if (elem2!=null)
						{
							elem2.getBorders().getBoxSpacing().setMarginLeft(elem2.getBorders().getBoxSpacing().getLeftWidth()/2f);
							elem2.getBorders().getBoxSpacing().setInnerLeftStyle(elem2.getBorders().getBoxSpacing().getLeftStyle());
							elem2.getBorders().getBoxSpacing().setLeftColor(elem2.getBorders().getBoxSpacing().getLeftColor());
						}
					}
				}
				if (iterate==0)
					break;
			}
			if (iterate==0)
				return;
		}
	}

	
	/**
	 * Mirrors resolveHorizontalBorders down each column. It compares a cell's bottom side with the
	 * top side of the cell below, for pairs where neither cell spans columns.
	 */
	private void resolveVerticalBorders()
	{
		HtmlElement elem1, elem2;
		// Same mode sense as the horizontal pass: nonzero scans every column and row with
		// first-match rules, and 0 handles only the first pair of column 0.
		int iterate=StyleBase.getGlobalMode();
		 
		for (int i=0; i<columnCount; i++)
		{
			for (int j=0; j<cells.length-1; j++)
			{
				pair:
				{
					if (cells[j][i]!=null)
					{
						// A row-spanning cell moves j to its last spanned row. Example: rowspan 2
						// at j=1 makes j 2, so rows 2 and 3 are compared.
						if (((HtmlBlockStyle)cells[j][i].getStyleData()).getRows()>1)
							j+=((HtmlBlockStyle)cells[j][i].getStyleData()).getRows()-1;
						
						if (j>=cells.length-1)
							break pair;
						
						elem1=cells[j][i];
						elem2=cells[j+1][i];
						
						if (elem1!=null && elem2!=null)
						{
							if (((HtmlBlockStyle)elem1.getStyleData()).getColumns()!=1
								|| ((HtmlBlockStyle)elem2.getStyleData()).getColumns()!=1)
								break pair;
							
							// Unlike the horizontal pass, a Hidden side here also sets both inner
							// styles on the edge to Hidden, along with zero widths and margins.
							if (elem1.getBorders().getBoxSpacing().getBottomStyle()==BorderStyle2.Hidden
								|| elem2.getBorders().getBoxSpacing().getTopStyle()==BorderStyle2.Hidden)
							{
								elem2.getBorders().getBoxSpacing().setTopWidth(0f);
								elem1.getBorders().getBoxSpacing().setBottomWidth(0f);
								elem2.getBorders().getBoxSpacing().setTopStyle(BorderStyle2.Hidden);
								elem2.getBorders().getBoxSpacing().setMarginTop(0f);
								elem1.getBorders().getBoxSpacing().setMarginBottom(0f);
								elem2.getBorders().getBoxSpacing().setInnerTopStyle(BorderStyle2.Hidden);
								elem1.getBorders().getBoxSpacing().setInnerBottomStyle(BorderStyle2.Hidden);
								elem1.getBorders().getBoxSpacing().setBottomStyle(BorderStyle2.Hidden);
								if(iterate!=0)
									break pair;
							}
							
							// The tests run in the same order as in the horizontal pass.
							// alignTopPair keeps elem1's bottom border and alignBottomPair keeps
							// elem2's top border, and each also halves the winner's stored width.
							// Example: a bottom width of 4 against a top width of 2 leaves elem1's
							// bottom width at 2 and both facing margins at 2.
							if (elem1.getBorders().getBoxSpacing().getBottomStyle() != BorderStyle2.None)
							{
								if (elem1.getBorders().getBoxSpacing().getBottomWidth()
									>elem2.getBorders().getBoxSpacing().getTopWidth())
								{
									alignTopPair(elem1, elem2);
									if(iterate!=0)
										break pair;
								}
								if(elem1.getBorders().getBoxSpacing().getBottomWidth()
									<elem2.getBorders().getBoxSpacing().getTopWidth())
								{
									alignBottomPair(elem1, elem2);
									if(iterate!=0)
										break pair;
								}
								
								if(elem1.getBorders().getBoxSpacing().getBottomStyle()==elem2.getBorders().getBoxSpacing().getTopStyle())
								{
									// The tie-break compares elem1's top spacing with elem2's
									// bottom spacing. copyTopBorder raises spacing bottom and
									// copyBottomBorder raises spacing top, so these are the
									// counters those copies write.
									if (elem1.getBorders().getBoxSpacing().getSpacingTop()
										<=elem2.getBorders().getBoxSpacing().getSpacingBottom())
									{
										alignTopPair(elem1, elem2);
										if(iterate!=0)
											break pair;
									}
									
									alignBottomPair(elem1, elem2);
									if(iterate!=0)
										break pair;
								}
								
								if (elem1.getBorders().getBoxSpacing().getBottomStyle().getValue()
											> elem2.getBorders().getBoxSpacing().getTopStyle().getValue())
								{
									alignTopPair(elem1, elem2);
									if(iterate!=0)
										break pair;
								}
								
								alignBottomPair(elem1, elem2);
								if(iterate!=0)
									break pair;
							}
							
							// bottom of cell 1 is none
							if (elem2.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None)
							{
								alignBottomPair(elem1, elem2);
								if(iterate!=0)
									break pair;
							}
							
							// both sides are none;
							elem1.getBorders().getBoxSpacing().setBottomWidth(0f);
							elem2.getBorders().getBoxSpacing().setTopWidth(0f);
							elem2.getBorders().getBoxSpacing().setMarginTop(0f);
							elem1.getBorders().getBoxSpacing().setMarginBottom(0f);
							
							if(iterate!=0)
								break pair;
						}
						
						// As in the horizontal pass, a cell whose neighbour is null keeps its own
						// bottom or top border at half width on that edge.
						if (elem1!=null)
						{
							elem1.getBorders().getBoxSpacing().setMarginBottom(elem1.getBorders().getBoxSpacing().getBottomWidth()/2f);
							elem1.getBorders().getBoxSpacing().setInnerBottomStyle(elem1.getBorders().getBoxSpacing().getBottomStyle());
							elem1.getBorders().getBoxSpacing().setBottomColor(elem1.getBorders().getBoxSpacing().getBottomColor());
							if(iterate!=0)
								break pair;
						}
						
						if (elem2!=null)
						{
							elem2.getBorders().getBoxSpacing().setMarginTop(elem2.getBorders().getBoxSpacing().getTopWidth()/2f);
							elem2.getBorders().getBoxSpacing().setInnerTopStyle(elem2.getBorders().getBoxSpacing().getTopStyle());
							elem2.getBorders().getBoxSpacing().setTopColor(elem2.getBorders().getBoxSpacing().getTopColor());
						}
					}
				}
				if (iterate==0)
					break;
			}
			if (iterate==0)
				return;
		}
	}
	
	
	/**
	 * Settles the table's four outer edges against the outermost cells, one side after another.
	 * Each side ends by copying a corner cell's margin, inner style and colour onto the owner.
	 */
	private void resolveOuterBorders()
	{
		resolveLeftBorders();
		resolveRightBorders();
		resolveTopBorders();
		resolveBottomBorders();	
	}
	
	
	/**
	 * Compares the owner's left border with column 0 of each row. A Hidden owner side hides the
	 * cells' left sides, and a None owner side drops the owner's width while each cell keeps its
	 * own border at half width. Otherwise the wider border wins, and on equal width the cell keeps
	 * its own border unless the owner's style value is higher.
	 */
	private void resolveLeftBorders()
	{
		float sp=0;
		int column = 0;
		
		// The alternate mode has the opposite sense here to the inner passes. With 0 every row is
		// scanned and continue stops at the first rule that matches; with a nonzero mode only row
		// 0 is handled, and every rule that matches runs.
		int iterate=StyleBase.getAltMode();
		
		HtmlElement cell=null;
		 
		if (owner.getBorders().getBoxSpacing().getLeftStyle()==BorderStyle2.Hidden)
		{
			for (int i=0; i<cells.length; i++)
			{
				// The owner's width is cleared, and each visited cell gets left width 0 and style
				// Hidden. The cell is dereferenced with no null test, so column 0 must be filled
				// in each visited row.
				cell=cells[i][column];
				
				owner.getBorders().getBoxSpacing().setLeftWidth(0f);
				
				cell.getBorders().getBoxSpacing().setLeftWidth(0f);
				cell.getBorders().getBoxSpacing().setLeftStyle(BorderStyle2.Hidden);
				
				if (iterate!=0)
					break;
			}
		}
		else if (owner.getBorders().getBoxSpacing().getLeftStyle()==BorderStyle2.None)
		{
			for (int i=0; i<cells.length; i++)
			{
				cell=cells[i][column];
				
				if (cell!=null)
				{
					sp=0f;
					
					// A cell with a left border keeps it at half width on the edge; a width of 2
					// gives a margin of 1. The owner's width is zeroed for every cell in nonzero
					// mode, but in mode 0 only when the cell has no left border.
					if (cell.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None)
					{
						sp=cell.getBorders().getBoxSpacing().getLeftWidth()/2f;
						
						if (iterate!=0)
							owner.getBorders().getBoxSpacing().setLeftWidth(0f);
					}
					else
						owner.getBorders().getBoxSpacing().setLeftWidth(0f);
					
					cell.getBorders().getBoxSpacing().setMarginLeft(sp);
					cell.getBorders().getBoxSpacing().setInnerLeftStyle(cell.getBorders().getBoxSpacing().getLeftStyle());
					cell.getBorders().getBoxSpacing().setLeftColor(cell.getBorders().getBoxSpacing().getLeftColor());
				}
				
				if (iterate!=0)
					break;
			}
		}
		else
		{
			for (int i=0; i<cells.length; i++)
			{
				cell=cells[i][column];
				
				if (cell!=null)
				{
					// A Hidden cell side gets margin 0, and in mode 0 the owner's border is not
					// applied to that row.
					if (cell.getBorders().getBoxSpacing().getLeftStyle() == BorderStyle2.Hidden)
					{
						cell.getBorders().getBoxSpacing().setMarginLeft(0f);
						if (iterate==0)
							continue;
					}
					
					// When the owner is wider, its left border is copied into the cell with merge
					// on. The cell's margin becomes half the owner's width (owner 4 against cell 2
					// gives margin 2), and its inner style and colour follow the owner.
					if (owner.getBorders().getBoxSpacing().getLeftWidth()>cell.getBorders().getBoxSpacing().getLeftWidth())
					{
						copyHorizontalBorder(cell, owner, true);
						if (iterate==0)
							continue;
					}
					
					if (owner.getBorders().getBoxSpacing().getLeftWidth()<cell.getBorders().getBoxSpacing().getLeftWidth()
						|| owner.getBorders().getBoxSpacing().getLeftStyle().getValue()
						<=cell.getBorders().getBoxSpacing().getLeftStyle().getValue())
					{
						sp=cell.getBorders().getBoxSpacing().getLeftWidth()/2f;
						 
						cell.getBorders().getBoxSpacing().setMarginLeft(sp);
						cell.getBorders().getBoxSpacing().setInnerLeftStyle(cell.getBorders().getBoxSpacing().getLeftStyle());
						cell.getBorders().getBoxSpacing().setLeftColor(cell.getBorders().getBoxSpacing().getLeftColor());
						
						if (iterate==0)
							continue;
					}
					
					if (owner.getBorders().getBoxSpacing().getLeftStyle().getValue()
							>cell.getBorders().getBoxSpacing().getLeftStyle().getValue())
					{
						copyHorizontalBorder(cell, owner, true);
					}
				}
				if (iterate!=0)
					break;
			}
		}
		
		// After the loop the owner takes row 0's edge values, so the table's own left edge matches
		// what was decided for that cell.
		if (cells.length>0 && cells[0][0]!=null)
		{
			owner.getBorders().getBoxSpacing().setMarginLeft(cells[0][0].getBorders().getBoxSpacing().getMarginLeft());
			owner.getBorders().getBoxSpacing().setInnerLeftStyle(cells[0][0].getBorders().getBoxSpacing().getInnerLeftStyle());
			owner.getBorders().getBoxSpacing().setLeftColor(cells[0][0].getBorders().getBoxSpacing().getLeftColor());
		}
	}
	
	
	private void resolveRightBorders()
	{
		int column = columnCount-1;
		HtmlElement cell=null;
		
		int iterate=StyleBase.getGlobalMode();
		float sp=0f;
		
		// This branch skips missing cells in the last column. Only the edge
		// values are cleared; the cell's base right width is kept.
		if (owner.getBorders().getBoxSpacing().getRightStyle()==BorderStyle2.Hidden)
		{
			for (int i=0; i<cells.length; i++)
			{
				cell=cells[i][column];
				
				owner.getBorders().getBoxSpacing().setRightWidth(0f);
				
				if (cell!=null)
				{
					cell.getBorders().getBoxSpacing().setMarginRight(0f);
					cell.getBorders().getBoxSpacing().setInnerRightStyle(BorderStyle2.Hidden);
				}
				
				if(iterate==0)
					break;
			}
		}
		else if (owner.getBorders().getBoxSpacing().getRightStyle()==BorderStyle2.None)
		{
			for (int i=0; i<cells.length; i++)
			{
				cell=cells[i][column];
				
				if (cell!=null)
				{
					sp=0f;
					
					// In mode 0 the owner's width is cleared even when the cell has a border. In
					// nonzero mode it is cleared only for a cell with no right border.
					if (cell.getBorders().getBoxSpacing().getRightStyle()!=BorderStyle2.None)
					{
						sp=cell.getBorders().getBoxSpacing().getRightWidth()/2f;
						if (iterate==0)
							owner.getBorders().getBoxSpacing().setRightWidth(0f);
					}
					else
						owner.getBorders().getBoxSpacing().setRightWidth(0f);
					
					cell.getBorders().getBoxSpacing().setMarginRight(sp);
					cell.getBorders().getBoxSpacing().setInnerRightStyle(cell.getBorders().getBoxSpacing().getRightStyle());
					cell.getBorders().getBoxSpacing().setRightColor(cell.getBorders().getBoxSpacing().getRightColor());
				}
				
				if(iterate==0)
					break;
			}
		}
		else
		{
			for (int i=0; i<cells.length; i++)
			{
				cell=cells[i][column];
				
				if (cell!=null)
				{
					if (cell.getBorders().getBoxSpacing().getRightStyle()==BorderStyle2.Hidden)
					{
						cell.getBorders().getBoxSpacing().setMarginRight(0f);
						
						if(iterate!=0)
							continue;
					}
					
					if (owner.getBorders().getBoxSpacing().getRightWidth()>cell.getBorders().getBoxSpacing().getRightWidth())
					{
						copyRightBorder(cell, owner, true);
						
						if(iterate!=0)
							continue;
					}
					if (owner.getBorders().getBoxSpacing().getRightWidth()<cell.getBorders().getBoxSpacing().getRightWidth() 
						|| owner.getBorders().getBoxSpacing().getRightStyle().getValue()
						<=cell.getBorders().getBoxSpacing().getRightStyle().getValue())
					{
						sp=cell.getBorders().getBoxSpacing().getRightWidth()/2f;
						 
						cell.getBorders().getBoxSpacing().setMarginRight(sp);
						cell.getBorders().getBoxSpacing().setInnerRightStyle(cell.getBorders().getBoxSpacing().getRightStyle());
						cell.getBorders().getBoxSpacing().setRightColor(cell.getBorders().getBoxSpacing().getRightColor());
						
						if(iterate!=0)
							continue;
					}
					if (owner.getBorders().getBoxSpacing().getRightStyle().getValue()
							>cell.getBorders().getBoxSpacing().getRightStyle().getValue())
					{
						copyRightBorder(cell, owner, true);
					}
					
				}
				if(iterate==0)
					break;
			}
		}
		// Row 0's last-column cell supplies the owner's right margin, inner style and colour.
		if (cells.length>0 && cells[0][column]!=null)
		{
			owner.getBorders().getBoxSpacing().setMarginRight(cells[0][column].getBorders().getBoxSpacing().getMarginRight());
			owner.getBorders().getBoxSpacing().setInnerRightStyle(cells[0][column].getBorders().getBoxSpacing().getInnerRightStyle());
			owner.getBorders().getBoxSpacing().setRightColor(cells[0][column].getBorders().getBoxSpacing().getRightColor());
		}
	}
	
	
	/**
	 * Compares the owner's top border with each cell of row 0 across columnCount columns, in the
	 * same three cases as the side passes. A nonzero global mode scans all columns with
	 * first-match rules, and 0 handles only column 0.
	 */
	private void resolveTopBorders()
	{
		int iterate=StyleBase.getGlobalMode();
		int row=0;
		HtmlElement cell=null;
		float sp=0f;
		
		// sp is still 0 in this branch, so each cell's top margin is cleared along with its width.
		// The Hidden style copied from the owner also becomes the cell's inner top style.
		if (owner.getBorders().getBoxSpacing().getTopStyle()==BorderStyle2.Hidden)
		{
			owner.getBorders().getBoxSpacing().setTopWidth(0f);
			
			for (int i=0; i<columnCount; i++)
			{
				cell=cells[row][i];
				
				if (cell!=null)
				{
					cell.getBorders().getBoxSpacing().setTopWidth(0f);
					cell.getBorders().getBoxSpacing().setTopStyle(owner.getBorders().getBoxSpacing().getTopStyle());
					
					cell.getBorders().getBoxSpacing().setMarginTop(sp);
					cell.getBorders().getBoxSpacing().setInnerTopStyle(cell.getBorders().getBoxSpacing().getTopStyle());
				}
				
				if(iterate==0)
					break;
			}
		}
		else if (owner.getBorders().getBoxSpacing().getTopStyle()==BorderStyle2.None)
		{
			for (int i=0; i<columnCount; i++)
			{
				sp=0f;
				cell=cells[row][i];
				
				if (cell!=null)
				{
					// A cell with a top border keeps it at half width. In nonzero mode continue
					// skips the clearing below, while in mode 0 both widths are still zeroed and
					// the same half margin is written again. A cell without a top border gets
					// width and margin 0.
					if (cell.getBorders().getBoxSpacing().getTopStyle()!=BorderStyle2.None)
					{
						sp=cell.getBorders().getBoxSpacing().getTopWidth()/2f;
						cell.getBorders().getBoxSpacing().setMarginTop(sp);
						cell.getBorders().getBoxSpacing().setInnerTopStyle(cell.getBorders().getBoxSpacing().getTopStyle());
						cell.getBorders().getBoxSpacing().setTopColor(cell.getBorders().getBoxSpacing().getTopColor());
						
						if(iterate!=0)
							continue;
					}
					
					owner.getBorders().getBoxSpacing().setTopWidth(0f);
					cell.getBorders().getBoxSpacing().setTopWidth(0f);
					cell.getBorders().getBoxSpacing().setMarginTop(sp);
					 
				}
				
				if(iterate==0)
					break;
			}
		}
		else
		{
			for (int i=0; i<columnCount; i++)
			{
				sp=0f;
				cell=cells[row][i];
				
				if (cell!=null)
				{
					if (cell.getBorders().getBoxSpacing().getTopStyle()==BorderStyle2.Hidden)
					{
						cell.getBorders().getBoxSpacing().setMarginTop(0f);
						
						if(iterate!=0)
							continue;
					}
					
					// When the owner is wider, copyTopBorder with merge sets the cell's top margin
					// to half the owner's width and takes the owner's style and colour; a full
					// copy follows only in nonzero alternate mode.
					if (owner.getBorders().getBoxSpacing().getTopWidth()>cell.getBorders().getBoxSpacing().getTopWidth())
					{
						copyTopBorder(cell, owner, true);
						if(iterate!=0)
							continue;
					}
					
					if (owner.getBorders().getBoxSpacing().getTopWidth()<cell.getBorders().getBoxSpacing().getTopWidth() 
						|| owner.getBorders().getBoxSpacing().getTopStyle().getValue()
						<=cell.getBorders().getBoxSpacing().getTopStyle().getValue())
					{
						sp=cell.getBorders().getBoxSpacing().getTopWidth()/2f;
						
						cell.getBorders().getBoxSpacing().setMarginTop(sp);
						cell.getBorders().getBoxSpacing().setInnerTopStyle(cell.getBorders().getBoxSpacing().getTopStyle());
						cell.getBorders().getBoxSpacing().setTopColor(cell.getBorders().getBoxSpacing().getTopColor());
						
						if(iterate!=0)
							continue;
					}
					
					if (owner.getBorders().getBoxSpacing().getTopStyle().getValue()
							>cell.getBorders().getBoxSpacing().getTopStyle().getValue())
					{
						copyTopBorder(cell, owner, true);
					}
				}
				
				if(iterate==0)
					break;
			}
		}
		
		// Row 0's last-column cell supplies the owner's top margin, inner style and colour.
		if (cells.length>0 && cells[row][columnCount-1]!=null)
		{
			owner.getBorders().getBoxSpacing().setMarginTop(cells[0][columnCount-1].getBorders().getBoxSpacing().getMarginTop());
			owner.getBorders().getBoxSpacing().setInnerTopStyle(cells[0][columnCount-1].getBorders().getBoxSpacing().getInnerTopStyle());
			owner.getBorders().getBoxSpacing().setTopColor(cells[0][columnCount-1].getBorders().getBoxSpacing().getTopColor());
		}
	}
	
	/**
	 * Compares the owner's bottom border with each cell of the last row. The alternate mode has
	 * the same sense as in resolveLeftBorders: 0 scans every column with first-match rules, and
	 * nonzero handles only column 0.
	 */
	private void resolveBottomBorders()
	{
		// The last row index is read from the grid length, and the loops below index cells[row]
		// directly, so the grid is expected to have at least one row.
		int row = cells.length-1;
		HtmlElement cell=null;
		float sp=0;
		int iterate=StyleBase.getAltMode();
		
		if (owner.getBorders().getBoxSpacing().getBottomStyle()==BorderStyle2.Hidden)
		{
			owner.getBorders().getBoxSpacing().setBottomWidth(0f);
			
			for (int i=0; i<columnCount; i++)
			{
				cell=cells[row][i];
				
				if (cell!=null)
				{
					cell.getBorders().getBoxSpacing().setBottomWidth(0f);
					cell.getBorders().getBoxSpacing().setBottomStyle(owner.getBorders().getBoxSpacing().getBottomStyle());
					
					cell.getBorders().getBoxSpacing().setMarginBottom(0f);
					cell.getBorders().getBoxSpacing().setInnerBottomStyle(owner.getBorders().getBoxSpacing().getBottomStyle());
				}
				
				if(iterate!=0)
					break;
			}
		}
		else if (owner.getBorders().getBoxSpacing().getBottomStyle()==BorderStyle2.None)
		{
			
			for (int i=0; i<columnCount; i++)
			{
				cell=cells[row][i];
				
				if (cell!=null)
				{
					sp=0f;
					
					// A bordered cell keeps its style and colour on the edge, with a margin of
					// half its width computed before any clearing. Nonzero mode then also zeroes
					// the owner's and the cell's widths. A cell with no bottom border gets widths
					// and margin 0.
					if (cell.getBorders().getBoxSpacing().getBottomStyle()!=BorderStyle2.None)
					{
						sp=cell.getBorders().getBoxSpacing().getBottomWidth()/2f;
						
						cell.getBorders().getBoxSpacing().setInnerBottomStyle(cell.getBorders().getBoxSpacing().getBottomStyle());
						cell.getBorders().getBoxSpacing().setBottomColor(cell.getBorders().getBoxSpacing().getBottomColor());
						
						if(iterate!=0)
						{
							owner.getBorders().getBoxSpacing().setBottomWidth(0f);
							cell.getBorders().getBoxSpacing().setBottomWidth(0f);
						}
					}
					else
					{
						owner.getBorders().getBoxSpacing().setBottomWidth(0f);
						cell.getBorders().getBoxSpacing().setBottomWidth(0f);
					}
					
					cell.getBorders().getBoxSpacing().setMarginBottom(sp);
				}
				if(iterate!=0)
					break;
				
			}
		}
		else
		{
			for (int i=0; i<columnCount; i++)
			{
				cell=cells[row][i];
				
				if (cell!=null)
				{
				
					if (cell.getBorders().getBoxSpacing().getBottomStyle()==BorderStyle2.Hidden)
					{
						cell.getBorders().getBoxSpacing().setMarginBottom(0f);
						
						if(iterate==0)
							continue;
					}
					
					// When the owner is wider, copyBottomBorder with merge runs. Because it
					// follows the alternate mode, mode 0 changes only the merged margin, inner
					// style and colour.
					if (owner.getBorders().getBoxSpacing().getBottomWidth()>cell.getBorders().getBoxSpacing().getBottomWidth())
					{
						copyBottomBorder(cell, owner, true);
						if(iterate==0)
							continue;
					}
					
					if (owner.getBorders().getBoxSpacing().getBottomWidth()<cell.getBorders().getBoxSpacing().getBottomWidth() 
						|| owner.getBorders().getBoxSpacing().getBottomStyle().getValue()
						<=cell.getBorders().getBoxSpacing().getBottomStyle().getValue())
					{
						sp=cell.getBorders().getBoxSpacing().getBottomWidth()/2f;
						 
						cell.getBorders().getBoxSpacing().setMarginBottom(sp);
						cell.getBorders().getBoxSpacing().setBottomColor(cell.getBorders().getBoxSpacing().getBottomColor());
						cell.getBorders().getBoxSpacing().setInnerBottomStyle(cell.getBorders().getBoxSpacing().getBottomStyle());
						
						if(iterate==0)
							continue;
						
					}
					 
					if (owner.getBorders().getBoxSpacing().getBottomStyle().getValue()
							>cell.getBorders().getBoxSpacing().getBottomStyle().getValue())
					{
						copyBottomBorder(cell, owner, true);
					}
				}
				
				if(iterate!=0)
					break;
			}
		}
		
		// The last row's last-column cell supplies the owner's bottom margin, inner style and
		// colour.
		if (cells.length>0 && cells[row][columnCount-1]!=null)
		{
			owner.getBorders().getBoxSpacing().setMarginBottom(cells[row][columnCount-1].getBorders().getBoxSpacing().getMarginBottom());
			owner.getBorders().getBoxSpacing().setInnerBottomStyle(cells[row][columnCount-1].getBorders().getBoxSpacing().getInnerBottomStyle());
			owner.getBorders().getBoxSpacing().setBottomColor(cells[row][columnCount-1].getBorders().getBoxSpacing().getBottomColor());
		}
	}
	
	/**
	 * Settles a vertical edge in favour of elem2's left border. Both facing margins become half
	 * that width and both sides take its style and colour; a left width of 3 gives margins of 1.5.
	 * The stored widths are not changed.
	 */
	private void alignHorizontalPair(HtmlElement elem1, HtmlElement elem2)
	{
		float sp=elem2.getBorders().getBoxSpacing().getLeftWidth()/2f;
		BorderStyle2 s=elem2.getBorders().getBoxSpacing().getLeftStyle();
		Color c=elem2.getBorders().getBoxSpacing().getLeftColor();
		
		elem2.getBorders().getBoxSpacing().setMarginLeft(sp);
		elem2.getBorders().getBoxSpacing().setInnerLeftStyle(s);
		elem2.getBorders().getBoxSpacing().setLeftColor(c);

		elem1.getBorders().getBoxSpacing().setMarginRight(sp);
		elem1.getBorders().getBoxSpacing().setInnerRightStyle(s);
		elem1.getBorders().getBoxSpacing().setRightColor(c);
	}

	/**
	 * Counterpart that keeps elem1's right border. Half its width becomes both facing margins, and
	 * its style and colour go to both sides.
	 */
	private void alignVerticalPair(HtmlElement elem1, HtmlElement elem2)
	{
		float sp=elem1.getBorders().getBoxSpacing().getRightWidth()/2f;
		BorderStyle2 s=elem1.getBorders().getBoxSpacing().getRightStyle();
		Color c=elem1.getBorders().getBoxSpacing().getRightColor();
		
		elem2.getBorders().getBoxSpacing().setMarginLeft(sp);
		elem2.getBorders().getBoxSpacing().setInnerLeftStyle(s);
		elem2.getBorders().getBoxSpacing().setLeftColor(c);

		elem1.getBorders().getBoxSpacing().setMarginRight(sp);
		elem1.getBorders().getBoxSpacing().setInnerRightStyle(s);
		elem1.getBorders().getBoxSpacing().setRightColor(c);
	}

	/**
	 * Keeps elem2's top border for a horizontal edge. Unlike the horizontal helpers it also
	 * overwrites elem2's top width with the half value, so a width of 4 is stored as 2, and later
	 * comparisons read 2.
	 */
	private void alignBottomPair(HtmlElement elem1, HtmlElement elem2)
	{
		float sp=elem2.getBorders().getBoxSpacing().getTopWidth()/2f;
		BorderStyle2 s=elem2.getBorders().getBoxSpacing().getTopStyle();
		Color c=elem2.getBorders().getBoxSpacing().getTopColor();
		
		elem2.getBorders().getBoxSpacing().setTopWidth(sp);
		elem2.getBorders().getBoxSpacing().setMarginTop(sp);
		elem2.getBorders().getBoxSpacing().setInnerTopStyle(s);
		elem2.getBorders().getBoxSpacing().setTopColor(c);

		elem1.getBorders().getBoxSpacing().setMarginBottom(sp);
		elem1.getBorders().getBoxSpacing().setInnerBottomStyle(s);
		elem1.getBorders().getBoxSpacing().setBottomColor(c);
	}

	/**
	 * Keeps elem1's bottom border and, likewise, replaces elem1's bottom width with its half
	 * before writing the margins.
	 */
	private void alignTopPair(HtmlElement elem1, HtmlElement elem2)
	{
		float sp=elem1.getBorders().getBoxSpacing().getBottomWidth()/2f;
		BorderStyle2 s=elem1.getBorders().getBoxSpacing().getBottomStyle();
		Color c=elem1.getBorders().getBoxSpacing().getBottomColor();
		
		elem1.getBorders().getBoxSpacing().setBottomWidth(sp);
		elem2.getBorders().getBoxSpacing().setMarginTop(sp);
		elem2.getBorders().getBoxSpacing().setInnerTopStyle(s);
		elem2.getBorders().getBoxSpacing().setTopColor(c);

		elem1.getBorders().getBoxSpacing().setMarginBottom(sp);
		elem1.getBorders().getBoxSpacing().setInnerBottomStyle(s);
		elem1.getBorders().getBoxSpacing().setBottomColor(c);
	}

	
	/**
	 * Makes a second pass over horizontal neighbours, deciding pairs by which cells span rows. A
	 * pair is skipped only when both facing sides are already marked resolved. The half width each
	 * helper returns is then applied to both facing margins as a lower bound.
	 */
	private void resolveHorizontalConflicts()
	{
		TableCell2 cell1, cell2;
		float temp;
		
		// Nonzero mode visits every pair and ends the span block after the first case that
		// matches. Mode 0 visits only the first pair of row 0 and lets later cases run as well.
		int iterate=StyleBase.getGlobalMode();
		
		for (int i=0; i<cells.length; i++)
		{
			for (int j=0; j<cells[i].length-1; j++)
			{
				// Both slots are cast to TableCell2 before the null test, so any non-null slot
				// must hold a TableCell2.
				cell1 = (TableCell2)cells[i][j];
				cell2 = (TableCell2)cells[i][j+1];
				
				temp=0f;
				if (cell1!=null && cell2!=null && (!cell1.getBorders().getBoxSpacing().isRightResolved()
						|| !cell2.getBorders().getBoxSpacing().isLeftResolved()))
				{
					span:
					{
						// Case 1 applies when cell1 spans rows and cell2 does not, or when both
						// span and i equals cell2's getRows() plus getChildCount() minus one. Here
						// cell2's left side is rewritten. In the second form cell2's left side is
						// marked resolved first.
						if (((HtmlBlockStyle)cell1.getStyleData()).getRows()>1
								&& ((HtmlBlockStyle)cell2.getStyleData()).getRows()==1 
								|| (((HtmlBlockStyle)cell1.getStyleData()).getRows()>1
								&& ((HtmlBlockStyle)cell2.getStyleData()).getRows()>1
								&& i==((HtmlBlockStyle)cell2.getStyleData()).getRows()+cell2.getChildCount()-1))
						{
							if (((HtmlBlockStyle)cell2.getStyleData()).getRows()>1
								&& i==((HtmlBlockStyle)cell2.getStyleData()).getRows()+cell2.getChildCount()-1)
								cell2.getBorders().getBoxSpacing().setLeftResolved(true);
							
							// start is false, so resolveHorizontalSpan does not set the resolved
							// flag itself.
							temp=resolveHorizontalSpan(cell1, cell2, false);
							if(iterate!=0)
								break span;
							
						}
						
						// Case 2 mirrors case 1 with the roles swapped: cell1's right side is
						// rewritten by the reverse helper, and marked resolved when both cells
						// span.
						if (((HtmlBlockStyle)cell1.getStyleData()).getRows()==1
								&& ((HtmlBlockStyle)cell2.getStyleData()).getRows()>1 
								|| (((HtmlBlockStyle)cell1.getStyleData()).getRows()>1
								&& ((HtmlBlockStyle)cell2.getStyleData()).getRows()>1
								&& i==((HtmlBlockStyle)cell1.getStyleData()).getRows()+cell1.getChildCount()-1))
						{
							if (((HtmlBlockStyle)cell1.getStyleData()).getRows()>1
								&& i==((HtmlBlockStyle)cell1.getStyleData()).getRows()+cell1.getChildCount()-1)
								cell1.getBorders().getBoxSpacing().setRightResolved(true);
							
							temp=resolveHorizontalSpanReverse(cell1, cell2, false);
							if(iterate!=0)
								break span;
							
						}
						
						// When both cells span rows, the side to rewrite comes from
						// getChildCount() plus getRows(). If cell1's sum is smaller, the reverse
						// helper rewrites cell1's right side; otherwise cell2's left side is
						// rewritten, and start true marks that side resolved. Example: cell1 at
						// 1+2=3 against cell2 at 2+2=4 takes the reverse path, and in mode 0 the
						// forward helper then also runs and its result replaces temp.
						if (((HtmlBlockStyle)cell1.getStyleData()).getRows()>1
							&& ((HtmlBlockStyle)cell2.getStyleData()).getRows()>1)
						{
							if (cell1.getChildCount()+((HtmlBlockStyle)cell1.getStyleData()).getRows()
								<cell2.getChildCount()+((HtmlBlockStyle)cell2.getStyleData()).getRows())
							{
								temp=resolveHorizontalSpanReverse(cell1, cell2, true);
								if (iterate==0)
									temp=resolveHorizontalSpan(cell1, cell2, true);
							}
							else
								temp=resolveHorizontalSpan(cell1, cell2, true);
						}
					}
					
					// Margins are only raised, never lowered. With temp 1.5 a left margin of 1
					// becomes 1.5, while a right margin of 2 stays 2. A pair matching no case
					// keeps temp at 0.
					if (cell2.getBorders().getBoxSpacing().getMarginLeft() < temp)
						cell2.getBorders().getBoxSpacing().setMarginLeft(temp);
					
					if (cell1.getBorders().getBoxSpacing().getMarginRight() < temp)
						cell1.getBorders().getBoxSpacing().setMarginRight(temp);
					
				}
				if (iterate==0)
					break;
			}
			if (iterate==0)
				return;
		}
	}

	/**
	 * Decides one shared edge and writes the result only onto cell2's left side. It returns the
	 * chosen half width for the caller to apply to cell1. Style and colour start as cell1's right
	 * values and are replaced whenever cell2's side is chosen.
	 */
	private float resolveHorizontalSpan(TableCell2 cell1, TableCell2 cell2, boolean start)
	{
		BorderStyle2 s=cell1.getBorders().getBoxSpacing().getRightStyle();
		Color c=cell1.getBorders().getBoxSpacing().getRightColor();
		float sp=0;
		
		// In alternate mode 0 each rule ends the choice with break. A nonzero mode lets later
		// rules overwrite sp, s and c, so the result then takes cell2's left values whenever that
		// side is not None.
		int iterate=StyleBase.getAltMode();
		
		resolve:
		{
			// A Hidden side on either cell gives cell2's left side width 0 (sp is still 0) and
			// style Hidden. In mode 0 nothing else is written and 0 is returned.
			if (cell1.getBorders().getBoxSpacing().getRightStyle() == BorderStyle2.Hidden
				|| cell2.getBorders().getBoxSpacing().getLeftStyle() == BorderStyle2.Hidden)
			{
				cell2.getBorders().getBoxSpacing().setLeftWidth(sp);
				cell2.getBorders().getBoxSpacing().setLeftStyle(BorderStyle2.Hidden);
				if (iterate==0)
					break resolve;
			}
			
			choose:
			{
				// When cell1 has a right border, the wider border wins, and cell2 also wins when
				// cell1's style value is lower. On equal width and equal style cell1's border is
				// kept: widths 2 and 2 with the same style reach the last step and return 1 with
				// cell1's style.
				if (cell1.getBorders().getBoxSpacing().getRightStyle()!= BorderStyle2.None)
				{
					if (cell1.getBorders().getBoxSpacing().getRightWidth()
							>cell2.getBorders().getBoxSpacing().getLeftWidth())
					{
						sp=cell1.getBorders().getBoxSpacing().getRightWidth()/2f;
						if (iterate==0)
							break choose;
					}
					
					if (cell1.getBorders().getBoxSpacing().getRightWidth()
							<cell2.getBorders().getBoxSpacing().getLeftWidth()
							|| cell1.getBorders().getBoxSpacing().getRightStyle().getValue()
							<cell2.getBorders().getBoxSpacing().getLeftStyle().getValue())
					{
						sp=cell2.getBorders().getBoxSpacing().getLeftWidth()/2f;
						s=cell2.getBorders().getBoxSpacing().getLeftStyle();
						c=cell2.getBorders().getBoxSpacing().getLeftColor();
						
						if (iterate==0)
							break choose;
					}
					
					if (cell1.getBorders().getBoxSpacing().getRightStyle().getValue()
							<cell2.getBorders().getBoxSpacing().getLeftStyle().getValue())
						break choose;
					
					sp=cell1.getBorders().getBoxSpacing().getRightWidth()/2f;
					if (iterate==0)
						break choose;
				}
				
				if (cell2.getBorders().getBoxSpacing().getLeftStyle()!= BorderStyle2.None)
				{
					sp=cell2.getBorders().getBoxSpacing().getLeftWidth()/2f;
					s=cell2.getBorders().getBoxSpacing().getLeftStyle();
					c=cell2.getBorders().getBoxSpacing().getLeftColor();
				}
			}
			
			cell2.getBorders().getBoxSpacing().setMarginLeft(sp);
			cell2.getBorders().getBoxSpacing().setInnerLeftStyle(s);
			cell2.getBorders().getBoxSpacing().setLeftColor(c);
		}
		// start marks cell2's left side resolved, which makes resolveHorizontalConflicts skip a
		// pair once cell1's right side is resolved too.
		if (start)
			cell2.getBorders().getBoxSpacing().setLeftResolved(true);
		
		return sp;
		
	}
	/**
	 * Makes the same choice as resolveHorizontalSpan but writes it onto cell1's right side. It is
	 * driven by the global mode, where a nonzero value, not 0, ends each rule early.
	 */
	private float resolveHorizontalSpanReverse(TableCell2 cell1, TableCell2 cell2, boolean start)
	{
		float sp=0;
		int iterate=StyleBase.getGlobalMode();
		
		BorderStyle2 s=cell1.getBorders().getBoxSpacing().getRightStyle();
		Color c=cell1.getBorders().getBoxSpacing().getRightColor();
	
		resolve:
		{
			// A Hidden side sets cell1's right width and margin to 0; in nonzero mode the rest is
			// skipped and 0 is returned. cell2's side is not touched here.
			if (cell1.getBorders().getBoxSpacing().getRightStyle() == BorderStyle2.Hidden
				|| cell2.getBorders().getBoxSpacing().getLeftStyle() == BorderStyle2.Hidden)
			{
				cell1.getBorders().getBoxSpacing().setRightWidth(0f);
				cell1.getBorders().getBoxSpacing().setMarginRight(0f);
				if (iterate!=0)
					break resolve;
			}
			
			choose:
			{
				if (cell1.getBorders().getBoxSpacing().getRightStyle()!= BorderStyle2.None)
				{
					if (cell1.getBorders().getBoxSpacing().getRightWidth()
							>cell2.getBorders().getBoxSpacing().getLeftWidth())
					{
						sp=cell1.getBorders().getBoxSpacing().getRightWidth()/2f;
						if (iterate!=0)
							break choose;
					}
					
					if (cell1.getBorders().getBoxSpacing().getRightWidth()
							<cell2.getBorders().getBoxSpacing().getLeftWidth()
							|| cell1.getBorders().getBoxSpacing().getRightStyle().getValue()
							<cell2.getBorders().getBoxSpacing().getLeftStyle().getValue())
					{
						sp=cell2.getBorders().getBoxSpacing().getLeftWidth()/2f;
						s=cell2.getBorders().getBoxSpacing().getLeftStyle();
						c=cell2.getBorders().getBoxSpacing().getLeftColor();
						
						if (iterate!=0)
							break choose;
					}
					
					if (cell1.getBorders().getBoxSpacing().getRightStyle().getValue()
							<cell2.getBorders().getBoxSpacing().getLeftStyle().getValue())
						break choose;
					
					sp=cell1.getBorders().getBoxSpacing().getRightWidth()/2f;
					if (iterate!=0)
						break choose;
				}
				
				if (cell2.getBorders().getBoxSpacing().getLeftStyle()!= BorderStyle2.None)
				{
					sp=cell2.getBorders().getBoxSpacing().getLeftWidth()/2f;
					s=cell2.getBorders().getBoxSpacing().getLeftStyle();
					c=cell2.getBorders().getBoxSpacing().getLeftColor();
				}
			}
			
			cell1.getBorders().getBoxSpacing().setMarginRight(sp);
			cell1.getBorders().getBoxSpacing().setInnerRightStyle(s);
			cell1.getBorders().getBoxSpacing().setRightColor(c);
		}
		if (start)
			cell1.getBorders().getBoxSpacing().setRightResolved(true);
		
		return sp;
	}
		
	
	/**
	 * Column-span counterpart of resolveHorizontalConflicts. For each vertically adjacent pair not
	 * resolved on both facing sides, it picks which cell's facing side to rewrite from their
	 * column indexes and spans. It then widens both cells' minX and maxX range and raises their
	 * facing margins to cover the chosen half width.
	 */
	private void resolveVerticalConflicts()
	{
		TableCell2 cell1=null, cell2=null;
		float temp=0f;
		
		// Alternate mode 0 visits every pair and ends the span block after the first case that
		// matches. A nonzero mode visits only the first pair of column 0 and lets every case run.
		int iterate=StyleBase.getAltMode();
		
		for (int i=0; i<columnCount; i++)
		{
			for (int j=0; j<cells.length-1; j++)
			{
				cell1=(TableCell2)cells[j][i];
				cell2=(TableCell2)cells[j+1][i];
				
				if (cell1!=null && cell2!=null)
				{
					temp=0f;
					// v records whether a helper ran, so a pair matching no case leaves minX, maxX
					// and the margins untouched.
					boolean v=false;
					
					if (!cell1.getBorders().getBoxSpacing().isBottomResolved() 
						|| !cell2.getBorders().getBoxSpacing().isTopResolved())
					{
						span:
						{
							// Case 1 applies when cell1 spans columns and cell2 does not, or when
							// both span and either i is cell2's last spanned column or cell1's
							// span ends further right. Example: cell1 at index 0 with colspan 4
							// ends at 4, and cell2 at index 1 with colspan 2 ends at 3, so case 1
							// applies.
							if (((HtmlBlockStyle)cell1.getStyleData()).getColumns()>1
									&& ((HtmlBlockStyle)cell2.getStyleData()).getColumns()==1 
									|| (((HtmlBlockStyle)cell1.getStyleData()).getColumns()>1
									&& ((HtmlBlockStyle)cell2.getStyleData()).getColumns()>1
									&& (i==((HtmlBlockStyle)cell2.getStyleData()).getColumns()+cell2.getColumnIndex()-1
									|| cell1.getColumnIndex()+((HtmlBlockStyle)cell1.getStyleData()).getColumns()
									>cell2.getColumnIndex()+((HtmlBlockStyle)cell2.getStyleData()).getColumns())))
							{
								if (((HtmlBlockStyle)cell2.getStyleData()).getColumns()>1
									&& (i==((HtmlBlockStyle)cell2.getStyleData()).getColumns()+cell2.getColumnIndex()-1
									|| cell1.getColumnIndex()+((HtmlBlockStyle)cell1.getStyleData()).getColumns()
									>cell2.getColumnIndex()+((HtmlBlockStyle)cell2.getStyleData()).getColumns()))
									cell2.getBorders().getBoxSpacing().setTopResolved(true);
								
								// start is true, so resolveVerticalSpan marks cell2's top side
								// resolved whichever way the flag was set above.
								temp=resolveVerticalSpan(cell1, cell2, true);
								v=true;
								if(iterate==0)
									break span;
							}
							
							// Case 2 mirrors case 1: cell1's bottom side is rewritten by the
							// reverse helper and marked resolved.
							if (((HtmlBlockStyle)cell1.getStyleData()).getColumns()==1
								&& ((HtmlBlockStyle)cell2.getStyleData()).getColumns()>1 
								|| (((HtmlBlockStyle)cell1.getStyleData()).getColumns()>1
								&& ((HtmlBlockStyle)cell2.getStyleData()).getColumns()>1
								&& (i==((HtmlBlockStyle)cell1.getStyleData()).getColumns()+cell1.getColumnIndex()-1
								|| cell1.getColumnIndex()+((HtmlBlockStyle)cell1.getStyleData()).getColumns()
								<cell2.getColumnIndex()+((HtmlBlockStyle)cell2.getStyleData()).getColumns())))
							{
								if (((HtmlBlockStyle)cell1.getStyleData()).getColumns()>1
									&& (i==((HtmlBlockStyle)cell1.getStyleData()).getColumns()+cell1.getColumnIndex()-1
									|| cell1.getColumnIndex()+((HtmlBlockStyle)cell1.getStyleData()).getColumns()
									<cell2.getColumnIndex()+((HtmlBlockStyle)cell2.getStyleData()).getColumns()))
									cell1.getBorders().getBoxSpacing().setBottomResolved(true);
								
								temp=resolveVerticalSpanReverse(cell1, cell2, true);
								v=true;
								if(iterate==0)
									break span;
							}
							
							// When both cells span, the ends of the spans decide the helper.
							// Example: cell1 at index 0 with colspan 2 ends at 2 and cell2 at
							// index 1 with colspan 2 ends at 3, so the reverse helper rewrites
							// cell1's bottom side; in nonzero mode the forward helper then also
							// runs and its result is kept.
							if (((HtmlBlockStyle)cell1.getStyleData()).getColumns()>1
								&& ((HtmlBlockStyle)cell2.getStyleData()).getColumns()>1)
							{
								if (cell1.getColumnIndex()+((HtmlBlockStyle)cell1.getStyleData()).getColumns()
									<cell2.getColumnIndex()+((HtmlBlockStyle)cell2.getStyleData()).getColumns())
								{
									temp=resolveVerticalSpanReverse(cell1, cell2, true);
									if (iterate!=0)
										temp=resolveVerticalSpan(cell1, cell2, true);
								}
								else
									temp=resolveVerticalSpan(cell1, cell2, true);
								
								v=true;
							}
						}
						
						if (v)
						{
							// minX is lowered and maxX raised to include temp, and the facing
							// margins are raised to at least temp. Example: temp 1 with minX 2 and
							// maxX 0.5 gives minX 1 and maxX 1.
							if (cell2.getBorders().getBoxSpacing().getMinX() > temp)
								cell2.getBorders().getBoxSpacing().setMinX(temp);
							
							if (cell2.getBorders().getBoxSpacing().getMaxX() < temp)
								cell2.getBorders().getBoxSpacing().setMaxX(temp);
							
							if (cell1.getBorders().getBoxSpacing().getMinX() > temp)
								cell1.getBorders().getBoxSpacing().setMinX(temp);
							
							if (cell1.getBorders().getBoxSpacing().getMaxX() < temp)
								cell1.getBorders().getBoxSpacing().setMaxX(temp);
							
							if (cell2.getBorders().getBoxSpacing().getMarginTop() < temp)
								cell2.getBorders().getBoxSpacing().setMarginTop(temp);
							
							if (cell1.getBorders().getBoxSpacing().getMarginBottom() < temp)
								cell1.getBorders().getBoxSpacing().setMarginBottom(temp);
						}
					}
				}
				
				if (iterate!=0)
					break;
				
			}
			if (iterate!=0)
				return;
		}
	}

	/**
	 * Chooses between cell1's bottom border and cell2's top border with the same rules as
	 * resolveHorizontalSpan. It writes margin, inner style and colour onto cell2's top side, sets
	 * the chosen style as cell1's inner bottom style, and returns the half width.
	 */
	private float resolveVerticalSpan(TableCell2 cell1, TableCell2 cell2, boolean start)
	{
		float sp=0f;
		int iterate=StyleBase.getAltMode();
		
		BorderStyle2 s=cell1.getBorders().getBoxSpacing().getBottomStyle();
		Color c=cell1.getBorders().getBoxSpacing().getBottomColor();
		
		resolve:
		{
			// A Hidden side marks cell2's top and inner top styles Hidden without changing widths.
			// In alternate mode 0 nothing else is written and 0 is returned.
			if (cell1.getBorders().getBoxSpacing().getBottomStyle() == BorderStyle2.Hidden
				|| cell2.getBorders().getBoxSpacing().getTopStyle() == BorderStyle2.Hidden)
			{
				cell2.getBorders().getBoxSpacing().setTopStyle(BorderStyle2.Hidden);
				cell2.getBorders().getBoxSpacing().setInnerTopStyle(BorderStyle2.Hidden);
				
				if (iterate==0)
					break resolve;
			}
			
			choose:
			{
				if (cell1.getBorders().getBoxSpacing().getBottomStyle()!= BorderStyle2.None)
				{
					if (cell1.getBorders().getBoxSpacing().getBottomWidth()
							>cell2.getBorders().getBoxSpacing().getTopWidth())
					{
						sp=cell1.getBorders().getBoxSpacing().getBottomWidth()/2f;
						if (iterate==0)
							break choose;
					}
					
					if (cell1.getBorders().getBoxSpacing().getBottomWidth()
							<cell2.getBorders().getBoxSpacing().getTopWidth()
							|| cell1.getBorders().getBoxSpacing().getBottomStyle().getValue()
							<cell2.getBorders().getBoxSpacing().getTopStyle().getValue())
					{
						sp=cell2.getBorders().getBoxSpacing().getTopWidth()/2f;
						s=cell2.getBorders().getBoxSpacing().getTopStyle();
						c=cell2.getBorders().getBoxSpacing().getTopColor();
						
						if (iterate==0)
							break choose;
					}
					
					if (cell1.getBorders().getBoxSpacing().getBottomStyle().getValue()
							<cell2.getBorders().getBoxSpacing().getTopStyle().getValue())
						break choose;
					
					sp=cell1.getBorders().getBoxSpacing().getBottomWidth()/2f;
					
					if(iterate==0)
						break choose;
				}
				
				if (cell2.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None)
				{
					sp=cell2.getBorders().getBoxSpacing().getTopWidth()/2f;
					s=cell2.getBorders().getBoxSpacing().getTopStyle();
					c=cell2.getBorders().getBoxSpacing().getTopColor();
				}
			}
			
			cell2.getBorders().getBoxSpacing().setMarginTop(sp);
			cell2.getBorders().getBoxSpacing().setInnerTopStyle(s);
			cell2.getBorders().getBoxSpacing().setTopColor(c);
			cell1.getBorders().getBoxSpacing().setInnerBottomStyle(s);
		}
		if (start)
			cell2.getBorders().getBoxSpacing().setTopResolved(true);
		
		return sp;
		
	}


	/**
	 * Makes the same choice but writes it onto cell1's bottom side, with the chosen style also set
	 * as cell2's inner top style. A nonzero global mode ends each rule early.
	 */
	private float resolveVerticalSpanReverse(TableCell2 cell1, TableCell2 cell2, boolean start)
	{
		float sp=0f;
		int iterate=StyleBase.getGlobalMode();
		BorderStyle2 s=cell1.getBorders().getBoxSpacing().getBottomStyle();
		Color c=cell1.getBorders().getBoxSpacing().getBottomColor();
		
		resolve:
		{
			if (cell1.getBorders().getBoxSpacing().getBottomStyle() == BorderStyle2.Hidden
				|| cell2.getBorders().getBoxSpacing().getTopStyle() == BorderStyle2.Hidden)
			{
				// A Hidden side sets cell1's bottom width to 0 and its inner bottom style to
				// Hidden; in nonzero mode 0 is returned right after.
				cell1.getBorders().getBoxSpacing().setBottomWidth(0f);
				cell1.getBorders().getBoxSpacing().setInnerBottomStyle(BorderStyle2.Hidden);
				if (iterate!=0)
					break resolve;
			}
			
			choose:
			{
				if (cell1.getBorders().getBoxSpacing().getBottomStyle()!= BorderStyle2.None)
				{
					if (cell1.getBorders().getBoxSpacing().getBottomWidth()
							>cell2.getBorders().getBoxSpacing().getTopWidth())
					{
						sp=cell1.getBorders().getBoxSpacing().getBottomWidth()/2f;
						if (iterate!=0)
							break choose;
					}
					
					if (cell1.getBorders().getBoxSpacing().getBottomWidth()
							<cell2.getBorders().getBoxSpacing().getTopWidth()
							|| cell1.getBorders().getBoxSpacing().getBottomStyle().getValue()
							<cell2.getBorders().getBoxSpacing().getTopStyle().getValue())
					{
						sp=cell2.getBorders().getBoxSpacing().getTopWidth()/2f;
						s=cell2.getBorders().getBoxSpacing().getTopStyle();
						c=cell2.getBorders().getBoxSpacing().getTopColor();
						
						if (iterate!=0)
							break choose;
					}
					
					if (cell1.getBorders().getBoxSpacing().getBottomStyle().getValue()
							<cell2.getBorders().getBoxSpacing().getTopStyle().getValue())
						break choose;
					
					sp=cell1.getBorders().getBoxSpacing().getBottomWidth()/2f;
					
					if(iterate!=0)
						break choose;
				}
				
				if (cell2.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None)
				{
					sp=cell2.getBorders().getBoxSpacing().getTopWidth()/2f;
					s=cell2.getBorders().getBoxSpacing().getTopStyle();
					c=cell2.getBorders().getBoxSpacing().getTopColor();
				}
			}
			
			cell1.getBorders().getBoxSpacing().setBottomColor(c);
			cell1.getBorders().getBoxSpacing().setInnerBottomStyle(s);
			cell1.getBorders().getBoxSpacing().setMarginBottom(sp);
			cell2.getBorders().getBoxSpacing().setInnerTopStyle(s);
		}
		if (start)
			cell1.getBorders().getBoxSpacing().setBottomResolved(true);
		
		return sp;
	}


	/**
	 * Pushes borders from the owner's getRows() entries down their columns. For an entry's column
	 * index, each grid cell in that column is compared with the entry's left border if the cell
	 * starts in that column, and with its right border if the cell's span ends there. Cells in row
	 * 0 are also compared with its top border, and cells in the last row with its bottom border.
	 */
	private void resolveSpannedBorders()
	{
		// Alternate mode 0 scans every entry and every row; a nonzero mode stops after the first
		// row of the first entry.
		int iterate=StyleBase.getAltMode();
		ArrayList allCells = owner.getRows();
		TableCellElement3 cell=null;
		TableCell2 elem=null;
		int col = 0;
		// halve stays false, so every copy takes the non-merge path and writes width, style,
		// colour and spacing plus 1.
		boolean halve=false;
		
		if (allCells != null)
		{
			for (int i = 0; i < allCells.size(); i++)
			{
				// Each entry is cast to TableCellElement3, and each slot in its column is cast to
				// TableCell2 and dereferenced, so that column must be filled in every row.
				cell = (TableCellElement3)allCells.get(i);
				col = cell.getColumnIndex();

				for (int j=0; j<cells.length; j++)
				{
					elem=(TableCell2)cells[j][col];
					
					if (elem.getColumnIndex()==col)
						propagateLeftBorder(elem, cell, halve);
					// Example: a cell at column index 1 with colspan 3 ends at column 3, so its
					// right side is compared only for an entry whose column is 3.
					if (elem.getColumnIndex()+((HtmlBlockStyle)elem.getStyleData()).getColumns()-1==col)
						propagateRightBorder(elem, cell, halve);
					if (j==0)
						propagateTopBorder(elem, cell, halve);
					if (j==cells.length-1)
						propagateBottomBorder(elem, cell, halve);
					
					if (iterate!=0)
						break;
				}
				if (iterate!=0)
					return;
			}
		}
	}
	
	/**
	 * Merges source cell2's left border into target cell1. Hidden on the source hides the target.
	 * A bordered target takes the source border when the source is wider, or equally wide with a
	 * higher style value; a target with no border takes any source border, and otherwise the
	 * target's width drops to 0.
	 */
	private void propagateLeftBorder(HtmlElement cell1, HtmlElement cell2, boolean merge)
	{
		// Alternate mode 0 returns after the first rule that applies. A nonzero mode lets later
		// rules run, so after a copy the next width test sees equal widths.
		int iterate=StyleBase.getAltMode();
		if (cell2.getBorders().getBoxSpacing().getLeftStyle()==BorderStyle2.Hidden)
		{
			cell1.getBorders().getBoxSpacing().setLeftWidth(0f);
			cell1.getBorders().getBoxSpacing().setLeftStyle(BorderStyle2.Hidden);
			
			if (iterate==0)
				return;
		}
		
		if (cell1.getBorders().getBoxSpacing().getLeftStyle()!=BorderStyle2.None)
		{
			if (cell1.getBorders().getBoxSpacing().getLeftWidth()<cell2.getBorders().getBoxSpacing().getLeftWidth())
			{
				copyHorizontalBorder(cell1, cell2, merge);
				if (iterate==0)
					return;
			}
			
			// A bordered target that is at least as wide keeps its own border when it is wider, or
			// when its style value is equal or higher.
			if (cell1.getBorders().getBoxSpacing().getLeftWidth()!=cell2.getBorders().getBoxSpacing().getLeftWidth()
				|| cell1.getBorders().getBoxSpacing().getLeftStyle().getValue()>=cell2.getBorders().getBoxSpacing().getLeftStyle().getValue())
				return;
			
			copyHorizontalBorder(cell1, cell2, merge);
			if (iterate==0)
				return;
		}
		
		if (cell2.getBorders().getBoxSpacing().getLeftStyle()!=BorderStyle2.None)
		{
			copyHorizontalBorder(cell1, cell2, merge);
			if(iterate==0)
				return;
		}
		
		cell1.getBorders().getBoxSpacing().setLeftWidth(0f);
	}
	
	private void propagateRightBorder(HtmlElement cell1, HtmlElement cell2, boolean merge)
	{
		int iterate=StyleBase.getAltMode();
		
		if (cell2.getBorders().getBoxSpacing().getRightStyle()==BorderStyle2.Hidden)
		{
			cell1.getBorders().getBoxSpacing().setRightWidth(0f);
			cell1.getBorders().getBoxSpacing().setRightStyle(BorderStyle2.Hidden);
			if (iterate==0)
				return;
		}
		
		if (cell1.getBorders().getBoxSpacing().getRightStyle()!=BorderStyle2.None)
		{
			if (cell1.getBorders().getBoxSpacing().getRightWidth()<cell2.getBorders().getBoxSpacing().getRightWidth())
			{
				copyRightBorder(cell1, cell2, merge);
				if (iterate==0)
					return;
			}
			
			if (cell1.getBorders().getBoxSpacing().getRightWidth()!=cell2.getBorders().getBoxSpacing().getRightWidth()
				|| cell1.getBorders().getBoxSpacing().getRightStyle().getValue()>=cell2.getBorders().getBoxSpacing().getRightStyle().getValue())
				return;
			
			copyRightBorder(cell1, cell2, merge);
			if (iterate==0)
				return;
		}
		
		if (cell2.getBorders().getBoxSpacing().getRightStyle()!=BorderStyle2.None)
		{
			copyRightBorder(cell1, cell2, merge);
			if (iterate==0)
				return;
		}
		
		cell1.getBorders().getBoxSpacing().setRightWidth(0f);
	}
	
	/**
	 * Top-side counterpart of propagateLeftBorder, using copyTopBorder.
	 */
	private void propagateTopBorder(HtmlElement cell1, HtmlElement cell2, boolean merge)
	{
		int iterate=StyleBase.getAltMode();
		if (cell2.getBorders().getBoxSpacing().getTopStyle()==BorderStyle2.Hidden)
		{
			cell1.getBorders().getBoxSpacing().setTopWidth(0f);
			cell1.getBorders().getBoxSpacing().setTopStyle(BorderStyle2.Hidden);
			if (iterate==0)
				return;
		}
		
		if (cell1.getBorders().getBoxSpacing().getTopStyle()!=BorderStyle2.None)
		{
			if (cell1.getBorders().getBoxSpacing().getTopWidth()<cell2.getBorders().getBoxSpacing().getTopWidth())
			{
				copyTopBorder(cell1, cell2, merge);
				if (iterate==0)
					return;
			}
			
			if (cell1.getBorders().getBoxSpacing().getTopWidth()!=cell2.getBorders().getBoxSpacing().getTopWidth()
				|| cell1.getBorders().getBoxSpacing().getTopStyle().getValue()>=cell2.getBorders().getBoxSpacing().getTopStyle().getValue())
				return;
			
			copyTopBorder(cell1, cell2, merge);
			if (iterate==0)
				return;
		}
		
		if (cell2.getBorders().getBoxSpacing().getTopStyle()!=BorderStyle2.None)
		{
			copyTopBorder(cell1, cell2, merge);
			if (iterate==0)
				return;
		}
		
		cell1.getBorders().getBoxSpacing().setTopWidth(0f);
	}
	
	/**
	 * Bottom-side counterpart of propagateLeftBorder, using copyBottomBorder.
	 */
	private void propagateBottomBorder(HtmlElement cell1, HtmlElement cell2, boolean merge)
	{
		int iterate=StyleBase.getAltMode();
		
		if (cell2.getBorders().getBoxSpacing().getBottomStyle()==BorderStyle2.Hidden)
		{
			cell1.getBorders().getBoxSpacing().setBottomWidth(0f);
			cell1.getBorders().getBoxSpacing().setBottomStyle(BorderStyle2.Hidden);
			if (iterate==0)
				return;
		}
		
		if (cell1.getBorders().getBoxSpacing().getBottomStyle()!=BorderStyle2.None)
		{
			if (cell1.getBorders().getBoxSpacing().getBottomWidth()<cell2.getBorders().getBoxSpacing().getBottomWidth())
			{
				copyBottomBorder(cell1, cell2, merge);
				if (iterate==0)
					return;
			}
			
			if (cell1.getBorders().getBoxSpacing().getBottomWidth()!=cell2.getBorders().getBoxSpacing().getBottomWidth()
				|| cell1.getBorders().getBoxSpacing().getBottomStyle().getValue()>=cell2.getBorders().getBoxSpacing().getBottomStyle().getValue())
				return;
			
			copyBottomBorder(cell1, cell2, merge);
			if (iterate==0)
				return;
		}
		
		if (cell2.getBorders().getBoxSpacing().getBottomStyle()!=BorderStyle2.None)
		{
			copyBottomBorder(cell1, cell2, merge);
			if (iterate==0)
				return;
		}
		
		cell1.getBorders().getBoxSpacing().setBottomWidth(0f);
	}
	
	/**
	 * Copies cell2's left border onto cell1's left side. With merge, cell1's margin becomes half
	 * cell2's width (4 gives 2) and takes cell2's style as inner style along with its colour; in
	 * nonzero global mode that is all. Without merge, or in mode 0, cell1 also takes the full
	 * width, style and colour.
	 */
	private void copyHorizontalBorder(HtmlElement cell1,HtmlElement cell2, boolean merge)
	{
		float sp=0;
		int iterate=StyleBase.getGlobalMode();
		
		if (merge)
		{
			sp=cell2.getBorders().getBoxSpacing().getLeftWidth()/2f;
			cell1.getBorders().getBoxSpacing().setMarginLeft(sp);
			cell1.getBorders().getBoxSpacing().setInnerLeftStyle(cell2.getBorders().getBoxSpacing().getLeftStyle());
			cell1.getBorders().getBoxSpacing().setLeftColor(cell2.getBorders().getBoxSpacing().getLeftColor());
			if (iterate!=0)
				return;
		}
		
		cell1.getBorders().getBoxSpacing().setLeftWidth(cell2.getBorders().getBoxSpacing().getLeftWidth());
		cell1.getBorders().getBoxSpacing().setLeftStyle(cell2.getBorders().getBoxSpacing().getLeftStyle());
		cell1.getBorders().getBoxSpacing().setLeftColor(cell2.getBorders().getBoxSpacing().getLeftColor());
		// Storing the source spacing plus 1 marks the border as copied. In the pair passes the
		// side with the smaller or equal spacing wins a tie, so a copy of a spacing-0 source, now
		// 1, loses to an uncopied border with spacing 0.
		cell1.getBorders().getBoxSpacing().setSpacingLeft(cell2.getBorders().getBoxSpacing().getSpacingLeft()+1);
	}
	
	/**
	 * Right-side copy. Here the merge-only early return happens in alternate mode 0, not in
	 * nonzero mode.
	 */
	private void copyRightBorder(HtmlElement cell1,HtmlElement cell2, boolean merge)
	{
		float sp=0f;
		int iterate=StyleBase.getAltMode();
		 
		if (merge)
		{
			sp=cell2.getBorders().getBoxSpacing().getRightWidth()/2f;
			cell1.getBorders().getBoxSpacing().setInnerRightStyle(cell2.getBorders().getBoxSpacing().getRightStyle());
			cell1.getBorders().getBoxSpacing().setRightColor(cell2.getBorders().getBoxSpacing().getRightColor());
			cell1.getBorders().getBoxSpacing().setMarginRight(sp);
			if (iterate==0)
				return;
		}
		
		cell1.getBorders().getBoxSpacing().setRightWidth(cell2.getBorders().getBoxSpacing().getRightWidth());
		cell1.getBorders().getBoxSpacing().setRightStyle(cell2.getBorders().getBoxSpacing().getRightStyle());
		cell1.getBorders().getBoxSpacing().setRightColor(cell2.getBorders().getBoxSpacing().getRightColor());
		cell1.getBorders().getBoxSpacing().setSpacingRight(cell2.getBorders().getBoxSpacing().getSpacingRight()+1);
	}
	
	/**
	 * Top-side copy. The counter raised is spacing bottom, taken from the source's spacing bottom,
	 * and the merge-only return happens in alternate mode 0.
	 */
	private void copyTopBorder(HtmlElement cell1, HtmlElement cell2, boolean merge)
	{
		float sp=0f;
		int iterate=StyleBase.getAltMode();
		
		if (merge)
		{
			sp=cell2.getBorders().getBoxSpacing().getTopWidth()/2f;
			cell1.getBorders().getBoxSpacing().setInnerTopStyle(cell2.getBorders().getBoxSpacing().getTopStyle());
			cell1.getBorders().getBoxSpacing().setTopColor(cell2.getBorders().getBoxSpacing().getTopColor());
			cell1.getBorders().getBoxSpacing().setMarginTop(sp);
			if(iterate==0)
				return;
		}
		
		cell1.getBorders().getBoxSpacing().setTopWidth(cell2.getBorders().getBoxSpacing().getTopWidth());
		cell1.getBorders().getBoxSpacing().setTopStyle(cell2.getBorders().getBoxSpacing().getTopStyle());
		cell1.getBorders().getBoxSpacing().setTopColor(cell2.getBorders().getBoxSpacing().getTopColor());
		cell1.getBorders().getBoxSpacing().setSpacingBottom(cell2.getBorders().getBoxSpacing().getSpacingBottom()+1);
	}
	
	/**
	 * Bottom-side copy. It raises spacing top from the source's spacing top, and returns after the
	 * merge in alternate mode 0.
	 */
	private void copyBottomBorder(HtmlElement cell1, HtmlElement cell2, boolean merge)
	{
		float sp=0f;
		int iterate=StyleBase.getAltMode();
		
		if (merge)
		{
			sp=cell2.getBorders().getBoxSpacing().getBottomWidth()/2f;
			cell1.getBorders().getBoxSpacing().setInnerBottomStyle(cell2.getBorders().getBoxSpacing().getBottomStyle());
			cell1.getBorders().getBoxSpacing().setBottomColor(cell2.getBorders().getBoxSpacing().getBottomColor());
			cell1.getBorders().getBoxSpacing().setMarginBottom(sp);
			if(iterate==0)
				return;
		}
		
		cell1.getBorders().getBoxSpacing().setBottomWidth(cell2.getBorders().getBoxSpacing().getBottomWidth());
		cell1.getBorders().getBoxSpacing().setBottomStyle(cell2.getBorders().getBoxSpacing().getBottomStyle());
		cell1.getBorders().getBoxSpacing().setBottomColor(cell2.getBorders().getBoxSpacing().getBottomColor());
		cell1.getBorders().getBoxSpacing().setSpacingTop(cell2.getBorders().getBoxSpacing().getSpacingTop()+1);
	}
	
	/**
	 * Runs the passes in a fixed order. Spanned borders are pushed in first, so the pair
	 * comparisons read widths copied from the row entries. The single-span pair passes set margins
	 * that the span conflict passes only raise, and the outer edges then read the corner cells'
	 * final values.
	 */
	void resolveAll()
	{
		resolveSpannedBorders();
		resolveHorizontalBorders();
		resolveVerticalBorders();
		resolveHorizontalConflicts();
		resolveVerticalConflicts();
		resolveOuterBorders();
	}
	
	/**
	 * For each cell that is not collapsed, sums the owner.getColumnWidths() entries for the columns
	 * it spans and passes the sum to adjustContentWidth. Example: entries 10, 20, 30 and colspan 2
	 * at j=1 give 50.
	 */
	void applyRowHeights()
	{
		// Widths are read from owner.getColumnWidths() as Float values. Column j itself must lie
		// within that list, while spanned columns past its end are left out by the size check.
		float width;
		int colSpan;
		
		// Alternate mode 0 walks every row in full. A nonzero mode handles only the first slot of
		// row 0 and adds at most the first spanned column.
		int iterate=StyleBase.getAltMode();
		
		for (int i=0; i<cells.length; i++)
		{
			int j=0;
			while (j<cells[i].length)
			{	  
				// Null and collapsed slots advance j by one.
				if (cells[i][j]!=null && !cells[i][j].isCollapsed())
				{
					width=(Float)owner.getColumnWidths().get(j);
					colSpan = ((HtmlBlockStyle)cells[i][j].getStyleData()).getColumns();

					if (colSpan>1)
					{
						for (int k=j+1; k<j+colSpan; k++)
						{
							if (k<owner.getColumnWidths().size())
								width+=(Float)owner.getColumnWidths().get(k);

							if (iterate!=0)
								break;
						}
					}
					
					((TableCell2)cells[i][j]).adjustContentWidth(width);
					// the next cell starts after the spanned columns
					j+=colSpan;
					// continue skips the extra j++ after the jump past the span, so j advances
					// only when the column span is at least 1.
					if(iterate==0)
						continue;
				}
				j++;
				if(iterate!=0)
					break;
			}
			if(iterate!=0)
				return;
		}
	}
	
	/**
	 * Returns a resolver over the same grid array and column count but a different owner, so both
	 * resolvers write to the same cell objects.
	 */
	TableBorderResolver copyWithOwner(CssTableElement own)
	{
		return new TableBorderResolver(cells, columnCount, own);
	}
}
