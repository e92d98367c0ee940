/*
 * Adds a display caption, sorting and automatic parent linking to a JFace TreeNode. The caption
 * falls back to the value's toString when it is unset. It drives compareTo through Collator and
 * also builds the path string used by equals and hashCode. Setting a parent also appends the node
 * to that parent's child array, so a tree can be built just by calling setParent on each node.
 */
package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.common.util.Collator;

import org.eclipse.jface.viewers.TreeNode;

/**
 * Extends the TreeNode class to implement Comparable.  This
 * allows us to provide a compareTo and to sort the items.
 * 
 *
 */
public class ExtendedTreeNode extends TreeNode implements Comparable {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Confidential."; //$NON-NLS-1$
    public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
    public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
    public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
    private String caption = null;

    public ExtendedTreeNode(Object value) {
        super(value);
    }

    public ExtendedTreeNode(Object value, String caption) {
        super(value);
        this.setCaption(caption);
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        if (caption == null) {
            // This throws NullPointerException when neither a caption nor a value was supplied.
            return value.toString();
        }
        
        return caption;
    }

    /**
     * Sets the parent and appends this node to the parent's children.
     */
    public void setParent(TreeNode parent) {
        super.setParent(parent);
       
        // Copies the parent's children into an array one slot longer and puts this node last.
        // Calling setParent twice with the same parent lists the node twice.
        TreeNode[] pChildren = parent.getChildren();
        TreeNode[] children;
        if (pChildren != null) {
            children = new TreeNode[pChildren.length+1];
            for (int idx=0; idx<pChildren.length; idx++) {
                children[idx] = pChildren[idx];
            }
        } else {
            children = new TreeNode[1];
        }
        children[children.length-1] = this;
        parent.setChildren(children);
    }

    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((getFullPath() == null) ? 0 : getFullPath().hashCode());
        return result;
    }
    
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Nodes are equal only when the inherited check passes, the classes match and the full
        // paths match as well.
        if (!super.equals(obj)) return false;
        if (getClass() != obj.getClass()) return false;
        final ExtendedTreeNode other = (ExtendedTreeNode) obj;
        if (getFullPath() == null) {
            if (other.getFullPath() != null) return false;
        } else if (!getFullPath().equals(other.getFullPath())) return false;
        return true;
    }
    
    /**
     * Get the full path to an object.
     * 
     * @return the caption preceded by the string values of its ancestors
     */
    private String getFullPath() {
        String path = ""; //$NON-NLS-1$
        
        // For caption "b" under a parent whose value is the String "a", and which has no parent of
        // its own, the path goes "b/", then "a/b/", then "a/b//". A parent with a non-String value
        // adds only the trailing slash.
        path = getCaption() + "/"; //$NON-NLS-1$
        TreeNode parent = getParent();
        
        while (parent != null) {
            if (String.class.isInstance(parent.getValue())) {
                path = parent.getValue() + "/" + path; //$NON-NLS-1$
            }
            path = path + "/"; //$NON-NLS-1$
            parent = parent.getParent();
        }

        return path;
    }

    public int compareTo(Object obj) {
        // The cast assumes the other object is an ExtendedTreeNode. Ordering uses only the
        // captions, so nodes with the same caption under different parents compare as 0 even when
        // equals says they differ.
        return new Collator().compare(this.getCaption(), ((ExtendedTreeNode)obj).getCaption());
    }
}
