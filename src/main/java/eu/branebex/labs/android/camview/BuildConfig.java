package eu.branebex.labs.android.camview;

public final class BuildConfig {
}
