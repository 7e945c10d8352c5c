/*
 * Combo box of candidate resources for one BSP dependency that refuses any selection of a resource
 * used exclusively, while still listing it. Its renderer marks each used item: shared resources
 * get an italic font and a tooltip naming the BSPs sharing them, and a resource held exclusively
 * by a BSP other than this dependency's owner gets a gray background.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.gui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.ip.plateformsettings.model.ReadOnlyBspDependency;
import com.st.microxplorer.plugins.ip.plateformsettings.model.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ResourceComboBox extends JComboBox<Resource> {

    private class ResourceComboBoxRenderer extends JLabel implements ListCellRenderer<Resource> {

        /**
         * Renderer the combo box had before this one was installed; it builds each cell component,
         * which this class then restyles.
         */
        private transient ListCellRenderer defaultRenderer;
        private final transient ReadOnlyBspDependency bspDep;
        
        public ResourceComboBoxRenderer(ListCellRenderer defaultRenderer, ReadOnlyBspDependency bspDep) {
            this.defaultRenderer = defaultRenderer;
            this.bspDep = bspDep;
        }

        @Override
        public Component getListCellRendererComponent(JList<? extends Resource> list,
                Resource value, int index, boolean isSelected, boolean cellHasFocus) {

            Component c = defaultRenderer
                    .getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            Font itemFont = list.getFont();
            Color bgColor = isSelected ? list.getSelectionBackground() : list.getBackground();
            // Stays null for unused items, which clears any tooltip left by a previously rendered
            // cell.
            String tooltip = null;
            
            if(value!=null && value.isUsed()){
                if(value.isShared()){
                    // Works on a copy so removing this BSP's name leaves the resource's own list
                    // untouched; for example users [A, B] seen from A give used = true and the
                    // remaining [B], hence "Can be shared; used by B", while [A, B, C] give
                    // "Shared with:" and one line each for B and C.
                    List<String> sharingUsers = new ArrayList<String>(value.getSharingUsers());
                    boolean used = false;
                    String bspName = bspDep.getBspName();
                    if(sharingUsers.contains(bspName)) {
                        sharingUsers.remove(bspName);
                        used = true;
                    }
                    if(sharingUsers.isEmpty()) {
                        //can be shared, no other BSP uses it
                        StringBuilder tooltipBuilder = new StringBuilder("Can be shared");
                        if(used) {
                            tooltipBuilder.append("; used by this BSP");
                        }
                        tooltip = tooltipBuilder.toString();
                    }else if(sharingUsers.size()==1) {
                        tooltip = "Can be shared; used by "+sharingUsers.get(0);
                    } else {
                        StringBuilder tooltipBuilder = new StringBuilder("Shared ");
                        tooltipBuilder.append(used ? "with" : "by");
                        tooltipBuilder.append(":");
                        for(String user : sharingUsers) {
                            tooltipBuilder.append("\n- "+user);                        
                        }
                        tooltip = tooltipBuilder.toString();
                    }
                    itemFont = itemFont.deriveFont(Font.ITALIC);
                }else{
                    String user = value.getExclusiveUser();
                    tooltip = !user.isEmpty() ? "Used by "+user :null;
                    // The owner id must end with a colon followed by the user name for the normal
                    // background to stay, for example an owner id ending in ":X" with user X.
                    if(! user.isEmpty() && !ownerId.endsWith(":"+user)) {
                        //used by someone else -> gray it out
                        bgColor = STGraphicChart.VeryLightGray.getColor();
                    }
                }
            }
            // The tooltip is set on the whole list rather than on the cell component.
            list.setToolTipText(tooltip);
            c.setBackground(bgColor);
            c.setFont(itemFont);
            return c;
        }

    }
    
    private String ownerId;
    
    public ResourceComboBox(ReadOnlyBspDependency bspDep) {
        ownerId = bspDep.getId();
        setRenderer(new ResourceComboBoxRenderer(getRenderer(), bspDep));
        //select the first available resource (unused or shareable)
        for(int i =0;i<getItemCount();i++) {
            if(selectItemIfPossible(getItemAt(i))) {
                break;
            }
        }
    }
    
    @Override
    public void setSelectedItem(Object anObject) {
        // Both public selection entry points go through selectItemIfPossible, so asking for an
        // exclusively used resource keeps the previous selection.
        selectItemIfPossible((Resource)anObject);
    }
    
    @Override
    public void setSelectedIndex(int anIndex) {
        selectItemIfPossible(getModel().getElementAt(anIndex));
    }
    
    /**
     * Returns whether the item became the selection, which lets the constructor stop its search.
     */
    private boolean selectItemIfPossible(Resource r) {
        if(r.isUsed() && !r.isShared()) {
            //we cannot select a resource already used exclusively
            return false;
        }
        super.setSelectedItem(r);
        return true;
    }
}
