/*
 * Immutable holder of a topic id string, passed to UeData.getFromFuegoData.
 */
package com.intuit.sok.interview.model;

/**
 * The id of an interview topic, such as "selfemployed_schc_metatopic".
 */
public class TopicId {

    private final String id;

    public TopicId(String id) {
        this.id = id;
    }
}
