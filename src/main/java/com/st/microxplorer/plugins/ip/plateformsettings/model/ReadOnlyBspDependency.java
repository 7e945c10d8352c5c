package com.st.microxplorer.plugins.ip.plateformsettings.model;

import com.st.microxplorer.mcu.BspDependency;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to store the different solutions for a BspDependency and some informations linked to it 
 */
public class ReadOnlyBspDependency {

  /**
   * Used for "no solution", for an empty id and for an empty I2C address, so these cases can only
   * be told apart by context.
   */
  private static final String NO_SOLUTION = "";
  private BspDependency source, iocConfig;
  private List<Resource> solutions = new ArrayList<Resource>();
  private String tempSolution, i2cAddr;
  private boolean hasStSolution=false, hasUserSolution=false;
  private String id;
  
  public ReadOnlyBspDependency(String bspName){
    this.source = new BspDependency(bspName, "" ,"", "Undefined");
    this.id = "Undefined";
  }

  /**
   * With an iocConfig, the ST or user flags and the I2C address come from that config.
   * hasUserSolution is set only if the config's solution names one of the given resources. Without
   * a config, the address is set to empty, so getI2CAddr never falls back to source here.
   */
  public ReadOnlyBspDependency(BspDependency source, 
      String id, 
      List<Resource> solutions,
      BspDependency iocConfig){
    this.source = source;
    this.iocConfig = iocConfig;
    this.solutions.addAll(solutions);
    this.id = id;
    if(iocConfig!=null){
      this.hasStSolution = iocConfig.getBspForStBoard().equals("true");
      this.hasUserSolution = containsSolution(iocConfig.getSolution());
      this.i2cAddr = iocConfig.getI2CAddr();
    }else{
      this.i2cAddr = NO_SOLUTION;
    }
  }


  /**
   * Constructor for temporary ReadOnlyBspDependency, used during user interaction.
   * @param source
   * @param solutions
   * @param tempSolution Solutions has been chosen by user
   */
  public ReadOnlyBspDependency(BspDependency source, 
      List<Resource> solutions,
      String tempSolution){
    // Leaves i2cAddr as the empty string. The four-argument overload then replaces it.
    this(source, NO_SOLUTION, solutions, null);
    this.tempSolution = tempSolution;
    // A user's choice always counts as a user solution, even if it is not in the solutions list.
    this.hasUserSolution = true;
    this.hasStSolution = false;
  }
  
  
  //Constructor for BSP without IOC Line
  public ReadOnlyBspDependency(BspDependency source, 
      List<Resource> solutions){
    this(source, NO_SOLUTION, solutions, null);
  }

  
  /**
   * Constructor for temporary ReadOnlyBspDependency, used during user interaction. Same as previous constructor with i2c address
   * @param source
   * @param solutions
   * @param tempSolution Solutions has been chosen by user
   * @param i2cAddr User i2c address
   */
  public  ReadOnlyBspDependency(BspDependency source, 
      List<Resource> solutions,
      String tempSolution,
      String i2cAddr){
    this(source, solutions, tempSolution);
    this.i2cAddr = i2cAddr;
  }
  

  /***************************Getter Methods*********************************** */
  public String getBspName(){
    return source.getBspName();
  }

  public String getBspIpName(){
    return this.source.getBspIpName();
  }

  public String getBspIpModeName(){
    return this.source.getBspIpModeName();
  }

  public String getGroupName(){
    return this.source.getGroupName();
  }

  public String getComponent(){
    return this.source.getComponent();
  }
  
  public String getApi(){
    return this.source.getApi();
  }
  
  public String getId(){
    return this.id;
  }
  
  
  /**
   * get the solution to assign to the BspDependency
   * @return The solution assigned to the BspDependency
   */
  public String getUserSolution(){
    if(tempSolution!=null){
      return tempSolution;
    }else if(!hasStSolution && iocConfig != null){
      return iocConfig.getSolution();
    }else{
      return NO_SOLUTION;
    }
  }
  
  /**
   * get the default solution to assign  to the BspDependency from ST software package
   * @return the ST defined solution
   */
  public String getStSolution(){
    if(hasStSolution && iocConfig != null){
      return iocConfig.getSolution();
    }else{
      return NO_SOLUTION;
    }
  }

  public String getI2CAddr(){
    // The source's address is used only when i2cAddr is null. No constructor here leaves it null
    // unless a caller passes null.
    if(i2cAddr!=null){
      return i2cAddr;
    }else{
      return source.getI2CAddr();
    }
   
  } 


  /**
   * get the comment associated to the Bsp dependency
   * @return The comment of the BspDependency
   */
  public String getBspComment(){
    return source.getBspComment();
  }

  /**
   * Get the list of possible solutions to apply to the BspDependency
   * @return A List of solutions that can be assigned to the input
   */
  public List<Resource> getSolutions(){
    return this.solutions;
  }
  
  
  /***************************Check Methods*********************************** */
  
  /**
   * True if the BspDependency has a ST defined solution in ioc config file
   * @return True if ST solution has been found
   */
  public boolean hasStSolution(){
    return this.hasStSolution;
  }
  
  /**
   * True if the BspDependency has a User defined solution in ioc config file
   * @return True if User solution has been found
   */
  public boolean hasUserSolution(){
    return this.hasUserSolution;
  }

  
  /**
   * Check if the BspDependency can share the solution assigned with other bspdependency
   * @return True if BspDependency can share the solution
   */
  public boolean canShareResource(){
    return this.source.canShareResource();
  }
  
  /**
   * Check if the BspDependency is the same that the input BspDependency
   * @param bspDep BspDependency to test if they match
   * @return True if equal
   */
  public boolean correspondsToDependency(BspDependency bspDep){
    return source.equals(bspDep);
  }
  
  /**
   * Throws NullPointerException when there was no ioc config.
   */
  public boolean refersToIoConfig(BspDependency bspDep){
    return this.iocConfig.equals(bspDep);
  }
  
  /**
   * Check if the solution is valid
   * @param solution Solution to test if it's valid for the BspDependency
   * @return True if solution valid
   */
  public boolean containsSolution(String solution){
    for(Resource resource: solutions){
      if(resource.getName().equals(solution))
        return true;
    }
    return false;
  }
  
  
  /***************************Convert Methods*********************************** */
  
  @Override
  public String toString(){
    // A dependency with an empty id is shown by its BSP name. correspondsTo relies on this text.
    if(!this.id.isEmpty()){
      return this.id;
    }else{
      return source.getBspName();
    }
  }
  
  public BspDependency duplicate(){
    return new BspDependency(this.source);
  }

  /**
   * Two dependencies match when their displayed text is the same, so an id can match a BSP name of
   * the same spelling.
   */
  public boolean correspondsTo(ReadOnlyBspDependency bspDep){
    return this.toString().contentEquals(bspDep.toString());
  }
  
}
