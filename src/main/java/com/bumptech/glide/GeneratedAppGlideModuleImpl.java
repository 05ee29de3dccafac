/*
 * Connects Glide's startup to the app's own PixelGlideModule. Glide builds this class once. Every
 * options, component and manifest question goes to the one module instance it holds. No other
 * module is excluded. The request manager factory makes Glide hand out PixelRequestManager objects
 * where it would otherwise build a plain RequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.calvofen.number.pixel.art.glide.PixelGlideModule;
import com.calvofen.number.pixel.art.glide.PixelRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The app's generated Glide module, written as Glide's annotation processor would write it for
 * PixelGlideModule. Glide looks this class up by name when it starts, so PixelGlideModule's
 * components are registered and Glide.with hands out PixelRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One instance is created with this class and answers every forwarded call, so any state it
     * keeps is shared by all of them.
     */
    private final PixelGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new PixelGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Nothing is excluded, so no other Glide module is filtered out on account of this one.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each build call wraps the Glide, lifecycle, tree node and context that Glide passes in a
        // new PixelRequestManager.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new PixelRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
