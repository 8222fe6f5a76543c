package com.meltavel.ptopphone.model;

/**
 * 影片对象
 * <p/>
 * 功能：封装影片的各种属性
 *
 */
public class PtoPFilm {

    /**
     * Every field starts null or 0 and is filled by CategoryXmlParser from the child tags of one
     * file element.
     */
    private String filmId = null;
    private String serviceId = null;
    private String filmname = null;
    private String linkid = null;
    private String domain = null;
    private String categoryId = null;
    private String categoryName = null;
    /**
     * Order index across the whole parsed document, given out from 0 in file order. It has only a
     * setter and shows up only in toString.
     */
    private int totalPosition = 0;

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Copied from the enclosing Category element when the file element closes.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @return the categoryName
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * @param categoryName the categoryName to set
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    public void setTotalPosition(int totalPosition) {
        this.totalPosition = totalPosition;
    }

    /**
     * @return the domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * @param domain the domain to set
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * @return the linkid
     */
    public String getLinkid() {
        return linkid;
    }

    /**
     * @param linkid the linkid to set
     */
    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    /**
     * @return the filmname
     */
    public String getFilmname() {
        return filmname;
    }

    /**
     * @param filmname the filmname to set
     */
    public void setFilmname(String filmname) {
        this.filmname = filmname;
    }

    /**
     * @return the filmId
     */
    public String getFilmId() {
        return filmId;
    }

    /**
     * @param filmId the filmId to set
     */
    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    /**
     * @return the serviceId
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * @param serviceId the serviceId to set
     */
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        return "PtoP [filmId=" + filmId + ", serviceId=" + serviceId + ", filmname="
                + filmname + ", linkid=" + linkid + ", domain=" + domain + ",categoryId=" + categoryId
                + ",categoryName=" + categoryName + ",totalPosition" + totalPosition + "]";
    }
}
