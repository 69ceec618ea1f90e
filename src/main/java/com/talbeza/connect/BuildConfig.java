package com.talbeza.connect;

public final class BuildConfig {
}
