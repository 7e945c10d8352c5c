package com.st.microxplorer.plugins.ip.plateformsettings;

import com.st.microxplorer.plugins.ip.plateformsettings.controller.AbstractController;
import com.st.microxplorer.plugins.ip.plateformsettings.model.AbstractModel;

import javax.swing.JPanel;

/**
 * Abstract class for Model View Control.
 *
 */
public abstract class AbstractMVC {

  /**
   * controller embedded in MVC.
   */
  protected AbstractController controler;

  /**
   * model embedded in MVC.
   */
  protected AbstractModel model;

  /**
   * state of MVC.
   */
  @SuppressWarnings("unused")
  protected boolean activate;

  /**
   * get the view.
   *
   * @return JPanel view.
   */
  public abstract JPanel getView();

  /**
   * get the model.
   *
   * @return Abstract Model model.
   */
  public abstract AbstractModel getModel();

  /**
   * Click on cancel button method.
   */
  public abstract void cancel();

  /**
   * Click on apply button method.
   *
   * @return true button is apply
   */
  public abstract boolean apply();

  /**
   * Click on ok button method.
   *
   * @return true button is ok, false otherwise.
   */
  public abstract boolean ok();


}
