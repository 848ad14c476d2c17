package org.jalvivik.loader.scrubber.impl.xml;

import org.jaxen.jdom.JDOMXPath;
import org.jalvivik.loader.scrubber.impl.Identifier;

/**
 * Configuration of the XML Input files
 * Config specification: 
 * The identifiers whose XPath locations give the data to use when scrubbing
 * globally (file wide)
 * The XPaths of the regions in the file to scrub.
 * Whether validation should happen during parsing
 * Validation schema location if validation is enabled
*/
public class XMLInputConfig {

    /**
     * Each identifier's word index is overwritten on every scrub from the text at its XPath
     * location.
     */
    private Identifier[] identifyingRegions;
    /**
     * Must be set before scrubbing; every text node under each selected region is scrubbed.
     */
    private JDOMXPath[] regionsToScrub;

    /**
     * Off by default. The schema location is used only when this is enabled.
     */
    private boolean validationEnabled = false;
    private String  validationSchemaLocation;

    public XMLInputConfig() {
    }

  /**
   * @return Returns the regionsToScrub.
   */
  public JDOMXPath[] getRegionsToScrub() {
		return regionsToScrub;
  }

  /**
   * @param regionsToScrub The regionsToScrub to set.
   */
  public void setRegionsToScrub(JDOMXPath[] regionsToScrub) {
      this.regionsToScrub = regionsToScrub;
  }

    public Identifier[] getIdentifyingRegions() {
        return identifyingRegions;
   }

   public void setIdentifyingRegions(Identifier[] identifyingRegions) {
      this.identifyingRegions = identifyingRegions;
   }

   public boolean  isValidationEnabled() {
      return validationEnabled;
   }

   public void setValidationEnabled(boolean validationEnabled) {
      this.validationEnabled = validationEnabled;
   }

   public String getValidationSchemaLocation() {
      return validationSchemaLocation;
   }

   public void setValidationSchemaLocation(String validationSchemaLocation) {
      this.validationSchemaLocation = validationSchemaLocation;
   }
}
