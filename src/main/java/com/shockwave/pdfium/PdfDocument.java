package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.collection.ArrayMap;

public class a_2
{

    /**
     * Accessor names do not match field names. For example, a() returns b and h() returns a, so
     * check each getter before using it.
     */
    public static class b_2
    {
        String a;
        String b;
        String c;
        String d;
        String e;
        String f;
        String g;
        String h;

        public String a()
        {
            return b;
        }

        public String b()
        {
            return g;
        }

        public String c()
        {
            return e;
        }

        public String d()
        {
            return d;
        }

        public String e()
        {
            return h;
        }

        public String f()
        {
            return f;
        }

        public String g()
        {
            return c;
        }

        public String h()
        {
            return a;
        }
    }

    public static class a_3
    {

        private List<a_3> a = new ArrayList<>();

        String b;
        long c;
        long d;

        /**
         * Returns the live list, not a copy.
         */
        public List<a_3> a()
        {
            return a;
        }

        public long b()
        {
            return c;
        }

        public String c()
        {
            return b;
        }

        /**
         * True when this entry has nested a_3 entries.
         */
        public boolean d()
        {
            return !a.isEmpty();
        }
    }

    /* default */ a_2()
    {
    }

    ParcelFileDescriptor b;
    long a;

    /**
     * Keyed by Integer with Long values.
     */
    final Map<Integer, Long> c = new ArrayMap<>();
}
