package android.app.wallpaper;

/**
 * Test-host shim: Robolectric 4.18's ShadowWallpaperManager names this Android 16 type in its method signatures, and
 * the sdk 35 android-all jar lacks it, so the shadow can't load. Nothing uses it.
 */
public final class WallpaperDescription {
}
