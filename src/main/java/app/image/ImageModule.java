package app.image;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** The app's Glide module: Glide's annotation processor makes GlideRequests, which ImageLoaders hands out. */
@GlideModule
public final class ImageModule extends AppGlideModule {
}
