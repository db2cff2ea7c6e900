/*
 * Holds the state of one PDF document as plain fields: a ParcelFileDescriptor, a long native
 * document handle and a map from Integer keys to long native handles, along with nested holders
 * for metadata strings and a bookmark tree. The constructor and these fields are package-private,
 * so instances are created and filled only from inside this package.
 */
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.collection.ArrayMap;

public class PdfDocument
{

    public static class Meta
    {
        String title;
        String author;
        String subject;
        String keywords;
        String creator;
        String producer;
        String creationDate;
        String modDate;

        public String getAuthor()
        {
            return author;
        }

        public String getCreationDate()
        {
            return creationDate;
        }

        public String getCreator()
        {
            return creator;
        }

        public String getKeywords()
        {
            return keywords;
        }

        public String getModDate()
        {
            return modDate;
        }

        public String getProducer()
        {
            return producer;
        }

        public String getSubject()
        {
            return subject;
        }

        public String getTitle()
        {
            return title;
        }
    }

    public static class Bookmark
    {

        /**
         * getChildren returns this list itself rather than a copy, so callers build the tree by
         * adding to it.
         */
        private List<Bookmark> children = new ArrayList<>();

        String title;
        long pageIdx;
        long mNativePtr;

        public List<Bookmark> getChildren()
        {
            return children;
        }

        public long getPageIdx()
        {
            return pageIdx;
        }

        public String getTitle()
        {
            return title;
        }

        /**
         * True when this entry has nested bookmarks.
         */
        public boolean hasChildren()
        {
            return !children.isEmpty();
        }
    }

    /* default */ PdfDocument()
    {
    }

    ParcelFileDescriptor parcelFileDescriptor;
    long mNativeDocPtr;

    /**
     * Final, so the same map instance lasts for the document's life; entries are added or removed
     * rather than the map being replaced.
     */
    final Map<Integer, Long> mNativePagesPtr = new ArrayMap<>();
}
