package com.tortador.batchEdit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration represents the in-memory copy of the configuration
 * loaded from the property file.
 */
public class Configuration {
    private static final String CONFIG_TREE_NAME = "configTree";
    
    private final File propertyFile;
    private final Template template;

    private List<String> configLines = new ArrayList<String>();
    private VariableNode configTree;
    
    private boolean modified = false;

    private boolean hasErrors = false;


    public Configuration(File propertyFile, Template template) {
        this.propertyFile = propertyFile;
        this.template = template;

        if(propertyFile.exists()) {
            configLines = Utility.loadListFromFile(propertyFile, 
                template.getType());
        }
        
        // Build up an in-memory tree based on a copy of the template's tree and
        // apply the user's prior values from the property file to it.
        configTree = template.getTemplateTree().copy();
        // The copy is renamed so error messages can tell the configuration tree from the template
        // tree.
        configTree.setKey(CONFIG_TREE_NAME);
        configTree.setTreeLevelDigits();
        
        // Runs last, since it needs the copied tree and the loaded lines; a missing file leaves
        // configLines empty and the tree holds only template defaults.
        updateTreeFromConfigLines();
    }

    /**
     * updateTreeFromConfigLines applies the prior user selections retrieved
     * from the property file to the in-memory configuration tree.
     *
     */
    private void updateTreeFromConfigLines() {
        // Get the list of template var lists from the template.
        List<List<TemplateVariable>> tVarListList = template.getTemplateVarListList();

        for(String configLine : getTrimmedConfigLines()) {
            // For each config line read, walk the lists of vars and match 
            // prefix + delimiter (if any). When matched, get the var value
            // from the line and set it on the matching leaf in the tree.
            for(List<TemplateVariable> tVarList : tVarListList) {
                // Each list restarts from the whole trimmed line, so one line can feed several
                // lists.
                String line = configLine;
                for(TemplateVariable tVar : tVarList) {
                    // The first variable in a list that does not match ends that list; the other
                    // lists are still tried against the full config line.
                    if(!tVar.prefixMatches(line)) {
                        break;
                    }

                    // The value starts right after the matched prefix; prefixMatches is assumed to
                    // test the start of the current line remainder.
                    int varStart = tVar.getPrefixLength();
                    
                    String delim = tVar.getDelimiter();
                    // Without a delimiter the value runs to the end of the line; the delimiter
                    // search starts after the prefix so a delimiter inside the prefix is not
                    // taken.
                    int varEnd = (delim == null) ? line.length() : line.indexOf(delim, tVar.getPrefixLength());
                     
                    // A missing delimiter makes the value run to the end of the line instead of
                    // failing the substring call.
                    if(varEnd == -1) {
                        varEnd = line.length();
                    }
                    
                    String varKey = scrubVarName(tVar.getVariableName());
                    String varValue = line.substring(varStart, varEnd);
                    setLeafNode(varKey, varValue);
                    
                    // Later variables in the same list match against what remains, starting at the
                    // delimiter. For "A=x,B=y" with delimiter ",", after A the remainder is
                    // ",B=y".
                    line = line.substring(varEnd);
                }
            }
        }
    }

    /**
     * Trims whitespace from each retrieved configuration line
     * from the property file. This eliminates mishaps from
     * someone editting the file by hand.
     *
     * @return (List) trimmedLines
     */
    private List<String> getTrimmedConfigLines() {
        List<String> trimmedLines = new ArrayList<String>();
        for(String configLine : configLines) {
            // Trimming makes the prefix match indifferent to indentation or trailing spaces.
            trimmedLines.add(configLine.trim());
        }

        return trimmedLines;
    }



    /**
     * Insert var value into the selected leaf represented by the
     * TemplateVariable key.
     * 
     * @param key (String) the variable-named node for
     *        which a value is to be inserted
     * @param value (String) the retrieved value from the property
     *        file associated with a variable node key.
     */
    private void setLeafNode(String key, String value) {
        
        // The last leaf matching the key is used.
        VariableNode leaf = null;
        // Only the last match is kept, so values from repeated groups fill the newest copy of the
        // group.
        for(VariableNode leafNode : configTree.getAllLeafNodes(key)) {
            leaf = leafNode;
        }
     
        if(leaf == null) {
        	throw new BatchEditException("errInternalNodeError", key, configTree.getKey());
        }

        // If the leaf already holds a customized value, hang another copy
        // of its group on so we have an open spot for this node.
        if(leaf.isCustomized()) {
            // Get the leaf's first occurrence in the template tree by name and
            // use its parent as the copy source. Attach to the configuration
            // tree under the node that contains the leaf's group.
            VariableNode tLeaf = template.getTemplateTree().findFirstNode(key);
            
            if(tLeaf == null) {
            	throw new BatchEditException("errInternalNodeError", key, template.getTemplateTree().getKey());
            }
            
            VariableNode newBranch = tLeaf.getParent().copy();
            // The new group is attached beside the leaf's group, under the grandparent, so it ends
            // up as a sibling of the existing group.
            VariableNode newBranchParent = leaf.getParent().getParent();
            
            // Nowhere to attach a new copy, so the value is not set.
            if(newBranchParent == null) {
                // This happens when the leaf's group is the root; the value is then dropped
                // silently.
                return;
            }
            
            newBranch.setParent(newBranchParent);
            newBranchParent.addChildNode(newBranch);

            // Level digits are recomputed only for the new branch, which now sits at its final
            // place in the tree.
            newBranch.setTreeLevelDigits();
            leaf = newBranch.getChildNode(key); 
            if(leaf == null) {
            	throw new BatchEditException("errInternalNodeError", key, newBranch.getKey());
            }
        }

        leaf.setValue(value);
        leaf.setCustomized(true);
    }
    
    /**
     * Small routine to remove the leading "{be.var." from the variable name
     * and the trailing '}' from the same.
     * 
     * @param name (String) the TemplateVariable name in the form
     *        {be.var.ORACLE_SID} for example.
     * @return (String) name without braces 
    */
    private String scrubVarName(String name) {
        // replaceAll takes regular expressions, so the braces are escaped; the unescaped dots
        // there match any character. "{be.var.ORACLE_SID}" becomes "ORACLE_SID".
        return name.replaceAll("\\{be.var.", "").replaceAll("\\}", "");
    }
    
    /**
     * Returns the tree representing the current configuration.
     *
     * @return (VariableNode) configTree
     */
    public VariableNode getConfigTree() {
        return configTree;
    }
    
    /**
     * Getter for the File representing this property file.
     *
     */
    public File getPropertyFile() {
        return propertyFile;
    }

    /**
     * Getter for the modified flag.
     *
     * @return (boolean) modified
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Setter for the modified flag.
     *
     * @param modified (boolean) the modified to set
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Getter for the hasErrors flag.
     *
     * @return (boolean) hasErrors
     */
    public boolean hasErrors() {
        return hasErrors;
    }

    /**
     * Setter for the hasErrors flag.
     *
     * @param hasErrors (boolean) the hasErrors to set
     */
    public void setHasErrors(boolean hasErrors) {
        this.hasErrors = hasErrors;
    }
    
    
}
