/*
 * Bundles a message and an image URL that are supplied together at construction; the message is
 * read back through getMessage.
 */
package com.amazon.mShop.search.viewit;

public class ViewItDialogueParams 
{
    private String message;
    private String imageURL;
    
    public ViewItDialogueParams(String message, String imageURL)
    {
        this.message = message;
        this.imageURL = imageURL;
    }

    public String getMessage()
    {
        return message;
    }
}
