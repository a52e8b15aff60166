/*
 * Holds one image folder as public fields with plain getters and setters: its name, path, a cover
 * image and the list of images inside it. Two folders count as equal when their paths match,
 * ignoring case.
 */
package com.pelteria.util.takePhoto.Model;

import java.util.List;

/**
 * 描述：文件夹
 */
public class Folder_M {
    public String name;     //文件夹名
    public String path;     //文件夹路径
    public Image_M cover;       //封面图片
    public List<Image_M> images;    //文件夹内的图片集合
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public Image_M getCover() {
        return cover;
    }
    public void setCover(Image_M cover) {
        this.cover = cover;
    }
    public List<Image_M> getImages() {
        return images;
    }
    public void setImages(List<Image_M> images) {
        this.images = images;
    }
    @Override
    public boolean equals(Object o) {
        try {
            Folder_M other=(Folder_M)o;
            // Compares paths only, so "/DCIM/Camera" equals "/dcim/camera" whatever the names,
            // covers or image lists hold.
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only after a failed cast, so a non-folder argument falls back to identity
        // comparison and yields false.
        return super.equals(o);
    }
}
