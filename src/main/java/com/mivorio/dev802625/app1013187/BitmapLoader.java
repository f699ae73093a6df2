/*
 * Serves asset bitmaps as drawables, returning a cached one at once or queuing a request for a
 * background worker. load and nextRequest share the pending list and the thread field under the
 * loader's lock. The worker drains that list one request at a time, decodes each asset into the
 * cache and posts the callback through the Handler. Cached bitmaps are held by soft references, so
 * one can be cleared under memory pressure and decoded again later. The Context is held weakly,
 * and once it is gone, requests are taken from the list but dropped without a callback.
 */
package com.mivorio.dev802625.app1013187;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads bitmaps from the assets on a background thread and keeps them in a memory cache.
 */
public class BitmapLoader {

    protected interface BitmapCache {

        public void put(String key, Bitmap value);

        public Bitmap get(String key);

        public boolean contains(String key);
    }

    protected static final class MemoryBitmapCache implements BitmapCache {
        /**
         * The key stays in the map after the VM clears a bitmap, so contains can be true while get
         * returns null.
         */
        private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>> ();

        @Override
        public final synchronized Bitmap get(String key) {
            // Callers in this class call contains first, since a key that was never put has no map
            // entry here.
            return bitmaps.get(key).get();
        }

        @Override
        public final synchronized void put(String key, Bitmap value) {
            bitmaps.put(key, new SoftReference<Bitmap>(value));
        }

        @Override
        public final synchronized boolean contains(String key) {
            return bitmaps.containsKey(key);
        }
    }

    public static BitmapLoader create(Context context) {
        return new BitmapLoader(new MemoryBitmapCache(), context);
    }

    final BitmapCache cache;

    /**
     * With no Looper argument it binds to the thread that constructs the loader, so every callback
     * runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Requests in order of arrival, touched only under the loader's lock.
     */
    private final ArrayList<LoadRequest> pending;
    private final LoadWorker worker = new LoadWorker();

    private BitmapLoader(BitmapCache cache, Context context) {
        this.cache = cache;
        this.pending = new ArrayList<LoadRequest>();
        this.contextRef = new WeakReference<Context>(context);
    }

    private WeakReference<Context> contextRef = null;

    private Thread thread = new Thread(worker);

    /**
     * On a cache hit the drawable is returned at once. Otherwise the request is queued, null is
     * returned, and the callback gets the drawable later. The same path can be queued more than
     * once.
     */
    public final synchronized BitmapDrawable load(String path, LoadCallback callback) {

        if (cache.contains(path)) {
            Bitmap bitmap = cache.get(path);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }

        LoadRequest request = new LoadRequest(path, callback);
        pending.add(request);

        // A Thread can be started only once. A NEW thread is started, a TERMINATED one is
        // replaced, and a running one will pick up the new request itself.
        if (thread.getState() == Thread.State.NEW) {
            // Not started yet, start it below
        }
        else if (thread.getState() == Thread.State.TERMINATED) {
            // Create new
            thread = new Thread(worker);
        }
        else {
            return null;
        }

        thread.start();

        //Not yet available in cache
        return null;
    }

    /**
     * Takes the next request, or, when none is left, puts a new unstarted thread in place of the
     * finishing one, so the next load starts it.
     */
    private synchronized LoadRequest nextRequest() {
        // Swapping the thread while still holding the lock means a load arriving after this check
        // sees a NEW thread and starts it. Its request is not left to a worker that is about to
        // return.
        if (pending.isEmpty()) {
            thread = new Thread(worker);
            return null;
        }
        return pending.remove(0);
    }

    final class LoadRequest {
        final String path;
        final LoadCallback callback;

        public LoadRequest(String path, LoadCallback callback) {
            this.path = path;
            this.callback = callback;
        }
    }


    final class LoadWorker implements Runnable {

        @Override
        public final void run() {
            // Both threads share this worker, so a replacement started before the old thread has
            // returned waits here instead of draining the list alongside it.
            synchronized (this) {

                while (true) {
                    final LoadRequest request = nextRequest();
                    if (request == null) {
                        return;
                    }

                    // An earlier queued request may already have decoded this path. The second
                    // check catches a cleared soft reference, which falls through to decoding
                    // again.
                    if (cache.contains(request.path) && cache.get(request.path) != null) {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (request.callback != null) {
                                    // Read again on the handler thread, since the bitmap may have
                                    // been cleared between post and run.
                                    Bitmap bitmap = cache.get(request.path);
                                    if (bitmap != null) {
                                        request.callback.onLoaded(new BitmapDrawable(bitmap));
                                    }
                                }
                            }
                        });
                    }
                    else {
                        Context ctx = null;
                        if (contextRef != null) {
                            ctx = contextRef.get();
                        }

                        if (ctx != null) {
                            try {
                                final InputStream istr = ctx.getResources().getAssets().open(request.path);
                                try {
                                    if (!BitmapDecoder.isConfigured()) {
                                        int memCacheMbytes = DeviceMemory.getCacheMegabytes();
                                        if (memCacheMbytes > 0) {
                                            BitmapDecoder.maxHeight = memCacheMbytes;
                                            BitmapDecoder.maxWidth = memCacheMbytes;
                                        }
                                    }

                                    final Bitmap bitmap = BitmapDecoder.decode(istr, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
                                    if (bitmap != null) {
                                        // Cached before posting, so a later load finds it even
                                        // before the callback runs.
                                        cache.put(request.path, bitmap);

                                        final BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), bitmap);

                                        handler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (request.callback != null) {
                                                    request.callback.onLoaded(drawable);
                                                }
                                            }
                                        });

                                    }
                                }
                                finally {
                                    // Closed whether decoding succeeds or throws. A failed open or
                                    // decode leaves no cache entry, so a later load retries.
                                    istr.close();
                                }
                            } catch (IOException ex) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called on the handler's thread, and only when a bitmap was obtained.
     */
    public interface LoadCallback {
        public void onLoaded(BitmapDrawable drawable);
    }

}
