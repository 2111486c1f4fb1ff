/*
 * Accepts every directory, and any file whose name ends with one of a fixed set of extensions,
 * compared without regard to case.
 */
package com.fr.base.file.filetree;

import com.fr.base.dav.FileNode;

import java.util.ArrayList;
import java.util.List;

public class IOFileNodeFilter implements FileNodeFilter {

    private List extensionList;

    /**
     * Extensions are lowercased once here, so accept only has to lowercase the name. Entries are
     * matched exactly as given: "txt" with no dot also matches a name ending in "atxt".
     */
    public IOFileNodeFilter(String[] extensionArray) {
        this.extensionList = new ArrayList();
        for (int i = 0; i < extensionArray.length; i++) {
            extensionList.add(extensionArray[i].toLowerCase());
        }
    }

    public boolean accept(FileNode file) {
        if (file.isDirectory()) {
            return true;
        }

        String name = file.getName().toLowerCase();

        for (int i = 0; i < extensionList.size(); i++) {
            if (name.endsWith((String) extensionList.get(i))) {
                return true;
            }
        }

        return false;
    }
}
