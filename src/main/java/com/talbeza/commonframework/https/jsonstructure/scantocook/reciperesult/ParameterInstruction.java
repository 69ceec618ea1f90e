/*
 * An instruction with its steps, required capabilities and parameters. equals and hashCode look
 * only at id, so two instances with the same id count as one in sets, maps and list lookups.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.reciperesult;

import java.util.ArrayList;

public class ParameterInstruction {
    public String id;
    public String label;
    public ArrayList<String> steps;
    public ArrayList<String> requiredCapabilities;
    public ArrayList<Parameter> parameters;

    @Override
    public boolean equals(Object obj) {
        if (null == obj){
            return false;
        }
        if( !(obj instanceof ParameterInstruction)){
            return false;
        }
        return id.equals(((ParameterInstruction)obj).id);

    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals for ids that are set.
        return id == null ? 0 : id.hashCode();
    }
}
