package com.talbeza.commonframework.https.jsonstructure;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain data holder for a model's kind, name, commission method and capability list.
 */
public class ModelInformation {
    public String kind;
    public String model;
    public java.lang.String commissionMethod;
    public List<String> capabilities = new ArrayList<>();
    /**
     * Boxed Boolean, so it stays null when no value is set.
     */
    public Boolean valid;
}
