package welvora.com.acquarium.live.wallpaper;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
