/*
 * Binds a file-listing reply in which each inline ALLFile entry becomes a File whose fields are
 * read from a nested File element. Unlike most replies in this package it does not extend
 * ResultBase, so it carries no result code. Each File exposes its raw fields, a formatted size
 * through Functions, and a name-based image check.
 */
package com.dorletro.prowifi.data.xml.setup;

import com.dorletro.prowifi.core.Functions;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultFileList {
    /**
     * With required = false, a reply holding no ALLFile elements leaves this list null rather than
     * empty, so callers must check before iterating.
     */
    @ElementList(entry = "ALLFile", inline = true, required = false)
    private List<File> mFiles;

    public List<File> getFiles() {
        return mFiles;
    }

    @Root
    public static class File {
        @Element(name = "ATTR")
        @Path("./File")
        private String mAttr;

        @Element(name = "FPATH")
        @Path("./File")
        private String mFilePath;

        @Element(name = "NAME")
        @Path("./File")
        private String mName;

        /**
         * A long, so sizes above the int range still fit.
         */
        @Element(name = "SIZE")
        @Path("./File")
        private long mSize;

        @Element(name = "TIME")
        @Path("./File")
        private String mTime;

        @Element(name = "TIMECODE")
        @Path("./File")
        private long mTimeCode;

        @Element(name = "TIMECREAT")
        @Path("./File")
        private String mTimeCreated;

        public String getName() {
            return mName;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public long getSize() {
            return mSize;
        }

        public long getTimeCode() {
            return mTimeCode;
        }

        public String getTimeCreated() {
            return mTimeCreated;
        }

        public String getTime() {
            return mTime;
        }

        public String getAttr() {
            return mAttr;
        }

        /**
         * The name is lowercased first, so PHOTO.JPG counts, while clip.jpeg and shot.png do not.
         */
        public boolean isImage() {
            // Only the part after the last dot counts, so "a.b.jpg" is a picture and a name with no
            // dot is not.
            return mName.toLowerCase().endsWith(".jpg");
        }

        /**
         * Formats mSize through the same helper that ResultDiskFreeSpace uses.
         */
        public String getHumanReadableSize() {
            return Functions.getHumanReadableSize(mSize);
        }
    }
}
