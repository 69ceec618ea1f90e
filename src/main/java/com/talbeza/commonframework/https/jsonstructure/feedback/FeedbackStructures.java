/*
 * Feedback payload with a kind, a message and a list of NestData entries; the empty constructor
 * leaves every field null.
 */
package com.talbeza.commonframework.https.jsonstructure.feedback;

import com.talbeza.commonframework.https.jsonstructure.nest.NestData;

import java.util.ArrayList;

public class FeedbackStructures {

    public String kind;;
    public String message;

    public ArrayList<NestData> data;


    public FeedbackStructures() {

    }

}
