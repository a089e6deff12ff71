package com.amazon.clouddrive.library.model;

/**
 * Base represents the base data of the content tree,
 * containing the basic data of file or folder nodes.
 */
public interface Metadata extends CursorModel {
    
    /**
     * Returns the unique identifier for this node in the tree.
     * 
     * @return the unique identifier.
     */
    ObjectID getId();
    
    /**
     * Returns the name of this node, where the cloud service separates 
     * the name of the node from its path.
     * 
     * @return the name of this node.
     */
    String getName();

    /**
     * Sets the file name.
     *
     * @param newFileName
     *          the new file name
     */
    public void setName(String newFileName);

    /**
     * Returns the name that should be displayed to the user to represent
     * this node.
     * 
     * @return the display value for this node.
     */
    String getDisplayName();
}
