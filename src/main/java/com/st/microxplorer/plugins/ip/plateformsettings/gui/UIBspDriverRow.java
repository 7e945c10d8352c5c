/*
 * Builds one Swing row for a BSP driver from its list of dependencies. The row has a name label,
 * an API label, a solution-type combo, a solution combo and, when any dependency's IP name
 * contains "I2C", a card panel that shows the bus address as a label, an edit field or "N/A".
 * Picking a type rebuilds the solution list through updateSolutionComboBox. Picking a solution
 * asks the controller to apply it, and resetting to index 0 asks it to remove it. selectSolution
 * and updateResourceComboBox raise uiUpdateTriggeredByTheModel while they change the combos, so
 * their changes are not sent back to the controller.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.gui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.plateformsettings.controller.AbstractController;
import com.st.microxplorer.plugins.ip.plateformsettings.model.ReadOnlyBspDependency;
import com.st.microxplorer.plugins.ip.plateformsettings.model.Resource;
import com.st.microxplorer.plugins.ip.plateformsettings.model.ResourceItem;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.NumberFormatter;

public class UIBspDriverRow {

    // Value of the combo boxes when no solution defined
    private final static Resource COMBO_DEFAULT_RESOURCE = new ResourceItem("Undefined");

    /**
     * Used alone when a type offers no solutions; the model then holds one item and the combo is
     * disabled.
     */
    private final static Resource SOLUTION_COMBO_EMPTY_ITEM = new ResourceItem("No solution");

    private final static String I2C_ADDRESS_LABEL_TOOLTIP = "<html>" + "Component address over the I2C Bus.<br>" + "Double click on it to modify it." + "</html>";
    private final static String I2C_ADDRESS_INPUT_TOOLTIP = "<html>" + "Only decimal values are accepted: 0, 1, .., N.<br>" + "Enter to commit, Escale to cancel." + "</html>";
    private final static String SOLUTION_TYPE_TOOLTIP = "<html>" + "An entry must be selected from the list to access the corresponding solutions.<br/>" + "If only one entry is available, it is automatically selected." + "</html>";
    private final static String SOLUTION_TOOLTIP = "<html>" + "Peripherals and GPIOs are proposed in the solution list only when the relevant peripheral mode or a GPIO have been enabled in the pinout & configuration view." + "</html>";

    /**
     * Shared by every row's address field; it yields Integer values and refuses negative or
     * non-numeric input as it is typed.
     */
    private final static NumberFormatter I2C_ADDRESS_FORMATTER = initI2cAddrFormatter();

    private Middleware middleware;
    private AbstractController controller;
    private List<ReadOnlyBspDependency> bspDeps;

    private JLabel bspNameLabel = new JLabel();
    private JComboBox<ReadOnlyBspDependency> bspSolutionTypeComboBox = new JComboBox<>();
    private ResourceComboBox bspSolutionComboBox;
    private ActionListener bspSolutionActionListener;

    private JPanel bspI2CAddressPanel;
    private JFormattedTextField bspI2CAddressField = new JFormattedTextField(I2C_ADDRESS_FORMATTER);
    private JLabel bspI2CAddressLabel;
    private JLabel bspI2cNALabel;
    private JLabel bspApiLabel = new JLabel();

    /**
     * Holds only the two combo boxes, so enable and disable leave the labels and the address field
     * untouched.
     */
    private List<JComponent> userInputs = new ArrayList<>();

    /**
     * Either the type last picked in the type combo or the placeholder made by prepareLists;
     * removeSolution is called with it when the solution goes back to index 0.
     */
    private ReadOnlyBspDependency lastSolutionType;
    private CardLayout i2cLayout;//cards: N/A label, address label and address input field
    /**
     * Address used by every apply; the Enter handler restores the previous value when the
     * controller reports the new one as taken.
     */
    private Integer i2cAddr = 0;
    private boolean hasI2C = false;
    private boolean hasStSolution = false;
    private boolean useStSolution = false;
    /**
     * True while selectSolution or updateResourceComboBox set selections, so the solution listener
     * neither applies nor removes anything then.
     */
    private boolean uiUpdateTriggeredByTheModel = false;
    private Color defaultColor;

    private static final String I2C_LABEL = "label";
    private static final String I2C_INPUT = "input";
    private static final String I2C_NA = "na";

    public UIBspDriverRow(Middleware middleware, List<ReadOnlyBspDependency> bspDeps, AbstractController controller){
        this.middleware=middleware;
        this.controller = controller;
        this.bspDeps = bspDeps;

        ReadOnlyBspDependency firstDep = bspDeps.get(0);//the all info that shown on one row is get from the first dep in the dep list
        bspNameLabel.setText(firstDep.getBspName());
        bspNameLabel.setToolTipText(firstDep.getBspComment());
        bspApiLabel.setText(firstDep.getApi());
        defaultColor=bspApiLabel.getForeground();

        bspSolutionTypeComboBox.setToolTipText(SOLUTION_TYPE_TOOLTIP);
        bspSolutionTypeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Programmatic selections made by selectSolution and updateResourceComboBox also
                // reach this listener, so the solution list follows every type change.
                ReadOnlyBspDependency newSelection = (ReadOnlyBspDependency)bspSolutionTypeComboBox.getSelectedItem();
                lastSolutionType = newSelection;
                updateSolutionComboBox(newSelection);
            }
        });

        bspSolutionComboBox = new ResourceComboBox(firstDep);

        bspSolutionComboBox.setToolTipText(SOLUTION_TOOLTIP);
        userInputs.add(bspSolutionTypeComboBox);
        userInputs.add(bspSolutionComboBox);

        // Must run before the hasI2C test below, because prepareLists computes hasI2C and
        // hasStSolution from the dependencies.
        prepareLists(bspDeps, firstDep.getBspName());
        //仅solution combobox 的内容跟随solution type combobox 改变
        if(hasI2C){
            i2cLayout = new CardLayout();//only I2c have address so for every driver can have this card layout added
            bspI2CAddressPanel = new JPanel();//driver的一列
            bspI2CAddressPanel.setLayout(i2cLayout);

            //鼠标点击中 显示二合一的label 及 一个textview
            bspI2cNALabel = new JLabel("N/A");
            bspI2cNALabel.setHorizontalAlignment(JLabel.CENTER);

            // The panel has three cards keyed by I2C_NA, I2C_LABEL and I2C_INPUT; the label card
            // is shown first.
            bspI2CAddressPanel.add(bspI2cNALabel,I2C_NA);

            bspI2CAddressLabel = new JLabel();
            bspI2CAddressLabel.setToolTipText(I2C_ADDRESS_LABEL_TOOLTIP);
            bspI2CAddressLabel.setHorizontalAlignment(JLabel.CENTER);
            bspI2CAddressLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt){
                    // Only a double click swaps to the input card, and focusing the field lets
                    // typing go straight into it.
                    if(evt.getClickCount()==2){
                        i2cLayout.show(bspI2CAddressPanel,I2C_INPUT);
                        bspI2CAddressField.requestFocus();
                    }
                }
            });
            bspI2CAddressPanel.add(bspI2CAddressLabel,I2C_LABEL);
            //armer la modification sur le field
            //一款i2c设备占用的一个i2c总线地址是随着solution变化的
            bspI2CAddressField.setToolTipText(I2C_ADDRESS_INPUT_TOOLTIP);
            bspI2CAddressField.setColumns(4);
            bspI2CAddressField.setHorizontalAlignment(JLabel.CENTER);
            // Pinning the minimum to the preferred four-column size keeps the field from
            // collapsing inside the row's layout.
            bspI2CAddressField.setMinimumSize(bspI2CAddressField.getPreferredSize());
            bspI2CAddressField.addKeyListener(new KeyAdapter(){
                @Override
                public void keyReleased(KeyEvent e) {
                    // Handled on release, after the field's own Enter action has committed the
                    // typed text, so getValue returns the new number.
                    int key=e.getKeyCode();
                    if(key==KeyEvent.VK_ENTER){
                        // Kept so a taken address can be shown and then rolled back.
                        Integer committedAddr=i2cAddr;
                        //get value from the field
                        i2cAddr=(Integer)bspI2CAddressField.getValue();
                        //check i2c address available
                        Resource resource = (Resource)bspSolutionComboBox.getSelectedItem();
                        // Asks the controller about this address for the BSP name and the selected
                        // solution's name before anything is applied.
                        boolean isFree =controller.testI2CAddress(middleware,bspNameLabel.getText(),resource.getName(),i2cAddr);
                        // A taken address is only shown in fuchsia and is neither applied nor kept,
                        // but the label below still displays it.
                        if(!isFree){//whether be taken
                            bspI2CAddressLabel.setForeground(STGraphicChart.Fuchsia.getColor());
                        }else if(bspSolutionComboBox.getSelectedIndex()>0){//选择一个具体solution时
                            bspI2CAddressLabel.setForeground(defaultColor);
                            controller.applySolution(middleware,(ReadOnlyBspDependency)bspSolutionTypeComboBox.getSelectedItem(),(Resource)bspSolutionComboBox.getSelectedItem(),i2cAddr.toString());
                        }
                        setI2cAddress(i2cAddr.toString());//display the committed address value
                        if(!isFree){
                            i2cAddr=committedAddr;
                        }
                        // Both outcomes return to the label card.
                        i2cLayout.show(bspI2CAddressPanel,I2C_LABEL);
                    }else if(key == KeyEvent.VK_ESCAPE){
                        // Escape only swaps cards, so i2cAddr and the label keep the last
                        // committed value.
                        i2cLayout.show(bspI2CAddressPanel,I2C_LABEL);
                    }
                }
            });
            bspI2CAddressPanel.add(bspI2CAddressField,I2C_INPUT);

            i2cLayout.show(bspI2CAddressPanel,I2C_LABEL);
        }

        bspSolutionActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(!uiUpdateTriggeredByTheModel){
                    // Index 0 is the Undefined or No solution entry, so a higher index is a real
                    // resource and is applied with the current i2cAddr.
                    if(bspSolutionComboBox.getSelectedIndex()>0){
                        //check solution or not and then decide weather to send
                        ReadOnlyBspDependency bspDep = (ReadOnlyBspDependency) bspSolutionTypeComboBox.getSelectedItem();
                        controller.applySolution(middleware, bspDep, (Resource) bspSolutionComboBox.getSelectedItem(),i2cAddr.toString());
                        // May switch the panel to N/A when this type's IP name lacks "I2C", even
                        // though other types of the row have it.
                        updateI2CPanel(bspDep);
                    }
                    else{
                        // Passes lastSolutionType, which can be the placeholder when several types
                        // exist.
                        controller.removeSolution(middleware,lastSolutionType);

                        updateI2CPanel(null);
                    }
                }
            }
        };
        bspSolutionComboBox.addActionListener(bspSolutionActionListener);
    }

    public JLabel getBspNameLabel(){
        return bspNameLabel;
    }

    public JComboBox<ReadOnlyBspDependency> getBspComponentComboBox(){
        return bspSolutionTypeComboBox;
    }

    public JComboBox<Resource> getBspSolutionComboBox(){
        return bspSolutionComboBox;
    }

    public JPanel getBspI2CAddressPanel(){
        return bspI2CAddressPanel;
    }

    public JLabel getBspApiLabel(){
        return bspApiLabel;
    }

    /**
     * Selects the first dependency that has an ST solution (useStSolution true) or a user
     * solution, loads its I2C address and stops. If none matches, it returns to lastSolutionType,
     * or to index 0 when that is null. The row is disabled only when an ST solution is found.
     * useStSolution is stored first because updateSolutionComboBox reads it, through the type
     * listener, to choose which stored name to preselect.
     */
    public void selectSolution(boolean useStSolution){
        this.useStSolution = useStSolution;
        boolean solutionFound = false;
        uiUpdateTriggeredByTheModel=true;
        for(ReadOnlyBspDependency bspDep : bspDeps){
            if(useStSolution){
                if(bspDep.hasStSolution()){
                    bspSolutionTypeComboBox.setSelectedItem(bspDep);
                    disable();//disable driver row
                    solutionFound=true;
                }
            }else{
                if(bspDep.hasUserSolution()){
                    bspSolutionTypeComboBox.setSelectedItem(bspDep);
                    solutionFound=true;
                }
            }
            if(solutionFound){
                if(hasI2C){
                    // Only rows with an I2C panel have the address label, so others skip loading
                    // the address.
                    setI2cAddress(bspDep.getI2CAddr());
                }
                break;
            }
        }
        if(!solutionFound){
            if(null!=lastSolutionType){
                bspSolutionTypeComboBox.setSelectedItem(lastSolutionType);
            }else{
                bspSolutionTypeComboBox.setSelectedIndex(0);
            }
        }
        uiUpdateTriggeredByTheModel=false;
    }


    /**
     * Fetches fresh solutions for lastSolutionType from the controller and rebuilds the solution
     * list without applying or removing anything. When the type id is "Undefined", a null id is
     * passed and the returned dependency is matched against the type entries from index 1 on,
     * skipping the entry at index 0. A null result leaves both combos unchanged.
     */
    public void updateResourceComboBox()
    {
        uiUpdateTriggeredByTheModel=true;

        String lastSolutionTypeId;
        if(lastSolutionType.getId().equals("Undefined")){
            lastSolutionTypeId=null;
        }else{
            lastSolutionTypeId=lastSolutionType.toString();
        }

        ReadOnlyBspDependency bspDep = controller.getBspSolutions(middleware,lastSolutionType.getBspName(),lastSolutionTypeId);

        if(null!=bspDep){
            if(lastSolutionTypeId==null){
                for(int i =1;i < bspSolutionTypeComboBox.getItemCount(); i++){
                    ReadOnlyBspDependency item = bspSolutionTypeComboBox.getItemAt(i);
                    if(item.correspondsTo(bspDep)){
                        bspSolutionTypeComboBox.setSelectedItem(item);
                        break;
                    }
                }
            }

            // Runs after the type selection above, so this freshly fetched list replaces the one
            // the type listener just built.
            updateSolutionComboBox(bspDep);
        }

        uiUpdateTriggeredByTheModel=false;
    }

    /**
     * Empty input gives 0, and a negative value shows "N/A" while the field still holds the
     * number. For example "-1" gives the label "N/A", and "32" gives "32". Text that is not an
     * integer makes Integer.valueOf throw NumberFormatException.
     */
    private void setI2cAddress(String value){
        if(!value.isEmpty()){
            i2cAddr=Integer.valueOf(value);
        }else{
            i2cAddr=0;
        }

        String valueToDisplay;
        if(i2cAddr<0){
            valueToDisplay="N/A";
        }else{
            valueToDisplay=i2cAddr.toString();
        }

        bspI2CAddressLabel.setText(valueToDisplay);
        bspI2CAddressField.setValue(i2cAddr);
    }

    /**
     * Copies the dependencies in order and ORs in hasI2C (IP name contains "I2C") and
     * hasStSolution. With two or more dependencies, a placeholder built from bspName goes first
     * and becomes lastSolutionType; for example, 3 dependencies give 4 entries. With a single
     * dependency no placeholder is added and lastSolutionType stays null until a type is picked.
     */
    private void prepareLists(List<ReadOnlyBspDependency> bspDeps , String bspName){
        //update i2c address info here & solutiontype combobox& solution item for it
        List<ReadOnlyBspDependency> modeCompList = new ArrayList<>();
        for(ReadOnlyBspDependency bspDep : bspDeps){
            modeCompList.add(bspDep);
            hasI2C|=bspDep.getBspIpName().contains("I2C");
            hasStSolution|=bspDep.hasStSolution();
        }
        if(modeCompList.size()>1){//add placeholder for all values when len> 1
            lastSolutionType = new ReadOnlyBspDependency(bspName);
            modeCompList.add(0, lastSolutionType);
        }

        ReadOnlyBspDependency [] items = new ReadOnlyBspDependency[modeCompList.size()];
        bspSolutionTypeComboBox.setModel(new DefaultComboBoxModel<ReadOnlyBspDependency>(modeCompList.toArray(items)));
        // Stays disabled until a type selection rebuilds the solution list.
        bspSolutionComboBox.setEnabled(false);
    }


    /**
     * The "0" pattern has no grouping and no fraction digits, so only plain whole decimals parse;
     * setAllowsInvalid(false) rejects edits that break the minimum of 0.
     */
    private static NumberFormatter initI2cAddrFormatter(){
        NumberFormatter formatter = new NumberFormatter(new DecimalFormat("0"));
        formatter.setMinimum(0);
        formatter.setValueClass(Integer.class);
        formatter.setAllowsInvalid(false);
        return formatter;
    }

    /**
     * Two solutions A and B give [Undefined, A, B] with the combo enabled; none gives [No
     * solution] with the combo disabled, since its length is 1. The stored ST or user solution
     * name is then looked up by exact match. If no entry matches, the model's default first item
     * stays selected while the I2C panel still shows bspDep's address.
     */
    private void updateSolutionComboBox(ReadOnlyBspDependency bspDep){

        List<Resource> solutions = new ArrayList<>();
        // Copied into a new list so the placeholder inserts leave the dependency's own list
        // unchanged.
        solutions.addAll(bspDep.getSolutions());
        if(solutions.isEmpty()){
            solutions.add(SOLUTION_COMBO_EMPTY_ITEM);
        }else{
            solutions.add(0, COMBO_DEFAULT_RESOURCE);
        }

        Resource[] solutionItems = new Resource[solutions.size()];
        bspSolutionComboBox.setModel(new DefaultComboBoxModel<Resource>(solutions.toArray(solutionItems)));
        bspSolutionComboBox.setEnabled(solutionItems.length>1);

        String selectedSolution = useStSolution ? bspDep.getStSolution() : bspDep.getUserSolution();
        if(!selectedSolution.isEmpty()){
            for(Resource resource : solutions){
                if(selectedSolution.equals(resource.getName())){
                    bspSolutionComboBox.setSelectedItem(resource);
                    break;
                }
            }

            updateI2CPanel(bspDep);

        }else{
            // Outside a model refresh this selection reaches the solution listener, which calls
            // removeSolution.
            bspSolutionComboBox.setSelectedIndex(0);
            updateI2CPanel(null);
        }
    }

    //display address for i2c solution or display N/A for other solutions both for drivers
    private void updateI2CPanel(ReadOnlyBspDependency bspDep){
        // The panel, the layout and the labels exist only when hasI2C is true.
        if (hasI2C) {
            if (null != bspDep && bspDep.getBspIpName().contains("I2C")) {
                i2cLayout.show(bspI2CAddressPanel, I2C_LABEL);
                setI2cAddress(bspDep.getI2CAddr());
            } else {
                i2cLayout.show(bspI2CAddressPanel, I2C_NA);
            }
        }
    }
    /**
     * Toggles only the components registered in userInputs.
     */
    private void switchComponents(boolean enabled){

        for(JComponent comp : userInputs){
          comp.setEnabled(enabled);
        }

    }

    public void enable(){
        switchComponents(true);
    }

    /**
     * selectSolution calls this when an ST solution is found; only enable reverses it.
     */
    public void disable(){
        switchComponents(false);
    }

    public boolean hasI2C(){
        return hasI2C;
    }

    public boolean hasStSolution(){
        return hasStSolution;
    }
}
