/*
 * Keeps one Picasso per application context and adds a handler that reads scheme-less URIs from
 * the app files directory. getPicasso rebuilds the instance only on first use or when a different
 * application context arrives. PanelAdapter loads item images through it.
 */
package com.dorlebex.sdk.api.picasso_related;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The one Picasso of the application. A name with no scheme, such as "LockIcon_star.png", is read
 * from the app files directory.
 */
public class PicassoOk {

    private static Picasso sPicasso;
    private static Context sContext;

    public static synchronized Picasso getPicasso(Context context) {
        final Context applicationContext = context.getApplicationContext();
        // Both statics are replaced together, so the cached Picasso always matches sContext.
        if (sPicasso == null || sContext != applicationContext) {
            sContext = applicationContext;
            sPicasso = new Picasso.Builder(applicationContext).addRequestHandler(new RequestHandler() {
                @Override
                public boolean canHandleRequest(Request data) {
                    // Only URIs without a scheme, such as a bare file name, come here; http and
                    // file URIs go to Picasso's built-in handlers.
                    return data.uri.getScheme() == null;
                }

                @Override
                public Result load(Request request, int networkPolicy) throws IOException {
                    // The URI path is resolved under getFilesDir. A missing file throws
                    // FileNotFoundException, which makes that image load fail.
                    File file = new File(applicationContext.getFilesDir(), request.uri.getPath());
                    return new Result(new FileInputStream(file), Picasso.LoadedFrom.DISK);
                }
            }).build();
        }
        return sPicasso;
    }
}
