package com.evravan.jewelflowpro.utils.helper_classes;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor generates GlideApp (this package) from it,
 * which the screens use to load product images.
 */
@GlideModule
public final class JfGlideModule extends AppGlideModule {
}
