/*
 * Accepts regular files whose names don't start with a dot; directories and dot-files are
 * rejected.
 */
package com.box.satrizon.iotshome.utility;

import java.io.File;
import java.io.FileFilter;

class VisibleFileFilter implements FileFilter
{
    public boolean accept(File pathname)
    {
        String filename = pathname.getName();
        return pathname.isFile() && !filename.startsWith(".");
    }
}
