/*
 * Plain holder for one update record: version, notes, package address, a forced-update flag and
 * package size. version is a string, so comparing it with the installed version needs the caller's
 * own parsing.
 */
package com.pelteria.update;

/**
 * 版本更新信息，由 UpdateInfoService 从 getUpdate 的记录解析
 */
public class UpdateInfo {
    private String version;//最新版本号
    private String description;//更新说明
    private String url;//安装包地址
    private boolean update;//是否强制更新
    private double size;//安装包大小（M）

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
