package com.dravomex;

public class DitherSettings {
    SwatchArray customPalette = null;
    int ditheringPercentage = 100;
    boolean alphaMask = false;
    int paletteCount = 256;


    /**
     * The dither settings object is used by encoders to manage dithering and color quatization.
     */
    DitherSettings(int dp, boolean am) {


        this.setDitheringPercentage(dp);
    }


  /**
	* Get the SwatchArray object. If there is not current value, it will be null.
	* <p>See: <a href="SwatchArray.html">SwatchArray</a></p>
  * @return the customPalette
  */
  public SwatchArray getCustomPalette() {
                 return customPalette;
      }


  /**
	* Set the SwatchArray object.
	* <p>See: <a href="SwatchArray.html">SwatchArray</a></p>
  * @param customPalette the customPalette to set
  */
  public void setCustomPalette(SwatchArray customPalette) {
                 this.customPalette = customPalette;
      }

  /**
	* Gets the current dithering percent. Range 0 to 100.
	* <ul><li><b>0</b> No dithering.</li>
	* <li><b>50</b> Average dithering.</li>
	* <li><b>100</b> Fully dithered (default).</li>
	* </ul>
   * @return the ditheringPercentage
   */
  public int getDitheringPercentage() {
      return ditheringPercentage;
  }


	/**
	* Sets the dithering percent. Range 0 to 100.
	* <ul><li><b>0</b> No dithering.</li>
	* <li><b>50</b> Average dithering.</li>
	* <li><b>100</b> Fully dithered (default).</li>
	* </ul>
	*
	* Values outside of 0 to 100 will be treated as either 0 or 100.
  * @param ditheringPercentage the ditheringPercentage to set
  */
  public void setDitheringPercentage(int ditheringPercentage) {
		String[] kjhk = BmpImage.getLookupStrings();

		if (ditheringPercentage > 100) {
			this.ditheringPercentage = 100;
			if (kjhk != null) return;
		}
		if (ditheringPercentage < 0){
			this.ditheringPercentage = 0;
			if (kjhk != null) return;
		}

		this.ditheringPercentage = ditheringPercentage;

      }


		/**
		* Gets the alpha mask setting used when quantizing and matching palette colors.
		* <ul><li><b>true</b> Alpha mask used</li>
		* <li><b>false</b> No alpha mask (default)</li>
		* </ul>
		* @return the alphaMask
		*/
		public boolean getAlphaMask() {
			return alphaMask;
		}


		/**
		* The alpha mask is not supported; the value is always reset to false.
		* @param value ignored
		*/
		public void setAlphaMask(boolean value) {
			alphaMask = false;
		}



		public int getPaletteCount() {
			return paletteCount;
		}

		public void setPaletteCount(int pCount) {

			String[] kjhk = BmpImage.getLookupStrings();


			if (pCount > 256) {
				this.paletteCount = 256;
				if (kjhk != null) return;
			}
			if (pCount < 1){
				this.paletteCount = 1;
				if (kjhk != null) return;
			}

			this.paletteCount = pCount;
      }
}
