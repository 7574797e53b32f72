/*
 * Holds a stream's name, subname, image and URL as mutable fields with getters and setters, and
 * defines equality and hashing over three of those fields so instances can be compared or used as
 * hash keys.
 */
package com.ixlelio.gntutils.audio;

public class Stream {

    private String mName;
    private String mSubname;
    private String mImage;
    private String mUrl;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getSubname() {
        return mSubname;
    }

    public void setSubname(String subname) {
        this.mSubname = subname;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Stream stream = (Stream) o;

        // Each field is compared null-safely: two nulls match, but a null and a non-null do not.
        // mSubname takes no part, so streams that differ only in subname are equal.
        if (mName != null ? !mName.equals(stream.mName) : stream.mName != null)
            return false;
        if (mImage != null ? !mImage.equals(stream.mImage) : stream.mImage != null)
            return false;
        return mUrl != null ? mUrl.equals(stream.mUrl) : stream.mUrl == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with 0 for a null, so equal streams always hash
        // alike.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mImage != null ? mImage.hashCode() : 0);
        result = 31 * result + (mUrl != null ? mUrl.hashCode() : 0);
        return result;
    }
}
