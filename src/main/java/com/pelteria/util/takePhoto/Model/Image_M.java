/*
 * Holds one gallery image's path, display name and add time, with equality keyed on the path
 * alone.
 */
package com.pelteria.util.takePhoto.Model;

/**
 * 描述：图片
 */
public class Image_M {
    /**
     * Two images are equal when their paths match ignoring case, as Folder_M compares folders.
     */
    public String path;     //图片路径
    public String name;     //图片名
    public long time;       //添加时间

    public Image_M(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        try {
            Image_M other = (Image_M) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // An argument that is not an Image_M falls back to Object identity after the cast fails.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Lowercasing keeps the hash in step with the case-insensitive equals.
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
