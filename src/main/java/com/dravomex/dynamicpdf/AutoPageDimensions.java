/*
 * Keeps one page's media, crop, bleed, trim and art boxes and two layout rectangles, and turns
 * element positions into page coordinates under a rotation. Each constructor builds the boxes,
 * sets the four margins, then calls layoutBoxes. layoutBoxes takes the edge rectangle from the
 * crop box, insets it by the margins to get the body, and refreshes the cached body limits that
 * getPdfY reads. The coordinate methods measure from edge or body and map points through the
 * current rotation, while writeSaveState, writeFill and writeStroke emit the matching
 * graphics-state operators and draw writes the box arrays. setPageIndex, the margin adders and the
 * edge shifters change state afterwards, and only layoutBoxes recomputes edge and body bounds.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.pageelements.RelativeTo;

public class AutoPageDimensions extends PageDimensions
{
   /**
    * Margin applied to all four sides by the constructors that take no margin argument.
    */
   private static final float defaultMargin2 = 50.0f;

   /**
    * Orientation used by the PageSize constructors that are given none.
    */
   private static final PageOrientation defaultOrientation2 = PageOrientation.PORTRAIT;

   /**
    * Name written just before the media box array in draw; the other four byte-array names play
    * the same role for their boxes.
    */
   private static byte[] mediaBoxName2 = new byte[] {};  

   private static byte[] cropBoxName = new byte[] {};

   private static byte[] bleedBoxName = new byte[] {};

   private static byte[] trimBoxName = new byte[] {};

   private static byte[] artBoxName = new byte[] {};

   /**
    * Rotation in degrees. setPageIndex accepts only 0, 90, 180 or 270, and the transform, layout
    * and operator methods switch on it.
    */
   private int rotation = 0;

   private AutoMediaBoxDimensions mediaBox;

   /**
    * The crop box supplies page width, height and layout. Bleed, trim and art are written or
    * shifted only when their getInherit returns false.
    */
   private InheritedPageDimensions cropBox;

   private AutoInheritableDimensions bleedBox;

   private AutoInheritableDimensions trimBox;

   private AutoInheritableDimensions artBox;

   /**
    * The margins inset the body from the edge in layoutBoxes. They start at the constructor's
    * margin, or zero for the box-based constructor, and grow through the add methods.
    */
   private float leftMargin;

   private float topMargin;

   private float rightMargin;

   private float bottomMargin;

   /**
    * Typed handles to the superclass's edge and body, set by the constructors before layoutBoxes
    * fills in their bounds.
    */
   private AutoEdgeDimensions edge2;

   private AutoBodyDimensions body2;

   /**
    * Cached by updateBodyBounds from the edge and the top and bottom margins, and read by getPdfY
    * for body-relative positions; they are not the body rectangle's own bounds.
    */
   private float bodyBottom;

   private float bodyTop;
   
   /**
    * Message for the rotation check in setPageIndex, built once at class initialisation by unmask
    * and then decode with seed 36.
    */
   private static final String invalidRotationMessage = decode(36, unmask("")); 

   public AutoPageDimensions(PageSize pageSize) 
   {
      this(pageSize, defaultOrientation2, defaultMargin2);
   }

   public AutoPageDimensions(PageSize pageSize, PageOrientation pageOrientation)
   {
      this(pageSize, pageOrientation, defaultMargin2);
   }
   
   public AutoPageDimensions(PageSize pageSize, float margin)
   {
      this(pageSize, defaultOrientation2, margin);
   }
   
   public AutoPageDimensions(PageSize pageSize, PageOrientation pageOrientation, float margin)
   {
      // Edge and body must be typed and linked before layoutBoxes runs at the end, since
      // layoutBoxes writes their bounds and reads the margins set below.
      super(new AutoEdgeDimensions(), new AutoBodyDimensions());

      this.edge2 = (AutoEdgeDimensions)super.getEdge();
      this.edge2.setPageDimensions(this);

      this.body2 = (AutoBodyDimensions)super.getBody();
      this.body2.setPageDimensions(this);

      this.bottomMargin = margin;
      this.rightMargin = margin;
      this.topMargin = margin;
      this.leftMargin = margin;

      // Every box is created with this page before layoutBoxes, which reads the crop box; the
      // crop, bleed, trim and art boxes get no explicit dimensions here.
      this.mediaBox = new AutoMediaBoxDimensions(this, pageSize, pageOrientation);
      this.cropBox = new InheritedPageDimensions(this);
      this.bleedBox = new AutoInheritableDimensions(this);
      this.trimBox = new AutoInheritableDimensions(this);
      this.artBox = new AutoInheritableDimensions(this);
      this.layoutBoxes();
   }

   public AutoPageDimensions(float width, float height)
   {
      this(width, height, defaultMargin2);
   }
   
   public AutoPageDimensions(float width, float height, float margin)
   {
      super(new AutoEdgeDimensions(), new AutoBodyDimensions());

      this.edge2 = (AutoEdgeDimensions)super.getEdge();
      this.edge2.setPageDimensions(this);

      this.body2 = (AutoBodyDimensions)super.getBody();
      this.body2.setPageDimensions(this);

      this.bottomMargin = margin;
      this.rightMargin = margin;
      this.topMargin = margin;
      this.leftMargin = margin;

      // The media box comes from an explicit width and height instead of a PageSize and
      // orientation; everything else follows the same order as above.
      this.mediaBox = new AutoMediaBoxDimensions(this, width, height);
      this.cropBox = new InheritedPageDimensions(this);
      this.bleedBox = new AutoInheritableDimensions(this);
      this.trimBox = new AutoInheritableDimensions(this);
      this.artBox = new AutoInheritableDimensions(this);
      this.layoutBoxes();
   }
   
   public AutoPageDimensions(Dimensions mediaBox, Dimensions cropBox, 
      Dimensions trimBox, Dimensions bleedBox, Dimensions artBox)
   {
      super(new AutoEdgeDimensions(), new AutoBodyDimensions());
      
      this.edge2 = (AutoEdgeDimensions)super.getEdge();
      this.edge2.setPageDimensions(this);

      this.body2 = (AutoBodyDimensions)super.getBody();
      this.body2.setPageDimensions(this);

      // Explicit boxes carry no default margin, so the body equals the edge until margins are
      // added. Example: crop 0,0,612,792 at rotation 0 gives body 0,0,612,792.
      this.bottomMargin = 0.0f;
      this.rightMargin = 0.0f;
      this.topMargin = 0.0f;
      this.leftMargin = 0.0f;
      this.mediaBox = new AutoMediaBoxDimensions(this, mediaBox);
      
      // A null argument selects the box's no-dimension constructor; the media box has no such
      // branch and is always built from its argument.
      if (cropBox == null)
         this.cropBox = new InheritedPageDimensions(this);
      else
         this.cropBox = new InheritedPageDimensions(this, cropBox);

      if (bleedBox == null)
         this.bleedBox = new AutoInheritableDimensions(this);
      else
         this.bleedBox = new AutoInheritableDimensions(this, bleedBox);

      if (trimBox == null)
         this.trimBox = new AutoInheritableDimensions(this);
      else
         this.trimBox = new AutoInheritableDimensions(this, trimBox);

      if (artBox == null)
         this.artBox = new AutoInheritableDimensions(this);
      else
         this.artBox = new AutoInheritableDimensions(this, artBox);
            
      this.layoutBoxes();
   }

   public Dimensions getMediaBox() 
   {
      return this.mediaBox;
   }

   public InheritableDimensions getCropBox() 
   {
      return this.cropBox;
   }

   public InheritableDimensions getBleedBox() 
   {
      return this.bleedBox;
   }

   public InheritableDimensions getTrimBox() 
   {
      return this.trimBox;
   }
   
   public InheritableDimensions getArtBox() 
   {
      return this.artBox;
   }

   public float getWidth() 
   {  
      // Page width and height are the crop box's, not the media box's. These setters do not
      // recompute edge or body.
      return this.cropBox.getWidth(); 
   }

   public void setWidth(float width) 
   {  
      this.cropBox.setWidth(width);
   }

   public float getHeight() 
   { 
      return this.cropBox.getHeight(); 
   }

   public void setHeight(float height) 
   { 
      this.cropBox.setHeight(height);
   }
   
   public void draw(DocumentWriter documentWriter) 
   {
      try
      {
   	  // The media box array is always written as left, top, right, bottom. The other boxes follow
   	  // in crop, bleed, trim, art order, each only when its getInherit returns false.
   	  documentWriter.writeName(mediaBoxName2);
	  documentWriter.writeArrayOpen();
	  documentWriter.writeNumber(this.mediaBox.getLeft());
	  documentWriter.writeNumber(this.mediaBox.getTop());
	  documentWriter.writeNumber(this.mediaBox.getRight());
	  documentWriter.writeNumber(this.mediaBox.getBottom());
	  documentWriter.writeArrayClose();

	  if (!this.cropBox.getInherit()) 
          {
		documentWriter.writeName(cropBoxName);
	    	documentWriter.writeArrayOpen();
    	    	documentWriter.writeNumber(this.cropBox.getLeft());
	    	documentWriter.writeNumber(this.cropBox.getTop());
	    	documentWriter.writeNumber(this.cropBox.getRight());
	    	documentWriter.writeNumber(this.cropBox.getBottom());
    	    	documentWriter.writeArrayClose();
	  }
      }
      catch (GeneratorException e)
      {
         throw (wrapException(e));
      }

      // Each box has its own try block, but each one rethrows, so a failure on one box ends draw
      // before the later boxes are written.
      try
      {
          if (!this.bleedBox.getInherit()) 
          {
             documentWriter.writeName(bleedBoxName);
             documentWriter.writeArrayOpen();
             documentWriter.writeNumber(this.bleedBox.getLeft());
             documentWriter.writeNumber(this.bleedBox.getTop());
             documentWriter.writeNumber(this.bleedBox.getRight());
             documentWriter.writeNumber(this.bleedBox.getBottom());
             documentWriter.writeArrayClose();
          }
      }
      catch (GeneratorException e)
      {
          throw (wrapException(e));
      }

      try
      {
          if (!this.trimBox.getInherit()) 
          {
              documentWriter.writeName(trimBoxName);
              documentWriter.writeArrayOpen();
              documentWriter.writeNumber(this.trimBox.getLeft());
              documentWriter.writeNumber(this.trimBox.getTop());
              documentWriter.writeNumber(this.trimBox.getRight());
              documentWriter.writeNumber(this.trimBox.getBottom());
              documentWriter.writeArrayClose();
          }
      }
      catch (GeneratorException e)
      {
          throw (wrapException(e));
      }

      try
      {
          if (!this.artBox.getInherit()) 
          {
              documentWriter.writeName(artBoxName);
              documentWriter.writeArrayOpen();
              documentWriter.writeNumber(this.artBox.getLeft());
              documentWriter.writeNumber(this.artBox.getTop());
              documentWriter.writeNumber(this.artBox.getRight());
              documentWriter.writeNumber(this.artBox.getBottom());
              documentWriter.writeArrayClose();
          }
      }
      catch (GeneratorException e)
      {
          throw (wrapException(e));
      }
   }

   public float getPdfX(float x) 
   { 
      // Always measures from the body's left edge. Example: body left 50 and x 10 give 60.
      return this.body2.getLeft() + x; 
   }

   public float getPdfX(float x, RelativeTo relativeTo, boolean isPageElement) 
   {
      // The low four bits of the RelativeTo value choose horizontal alignment: 1 is left, 2 is
      // centre, and any other value, including 0, is right.
      int hAlign = relativeTo.getValue() & 15;

      try
      {
	  if (hAlign == 1)
    	  {
		  // Page elements measure from the edge rectangle; other elements measure from the body.
		  if (isPageElement)
			  return this.edge2.getLeft() + x;
		  else
			  return this.body2.getLeft() + x;
	  }
	  else if (hAlign == 2)
    	  {
		  // Centre is the chosen rectangle's midpoint plus x. Example: edge 0 to 612 and x 10 give
		  // 316.
		  if (isPageElement)
				  return (this.edge2.getLeft() + this.edge2.getRight()) / 2.0f + x;
		  else
	    			  return (this.body2.getLeft() + this.body2.getRight()) / 2.0f + x;
    	  }
    	  else
    	  {
		  if (isPageElement)
        	  	  return this.edge2.getRight() + x;
		  else
			  return this.body2.getRight() + x;
    	  }
      }
      catch (GeneratorException e)
      {
    	 throw (wrapException(e));
      }
   }

   public float getPdfY(float y) 
   { 
      // Example: edge bottom 792, top margin 50 and y 10 give 732, the same as bodyBottom minus y
      // after updateBodyBounds.
      return this.getEdge().getBottom() - this.topMargin - y;
   }

   public float getPdfY(float y, RelativeTo relativeTo, boolean isPageElement)
   {
      // Bits four to seven choose vertical alignment. 0 measures from the edge bottom or the
      // cached bodyBottom; any nonzero value measures from the edge top or the cached bodyTop.
      int vAlign = relativeTo.getValue() & 240;
      
      try
      {
	  if (vAlign == 0)
	  {
	        if (isPageElement)
    		    return this.edge2.getBottom() - y;
    		else
        	    return this.bodyBottom - y;
	  }
	  else
    	  {
    	        if (isPageElement)
        	    return this.edge2.getTop() - y;
    		else
        	    return this.bodyTop - y;
	  }
      }
      catch (GeneratorException e)
      {
    	 throw (wrapException(e));
      }
   }

   public float transformX(float x, float y)
   {
      try
      {
    	 // Maps a point into the rotated frame using sums of edge bounds. Example at rotation 90
    	 // with edge top 0 and bottom 612: (10, 20) gives 592 here, and transformY gives 10.
    	 switch (this.rotation) 
         {
            case 0:
  		   return x;
            case 90:
    		   return this.getEdge().getBottom() + this.getEdge().getTop() - y;
            case 180:
		   return this.getEdge().getLeft() + this.getEdge().getRight() - x;
            // Reached for 270, the only other value setPageIndex allows.
            default:
		   return y;
         }      
      }
      catch (GeneratorException e)
      {
    	 throw (wrapException(e));
      }
   }
   
   public float transformY(float x, float y)
   {
      try
      {
    	 // Each case pairs with the same case of transformX, and its offsets are the ones
    	 // writeSaveState and writeFill emit for that rotation.
    	 switch (this.rotation) 
         {
            case 0:
    		  return y;
    		case 90:
    		  return x;
    		case 180:
    		  return this.getEdge().getBottom() + this.getEdge().getTop() - y;
    		default:
    		  return this.getEdge().getLeft() + this.getEdge().getRight() - x;
    	 }      
      }
      catch (GeneratorException e)
      {
    	 throw (wrapException(e));
      }
   }

   // Edge and body follow the crop box; at 90 and 270 degrees its horizontal and vertical edges swap.
   void layoutBoxes()
   {
      try
      {
    	 // Example at rotation 0 with crop 0,0,612,792 and margins of 50: edge 0,0,612,792 and
    	 // body 50,50,562,742.
    	 switch (this.rotation) 
         {
    		case 0:
            		this.edge2.setBounds(
               		this.cropBox.getLeft(),
               		this.cropBox.getTop(),
               		this.cropBox.getRight(),
               		this.cropBox.getBottom());

            		this.body2.setBounds(
                	this.cropBox.getLeft() + this.leftMargin,
                	this.cropBox.getTop() + this.topMargin,
                	this.cropBox.getRight() - this.rightMargin,
                	this.cropBox.getBottom() - this.bottomMargin);
            		break;
    		// Arguments keep case 0's left, top, right, bottom order, so edge left is crop top,
    		// edge top is crop left, edge right is crop bottom and edge bottom is crop right.
    		// Example: crop 0,0,612,792 with margins of 50 gives edge 0,0,792,612 and body
    		// 50,50,742,562.
    		case 90:
            		this.edge2.setBounds(
        	             	this.cropBox.getTop(),
                	 	this.cropBox.getLeft(),
                    	 	this.cropBox.getBottom(),
                     	 	this.cropBox.getRight());

        	    	this.body2.setBounds(
                	    	this.cropBox.getTop() + this.leftMargin,
                	  	this.cropBox.getLeft() + this.topMargin,
                        	this.cropBox.getBottom() - this.rightMargin,
                        	this.cropBox.getRight() - this.bottomMargin);
            		break;
    		case 180:
            		this.edge2.setBounds(
                        	this.cropBox.getLeft(),
                                this.cropBox.getTop(),
                                this.cropBox.getRight(),
                                this.cropBox.getBottom());

                    this.body2.setBounds(
                    	this.cropBox.getLeft() + this.leftMargin,
                        this.cropBox.getTop() + this.topMargin,
                        this.cropBox.getRight() - this.rightMargin,
                        this.cropBox.getBottom() - this.bottomMargin);
            	    break;
    		// Reached for 270, which repeats the 90 layout.
    		default:
            		this.edge2.setBounds(
        	             	this.cropBox.getTop(),
                	        this.cropBox.getLeft(),
                                this.cropBox.getBottom(),
                     	        this.cropBox.getRight());

                    this.body2.setBounds(
                	this.cropBox.getTop() + this.leftMargin,
                	this.cropBox.getLeft() + this.topMargin,
                        this.cropBox.getBottom() - this.rightMargin,
                        this.cropBox.getRight() - this.bottomMargin);
                    break;
    	 }
      }
      catch (GeneratorException e)
      {
    	 throw (wrapException(e));
      }

      // Runs after every rotation case so the cached body limits follow the new edge.
      this.updateBodyBounds();
   }


   void setPageIndex(int rotation)
   {
      try
      {
    	 // Validation comes before the assignment, so a rejected value leaves rotation and layout
    	 // unchanged and the exception reaches the caller through the rethrowing catch.
    	 if (!(rotation == 0 || rotation == 90 || 
            rotation == 180 || rotation == 270)) 
    	 {
            throw new GeneratorException(invalidRotationMessage);
    	 }
    	}
    	catch (GeneratorException e)
    	{
    	    throw (wrapException(e));
    	}
    	
    	this.rotation = rotation;
    	// Layout is redone because edge and body depend on rotation.
    	this.layoutBoxes();
    }
    
   void addLeftMargin(float value) 
   { 
    	// Left and right margins are read only by layoutBoxes, so this change reaches the body on
    	// its next run; updateBodyBounds does not use them.
    	this.leftMargin += value;
   }
     
   void addTopMargin(float value) 
   { 
   	this.topMargin += value;
   	// Refreshes only the cached bodyBottom and bodyTop, not the body rectangle.
   	this.updateBodyBounds();
   }

   void addRightMargin(float value) 
   { 
    	this.rightMargin += value;
   }

   void addBottomMargin(float value) 
   { 
    	this.bottomMargin += value;
    	this.updateBodyBounds();
   }

   public void writeFill(OperatorWriter operatorWriter) 
   {
   	try
        {
    		// Nothing is written at rotation 0. writeStroke writes its Q under the same condition,
    		// so at rotation 0 neither method emits an operator.
    		if (rotation == 0) return;
    	}
    	catch (GeneratorException e)
    	{
    		throw (wrapException(e));
    	}

    	try
    	{
    	    	switch (this.rotation) 
         	{
			case 90:
	    			operatorWriter.write_q_(false);
	    			// The offset is edge bottom plus top, and the matrix 0,1,-1,0 turns the axes a
	    			// quarter turn, matching transformX and transformY for 90.
	    			operatorWriter.write_cm(
            	    		this.getEdge().getBottom() + this.getEdge().getTop(), 0.0f);

            			operatorWriter.write_cm(0.0f, 1.0f, -1.0f, 0.0f);
	    			break;
			case 180:
	            		operatorWriter.write_q_(false);
            	    		operatorWriter.write_cm(
        	    			this.getEdge().getLeft() + this.getEdge().getRight(), this.getEdge().getBottom() + this.getEdge().getTop());
            	    		operatorWriter.write_cm(-1.0f, 0.0f, 0.0f, -1.0f);
            			break;
	    		// Reached for 270: offsets 0 and edge left plus right, then matrix 0,-1,1,0.
	    		default:
            	    		operatorWriter.write_q_(false);
            	    		operatorWriter.write_cm(
            			0.0f, this.getEdge().getLeft() + this.getEdge().getRight());

            	    		operatorWriter.write_cm(0.0f, -1.0f, 1.0f, 0.0f);
            	    		break;
    	    	}
    	}
    	catch (GeneratorException e)
    	{
    		throw (wrapException(e));
    	}
   }

   public void writeSaveState(OperatorWriter operatorWriter) 
   {
    	try
    	{
    		// Unlike writeFill, this writes q at rotation 0 too; the other cases emit the same
    		// operators as writeFill.
    		switch (this.rotation) 
         	{
			case 90:
			    	operatorWriter.write_q_(false);
				operatorWriter.write_cm(this.getEdge().getBottom() + this.getEdge().getTop(), 0.0f);
			    	operatorWriter.write_cm(0.0f, 1.0f, -1.0f, 0.0f);
			    	break;
			case 180:
		            	operatorWriter.write_q_(false);
        	    		operatorWriter.write_cm(this.getEdge().getLeft() + this.getEdge().getRight(), this.getEdge().getBottom() + this.getEdge().getTop());
            	    		operatorWriter.write_cm(-1.0f, 0.0f, 0.0f, -1.0f);
            			break;
			case 0:
		            	operatorWriter.write_q_(false);
            	    		break;
			default:
        	    		operatorWriter.write_q_(false);
        	    		operatorWriter.write_cm(0.0f, this.getEdge().getLeft() + this.getEdge().getRight());
        	    		operatorWriter.write_cm(0.0f, -1.0f, 1.0f, 0.0f);
        	    		break;
    	    	}
    	}
    	catch (GeneratorException e)
    	{
    		throw (wrapException(e));
    	}
   }

   public void writeStroke(OperatorWriter operatorWriter) 
   {
   	try
   	{
   		// Emits Q only for a nonzero rotation, the same test writeFill uses to skip its q.
   		if (rotation != 0)
		{
    			operatorWriter.write_Q(false);
    		}
    	}
    	catch (GeneratorException e)
    	{
    		throw (wrapException(e));
   	}
   }
   
   void shiftLeftEdges(float value)
   {
        try
        {
        	// At 0 and 180 left values are shifted; at 90 and 270 layoutBoxes maps crop top to
        	// edge left, so top values are shifted instead. The media box always moves, and the
        	// others move only when getInherit is false. Example: value 10 moves media left from 0
        	// to 10.
        	if (this.rotation % 180 == 0)
            	{
                	this.mediaBox.setLeft(this.mediaBox.getLeft() + value);
                
                	if (!this.cropBox.getInherit())
                	    this.cropBox.setLeft(this.cropBox.getLeft() + value);

               		if (!this.bleedBox.getInherit()) 
                    	    this.bleedBox.setLeft(this.bleedBox.getLeft() + value);

               		if (!this.trimBox.getInherit()) 
                    	    this.trimBox.setLeft(this.trimBox.getLeft() + value);

               		if (!this.artBox.getInherit()) 
                    	    this.artBox.setLeft(this.artBox.getLeft() + value);
	    	}
    	    	else
            	{
            		this.mediaBox.setTop(this.mediaBox.getTop() + value);

            		if (!this.cropBox.getInherit())
       		             this.cropBox.setTop(this.cropBox.getTop() + value);

           		if (!this.bleedBox.getInherit())
                	     this.bleedBox.setTop(this.bleedBox.getTop() + value);

           		if (!this.trimBox.getInherit())
                	     this.trimBox.setTop(this.trimBox.getTop() + value);

           		if (!this.artBox.getInherit())
                	     this.artBox.setTop(this.artBox.getTop() + value);
    	    	}
    	}
    	catch (GeneratorException e)
    	{
    	   	throw (wrapException(e));
    	}
    }

    void shiftTopEdges(float value)
    {
        try
        {
	    	// Mirrors shiftLeftEdges: top values at 0 and 180, left values at 90 and 270,
	    	// following the swap in layoutBoxes.
	    	if (this.rotation % 180 == 0)
            	{
                	this.mediaBox.setTop(this.mediaBox.getTop() + value);
                
                	if (!this.cropBox.getInherit())
                	    this.cropBox.setTop(this.cropBox.getTop() + value);

			if (!this.bleedBox.getInherit())
			    this.bleedBox.setTop(this.bleedBox.getTop() + value);

			if (!this.trimBox.getInherit())
			    this.trimBox.setTop(this.trimBox.getTop() + value);

			if (!this.artBox.getInherit())
			    this.artBox.setTop(this.artBox.getTop() + value);
	    	}
            	else
            	{
	    		this.mediaBox.setLeft(this.mediaBox.getLeft() + value);

			if (!this.cropBox.getInherit())
			    this.cropBox.setLeft(this.cropBox.getLeft() + value);

			if (!this.bleedBox.getInherit())
			    this.bleedBox.setLeft(this.bleedBox.getLeft() + value);

			if (!this.trimBox.getInherit())
			    this.trimBox.setLeft(this.trimBox.getLeft() + value);

			if (!this.artBox.getInherit())
			    this.artBox.setLeft(this.artBox.getLeft() + value);
	    	}
		}
    	catch (GeneratorException e)
    	{
    		throw (wrapException(e));
	 }

    	// Only the top and bottom shifts refresh bodyBottom and bodyTop, and the edge they read
    	// changes only when layoutBoxes runs.
    	this.updateBodyBounds();
    }

    void shiftRightEdges(float value)
    {
        try
        {
	        // When rotated by 90 or 270, edge right is crop bottom, so bottom values shift in that
	        // branch.
	        if (this.rotation % 180 == 0)
            	{
                	this.mediaBox.setRight(this.mediaBox.getRight() + value);
                
                	if (!this.cropBox.getInherit())
                	    this.cropBox.setRight(this.cropBox.getRight() + value);

			if (!this.bleedBox.getInherit())
			    this.bleedBox.setRight(this.bleedBox.getRight() + value);

			if (!this.trimBox.getInherit())
			    this.trimBox.setRight(this.trimBox.getRight() + value);

			if (!this.artBox.getInherit())
			    this.artBox.setRight(this.artBox.getRight() + value);
            	}
            	else
            	{
	    		this.mediaBox.setBottom(this.mediaBox.getBottom() + value);

			if (!this.cropBox.getInherit())
			    this.cropBox.setBottom(this.cropBox.getBottom() + value);

			if (!this.bleedBox.getInherit())
			    this.bleedBox.setBottom(this.bleedBox.getBottom() + value);

			if (!this.trimBox.getInherit())
			    this.trimBox.setBottom(this.trimBox.getBottom() + value);

			if (!this.artBox.getInherit())
			    this.artBox.setBottom(this.artBox.getBottom() + value);
	        }
    	}
    	catch (GeneratorException e)
    	{
    		throw (wrapException(e));
    	}
    }

    void shiftBottomEdges(float value)
    {
        try
        {
            // When rotated by 90 or 270, edge bottom is crop right, so right values shift in that
            // branch.
            if (this.rotation % 180 == 0)
            {
                this.mediaBox.setBottom(this.mediaBox.getBottom() + value);
                
                if (!this.cropBox.getInherit())
                    this.cropBox.setBottom(this.cropBox.getBottom() + value);

                if (!this.bleedBox.getInherit())
                    this.bleedBox.setBottom(this.bleedBox.getBottom() + value);

                if (!this.trimBox.getInherit())
                    this.trimBox.setBottom(this.trimBox.getBottom() + value);

                if (!this.artBox.getInherit())
                    this.artBox.setBottom(this.artBox.getBottom() + value);
            }
            else
            {
                this.mediaBox.setRight(this.mediaBox.getRight() + value);

                if (!this.cropBox.getInherit())
                    this.cropBox.setRight(this.cropBox.getRight() + value);

                if (!this.bleedBox.getInherit())
                    this.bleedBox.setRight(this.bleedBox.getRight() + value);

                if (!this.trimBox.getInherit())
                    this.trimBox.setRight(this.trimBox.getRight() + value);

                if (!this.artBox.getInherit())
                    this.artBox.setRight(this.artBox.getRight() + value);
            }
        }
        catch (GeneratorException e)
        {
         throw (wrapException(e));
        }

        this.updateBodyBounds();
    }

    private void updateBodyBounds()
    {
    	// Example: edge top 0, bottom 792 and margins of 50 give bodyBottom 742 and bodyTop 50.
    	this.bodyBottom = (this.edge2.getBottom() - this.topMargin);
    	this.bodyTop = (this.edge2.getTop() + this.bottomMargin);
    }

    // Hands the exception back unchanged so callers can rethrow it.
    private static GeneratorException wrapException(GeneratorException e)
    {
    	return e;
    }

    // Unmasks a one-character encoded string constant before decoding.
    private static char[] unmask(String text)
    {
    	char[] chars = text.toCharArray();
    	// Only a single-character string is XORed with 0x3f; any other length passes through
    	// unchanged. decode then modifies the returned array in place.
    	if (chars.length == 1)
    	    chars[0] ^= 0x3f;
    	return chars;
    }

    // Decodes an encoded string constant with a rotating seven-value key.
    private static String decode(int seed, char[] chars)
    {
    	for (int index = 0; index < chars.length; index++)
    	{
    	    int key;
    	    // The key cycles through seven values by index modulo 7, and each char is XORed with
    	    // seed XOR key. Example: index 8 uses the same key as index 1.
    	    switch (index % 7)
    	    {
    		case 0:
    		    key = 32;
    		    break;
    		case 1:
    		    key = 115;
    		    break;
    		case 2:
    		    key = 39;
    		    break;
    		case 3:
    		    key = 2;
    		    break;
    		case 4:
    		    key = 25;
    		    break;
    		case 5:
    		    key = 65;
    		    break;
    		default:
    		    key = 63;
    		    break;
    	    }
    	    chars[index] = (char) (chars[index] ^ (seed ^ key));
    	}
    	// Interned so equal decoded constants share one String instance.
    	return new String(chars).intern();
    }
}
