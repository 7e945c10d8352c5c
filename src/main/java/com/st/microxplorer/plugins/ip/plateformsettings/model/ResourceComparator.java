package com.st.microxplorer.plugins.ip.plateformsettings.model;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comparator used to compare Resources
 */
public class ResourceComparator implements Comparator<Resource> {

  private static final int HEADER_GROUP_POSITION=1;
  private static final int INDEX_GROUP_POSITION=2;
  /**
   * Splits a name into uppercase letters followed by digits and the rest, for example "I2C1" into
   * "I" and 2 and "SPI12" into "SPI" and 12. Equal parts leave the order to the whole names.
   */
  private static final Pattern INSTANCE_PATTERN = Pattern.compile("([A-Z]+)(\\d+).*");


  @Override
  public int compare(Resource a, Resource b) {

    int comparison=0;

    Matcher aTest =  INSTANCE_PATTERN.matcher(a.getName());
    Matcher bTest =  INSTANCE_PATTERN.matcher(b.getName());

    if(aTest.matches() && bTest.matches()){
      comparison = aTest.group(HEADER_GROUP_POSITION).compareTo(bTest.group(HEADER_GROUP_POSITION));
      if(comparison==0){
        // Numbers are compared as integers, so SPI2 comes before SPI10. Plain string order would
        // put SPI10 first. A number too large for int throws NumberFormatException.
        comparison= Integer.valueOf(aTest.group(INDEX_GROUP_POSITION)).
            compareTo(Integer.valueOf(bTest.group(INDEX_GROUP_POSITION)));
      }
    }
    // If either name does not fit the pattern, or both parts are equal, plain string order decides.
    if(comparison==0){
      comparison =  a.getName().compareTo(b.getName());
    }

    return comparison;
  }

}
