package com.amazon.mShop.fresh.subnav;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents a typed view document.  It contains a list
 * of {@link TVBlockContainer} for the home use case (left and right
 * flyouts and navbar).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TVDocument {

    @JsonProperty("data")
    private List<TVBlockContainer> data; //first level items (navbar, flyouts)

    /**
     * A missing list is replaced by an empty one and stored, so lookups and printing never see
     * null.
     */
    public List<TVBlockContainer> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<TVBlockContainer> data) {
        this.data = data;
    }

    /**
     * Retrieve a specific {@link TVBlockContainer} from a {@link TVDocument}.
     *
     * @param name The name of the container
     * @return The {@link TVBlockContainer} corresponding to the passed name if it exists, null otherwise
     */
    public TVBlockContainer get(String name) {
        // A null or empty name returns null without scanning the containers.
        if (name == null || name.isEmpty()) {
            return null;
        }
        // Containers are compared in list order, and the first one with a matching name wins when
        // names repeat.
        for (TVBlockContainer item : getData()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        String message = "\n" + TVDocument.class.getSimpleName() + ":[\n";

        // Each container is printed as a TVBlock, which TVBlockContainer extends, one per line.
        for (TVBlock item : getData()) {
            message += item.toString() + "\n";
        }
        message += "\n" + "]";
        return message;
    }
}
