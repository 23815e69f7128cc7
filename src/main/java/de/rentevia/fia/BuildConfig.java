package de.rentevia.fia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
