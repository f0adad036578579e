/*
 * Wrappers for ContentResolver operations made from plugin code. Each public operation except
 * openInputStream first passes its URI through convertUri, then calls the real resolver with the
 * result. convertUri asks the host to map the URI for the current plugin. query, insert, delete
 * and update also log the URI before and after mapping. openInputStream does no mapping; in plugin
 * mode it opens android.resource and file URIs itself, resolving resources through getResourceId
 * and the OpenResourceIdResult that method returns.
 */
package com.calbetra.agileplugin.redirect;

import android.app.Application;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class ContentResolver {
    /**
     * The host method gets the plugin name and the original URI; a null answer means no mapping,
     * so the input URI is used unchanged.
     */
    private static Uri convertUri(Uri uri) {
        Uri convertedUri = (Uri) Redirect.invokeHostMethod("content_resolver_uri_convert",
                Redirect.getPluginName(),
                uri);
        return convertedUri != null ? convertedUri : uri;
    }

    public static Cursor query(android.content.ContentResolver resolver, Uri url, String[] projection, String selection, String[] selectionArgs,
                               String sortOrder) {
        Log.e("APlugin", "content provider query uri: " + url);
        Uri convertUri = convertUri(url);
        Log.e("APlugin", "content provider query convert uri: " + convertUri);
        return resolver.query(convertUri, projection, selection, selectionArgs, sortOrder);
    }

    public static String getType(android.content.ContentResolver resolver, Uri url) {
        Uri convertUri = convertUri(url);
        return resolver.getType(convertUri);
    }

    public static Uri insert(android.content.ContentResolver resolver, Uri url, ContentValues values) {
        Log.e("APlugin", "content provider insert uri: " + url);
        Uri convertUri = convertUri(url);
        Log.e("APlugin", "content provider insert convert uri: " + convertUri);
        return resolver.insert(convertUri, values);
    }

    public static int delete(android.content.ContentResolver resolver, Uri url, String where, String[] selectionArgs) {
        Log.e("APlugin", "content provider delete uri: " + url);
        Uri convertUri = convertUri(url);
        Log.e("APlugin", "content provider delete convert uri: " + convertUri);
        return resolver.delete(convertUri, where, selectionArgs);
    }

    public static int update(android.content.ContentResolver resolver, Uri url, ContentValues values, String where,
                             String[] selectionArgs) {
        Log.e("APlugin", "content provider update uri: " + url);
        Uri convertUri = convertUri(url);
        Log.e("APlugin", "content provider update convert uri: " + convertUri);
        return resolver.update(convertUri, values, where, selectionArgs);
    }

    public static String[] getStreamTypes(android.content.ContentResolver resolver, Uri url, String mimeTypeFilter) {
        Uri convertUri = convertUri(url);
        return resolver.getStreamTypes(convertUri, mimeTypeFilter);
    }

    public static void notifyChange(android.content.ContentResolver resolver, Uri url, ContentObserver observer) {
        Uri convertUri = convertUri(url);
        resolver.notifyChange(convertUri, observer);

    }

    public static void notifyChange(android.content.ContentResolver resolver, Uri url, ContentObserver observer, boolean syncToNetwork) {
        Uri convertUri = convertUri(url);
        resolver.notifyChange(convertUri, observer, syncToNetwork);
    }

    public static void startSync(android.content.ContentResolver resolver, Uri url, Bundle extras) {
        Uri convertUri = convertUri(url);
        resolver.startSync(convertUri, extras);
    }

    public static void cancelSync(android.content.ContentResolver resolver, Uri uri) {
        Uri convertUri = convertUri(uri);
        resolver.cancelSync(convertUri);
    }

    /**
     * Outside plugin mode this is the plain resolver call on the unconverted URI.
     */
    public static InputStream openInputStream(android.content.ContentResolver resolver, Uri uri) throws Exception {
        InputStream stream;
        if (!Redirect.isPluginMode()) {
            stream = resolver.openInputStream(uri);
        } else {
            String scheme = uri.getScheme();
            // android.resource URIs are resolved here so that the plugin's own package can be read
            // from the plugin's resources.
            if (android.content.ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                OpenResourceIdResult r = getResourceId(uri);
                // A Resources.NotFoundException from opening the raw resource is rethrown as
                // FileNotFoundException naming the URI, so callers see one exception type for a
                // missing stream.
                try {
                    stream = r.resources.openRawResource(r.id);
                } catch (Resources.NotFoundException ex) {
                    throw new FileNotFoundException("Resource does not exist: " + uri);
                }
            } else if (android.content.ContentResolver.SCHEME_FILE.equals(scheme)) {
                // file URIs are opened directly from the URI path.
                stream = new FileInputStream(uri.getPath());
            } else {
                // Any other scheme, such as content, goes to the real resolver without conversion.
                stream = resolver.openInputStream(uri);
            }
        }
        return stream;
    }

    /**
     * Turns an android.resource URI into a Resources object and a resource id. Each unusable part
     * throws FileNotFoundException: no authority, an unknown package, no path, a non-numeric
     * single segment, more than two segments, or an id of 0.
     */
    private static OpenResourceIdResult getResourceId(Uri uri)
            throws FileNotFoundException {
        String authority = uri.getAuthority();
        Resources r;
        if (authority == null || "".equals(authority)) {
            throw new FileNotFoundException("No authority: " + uri);
        }
        Application hostApplication = Redirect.getHostApplication();
        {
            // An authority equal to the host or plugin package name reads from
            // Redirect.getResources(); any other package's resources come from the host's
            // PackageManager.
            if (!authority.equals(hostApplication.getPackageName()) && !authority.equals(Redirect.getPackageInfo().packageName)) {
                try {
                    r = hostApplication.getPackageManager().getResourcesForApplication(authority);
                } catch (android.content.pm.PackageManager.NameNotFoundException ex) {
                    throw new FileNotFoundException("No package found for authority: " + uri);
                }
            } else {
                r = Redirect.getResources();
            }
        }
        List<String> path = uri.getPathSegments();
        if (path == null) {
            throw new FileNotFoundException("No path: " + uri);
        }
        int len = path.size();
        int id;
        if (len == 1) {
            try {
                id = Integer.parseInt(path.get(0));
            } catch (NumberFormatException e) {
                throw new FileNotFoundException("Single path segment is not a resource ID: " + uri);
            }
        } else if (len == 2) {
            // Two segments are type then name: .../drawable/icon looks up a resource named icon of
            // type drawable in the authority's package, and a failed lookup yields 0.
            id = r.getIdentifier(path.get(1), path.get(0), authority);
        } else {
            throw new FileNotFoundException("More than two path segments: " + uri);
        }
        // Zero stands for no resource, whether it came from a failed lookup or a literal 0
        // segment.
        if (id == 0) {
            throw new FileNotFoundException("No resource found for: " + uri);
        }
        OpenResourceIdResult res = new OpenResourceIdResult();
        res.resources = r;
        res.id = id;
        return res;
    }

    /**
     * Pairs the Resources object to read from with the id found in it.
     */
    static class OpenResourceIdResult {
        Resources resources;
        int id;
    }
}
