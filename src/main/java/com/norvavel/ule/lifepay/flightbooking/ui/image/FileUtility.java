/*
 * Works out where downloaded and cached resources live on an Android device and builds safe local
 * file names for them. Storage roots come from the device object: an external root is used only
 * when it reports an SD card, and an internal root only when it reports more than 30 available
 * blocks; otherwise the getter returns null. The find methods walk these roots in a fixed order
 * and return the first file that already exists. The create methods first validate the name with
 * checkfilename, then return a path under the first root that is available.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.image;

import android.util.Log;

import com.norvavel.ule.lifepay.ule.device.androiddevice;

import java.io.File;

public class FileUtility
{

    public static String FormatURLForTomResource(String resourceServer, String Path)
    {
        String strUrl = Path;
        if (!strUrl.startsWith("http://") && !strUrl.startsWith("https://"))
        {
            strUrl = (resourceServer + "/" + "/manage/ziyuan" + "/" + strUrl).replaceAll("//*", "/");

            strUrl = "http://" + strUrl;
        }
        return strUrl;
    }

    /**
     * matches() must match the whole string, so the URL cannot end with '?', '!', ':', ',', '.' or
     * ';'.
     */
    public static boolean checkurl(String url)
    {
        String expression = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        return url.matches(expression);
    }

    public static boolean checkfilename(String name)
    {
        // Only letters, digits, '_', '-' and '.' are allowed, at least one character.
        String expression = "[_a-zA-Z0-9\\-\\.]+";
        return name.matches(expression);
    }

    /**
     * Callers must handle a null result, which means no SD card was reported.
     */
    public static File getExternalStorage(androiddevice dev,boolean showerrormessage)
    {
        boolean result = false;
        File path = null;
        if (dev.isSdPresent())
        {
            path = dev.getExternalcachepath();
            result = true;
        }
        if (!result)
        {
            return null;
        } else
        {
            return path;
        }
    }

    public static File getInternalStorage(androiddevice dev,boolean showerrormessage)
    {
        boolean result = false;
        File path = null;
        // The internal root is offered only when more than 30 blocks are reported available.
        if (dev.getAvailableBlocksInApp() > 30)
        {
            path = dev.getInternalcachepath();
            result = true;
        }
        if (!result)
        {
            return null;
        } else
        {
            return path;
        }
    }

    public static File getExternalStorage4Download(androiddevice dev,boolean showerrormessage)
    {
        boolean result = false;
        File path = null;
        if (dev.isSdPresent())
        {
            path = dev.getExternaldownloadpath();
            result = true;
        }
        if (!result)
        {
            return null;
        } else
        {
            return path;
        }
    }

    public static File getInternalStorage4Download(androiddevice dev, boolean showerrormessage)
    {
        boolean result = false;
        File path = null;
        if (dev.getAvailableBlocksInApp() > 30)
        {
            path = dev.getInternaldownload();
            result = true;
        }
        if (!result)
        {
            return null;
        } else
        {
            return path;
        }
    }

    /**
     * The file path is built by joining the directory and the name with '/'. The result is false
     * when the directory is null or does not exist.
     */
    public static boolean isFileExist(File path, String filename)
    {
        File file;
        if (path != null && path.exists())
        {
            file = new File(path.getPath() + "/" + filename);
            if (file.exists())
            {
                return true;
            }
        }
        return false;
    }

    public static synchronized String createFileName(String downloadurl)
    {
        // The name of the local file is same to the name of the downloading file.
        String filename = "";
        try
        {
            filename = downloadurl.substring(downloadurl.lastIndexOf("/") + 1);

            // When the url has a query string, append its hash code to the file name.
            int index = downloadurl.lastIndexOf("?");
            if (index >= 0)
            {
                String streamid = downloadurl.substring(index + 1);
                filename = filename.substring(0, filename.lastIndexOf("?"));
                String firststring = filename.substring(0, filename.lastIndexOf("."));
                String secondstring = filename.substring(filename.lastIndexOf("."));

                StringBuilder sb = new StringBuilder();
                sb.append(firststring).append("_").append(streamid.hashCode()).append(secondstring);
                filename = sb.toString();
            }
        } catch (Exception ex)
        {
            filename = "";
        }

        // An empty name fails the pattern's one-or-more rule, so every failure above ends in this
        // fallback to the URL's hash.
        if (!FileUtility.checkfilename(filename))
        {
            //if filename is not valid ,then use {downloadurl.hashcode} as the local filename
            filename = Math.abs(downloadurl.hashCode())+"";
        }
        Log.i(FileUtility.class.toString(), new StringBuilder(downloadurl).append(",").append(filename).toString());
        return filename;
    }

    /**
     * Looks in the external download folder, then the internal download folder, then the internal
     * cache. It returns null when none of them has the file.
     */
    public static synchronized File findLocalFileInDownloadFolder(androiddevice dev, String filename)
    {
        File path;
        path = getExternalStorage4Download(dev, false);
        if (isFileExist(path, filename))
        {
            return new File(path.getPath() + "/" + filename);
        }
        path = getInternalStorage4Download(dev, false);
        if (isFileExist(path, filename))
        {
            return new File(path.getPath() + "/" + filename);
        }
        path = getInternalStorage(dev, false);
        if (isFileExist(path, filename))
        {
            return new File(path.getPath() + "/" + filename);
        }
        return null;
    }

    /**
     * This only builds a File handle and does not create anything on disk. It uses the first
     * available root in the same order as findLocalFileInDownloadFolder, whether or not the file
     * already exists, and returns null when no root is available.
     */
    public static synchronized File createLocalFileInDownloadforder(androiddevice dev, String filename) throws Exception
    {
        File path;
        if (!checkfilename(filename))
        {
            throw new Exception("invalide file name for creating localfile in downloading forder:" + filename);
        }
        path = getExternalStorage4Download(dev, false);
        if (path != null)
        {
            return new File(path.getPath() + "/" + filename);
        }
        path = getInternalStorage4Download(dev, false);
        if (path != null)
        {
            return new File(path.getPath() + "/" + filename);
        }
        path = getInternalStorage(dev, false);
        if (path != null)
        {
            return new File(path.getPath() + "/" + filename);
        }
        return null;
    }

    /**
     * Looks in the external cache first, then the internal cache.
     */
    public static synchronized File findLocalFileInCacheFolder(androiddevice dev, String filename)
    {
        File path;
        path = getExternalStorage(dev, false);
        if (isFileExist(path, filename))
        {
            return new File(path.getPath() + "/" + filename);
        }
        path = getInternalStorage(dev, false);
        if (isFileExist(path, filename))
        {
            return new File(path.getPath() + "/" + filename);
        }
        return null;
    }

    /**
     * It uses the same roots and order as findLocalFileInCacheFolder but never checks whether the
     * file exists. It throws when the name is invalid.
     */
    public static synchronized File createLocalFileInCachedforder(androiddevice dev, String filename) throws Exception
    {
        File path;
        if (!checkfilename(filename))
        {
            throw new Exception("invalide file name for creating localfile in cache forder:" + filename);
        }
        path = getExternalStorage(dev, false);
        if (path != null)
        {
            return new File(path.getPath() + "/" + filename);
        }
        path = getInternalStorage(dev, false);
        if (path != null)
        {
            return new File(path.getPath() + "/" + filename);
        }
        return null;
    }
}
