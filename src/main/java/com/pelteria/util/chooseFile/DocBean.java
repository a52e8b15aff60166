/*
 * Serializable holder for one listed file, so it can be put into an Intent or Bundle. size is
 * stored as text and must hold a plain byte count, because the adapter parses it with
 * Long.parseLong. isselect carries the checked state the list shows.
 */
package com.pelteria.util.chooseFile;

import java.io.Serializable;

/**
 * 设备上的一个文件：媒体库id、路径、大小（字节）、文件名，及是否被勾选
 */
public class DocBean implements Serializable {
    private String id;
    private String path;
    private String size;
    private String name;
    private boolean isselect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
