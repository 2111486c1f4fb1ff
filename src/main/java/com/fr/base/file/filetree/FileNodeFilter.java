/*
 * Decides, one node at a time, whether a file tree node is kept.
 */
package com.fr.base.file.filetree;

import com.fr.base.dav.FileNode;

public interface FileNodeFilter {

    public boolean accept( FileNode file );

}
