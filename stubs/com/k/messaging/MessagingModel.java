// Stand-in for the com.k library (served by no registry): only the members this project calls.
package com.k.messaging;

public enum MessagingModel {
    POINT_TO_POINT,
    PUBLISH_SUBSCRIBE;

    /**
     * @return the model of that name, or null when there is none
     */
    public static MessagingModel fromName(String name) {
        for (MessagingModel model : values()) {
            if (model.name().equals(name))
                return model;
        }
        return null;
    }
}
